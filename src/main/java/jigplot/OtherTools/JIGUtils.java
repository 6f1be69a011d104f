/*
 * Static helpers that either show sub-panels in a window or render them straight to a file. Both
 * size the canvas the same way: the union of the panels' bounds, moved by JIGBasePanel.shift so
 * nothing is negative, plus a margin. Saving draws through the same static JIGBasePanel.draw used
 * for painting on screen, so files match the window.
 */
package jigplot.OtherTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jigplot.engine.JIGBasePanel;
import jigplot.engine.JIGElement;
import jigplot.engine.JIGSubPanel;
import org.jfree.pdf.PDFDocument;
import org.jfree.pdf.PDFGraphics2D;
import org.jfree.pdf.Page;

public class JIGUtils {

    /**
     * Extra pixels added to the right and bottom of the computed canvas.
     */
    private static final int MARGIN = 20;

    /**
     * Opens a window showing the panels, with a Save button, and returns its canvas.
     */
    public static JIGBasePanel quickShow(JIGSubPanel... panels) throws IOException {
        // The size is fixed from the panels as they are now; panels added or dragged later do not
        // resize the canvas.
        int[] size = size(panels);
        JIGBasePanel base = new JIGBasePanel(size[0], size[1]);
        for (JIGSubPanel sp : panels) {
            base.addSubPanel(sp);
        }
        JFrame frame = new JFrame("Graph");
        // Closing the window frees only this frame and does not exit the program.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setLayout(new BorderLayout());
        frame.add(new JScrollPane(base), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(base.getSaveGraphButton());
        frame.add(buttons, BorderLayout.SOUTH);
        frame.pack();
        frame.setVisible(true);
        // Returned so the caller can switch on editing mode or tooltips on the shown canvas.
        return base;
    }

    /**
     * Writes the panels to a file: ".pdf" as PDF, any other extension as the image format
     * ImageIO knows by that name (PNG when it knows none).
     */
    public static void quickSave(File outFile, JIGSubPanel... panels) throws IOException {
        int[] size = size(panels);
        double[] shift = JIGBasePanel.shift(JIGBasePanel.bounds(panels));
        String name = outFile.getName();
        // Extensions are lowercased and a name without a dot is treated as PNG. For example
        // "plot.PNG" gives "png", and "a.tar.gz" gives "gz".
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "png";
        if (ext.equals("pdf")) {
            PDFDocument pdf = new PDFDocument();
            Page page = pdf.createPage(new Rectangle2D.Double(0, 0, size[0], size[1]));
            PDFGraphics2D g = page.getGraphics2D();
            JIGBasePanel.draw(g, panels, shift);
            pdf.writeToFile(outFile);
            return;
        }
        // This image type has no alpha channel, so it is painted white first; otherwise the
        // background would come out black.
        BufferedImage img = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, size[0], size[1]);
        JIGBasePanel.draw(g, panels, shift);
        g.dispose();
        // ImageIO.write returns false when it has no writer for the format name. PNG bytes are
        // then written to the same file, keeping its extension, e.g. "graph.svg".
        if (!ImageIO.write(img, ext, outFile)) {
            ImageIO.write(img, "png", outFile);
        }
    }

    private static int[] size(JIGSubPanel[] panels) {
        Rectangle2D b = JIGBasePanel.bounds(panels);
        double[] shift = JIGBasePanel.shift(b);
        // Example: bounds from x = -30 to 200 give a shift of 40, so the width is ceil(240) + 20 =
        // 260.
        return new int[]{(int) Math.ceil(b.getMaxX() + shift[0]) + MARGIN, (int) Math.ceil(b.getMaxY() + shift[1]) + MARGIN};
    }

    /**
     * The element's drawn outline in pixels (for a text, its box in its font).
     */
    public Shape calcuShape(JIGElement ele) {
        // An instance method, unlike the other helpers; it simply asks the element for its
        // outline.
        return ele.shape();
    }
}
