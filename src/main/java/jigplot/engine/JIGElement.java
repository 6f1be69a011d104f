/*
 * A drawable item whose points are in its owner's data space, turned into pixels through
 * owner.toPixel, or taken as pixels when it has no owner. shape() builds the pixel outline for
 * each type from the current state on every call: a rotated text box, a curved ribbon between two
 * linked elements, a line, an arrow, or the bounding box of the points. Because nothing is cached,
 * an attached text or a link follows the element it depends on when that element moves. paint()
 * fills the outline, then strokes it, and draws text separately.
 */
package jigplot.engine;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * One drawable item: a text, rectangle, line, ribbon or arrow, with its style. Its points are in
 * the data space of the sub-panel it is added to (or pixels, see JIGSubPanel.addElement).
 */
public class JIGElement implements Cloneable {

    /**
     * Shared for all measurement: no transform, with antialiasing and fractional metrics on. Text
     * sizes therefore do not depend on which Graphics is being painted, so the window and saved
     * files agree.
     */
    static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    private JIGConstants.ElementType elementType = JIGConstants.ElementType.Rectangle;
    private Point2D[] points;
    private String text;
    private String info;
    private Color drawColor = Color.BLACK;
    private Color fillColor;
    /**
     * Used as the alpha for fills only; outlines and text are always drawn opaque.
     */
    private float fillAlpha = 1f;
    private float drawStroke = 1f;
    private Font font = new Font("Arial", Font.PLAIN, 12);
    /**
     * The default {0, 0} puts the left end of the text's baseline on the anchor.
     */
    private Float[] relativePosArr = {0f, 0f};
    private double angle = 0;
    /**
     * When null, a rotated text turns around its anchor point.
     */
    private JIGConstants.Anchor rotateAnchorMode;
    private int groupId = -1;
    private JIGElement attachingEle;
    /**
     * The default {0.5, 0} is the top centre of the attached element's box.
     */
    private Float[] attachingRelativePosArr = {0.5f, 0f};

    /** Set by the sub-panel that holds this element. */
    JIGSubPanel owner;
    /**
     * Passed on to owner.toPixel along with each point.
     */
    boolean scaled;
    /** The two ends of a link made by JIGSubPanel.addLink. */
    JIGElement linkFrom, linkTo;

    public JIGConstants.ElementType getElementType() {
        return elementType;
    }

    public void setElementType(JIGConstants.ElementType elementType) {
        this.elementType = elementType;
    }

    public Point2D[] getPoints() {
        return points;
    }

