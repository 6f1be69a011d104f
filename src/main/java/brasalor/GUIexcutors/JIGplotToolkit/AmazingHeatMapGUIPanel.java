/*
 * Turns a tab-separated table from the input panel into a JIGplot drawing. The Start task reads
 * the file with readTable, lays out cells, labels and legend in heatmap, and shows the resulting
 * sub-panel with JIGUtils.quickShow. The sibling panels reuse several static members: element
 * builds any JIGElement from flat coordinates, onStart wires a Start button to a background task,
 * and the PCA panel also uses Table and readTable. heatmap finds the value range once per table,
 * and color and blend colour every cell and legend step against it.
 */
package brasalor.GUIexcutors.JIGplotToolkit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import brasalor.GUIexcutors.TBtools;
import jigplot.OtherTools.JIGUtils;
import jigplot.engine.JIGConstants;
import jigplot.engine.JIGElement;
import jigplot.engine.JIGSubPanel;

/**
 * HeatMap: a numeric table (first row column names, first column row names) as coloured cells,
 * blue at the lowest value, white in the middle and red at the highest, with a colour scale.
 */
public class AmazingHeatMapGUIPanel extends JPanel {

    /**
     * Side of one square cell in drawing units; row names, column names and the legend are all
     * placed from multiples of it.
     */
    static final int CELL = 30;
    private final NorriTo.FileAndPasteInputPanel tableInput = new NorriTo.FileAndPasteInputPanel();
    private final JButton startButton = new JButton("Start");

    /** The table's column names, row names and values. */
    static class Table {
        /**
         * Header fields after the first. Each double[] in values has exactly this many entries,
         * and rows and values grow together, one entry per data row.
         */
        List<String> cols;
        List<String> rows = new ArrayList<String>();
        List<double[]> values = new ArrayList<double[]>();
    }

    /**
     * Blank lines are dropped before the size check, so the file needs two non-blank lines. Tabs
     * are split with limit -1 so that trailing empty fields count. Cells beyond the header's width
     * are ignored. A shorter row makes c[i + 1] throw ArrayIndexOutOfBoundsException, and a
     * non-numeric cell makes parseDouble throw NumberFormatException; onStart reports both.
     */
    static Table readTable(File f) throws Exception {
        List<String> lines = Files.readAllLines(f.toPath());
        lines.removeIf(l -> l.trim().isEmpty());
        if (lines.size() < 2) {
            throw new IllegalArgumentException("The table needs a header row and at least one data row.");
        }
        Table t = new Table();
        String[] header = lines.get(0).split("\t", -1);
        t.cols = new ArrayList<String>(java.util.Arrays.asList(header).subList(1, header.length));
        for (String line : lines.subList(1, lines.size())) {
            String[] c = line.split("\t", -1);
            double[] v = new double[t.cols.size()];
            for (int i = 0; i < v.length; i++) {
                v[i] = Double.parseDouble(c[i + 1]);
            }
            t.rows.add(c[0]);
            t.values.add(v);
        }
        return t;
    }

    static Color color(double v, double min, double max) {
        // f is the value's place in [min, max]. With min 0 and max 10, v 2.5 gives f 0.25 and
        // blend(BLUE, WHITE, 0.5) = (128, 128, 255), while v 10 gives pure red. When all values
        // are equal, f is 0.5, so every cell is white and nothing is divided by zero.
        double f = max == min ? 0.5 : (v - min) / (max - min);
        return f < 0.5 ? blend(Color.BLUE, Color.WHITE, f * 2) : blend(Color.WHITE, Color.RED, (f - 0.5) * 2);
    }

