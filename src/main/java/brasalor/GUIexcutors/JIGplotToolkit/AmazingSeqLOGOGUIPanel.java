/*
 * Reads an aligned FASTA file, counts residues position by position and draws a sequence logo from
 * scaled text glyphs on a JIGplot sub-panel. logo first checks that there are sequences and that
 * they share a length, then picks DNA or protein to set the alphabet size. For each position it
 * computes Shannon entropy over non-gap letters and stacks the letters upward from a common
 * baseline. Elements come from the heat-map panel's element helper, and the Start button runs logo
 * through that panel's onStart.
 */
package brasalor.GUIexcutors.JIGplotToolkit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioIO.FastX.FastaReader;
import brasalor.bioIO.FastX.GuessMolecularType;
import jigplot.OtherTools.JIGUtils;
import jigplot.engine.JIGConstants;
import jigplot.engine.JIGElement;
import jigplot.engine.JIGSubPanel;

/**
 * Sequence Logo: aligned sequences of equal length; at each position the letters are stacked,
 * each as tall as its share of the position's information content (log2 of the alphabet size
 * less the entropy; 50 px a bit).
 */
public class AmazingSeqLOGOGUIPanel extends JPanel {

    /**
     * COLUMN is the width of each position in drawing units; BIT is the height given to one bit of
     * information.
     */
    static final int COLUMN = 30, BIT = 50;
    static final FontRenderContext FRC = new FontRenderContext(null, true, true);
    private final NorriTo.FileAndPasteInputPanel faInput = new NorriTo.FileAndPasteInputPanel();
    private final JButton startButton = new JButton("Start");

    /**
     * A DNA letter other than A, C or G, such as T, U or N, falls through to red; protein residues
     * outside the three listed groups are black.
     */
    static Color letterColor(char c, boolean dna) {
        if (dna) {
            return c == 'A' ? new Color(0, 160, 0) : c == 'C' ? Color.BLUE : c == 'G' ? new Color(255, 160, 0) : Color.RED;
        }
        return "DE".indexOf(c) >= 0 ? Color.RED : "KRH".indexOf(c) >= 0 ? Color.BLUE : "STYCNQG".indexOf(c) >= 0 ? new Color(0, 160, 0) : Color.BLACK;
    }

    static JIGSubPanel logo(File alignedFasta) throws Exception {
        ArrayList<String> seqs = new ArrayList<String>();
        FastaReader fr = new FastaReader(alignedFasta);
        while (fr.hasNext()) {
            seqs.add(fr.getNext().getFormatSeq().toUpperCase());
        }
        fr.close();
        if (seqs.isEmpty()) {
            throw new IllegalArgumentException("No sequences given.");
        }
        for (String s : seqs) {
            if (s.length() != seqs.get(0).length()) {
                throw new IllegalArgumentException("Aligned sequences must all have the same length.");
            }
        }
        boolean dna = GuessMolecularType.isNuclFile(alignedFasta);
        // log2 of the alphabet size: 2 for DNA and about 4.32 for protein, so the baseline is 100
        // units down for DNA and about 216 for protein.
        double maxBits = Math.log(dna ? 4 : 20) / Math.log(2);
        JIGSubPanel panel = new JIGSubPanel();
        double base = maxBits * BIT;
        for (int pos = 0; pos < seqs.get(0).length(); pos++) {
            TreeMap<Character, Integer> counts = new TreeMap<Character, Integer>();
            int n = 0;
            for (String s : seqs) {
                char c = s.charAt(pos);
                // Gaps '-' and '.' are left out of both the counts and n. At an all-gap position n
                // is 0 and counts is empty, so entropy stays 0, nothing is divided and no letter
                // is drawn.
                if (c != '-' && c != '.') {
                    counts.merge(c, 1, Integer::sum);
                    n++;
                }
            }
            double entropy = 0;
            for (int count : counts.values()) {
                // Example A, A, A, C: frequencies 0.75 and 0.25 give entropy 0.811 and info 1.189
                // bits. The heights are round(0.75 * 1.189 * 50) = 45 and round(0.25 * 1.189 * 50)
                // = 15.
                double f = (double) count / n;
                entropy -= f * Math.log(f) / Math.log(2);
            }
            double info = maxBits - entropy;
            ArrayList<Map.Entry<Character, Integer>> order = new ArrayList<Map.Entry<Character, Integer>>(counts.entrySet());
            // Ascending by count, so the most frequent letter is drawn last, on top of the stack.
            // The sort is stable, so equal counts keep the TreeMap's alphabetical order.
            order.sort(Map.Entry.comparingByValue());
            double y = base;
            for (Map.Entry<Character, Integer> e : order) {
                int height = (int) Math.round((double) e.getValue() / n * info * BIT);
                // A letter whose height rounds to 0 is skipped, and y does not move for it.
                if (height < 1) {
                    continue;
                }
                // the glyph's outline, scaled to the column's width and the letter's height,
                // drawn from the baseline that puts its bottom on the stack
                String text = String.valueOf(e.getKey());
                Font font = new Font("Arial", Font.BOLD, 100);
                Rectangle2D glyph = font.createGlyphVector(FRC, text).getVisualBounds();
                // sx and sy stretch the bold 100-point glyph's ink bounds to COLUMN by height.
                // Subtracting getX() * sx puts the ink's left edge at the column start, and
                // subtracting getMaxY() * sy puts the ink's bottom on y.
                double sx = COLUMN / glyph.getWidth(), sy = height / glyph.getHeight();
                JIGElement letter = AmazingHeatMapGUIPanel.element(JIGConstants.ElementType.Text, text, null,
                        pos * COLUMN - glyph.getX() * sx, y - glyph.getMaxY() * sy);
                letter.setFont(font.deriveFont(AffineTransform.getScaleInstance(sx, sy)));
                letter.setDrawColor(letterColor(e.getKey(), dna));
                panel.addElement(letter);
                // y falls as letters stack, so the next letter sits above this one.
                y -= height;
            }
            JIGElement number = AmazingHeatMapGUIPanel.element(JIGConstants.ElementType.Text, Integer.toString(pos + 1), null, pos * COLUMN + COLUMN / 2.0, base + 15);
            number.setRelativePosArr(new Float[]{-0.5f, 0f});
            panel.addElement(number);
        }
        // A vertical axis 5 units left of the first column runs from 0 to the baseline, labelled
        // with the maximum possible bits.
        panel.addElement(AmazingHeatMapGUIPanel.element(JIGConstants.ElementType.Line, null, null, -5, 0, -5, base));
        JIGElement bits = AmazingHeatMapGUIPanel.element(JIGConstants.ElementType.Text, String.format("%.2f bits", maxBits), null, -8, 5);
        bits.setRelativePosArr(new Float[]{-1f, 0.5f});
        panel.addElement(bits);
        return panel;
    }

    public AmazingSeqLOGOGUIPanel() {
        setLayout(new BorderLayout());
        add(new JLabel("Sequence Logo: aligned sequences in FASTA format, all of the same length"), BorderLayout.NORTH);
        add(faInput, BorderLayout.CENTER);
        startButton.setBackground(TBtools.blueColor);
        add(startButton, BorderLayout.SOUTH);
        AmazingHeatMapGUIPanel.onStart(this, startButton, "Sequence Logo", () -> {
            JIGUtils.quickShow(logo(faInput.fetchInputFile()));
        });
    }
}