    public void setPoints(Point2D[] points) {
        this.points = points;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setDrawColor(Color drawColor) {
        this.drawColor = drawColor;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public void setFillAlpha(float fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public void setDrawStroke(float drawStroke) {
        this.drawStroke = drawStroke;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * The text's offset from its anchor as fractions of its width and height: {-0.5, 0.5}
     * centres it, {-1, 0.5} ends it at the anchor.
     */
    public void setRelativePosArr(Float[] relativePosArr) {
        this.relativePosArr = relativePosArr;
    }

    /**
     * Rotation in degrees, clockwise on screen.
     */
    public void setAngle(double angle) {
        this.angle = angle;
    }

    public void setRotateAnchorMode(JIGConstants.Anchor rotateAnchorMode) {
        this.rotateAnchorMode = rotateAnchorMode;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Places this element at a point of another element's box, and keeps it there.
     */
    public void setAttachingEle(JIGElement attachingEle) {
        this.attachingEle = attachingEle;
    }

    /**
     * The point on the attached element's box, as fractions of its width and height.
     */
    public void setAttachingRelativePosArr(Float[] attachingRelativePosArr) {
        this.attachingRelativePosArr = attachingRelativePosArr;
    }

    public JIGElement deepClone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly. The points and the two position arrays are then
        // copied, so moving the copy leaves the original in place. The font, colours, attached
        // element and link ends stay shared.
        JIGElement copy = (JIGElement) super.clone();
        if (points != null) {
            copy.points = new Point2D[points.length];
            for (int i = 0; i < points.length; i++) {
                copy.points[i] = (Point2D) points[i].clone();
            }
        }
        copy.relativePosArr = relativePosArr.clone();
        copy.attachingRelativePosArr = attachingRelativePosArr.clone();
        // With no owner the copy treats its points as pixels until a sub-panel takes it.
        copy.owner = null;
        return copy;
    }

    /**
     * The points in pixels, after the owner's scalars and box move.
     */
    Point2D[] pixelPoints() {
        Point2D[] out = new Point2D[points == null ? 0 : points.length];
        for (int i = 0; i < out.length; i++) {
            // Without an owner, the element's own point objects are returned, not copies.
            out[i] = owner == null ? points[i] : owner.toPixel(points[i], scaled);
        }
        return out;
    }

    private Point2D textAnchor() {
        if (attachingEle != null) {
            // Read from the other element's current outline on every call, so this text follows it
            // when it moves.
            Rectangle2D box = attachingEle.shape().getBounds2D();
            return new Point2D.Double(box.getX() + attachingRelativePosArr[0] * box.getWidth(),
                    box.getY() + attachingRelativePosArr[1] * box.getHeight());
        }
        // A text that is not attached needs at least one point; with none this index fails.
        return pixelPoints()[0];
    }

    /**
     * The text's unrotated box and baseline start: {x, baseline, width, ascent, descent}.
     */
    private double[] textBox() {
        Point2D anchor = textAnchor();
        String s = text == null ? "" : text;
        double w = font.getStringBounds(s, FRC).getWidth();
        LineMetrics lm = font.getLineMetrics(s, FRC);
        double x = anchor.getX() + relativePosArr[0] * w;
        // Example: width 40, ascent 10, offsets {-0.5, 0.5} and anchor (100, 50) give x = 80 and
        // baseline 55, so the text spans x 80 to 120 with its top at 45.
        double baseline = anchor.getY() + relativePosArr[1] * lm.getAscent();
        return new double[]{x, baseline, w, lm.getAscent(), lm.getDescent()};
    }

    private AffineTransform textRotation(double[] b) {
        // No rotation returns the identity, so the anchor mode does not matter.
        if (angle == 0) {
            return new AffineTransform();
        }
        double px, py;
        if (rotateAnchorMode == JIGConstants.Anchor.DownLeft) {
            px = b[0];
            // Baseline plus descent is the bottom edge of the text box.
            py = b[1] + b[4];
        } else if (rotateAnchorMode == JIGConstants.Anchor.DownRight) {
            px = b[0] + b[2];
            py = b[1] + b[4];
        } else if (rotateAnchorMode == JIGConstants.Anchor.MidRight) {
            px = b[0] + b[2];
            // The top (baseline minus ascent) plus half the full height gives the vertical middle
            // of the box.
            py = b[1] - b[3] + (b[3] + b[4]) / 2;
        } else {
            // No anchor mode set: rotate around the anchor point itself.
            Point2D a = textAnchor();
            px = a.getX();
            py = a.getY();
        }
        return AffineTransform.getRotateInstance(Math.toRadians(angle), px, py);
    }

    private static Rectangle2D box(Point2D[] p) {
        // Max and min start at the extreme doubles, so any real point replaces them. An empty
        // array leaves a rectangle of negative size.
        double x1 = Double.MAX_VALUE, y1 = Double.MAX_VALUE, x2 = -Double.MAX_VALUE, y2 = -Double.MAX_VALUE;
        for (Point2D q : p) {
            x1 = Math.min(x1, q.getX());
            y1 = Math.min(y1, q.getY());
            x2 = Math.max(x2, q.getX());
            y2 = Math.max(y2, q.getY());
        }
        return new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * The element's outline in pixels.
     */
    public Shape shape() {
        if (elementType == JIGConstants.ElementType.Text) {
            double[] b = textBox();
            // The box runs from the top of the ascent to the bottom of the descent. When rotated,
            // the result is a turned polygon, and its bounding box is larger than the text.
            Rectangle2D r = new Rectangle2D.Double(b[0], b[1] - b[3], b[2], b[3] + b[4]);
            return textRotation(b).createTransformedShape(r);
        }
        if (linkFrom != null) {
            // Any non-text element with link ends draws as a ribbon, whatever its type; both ends
            // must be set.
            return ribbon(linkFrom.shape().getBounds2D(), linkTo.shape().getBounds2D());
        }
        Point2D[] p = pixelPoints();
        if (elementType == JIGConstants.ElementType.Line) {
            // Only the first two points are used.
            return new Line2D.Double(p[0], p[1]);
        }
        // Points 0 and 1 set the vertical span, point 0 gives the tail x, point 1 the tip x and
        // point 2 the x where the head begins. Example: (0,10), (100,30) and x = 80 give a body
        // from 0 to 80 and a tip at (100, 20). Both arrow types share this code, so the direction
        // comes from the point order. With fewer than three points the arrow falls back to a box.
        if ((elementType == JIGConstants.ElementType.ArrowTowardEast || elementType == JIGConstants.ElementType.ArrowTowardWest) && p.length >= 3) {
            double y1 = Math.min(p[0].getY(), p[1].getY()), y2 = Math.max(p[0].getY(), p[1].getY());
            GeneralPath arrow = new GeneralPath();
            arrow.moveTo(p[0].getX(), y1);
            arrow.lineTo(p[2].getX(), y1);
            arrow.lineTo(p[1].getX(), (y1 + y2) / 2);
            arrow.lineTo(p[2].getX(), y2);
            arrow.lineTo(p[0].getX(), y2);
            arrow.closePath();
            return arrow;
        }
        // Rectangles, Bezier regions and anything else not handled above draw as the axis-aligned
        // box around all points.
        return box(p);
    }

    /**
     * A band whose two curved sides join the facing edges of two boxes.
     */
    private static Shape ribbon(Rectangle2D a, Rectangle2D b) {
        // Screen y grows downward, so "down" means a sits above or level with b. Then a's bottom
        // edge joins b's top edge, otherwise a's top joins b's bottom. Control points at the
        // middle height bend the two sides into S-shaped curves.
        boolean down = a.getCenterY() <= b.getCenterY();
        double ya = down ? a.getMaxY() : a.getMinY();
        double yb = down ? b.getMinY() : b.getMaxY();
        double mid = (ya + yb) / 2;
        GeneralPath path = new GeneralPath();
        path.moveTo(a.getMinX(), ya);
        path.curveTo(a.getMinX(), mid, b.getMinX(), mid, b.getMinX(), yb);
        path.lineTo(b.getMaxX(), yb);
        path.curveTo(b.getMaxX(), mid, a.getMaxX(), mid, a.getMaxX(), ya);
        path.closePath();
        return path;
    }

    void paint(Graphics2D g) {
        if (elementType == JIGConstants.ElementType.Text) {
            // A missing text or text colour draws nothing.
            if (text == null || drawColor == null) {
                return;
            }
            double[] b = textBox();
            // The rotation applies only to this text; the saved transform is put back afterwards.
            AffineTransform old = g.getTransform();
            g.transform(textRotation(b));
            g.setFont(font);
            g.setColor(drawColor);
            if (font.isTransformed()) {
                // the PDF writer drops a font's own transform; its outline keeps it
                g.fill(font.createGlyphVector(FRC, text).getOutline((float) b[0], (float) b[1]));
            } else {
                g.drawString(text, (float) b[0], (float) b[1]);
            }
            g.setTransform(old);
            return;
        }
        Shape s = shape();
        // Lines are never filled, even when a fill colour is set.
        if (fillColor != null && elementType != JIGConstants.ElementType.Line) {
            Composite old = g.getComposite();
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fillAlpha));
            g.setColor(fillColor);
            g.fill(s);
            // The previous composite is restored, so fill transparency does not spill into the
            // outline or later elements.
            g.setComposite(old);
        }
        // A filled link gets no outline. Any other shape is stroked when it has a draw colour,
        // with a line width of drawStroke.
        if (drawColor != null && (linkFrom == null || fillColor == null)) {
            g.setStroke(new BasicStroke(drawStroke));
            g.setColor(drawColor);
            g.draw(s);
        }
    }
}
