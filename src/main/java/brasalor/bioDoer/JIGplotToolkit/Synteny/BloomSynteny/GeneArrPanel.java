/*
 * Builds a JIGplot sub-panel for one chromosome window. It draws a grey backbone line at y 25
 * across start..end, then a strand-coloured box from y 10 to 40 for each gene of that chromosome
 * that overlaps the window. Gene lists come from the map given to setChr2geneInfo, which must be
 * called before getRegionPanel.
 */
package brasalor.bioDoer.JIGplotToolkit.Synteny.BloomSynteny;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;

import jigplot.OtherTools.Scalar;
import jigplot.engine.JIGConstants;
import jigplot.engine.JIGElement;
import jigplot.engine.JIGSubPanel;

/**
 * Draws the genes of a chromosome region as a row of boxes, 600 x 50 px, coloured by strand;
 * each box's text is its gene name.
 */
public class GeneArrPanel {

    public static Color positiveColor = new Color(228, 26, 28);
    public static Color negativeColor = new Color(55, 126, 184);

    private HashMap<String, ArrayList<GeneInfo>> chr2geneInfo;

    public void setChr2geneInfo(HashMap<String, ArrayList<GeneInfo>> chr2geneInfo) {
        this.chr2geneInfo = chr2geneInfo;
    }

    /**
     * The genes of chr that overlap start..end, on a line across the region.
     */
    public JIGSubPanel getRegionPanel(String chr, int start, int end) {
        JIGSubPanel panel = new JIGSubPanel();
        panel.setPoints(new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(600, 50)});
        // Maps genome positions start..end onto 0..600 px, so the element x coordinates below are
        // given in base positions, not pixels.
        panel.setPanelScalarX(new Scalar(start, end, 0, 600));
        JIGElement backbone = new JIGElement();
        backbone.setElementType(JIGConstants.ElementType.Line);
        backbone.setDrawColor(Color.GRAY);
        backbone.setPoints(new Point2D[]{new Point2D.Double(start, 25), new Point2D.Double(end, 25)});
        panel.addElement(backbone);
        // chr must be a key of the map, because get returns null for an absent key and the loop
        // needs a list.
        for (GeneInfo gene : chr2geneInfo.get(chr)) {
            // Keeps genes that touch the window even partly. With start 100, a gene at 90..110
            // passes because 110 >= 100 and 90 <= 100, and its box begins left of the window edge.
            if (gene.endPos < start || gene.startPos > end) {
                continue;
            }
            JIGElement box = new JIGElement();
            box.setElementType(JIGConstants.ElementType.Rectangle);
            box.setPoints(new Point2D[]{new Point2D.Double(gene.startPos, 10), new Point2D.Double(gene.endPos, 40)});
            box.setFillColor(gene.positiveStrand ? positiveColor : negativeColor);
            box.setText(gene.geneName);
            box.setInfo(gene.geneName + " (" + chr + ":" + gene.startPos + "-" + gene.endPos + ")");
            panel.addElement(box);
        }
        return panel;
    }
}
