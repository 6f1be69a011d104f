/*
 * Draws a simulated gel: gel reads lanes from a file, puts the fixed ladder first, and places
 * every band at a height linear in the log of its size, inside a black box with one lane column
 * per lane. The constructor wires the Start button through AmazingHeatMapGUIPanel.onStart to show
 * that drawing.
 */
package brasalor.GUIexcutors.BioSoftPipeWrapper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import brasalor.GUIexcutors.JIGplotToolkit.AmazingHeatMapGUIPanel;
import brasalor.GUIexcutors.TBtools;
import jigplot.OtherTools.JIGUtils;
import jigplot.engine.JIGConstants;
import jigplot.engine.JIGElement;
import jigplot.engine.JIGSubPanel;

import static brasalor.GUIexcutors.JIGplotToolkit.AmazingHeatMapGUIPanel.element;

/**
 * e-GelImage: lanes of DNA fragment sizes (one lane a line: "name&lt;TAB&gt;size,size,..." or
 * sizes only) run beside a ladder; a band's distance falls with the log of its size.
 */
public class eGelImagePanel extends JPanel {

    static final int[] LADDER = {100, 250, 500, 750, 1000, 2000, 3000, 5000};
    static final int LANE = 40, GAP = 10, HEIGHT = 400;
    private final NorriTo.FileAndPasteInputPanel laneInput = new NorriTo.FileAndPasteInputPanel();
    private final JButton startButton = new JButton("Start");

    static JIGSubPanel gel(File lanesFile) throws Exception {
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<int[]> lanes = new ArrayList<int[]>();
        names.add("Ladder");
        lanes.add(LADDER);
        for (String line : Files.readAllLines(lanesFile.toPath())) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] cols = line.trim().split("\t");
            // The last tab column holds the sizes and the first, when there are two or more, the
            // name; spaces around commas are allowed, and a non-number throws
            // NumberFormatException.
            String[] sizes = cols[cols.length - 1].split("\\s*,\\s*");
            int[] lane = new int[sizes.length];
            for (int i = 0; i < sizes.length; i++) {
                lane[i] = Integer.parseInt(sizes[i].trim());
            }
            // names already holds the ladder, so the first unnamed lane becomes Lane 1.
            names.add(cols.length > 1 ? cols[0] : "Lane " + names.size());
            lanes.add(lane);
        }
        // Only the ladder is present when no non-blank line was read.
        if (lanes.size() < 2) {
            throw new IllegalArgumentException("Please give at least one lane of fragment sizes.");
        }
        // The scale runs from 1.5 times the largest ladder size at the top to 0.7 times the
        // smallest at the bottom: log10(7500) ≈ 3.875 down to log10(70) ≈ 1.845.
        double top = Math.log10(LADDER[LADDER.length - 1] * 1.5), bottom = Math.log10(LADDER[0] * 0.7);
        JIGSubPanel panel = new JIGSubPanel();
        // Each lane takes LANE plus GAP, plus one final GAP: the ladder and two lanes give 3 * 50
        // + 10 = 160.
        int width = lanes.size() * (LANE + GAP) + GAP;
        JIGElement gel = element(JIGConstants.ElementType.Rectangle, null, Color.BLACK, 0, 0, width, HEIGHT);
        panel.addElement(gel);
        for (int l = 0; l < lanes.size(); l++) {
            double x = GAP + l * (LANE + GAP);
            JIGElement name = element(JIGConstants.ElementType.Text, names.get(l), null, x + LANE / 2.0, -6);
            name.setRelativePosArr(new Float[]{-0.5f, 0f});
            panel.addElement(name);
            for (int size : lanes.get(l)) {
                // With HEIGHT 400, 1000 bp lands at (3.875 - 3) / 2.030 * 400 ≈ 172 and 100 bp at
                // ≈ 369; sizes below 70 or above 7500 fall outside the box.
                double y = (top - Math.log10(size)) / (top - bottom) * HEIGHT;
                JIGElement band = element(JIGConstants.ElementType.Rectangle, names.get(l) + ":" + size, Color.WHITE, x, y - 2, x + LANE, y + 2);
                band.setDrawColor(null);
                band.setInfo(size + " bp");
                panel.addElement(band);
                // Only the ladder lane gets size labels, placed just left of the gel at each
                // band's height.
                if (l == 0) {
                    JIGElement mark = element(JIGConstants.ElementType.Text, size + " bp", null, -4, y);
                    mark.setRelativePosArr(new Float[]{-1f, 0.5f});
                    panel.addElement(mark);
                }
            }
        }
        return panel;
    }

    public eGelImagePanel() {
        setLayout(new BorderLayout());
        add(new JLabel("e-GelImage: one lane a line, fragment sizes in bp separated by commas"), BorderLayout.NORTH);
        add(laneInput, BorderLayout.CENTER);
        startButton.setBackground(TBtools.blueColor);
        add(startButton, BorderLayout.SOUTH);
        AmazingHeatMapGUIPanel.onStart(this, startButton, "e-GelImage", () -> {
            JIGUtils.quickShow(gel(laneInput.fetchInputFile()));
        });
    }
}