    private static Color blend(Color a, Color b, double f) {
        // Linear interpolation per channel, rounded. color keeps f within 0..1 for values inside
        // [min, max], so channels stay in 0..255.
        return new Color((int) Math.round(a.getRed() + (b.getRed() - a.getRed()) * f), (int) Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * f),
                (int) Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * f));
    }

    /**
     * xy holds x,y pairs in order, one point per pair, and an odd trailing value is ignored.
     * Rectangles pass two corners, lines two ends and text one anchor.
     */
    public static JIGElement element(JIGConstants.ElementType type, String text, Color fill, double... xy) {
        JIGElement e = new JIGElement();
        e.setElementType(type);
        e.setText(text);
        e.setFillColor(fill);
        Point2D[] p = new Point2D[xy.length / 2];
        for (int i = 0; i < p.length; i++) {
            p[i] = new Point2D.Double(xy[2 * i], xy[2 * i + 1]);
        }
        e.setPoints(p);
        return e;
    }

    /** The work a Start button runs. */
    public interface Task {
        void run() throws Exception;
    }

    /**
     * Runs the task on its own thread when Start is pressed, with Start disabled meanwhile; a
     * failure is shown in a message.
     */
    public static void onStart(JPanel panel, JButton startButton, String toolName, Task task) {
        // Each press starts a new thread, so reading and plotting stay off the Swing event thread.
        // finally re-enables the button whether the task returned or threw.
        startButton.addActionListener(e -> new Thread(() -> {
            startButton.setEnabled(false);
            try {
                task.run();
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(panel, toolName + " failed: " + ex.getMessage());
            } finally {
                startButton.setEnabled(true);
            }
        }).start());
    }

    static JIGSubPanel heatmap(Table t) {
        // Both extremes start at opposite ends so the first value sets both. -Double.MAX_VALUE is
        // used rather than Double.MIN_VALUE, which is the smallest positive double.
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (double[] v : t.values) {
            for (double x : v) {
                min = Math.min(min, x);
                max = Math.max(max, x);
            }
        }
        JIGSubPanel panel = new JIGSubPanel();
        // With 30-unit cells, row 2, column 1 spans (30, 60) to (60, 90). Each row's name goes 5
        // units right of the last column, at the row's vertical middle.
        for (int r = 0; r < t.rows.size(); r++) {
            for (int c = 0; c < t.cols.size(); c++) {
                JIGElement cell = element(JIGConstants.ElementType.Rectangle, null, color(t.values.get(r)[c], min, max),
                        c * CELL, r * CELL, (c + 1) * CELL, (r + 1) * CELL);
                cell.setDrawColor(null);
                cell.setInfo(t.rows.get(r) + " / " + t.cols.get(c) + ": " + t.values.get(r)[c]);
                panel.addElement(cell);
            }
            JIGElement name = element(JIGConstants.ElementType.Text, t.rows.get(r), null, t.cols.size() * CELL + 5, (r + 0.5) * CELL);
            name.setRelativePosArr(new Float[]{0f, 0.5f});
            panel.addElement(name);
        }
        for (int c = 0; c < t.cols.size(); c++) {
            JIGElement name = element(JIGConstants.ElementType.Text, t.cols.get(c), null, (c + 0.5) * CELL, t.rows.size() * CELL + 5);
            name.setRelativePosArr(new Float[]{-1f, 0.5f});
            name.setAngle(-90);
            name.setRotateAnchorMode(JIGConstants.Anchor.MidRight);
            panel.addElement(name);
        }
        // The legend starts 120 units right of the grid. It has ten 10-unit steps from y 0 to 100,
        // and step i shows min + (max - min) * (9 - i) / 9. Step 0 is therefore max and step 9 is
        // min, matching the labels at y 10 and y 100.
        double legendX = t.cols.size() * CELL + 120;
        for (int i = 0; i < 10; i++) {
            JIGElement step = element(JIGConstants.ElementType.Rectangle, null, color(min + (max - min) * (9 - i) / 9.0, min, max),
                    legendX, i * 10, legendX + 15, (i + 1) * 10);
            step.setDrawColor(null);
            panel.addElement(step);
        }
        panel.addElement(element(JIGConstants.ElementType.Text, String.format("%.2f", max), null, legendX + 20, 10));
        panel.addElement(element(JIGConstants.ElementType.Text, String.format("%.2f", min), null, legendX + 20, 100));
        return panel;
    }

    public AmazingHeatMapGUIPanel() {
        setLayout(new BorderLayout());
        add(new JLabel("HeatMap: a table with column names in the first row and row names in the first column"), BorderLayout.NORTH);
        add(tableInput, BorderLayout.CENTER);
        startButton.setBackground(TBtools.blueColor);
        add(startButton, BorderLayout.SOUTH);
        onStart(this, startButton, "HeatMap", () -> {
            JIGUtils.quickShow(heatmap(readTable(tableInput.fetchInputFile())));
        });
    }
}
