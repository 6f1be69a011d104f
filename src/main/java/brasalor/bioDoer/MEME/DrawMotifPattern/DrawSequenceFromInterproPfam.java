/*
 * Reads a tab-separated InterPro/Pfam domain table into per-sequence domain lists by overriding
 * metaParser, so the drawing logic inherited from DrawMotifPatternFromMEMEResult can render them.
 * Each data row adds one domain to the sequence named in its first column, and sequences keep the
 * order in which they first appear. The main method reads a sample file a second time to size the
 * Swing panel and the label margin, then shows the inherited graph.
 */
package brasalor.bioDoer.MEME.DrawMotifPattern;

import brasalor.bioDoer.MEME.DomainPos;
import brasalor.bioDoer.MEME.SeqDomainInfo;

import java.awt.BorderLayout;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import jigplot.OtherTools.JIGUtils;
import jigplot.engine.JIGBasePanel;
import jigplot.engine.JIGConstants;
import jigplot.engine.JIGElement;
import jigplot.engine.JIGSubPanel;

import sybeLia.DevTools;

public class DrawSequenceFromInterproPfam extends DrawMotifPatternFromMEMEResult {

    /**
     * Uses column 0 as the sequence ID, column 2 as its length, column 5 as the domain label, and
     * columns 6 and 7 as the inclusive start and end; a row with fewer than eight tab-separated
     * columns, or with non-numeric values in those positions, throws.
     */
    @Override
    public ArrayList<SeqDomainInfo> metaParser() throws IOException {
        ArrayList<SeqDomainInfo> seqDomainInfoArr = new ArrayList<>();

        BufferedReader br = new BufferedReader(new FileReader(this.getInFile()));
        LinkedHashMap<String, SeqDomainInfo> id2SeqDomainInfo = new LinkedHashMap<>();
        String inLine;
        while ((inLine = br.readLine()) != null) {
            // Comment lines and blank or whitespace-only lines are skipped before splitting, so
            // they never create entries.
            if(inLine.startsWith("#")) continue;
            if(inLine.matches("\\s*")){
                continue;
            }
            String[] curCols = inLine.split("\t");
            String originIDs = curCols[0];
            int seqLen = Integer.parseInt(curCols[2]);
            
            // Only the first row for an ID sets the length; later rows for the same ID add domains
            // without changing it.
            if (!id2SeqDomainInfo.containsKey(originIDs)) {
                SeqDomainInfo cursdi = new SeqDomainInfo();

                cursdi.setName(originIDs);
                cursdi.setLength(seqLen);
                ArrayList<DomainPos> dpArr = new ArrayList<>();
                cursdi.setDomainList(dpArr);

                id2SeqDomainInfo.put(originIDs, cursdi);
            }
            DomainPos dp = new DomainPos();
            dp.setStart(Long.parseLong(curCols[6]));
            // The end coordinate is inclusive, so start 10 and end 45 give length 36.
            dp.setLength(Long.parseLong(curCols[7]) - Long.parseLong(curCols[6])+1);
            dp.setIdx(curCols[5]);

            id2SeqDomainInfo.get(originIDs).getDomainList().add(dp);
        }
        br.close();

        // LinkedHashMap preserves first-seen order, so the drawing lists sequences in file order.
        seqDomainInfoArr.addAll(id2SeqDomainInfo.values());
        return seqDomainInfoArr;
    }

    public static void main(String[] args) throws IOException, Exception {
        DrawSequenceFromInterproPfam dmp = new DrawSequenceFromInterproPfam();
        File inInterProPfam = new File("I:\\DownloadData\\iprscan5-R20240501-150833-0404-27042830-p1m.tsv");
        dmp.setInFile(inInterProPfam);

        JFrame curJf = new JFrame();
        curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        // This second pass collects the distinct IDs and the longest one, which sizes the panel
        // height and the label margin.
        HashSet<String> seqIdSet = new HashSet<>();
        int maxLen = 0;
        String maxLenId = "";
        BufferedReader br = new BufferedReader(new FileReader(inInterProPfam));
        String inLine;
        while ((inLine = br.readLine()) != null) {
            String[] cols = inLine.split("\t");
            seqIdSet.add(cols[0]);
            if(maxLen<cols[0].length()) {
                maxLen = cols[0].length();
                maxLenId = cols[0];
            }
        }
        br.close();
        
        // Allows 30 pixels per distinct ID plus 100 pixels of padding; ten sequences give a height
        // of 400.
        JIGBasePanel jigPanel = new JIGBasePanel(600, seqIdSet.size()*30 + 100);
        JScrollPane jsp = new JScrollPane(jigPanel);
        curJf.setLayout(new BorderLayout());
        curJf.add(jsp, BorderLayout.CENTER);

        JIGSubPanel curSubPanel = dmp.postGraph(null, jigPanel);
		curSubPanel.setDrawColor(null);

        //calculation a proper size of fontwidth
        JIGUtils ju = new JIGUtils();
		JIGElement curTextEle = new JIGElement();
		curTextEle.setElementType(JIGConstants.ElementType.Text);
		curTextEle.setText(maxLenId);
		curTextEle.setPoints(new Point2D[]{new Point2D.Double(0, 0)});

		// The rendered width of the longest ID becomes the left margin, so every label fits before
		// the drawing area starts.
		double xStep = ju.calcuShape(curTextEle).getBounds2D().getWidth();
        DevTools.recordLog("xStep:"+xStep);
        // With 10 sequences and an xStep of 80, the two corner points are (105, 350) and (705,
        // 100), giving a drawing area 600 pixels wide.
        curSubPanel.setPoints(new Point2D[]{new Point2D.Double(25+xStep, 200+seqIdSet.size()*15), new Point2D.Double(25+xStep+600, 100)});

        jigPanel.addSubPanel(curSubPanel);
        curJf.add(jigPanel.getSaveGraphButton(), BorderLayout.SOUTH);

        curJf.pack();
        curJf.setVisible(true);

    }
}
