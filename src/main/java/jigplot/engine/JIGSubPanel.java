package jigplot.engine;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jigplot.OtherTools.Scalar;

/**
 * A group of elements inside a box. Elements added with scaling go through the panel's X/Y
 * scalars; moving the box (its live points) moves everything drawn in it.
 */
public class JIGSubPanel {

    /**
     * A copy-on-write list lets elements be added or removed while paint or bounds is looping.
     * Each loop sees the list as it was when the loop began.
     */
    private final List<JIGElement> elementList = new CopyOnWriteArrayList<JIGElement>();
    private Point2D[] points;
    private double baseX, baseY;
    private boolean hasBase;
    private Scalar panelScalarX, panelScalarY;
    private Color drawColor;
    private int groupCount = 0;

    /**
     * Adds an element whose points are data coordinates, mapped through the panel's scalars.
     */
    public void addElement(JIGElement ele) {
        addElement(ele, true);
    }

    /**
     * scaled=false: the element's points are already pixels.
     */
    public void addElement(JIGElement ele, boolean scaled) {
        // Owner and scaling are set before the element joins the list, so it is never painted
        // without them.
        ele.owner = this;
        ele.scaled = scaled;
        elementList.add(ele);
    }

    /**
     * Adds an element under all the others.
     */
    public void addFirstElement(JIGElement ele) {
        ele.owner = this;
        ele.scaled = true;
        // Index 0 is painted first, so every later element is drawn over it.
        elementList.add(0, ele);
    }

    public void removeElement(JIGElement ele) {
        elementList.remove(ele);
    }

    /**
     * Adds a ribbon joining two elements (which may sit in other panels), styled like style.
     */
    public JIGElement addLink(JIGElement from, JIGElement to, JIGElement style) {
        JIGElement link;
        try {
            // The link is a clone, so style itself is never added to this panel.
            link = style.deepClone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        link.setElementType(JIGConstants.ElementType.BrezierRegion);
        link.linkFrom = from;
        link.linkTo = to;
        // The link is added with scaled=false, so toPixel skips the scalars for it.
        addElement(link, false);
        return link;
    }

    public List<JIGElement> getElementList() {
        return elementList;
    }

    public int getNewGroupID() {
        // The counter is incremented before it is returned, so the first ID is 1 and 0 is never
        // handed out.
        return ++groupCount;
    }

    /**
     * The live box corners {top-left, bottom-right}; without explicit points, the scalars'
     * output ranges.
     */
    public Point2D[] getPoints() {
        // The box is derived once, on first use. Scalars changed later do not move it. With no
        // scalars it collapses to (0,0)-(0,0).
        if (points == null) {
            double x1 = panelScalarX == null ? 0 : panelScalarX.outMin, x2 = panelScalarX == null ? 0 : panelScalarX.outMax;
            double y1 = panelScalarY == null ? 0 : panelScalarY.outMin, y2 = panelScalarY == null ? 0 : panelScalarY.outMax;
            setPoints(new Point2D[]{new Point2D.Double(x1, y1), new Point2D.Double(x2, y2)});
        }
        return points;
    }

    /**
     * The first box set (or derived) is where the elements are drawn; a later box moves them.
     */
    public void setPoints(Point2D[] points) {
        this.points = points;
        // Only the first box fixes the base. Later boxes just shift drawing by box[0] minus the
        // base. The array needs at least one point.
        if (!hasBase) {
            baseX = points[0].getX();
            baseY = points[0].getY();
            hasBase = true;
        }
    }

    public void setPanelScalarX(Scalar panelScalarX) {
        this.panelScalarX = panelScalarX;
    }

    public void setPanelScalarY(Scalar panelScalarY) {
        this.panelScalarY = panelScalarY;
    }

    /**
     * The box's border colour; null draws none.
     */
    public void setDrawColor(Color drawColor) {
        this.drawColor = drawColor;
    }

    Point2D toPixel(Point2D p, boolean scaled) {
        // A scaled point with no scalar on an axis passes through unchanged on that axis.
        double x = scaled && panelScalarX != null ? panelScalarX.getScale(p.getX()) : p.getX();
        double y = scaled && panelScalarY != null ? panelScalarY.getScale(p.getY()) : p.getY();
        Point2D[] box = getPoints();
        // Example: base (10,20) and box[0] moved to (15,18). A point at pixel (100,100) then lands
        // at (105,98).
        return new Point2D.Double(x + box[0].getX() - baseX, y + box[0].getY() - baseY);
    }

    /**
     * The box joined with everything drawn, in pixels.
     */
    Rectangle2D bounds() {
        Point2D[] box = getPoints();
        // Starting from box[0] and adding box[1] covers the box whichever corner comes first.
        Rectangle2D r = new Rectangle2D.Double(box[0].getX(), box[0].getY(), 0, 0);
        r.add(box[1]);
        for (JIGElement e : elementList) {
            // Elements drawn outside the box still widen the bounds.
            r.add(e.shape().getBounds2D());
        }
        return r;
    }

    void paint(Graphics2D g) {
        // List order is paint order; later elements cover earlier ones.
        for (JIGElement e : elementList) {
            e.paint(g);
        }
        if (drawColor != null) {
            Point2D[] box = getPoints();
            g.setStroke(new BasicStroke(1f));
            g.setColor(drawColor);
            // Using min and abs keeps the size positive when box[1] lies above or left of box[0].
            g.draw(new Rectangle2D.Double(Math.min(box[0].getX(), box[1].getX()), Math.min(box[0].getY(), box[1].getY()),
                    Math.abs(box[1].getX() - box[0].getX()), Math.abs(box[1].getY() - box[0].getY())));
        }
    }
}
