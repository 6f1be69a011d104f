/*
 * Paints a list of sub-panels onto one Swing component, supports hover tooltips, and can save the
 * graph to a file. Every paint, hit test and save recomputes the union bounds of all panels and
 * the shift derived from them. Mouse positions are converted back to drawing coordinates by
 * subtracting that same shift. The static bounds, shift and draw methods are shared with
 * JIGUtils.quickSave, so saved files use the same layout as the screen.
 */
package jigplot.engine;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

import jigplot.OtherTools.JIGUtils;

/**
 * The canvas that holds and paints sub-panels. Content reaching left of or above the origin is
 * shifted into view. In editing mode a sub-panel can be dragged with the mouse.
 */
public class JIGBasePanel extends JPanel {

    /**
     * Copy-on-write, so painting and hit tests iterate a stable snapshot even if a panel is added
     * meanwhile.
     */
    private final List<JIGSubPanel> subPanels = new CopyOnWriteArrayList<JIGSubPanel>();
    /**
     * Off by default; while off, mouse presses never select a panel.
     */
    private boolean isEditingGraphMode = false;
    /**
     * The panel being dragged and the last mouse position in drawing coordinates, both set on
     * press and read on drag.
     */
    private JIGSubPanel dragged;
    private Point2D dragFrom;

    public JIGBasePanel(int width, int height) {
        setBackground(Color.WHITE);
        setSize(width, height);
        setPreferredSize(new Dimension(width, height));
        MouseAdapter editor = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Cleared on every press, so a drag that starts outside all panels moves nothing.
                dragged = null;
                if (!isEditingGraphMode) {
                    return;
                }
                Point2D p = toCanvas(e);
                // There is no break: where panels overlap, the last one in the list wins, which is
                // the one painted last and so on top.
                for (JIGSubPanel sp : subPanels) {
                    if (sp.bounds().contains(p)) {
                        dragged = sp;
                        dragFrom = p;
                    }
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (dragged == null) {
                    return;
                }
                Point2D p = toCanvas(e);
                // Moves every point the dragged panel returns by the mouse movement since the
                // previous event.
                for (Point2D corner : dragged.getPoints()) {
                    corner.setLocation(corner.getX() + p.getX() - dragFrom.getX(), corner.getY() + p.getY() - dragFrom.getY());
                }
                // Moving the reference point each time makes every event apply only its own small
                // step.
                dragFrom = p;
                repaint();
            }
        };
        addMouseListener(editor);
        addMouseMotionListener(editor);
    }

    public void addSubPanel(JIGSubPanel subPanel) {
        subPanels.add(subPanel);
        repaint();
    }

    public void setIsEditingGraphMode(boolean isEditingGraphMode) {
        this.isEditingGraphMode = isEditingGraphMode;
    }

    /**
     * Hovering an element shows its info, or else its text.
     */
    public void setShowToolTips(boolean show) {
        if (show) {
            // Registration with the shared manager is what makes Swing call getToolTipText for
            // this panel.
            ToolTipManager.sharedInstance().registerComponent(this);
        } else {
            ToolTipManager.sharedInstance().unregisterComponent(this);
        }
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        Point2D p = toCanvas(event);
        String tip = null;
        for (JIGSubPanel sp : subPanels) {
            for (JIGElement e : sp.getElementList()) {
                // The test uses the axis-aligned bounding box, so hovering the empty corners
                // around a rotated text or a diagonal line also matches. Elements with no points
                // are skipped, and a later element overrides an earlier one.
                if (e.getPoints() != null && e.shape().getBounds2D().contains(p)) {
                    tip = e.getInfo() != null ? e.getInfo() : e.getText();
                }
            }
        }
        return tip;
    }

    /**
     * Asks for a file and saves the graph there, in the format its extension names.
     */
    public JButton getSaveGraphButton() {
        JButton save = new JButton("Save Graph");
        save.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser();
            // The suggested name ends in ".pdf", so accepting the default writes a PDF.
            chooser.setSelectedFile(new File("graph.pdf"));
            if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                try {
                    JIGUtils.quickSave(chooser.getSelectedFile(), subPanels.toArray(new JIGSubPanel[0]));
                } catch (IOException ex) {
                    // Save errors are shown to the user instead of being thrown out of the button
                    // handler.
                    JOptionPane.showMessageDialog(this, "Fail to save: " + ex.getMessage());
                }
            }
        });
        return save;
    }

    private Point2D toCanvas(MouseEvent e) {
        // Reverses the translation draw applies, so mouse positions line up with element
        // coordinates.
        double[] shift = shift(bounds(subPanels.toArray(new JIGSubPanel[0])));
        return new Point2D.Double(e.getX() - shift[0], e.getY() - shift[1]);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        JIGSubPanel[] panels = subPanels.toArray(new JIGSubPanel[0]);
        draw((Graphics2D) g, panels, shift(bounds(panels)));
    }

    /**
     * Everything the panels draw, in pixels.
     */
    public static Rectangle2D bounds(JIGSubPanel[] panels) {
        // Starts from the first panel's bounds and grows it with each of the others. With no
        // panels the result is an empty rectangle at the origin.
        Rectangle2D r = null;
        for (JIGSubPanel sp : panels) {
            if (r == null) {
                r = sp.bounds();
            } else {
                r.add(sp.bounds());
            }
        }
        return r == null ? new Rectangle2D.Double() : r;
    }

    /**
     * How far content must move right and down so that nothing lies left of or above the origin.
     */
    public static double[] shift(Rectangle2D bounds) {
        // Example: a minimum x of -25 gives a shift of 35, so the leftmost content lands at x =
        // 10. Bounds that are not negative give no shift at all, even when content starts far from
        // the origin.
        return new double[]{bounds.getMinX() < 0 ? 10 - bounds.getMinX() : 0, bounds.getMinY() < 0 ? 10 - bounds.getMinY() : 0};
    }

    public static void draw(Graphics2D g, JIGSubPanel[] panels, double[] shift) {
        // The antialiasing hints stay set on the caller's Graphics after this returns.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.translate(shift[0], shift[1]);
        for (JIGSubPanel sp : panels) {
            sp.paint(g);
        }
        // Undoes the translation so the caller's Graphics is back in its original coordinates.
        g.translate(-shift[0], -shift[1]);
    }
}
