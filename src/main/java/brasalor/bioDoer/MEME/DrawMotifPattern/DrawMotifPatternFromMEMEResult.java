package brasalor.bioDoer.MEME.DrawMotifPattern;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import brasalor.bioDoer.MEME.DomainPos;
import brasalor.bioDoer.MEME.SeqDomainInfo;
import jigplot.OtherTools.ColorPalette;
import jigplot.OtherTools.Scalar;
import jigplot.engine.JIGBasePanel;
import jigplot.engine.JIGConstants;
import jigplot.engine.JIGElement;
import jigplot.engine.JIGSubPanel;

/**
 * Draws the motifs or domains of each sequence that a subclass's metaParser reads: one row per
 * sequence, a line scaled to its length, a coloured box per motif and the name on the left.
 */
public abstract class DrawMotifPatternFromMEMEResult {

    private File inFile;

    public File getInFile() {
        return inFile;
    }

    public void setInFile(File inFile) {
        this.inFile = inFile;
    }

    /**
     * The sequences to draw, with their motifs or domains, read from inFile.
     */
    public abstract ArrayList<SeqDomainInfo> metaParser() throws IOException;

    /**
     * Draws what metaParser gives, 600 px wide, with the colour given for each motif or domain
     * label (null: the palette's, in order of appearance).
     */
    public JIGSubPanel postGraph(HashMap<String, Color> idx2Color, JIGBasePanel base) throws IOException {
        ArrayList<SeqDomainInfo> seqs = metaParser();
        // A given map is filled in place with colours for the labels it lacks.
        HashMap<String, Color> colors = idx2Color == null ? new HashMap<String, Color>() : idx2Color;
        ArrayList<Color> palette = ColorPalette.autoSelect(26);
        // Starts at 1 so the scale keeps a nonzero range when there are no sequences or all
        // lengths are 0.
        int maxLen = 1;
        for (SeqDomainInfo seq : seqs) {
            maxLen = Math.max(maxLen, seq.getLength());
        }
        Scalar xs = new Scalar(0, maxLen, 0, 600);
        JIGSubPanel panel = new JIGSubPanel();
        Font font = new Font("Arial", Font.PLAIN, 12);
        for (int i = 0; i < seqs.size(); i++) {
            SeqDomainInfo seq = seqs.get(i);
            // Rows are 30 px apart from y = 20; boxes reach 8 px either side of the line.
            double y = 20 + i * 30;
            JIGElement line = new JIGElement();
            line.setElementType(JIGConstants.ElementType.Line);
            line.setPoints(new Point2D[]{new Point2D.Double(0, y), new Point2D.Double(xs.getScale(seq.getLength()), y)});
            panel.addElement(line, false);
            JIGElement name = new JIGElement();
            name.setElementType(JIGConstants.ElementType.Text);
            name.setText(seq.getName());
            name.setFont(font);
            // Names are placed at x = -10, left of where each line starts.
            name.setPoints(new Point2D[]{new Point2D.Double(-10, y)});
            name.setRelativePosArr(new Float[]{-1f, 0.5f});
            panel.addElement(name, false);
            for (DomainPos dp : seq.getDomainList()) {
                if (!colors.containsKey(dp.getIdx())) {
                    // New labels take the next palette colour, counting labels already coloured
                    // (given ones included), and wrap round the palette.
                    colors.put(dp.getIdx(), palette.get(colors.size() % palette.size()));
                }
                JIGElement box = new JIGElement();
                box.setElementType(JIGConstants.ElementType.Rectangle);
                // Converts the 1-based start to the 0-based axis: start 5, length 10 spans 4 to 14
                // and is shown as "5-14".
                box.setPoints(new Point2D[]{new Point2D.Double(xs.getScale(dp.getStart() - 1), y - 8),
                    new Point2D.Double(xs.getScale(dp.getStart() - 1 + dp.getLength()), y + 8)});
                box.setFillColor(colors.get(dp.getIdx()));
                box.setText(dp.getIdx());
                box.setInfo(dp.getIdx() + " (" + dp.getStart() + "-" + (dp.getStart() + dp.getLength() - 1) + ")");
                panel.addElement(box, false);
            }
        }
        return panel;
    }
}
