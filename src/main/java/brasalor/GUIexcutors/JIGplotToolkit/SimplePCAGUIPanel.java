/*
 * Runs principal component analysis on a table read by the heat-map panel's readTable and plots
 * the samples on the first two components. pca transposes the table so that samples become rows,
 * centres each variable, and decomposes the result with Commons Math. It uses U times S as the
 * sample scores, and the squared singular values give each component's share of the variance. The
 * drawing is a square frame with crosshairs through its centre, a red square and a name for each
 * sample, and axis labels that carry the percentages.
 */
package brasalor.GUIexcutors.JIGplotToolkit;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

import brasalor.GUIexcutors.TBtools;
import jigplot.OtherTools.JIGUtils;
import jigplot.OtherTools.Scalar;
import jigplot.engine.JIGConstants;
import jigplot.engine.JIGElement;
import jigplot.engine.JIGSubPanel;

import static brasalor.GUIexcutors.JIGplotToolkit.AmazingHeatMapGUIPanel.element;

/**
 * Simple PCA: a numeric table whose columns are the samples (rows are the variables, first row
 * and column the names); the samples are plotted on PC1 and PC2 with the variance each explains.
 */
public class SimplePCAGUIPanel extends JPanel {

    static final int SIZE = 400;
    private final NorriTo.FileAndPasteInputPanel tableInput = new NorriTo.FileAndPasteInputPanel();
    private final JButton startButton = new JButton("Start");

    static JIGSubPanel pca(AmazingHeatMapGUIPanel.Table t) {
        int samples = t.cols.size(), vars = t.rows.size();
        // One row per sample and one column per variable, the transpose of the table, so that the
        // rows of U·S are sample scores.
        double[][] x = new double[samples][vars];
        for (int v = 0; v < vars; v++) {
            double mean = 0;
            for (int s = 0; s < samples; s++) {
                // Each term is divided by samples before summing, which gives the variable's mean
                // across samples; subtracting it centres every column of x at zero.
                mean += t.values.get(v)[s] / samples;
            }
            for (int s = 0; s < samples; s++) {
                x[s][v] = t.values.get(v)[s] - mean;
            }
        }
        SingularValueDecomposition svd = new SingularValueDecomposition(new Array2DRowRealMatrix(x));
        // Row s of U·S holds sample s's coordinates on each component.
        RealMatrix scores = svd.getU().multiply(svd.getS());
        double[] sv = svd.getSingularValues();
        double total = 0;
        for (double s : sv) {
            total += s * s;
        }
        // Commons Math returns min(samples, vars) singular values, so fewer than two samples or
        // two variables fails here. A centred matrix of all zeros, where every variable is
        // constant, fails too.
        if (sv.length < 2 || total == 0) {
            throw new IllegalArgumentException("PCA needs at least two samples and two variables that vary.");
        }
        // The largest absolute score on PC1 or PC2, padded by 10%, sets a symmetric range, and the
        // 1e-12 floor keeps that range non-zero when all scores are 0. With maxAbs 5 both axes
        // span -5.5 to 5.5, so a score of 0 lands at SIZE / 2 on the crosshairs. ys gets its pixel
        // ends reversed so that larger PC2 values plot higher.
        double maxAbs = 1e-12;
        for (int s = 0; s < samples; s++) {
            maxAbs = Math.max(maxAbs, Math.max(Math.abs(scores.getEntry(s, 0)), Math.abs(scores.getEntry(s, 1))));
        }
        Scalar xs = new Scalar(-maxAbs * 1.1, maxAbs * 1.1, 0, SIZE), ys = new Scalar(-maxAbs * 1.1, maxAbs * 1.1, SIZE, 0);
        JIGSubPanel panel = new JIGSubPanel();
        JIGElement frame = element(JIGConstants.ElementType.Rectangle, null, null, 0, 0, SIZE, SIZE);
        panel.addElement(frame);
        panel.addElement(element(JIGConstants.ElementType.Line, null, null, 0, SIZE / 2.0, SIZE, SIZE / 2.0));
        panel.addElement(element(JIGConstants.ElementType.Line, null, null, SIZE / 2.0, 0, SIZE / 2.0, SIZE));
        for (int s = 0; s < samples; s++) {
            double px = xs.getScale(scores.getEntry(s, 0)), py = ys.getScale(scores.getEntry(s, 1));
            JIGElement dot = element(JIGConstants.ElementType.Rectangle, t.cols.get(s), Color.RED, px - 3, py - 3, px + 3, py + 3);
            dot.setInfo(t.cols.get(s) + " (" + scores.getEntry(s, 0) + ", " + scores.getEntry(s, 1) + ")");
            panel.addElement(dot);
            JIGElement name = element(JIGConstants.ElementType.Text, t.cols.get(s), null, px + 5, py);
            name.setRelativePosArr(new Float[]{0f, 0.5f});
            panel.addElement(name);
        }
        // Shares are squared singular values over their total: singular values 3 and 1 give a
        // total of 10, so PC1 is 90.0% and PC2 10.0%.
        JIGElement pc1 = element(JIGConstants.ElementType.Text, String.format("PC1 (%.1f%%)", 100 * sv[0] * sv[0] / total), null, SIZE / 2.0, SIZE + 20);
        pc1.setRelativePosArr(new Float[]{-0.5f, 0f});
        panel.addElement(pc1);
        // The PC2 label sits left of the frame at mid-height, turned -90 degrees.
        JIGElement pc2 = element(JIGConstants.ElementType.Text, String.format("PC2 (%.1f%%)", 100 * sv[1] * sv[1] / total), null, -10, SIZE / 2.0);
        pc2.setRelativePosArr(new Float[]{-0.5f, 0f});
        pc2.setAngle(-90);
        panel.addElement(pc2);
        return panel;
    }

    public SimplePCAGUIPanel() {
        setLayout(new BorderLayout());
        add(new JLabel("Simple PCA: a table with the samples as columns (first row and column are names)"), BorderLayout.NORTH);
        add(tableInput, BorderLayout.CENTER);
        startButton.setBackground(TBtools.blueColor);
        add(startButton, BorderLayout.SOUTH);
        AmazingHeatMapGUIPanel.onStart(this, startButton, "PCA", () -> {
            JIGUtils.quickShow(pca(AmazingHeatMapGUIPanel.readTable(tableInput.fetchInputFile())));
        });
    }
}
