/*
 * Reads a tab-separated plot table, one node per line, and turns it into JIGplot line and text
 * elements that draw a rectangular tree. Column 4 gives each node's x and column 5 its row. Each
 * node gets a vertical line at its parent's x, from the parent's row to its own, and a horizontal
 * line out to its own x. The four flags, set before showTree, choose whether leaf names, internal
 * names, internal annotations and a scale axis are drawn.
 */
package brasalor.bioDoer.JIGplotToolkit.newickParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import jigplot.OtherTools.Scalar;
import jigplot.engine.JIGBasePanel;
import jigplot.engine.JIGConstants;
import jigplot.engine.JIGElement;
import jigplot.engine.JIGSubPanel;

/**
 * Draws the plot table of PhyloTreeMan.calcForPlotEignine (name, parent, length, Leaf|Node, x,
 * y, annotation) as a rectangular tree, scaled to the width of the given canvas.
 */
public class PhyloTreeView {

    /**
     * Pixel layout: LEFT and TOP are margins, ROW is the height of one y unit, and LABEL_ROOM is
     * the width kept free right of the tree for names.
     */
    private static final int LEFT = 20, TOP = 20, ROW = 20, LABEL_ROOM = 250;

    private boolean showBranchLabel = false;
    private boolean plotAxis = false;
    private boolean showNodeName = true;
    private boolean showHolderNodeName = false;
    private final PhyloTreeMan ptm = new PhyloTreeMan();

    public void setShowBranchLabel(boolean showBranchLabel) {
        this.showBranchLabel = showBranchLabel;
    }

    public void setPlotAxis(boolean plotAxis) {
        this.plotAxis = plotAxis;
    }

    public void setShowNodeName(boolean showNodeName) {
        this.showNodeName = showNodeName;
    }

    public void setShowHolderNodeName(boolean showHolderNodeName) {
        this.showHolderNodeName = showHolderNodeName;
    }

    public PhyloTreeMan getPtm() {
        return ptm;
    }

    public JIGSubPanel showTree(File treeTab, JIGBasePanel base) throws IOException {
        ArrayList<String[]> rows = new ArrayList<String[]>();
        HashMap<String, String[]> byName = new HashMap<String, String[]>();
        // maxY starts at 1 so that the y scale gets a usable range even when the table is empty or
        // has one row.
        double maxX = 0, maxY = 1;
        try (BufferedReader br = new BufferedReader(new FileReader(treeTab))) {
            String line;
            while ((line = br.readLine()) != null) {
                String[] cols = line.split("\t");
                rows.add(cols);
                // Parent lookups go by name, so a later row with the same name replaces the
                // earlier one in byName.
                byName.put(cols[0], cols);
                maxX = Math.max(maxX, Double.parseDouble(cols[4]));
                maxY = Math.max(maxY, Double.parseDouble(cols[5]));
            }
        }
        // Tree width is the canvas width less the left margin and the label room, but never below
        // 100 px; a 600 px canvas gives 600 - 20 - 250 = 330.
        int width = Math.max(base.getWidth() - LEFT - LABEL_ROOM, 100);
        Scalar xs = new Scalar(0, maxX, LEFT, LEFT + width);
        // y unit 1 maps to TOP, and each further unit adds ROW px. maxY is raised to at least 2 so
        // the range is never empty; maxY 5 spans 20 to 20 + 20 * 4 = 100.
        Scalar ys = new Scalar(1, Math.max(maxY, 2), TOP, TOP + ROW * (Math.max(maxY, 2) - 1));
        JIGSubPanel panel = new JIGSubPanel();
        Font font = new Font("Arial", Font.PLAIN, 12);
        for (String[] r : rows) {
            double x = xs.getScale(Double.parseDouble(r[4]));
            double y = ys.getScale(Double.parseDouble(r[5]));
            String[] parentRow = byName.get(r[1]);
            // A row whose parent name is not in the table, such as the root, starts its branch at
            // LEFT on its own row, so its vertical line has zero length.
            double px = parentRow == null ? LEFT : xs.getScale(Double.parseDouble(parentRow[4]));
            double py = parentRow == null ? y : ys.getScale(Double.parseDouble(parentRow[5]));
            panel.addElement(line(px, py, px, y), false);
            panel.addElement(line(px, y, x, y), false);
            boolean leaf = r[3].equals("Leaf");
            // Rows with only six columns have no annotation and are treated like the literal text
            // "null", so no annotation is drawn for them.
            String anno = r.length > 6 ? r[6] : "null";
            if (leaf && showNodeName) {
                panel.addElement(text(r[0], x + 4, y, 0f, 0.5f, font), false);
            }
            if (!leaf && showHolderNodeName) {
                panel.addElement(text(r[0], x + 4, y, 0f, 0.5f, font), false);
            }
            // Internal annotations are placed 2 px up and left of the node point, unlike names,
            // which go 4 px to the right.
            if (!leaf && showBranchLabel && !anno.equals("null")) {
                panel.addElement(text(anno, x - 2, y - 2, -1f, 0f, font), false);
            }
        }
        if (plotAxis) {
            // The axis sits one ROW below the lowest row's position and runs from x 0 to maxX,
            // labelled at both ends.
            double axisY = ys.getScale(Math.max(maxY, 2)) + ROW;
            panel.addElement(line(xs.getScale(0), axisY, xs.getScale(maxX), axisY), false);
            panel.addElement(text("0", xs.getScale(0), axisY + 4, -0.5f, 1f, font), false);
            panel.addElement(text(String.format("%.4g", maxX), xs.getScale(maxX), axisY + 4, -0.5f, 1f, font), false);
        }
        return panel;
    }

    /**
     * A black straight segment between two points in panel pixels, used for both branch segments
     * and the axis.
     */
    private static JIGElement line(double x1, double y1, double x2, double y2) {
        JIGElement e = new JIGElement();
        e.setElementType(JIGConstants.ElementType.Line);
        e.setDrawColor(Color.BLACK);
        e.setPoints(new Point2D[]{new Point2D.Double(x1, y1), new Point2D.Double(x2, y2)});
        return e;
    }

    /**
     * Text anchored at (x, y); dx and dy are passed through unchanged as the element's relative
     * position array.
     */
    private static JIGElement text(String s, double x, double y, float dx, float dy, Font font) {
        JIGElement e = new JIGElement();
        e.setElementType(JIGConstants.ElementType.Text);
        e.setText(s);
        e.setFont(font);
        e.setDrawColor(Color.BLACK);
        e.setPoints(new Point2D[]{new Point2D.Double(x, y)});
        e.setRelativePosArr(new Float[]{dx, dy});
        return e;
    }
}
