/*
 * Draws the rows of a FindBlockMultiple result file as aligned gene arrows, one sub-panel per
 * genome. Each line splits into a label and tab-separated gene entries, which geneInfoPattern
 * parses into GenomeRegionAnno rows. The first row is the reference: each of its genes takes a
 * palette colour, and the gene whose first match id is "Target" sets targetId. A row whose target
 * has the other strand is reversed with every strand flipped. maxStartIndex keeps the furthest
 * target slot so that plotGenomeRegionGeneMode can shift rows until the targets line up, and that
 * method relies on both fields being set by visualize first.
 */
package brasalor.bioDoer.PseudoSyntenyBlock;

import JJpolt2.Tools.JJColorPalette;

import brasalor.bioIO.Region.GenomeRegion;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jigplot.OtherTools.JIGUtils;
import jigplot.OtherTools.Scalar;
import jigplot.engine.JIGConstants;
import jigplot.engine.JIGElement;
import jigplot.engine.JIGSubPanel;

import sybeLia.DevTools;

public class VisualizePseudoSyntenyBlock {					
			
	/**
	 * Tab result file written by FindBlockMultiple; it must be set before visualize runs.
	 */
	private File inFindBlockResultTab; public File getInFindBlockResultTab() { return inFindBlockResultTab; } public void setInFindBlockResultTab(File inFindBlockResultTab) { this.inFindBlockResultTab = inFindBlockResultTab; } 	
	public Pattern getGeneInfoPattern() {		return geneInfoPattern;	}
	public void setGeneInfoPattern(Pattern geneInfoPattern) {	this.geneInfoPattern = geneInfoPattern;	}
	/**
	 * Parses one entry such as "g1(c2:100-900):+:a,b" into name g1, chromosome c2, start 100, end
	 * 900, strand "+" and ids "a,b". Group 6 is null when nothing follows the last colon.
	 */
	Pattern geneInfoPattern = Pattern.compile("^(\\S+)\\((\\S+):(\\d+)-(\\d+)\\):([+|-]):((\\S+))?$");
	
	
	/**
	 * Passing null shows the plot on screen instead of saving it.
	 */
	public void visualize() throws IOException{	visualize(null);	}
	/**
	 * Feature name of the reference gene marked "Target". While it is null, the equals and
	 * contains tests below match no gene.
	 */
	private String targetId = null;
	/**
	 * Largest slot index of the target over all rows, counted after any reversal;
	 * plotGenomeRegionGeneMode measures its shift from this value.
	 */
	private int maxStartIndex = 0;
	public void visualize(File outGraph) throws FileNotFoundException, IOException{				
		ArrayList<ArrayList<GenomeRegionAnno>> genomeRegionArr = new ArrayList<>();	String inLine = null;
		BufferedReader br = new BufferedReader(new FileReader(inFindBlockResultTab));	Matcher curMatcher;		
		ArrayList<String> genomeLabels = new ArrayList<>(); 
		ArrayList<GenomeRegion> blockRanges = new ArrayList<GenomeRegion>(); 				
		while((inLine = br.readLine())!=null){
			// The line is split only at its first colon because the entries contain colons. A line
			// with no colon leaves info with one element, and info[1] then throws.
			String[] info = inLine.split(":",2);
			String curGenomeLabel = info[0];
			genomeLabels.add(curGenomeLabel);
			String[] grpInf = info[1].split("\t");			
			ArrayList<GenomeRegionAnno> grArr = new ArrayList<>();			
			for(String curGrp:grpInf){
				curMatcher = geneInfoPattern.matcher(curGrp);
				if(!curMatcher.matches()) throw new IOException("Gene Info Unmatch: "+curGrp);
				// Arguments are chromosome, gene name, start, end, and true only for "+".
				GenomeRegionAnno curGra = new GenomeRegionAnno(curMatcher.group(2),curMatcher.group(1),Long.parseLong(curMatcher.group(3)),Long.parseLong(curMatcher.group(4)),curMatcher.group(5).equals("+"));				
				// Without ids the entry keeps the empty default list, and it is later coloured by
				// its own name.
				if(curMatcher.group(6)!=null){
					ArrayList<String> matchIDs = new ArrayList<>();
					for(String curID : curMatcher.group(6).split(",")) matchIDs.add(curID);
					curGra.setMatchIDs(matchIDs);
				}
				grArr.add(curGra);
			}
			genomeRegionArr.add(grArr);			
		}
		br.close();
		DevTools.VarPrint("GenomeRegionArr",genomeRegionArr);
		
		long maxRange = 0;
		long maxGenes = 0;     
		for(ArrayList<GenomeRegionAnno> curGenomeArr: genomeRegionArr){			
			long curRange = curGenomeArr.get(curGenomeArr.size()-1).getEndPos()-curGenomeArr.get(0).getStartPos() ;
			if(maxRange < curRange) maxRange = curRange;
			// maxGenes starts as the longest row and is widened below for alignment.
			if(maxGenes < curGenomeArr.size()) maxGenes = curGenomeArr.size();
		}					
		
		ArrayList<Color> colorPal = JJColorPalette.selfdefined_26();
		Color tmpColor = colorPal.get(4); 
		colorPal.remove(4); 
		colorPal.add(5,tmpColor); //将第5个颜色后移一位			
		HashMap<String,Color> feature2Color = new HashMap<>();
		ArrayList<GenomeRegionAnno> refGenomeArr = genomeRegionArr.get(0);
		int curColorI = 0; boolean isRefPositiveStrand = false;		
		// Reference genes take palette colours in order, so a reference row longer than the
		// palette makes get throw.
		for(GenomeRegionAnno curRegion : refGenomeArr){
			feature2Color.put(curRegion.getFeatureName(),colorPal.get(curColorI++));
			// The "Target" marker is cleared so the target is coloured by its own name like the
			// other reference genes. Its strand becomes the reference direction, which stays false
			// if no target is found.
			if(!curRegion.getMatchIDs().isEmpty() && curRegion.getMatchIDs().get(0).equals("Target")){				
				targetId = curRegion.getFeatureName();	
				curRegion.getMatchIDs().clear();
				isRefPositiveStrand = curRegion.isPositiveStrand();
			}
		}
		System.err.println("targetId:"+targetId);
		// The most genes any row has from its target on (all of them when it lacks the target).
		long maxTail = 0;
		// For each row, the first gene that is the target by name or lists it among its match ids
		// decides whether the row is reversed.
		for(ArrayList<GenomeRegionAnno> curGenomeArr: genomeRegionArr){				
			boolean isStrandMatch = true;	int curIndex = 0;	int targetIndex = 0;
			while(curIndex<curGenomeArr.size()){
				GenomeRegionAnno curRegion = curGenomeArr.get(curIndex);					
				if(curRegion.getFeatureName().equals(targetId) || curRegion.getMatchIDs().contains(targetId)){					
					if(curRegion.isPositiveStrand() != isRefPositiveStrand) isStrandMatch = false; 
					// Largest target position across rows, as it stands once the row is reversed;
					// a row lacking the target leaves it unchanged.
					targetIndex = isStrandMatch ? curIndex : curGenomeArr.size() - 1 - curIndex;
					if(maxStartIndex < targetIndex) maxStartIndex = targetIndex;
					break;
				}
				curIndex++;
			}
			// Example: a row of 5 genes with the target at 1 gives targetIndex 1 and a tail of 4
			// when strands match. With a strand mismatch it gives targetIndex 3 and a tail of 2.
			if(maxTail < curGenomeArr.size() - targetIndex) maxTail = curGenomeArr.size() - targetIndex;
			// Flipping each strand and reversing the order makes the row read in the reference
			// target's direction.
			if(!isStrandMatch){
				DevTools.recordLog("...Switch Strand...");
				for(GenomeRegionAnno curRegion : curGenomeArr)	curRegion.setPositiveStrand(!curRegion.isPositiveStrand());
				Collections.reverse(curGenomeArr);
			}
			// The range uses the gene now first and the gene now last, so for a reversed row it
			// follows the reversed order. isStrandMatch false makes the label show ":Rev_Com".
			GenomeRegion curRangeRegion = new GenomeRegion(curGenomeArr.get(0).getChr(), "Direction", curGenomeArr.get(0).getStartPos(),curGenomeArr.get(curGenomeArr.size()-1).getEndPos(),isStrandMatch);
			blockRanges.add(curRangeRegion);
		}								
		DevTools.recordLog("MaxStartIndex:"+maxStartIndex);
		// Once the targets are lined up, a row reaches maxStartIndex + maxTail slots, so the x
		// range is made that wide and no shifted row runs past it.
		if(maxGenes < maxStartIndex + maxTail) maxGenes = maxStartIndex + maxTail;
		
		
		// Each panel is 50 units tall and placed 70 units below the previous one, leaving a
		// 20-unit gap.
		JIGSubPanel[] subPanelArr = new JIGSubPanel[genomeRegionArr.size()];
		int startY = 0;
		for(int curI=0;curI<genomeRegionArr.size();curI++){			
			String genomeLabel = genomeLabels.get(curI);
			subPanelArr[curI] = plotGenomeRegionGeneMode(genomeLabel, blockRanges.get(curI),maxGenes,genomeRegionArr.get(curI),feature2Color,startY);
			startY += 70;
		}
		
		// Saves to outGraph when one is given; otherwise the panels are shown in a window.
		if(outGraph!=null) JIGUtils.quickSave(outGraph, subPanelArr);
		else				JIGUtils.quickShow(subPanelArr);
	}
		
        /**
         * Draws one row on an x range of 0 to 3*maxGenes mapped to 800 pixels, with 3 units per
         * gene slot: 2 units for the arrow and 1 for the gap. The y range 0 to 50 is mapped to
         * startY to startY+50.
         */
        public JIGSubPanel plotGenomeRegionGeneMode(String genomeLabel,GenomeRegion blockRange,long maxGenes,ArrayList<GenomeRegionAnno> refGenomeArr, HashMap<String, Color> feature2Color,int startY){
                JIGSubPanel refPanel = new JIGSubPanel();
                Scalar panelScalarX =
                                new Scalar(0.0,maxGenes*2+maxGenes,0.0,800.0);
                Scalar panelScalarY =
                new Scalar(0.0,50.0,startY,startY+50);
                refPanel.setPanelScalarX(panelScalarX);//建立画布座标系数
                refPanel.setPanelScalarY(panelScalarY);
                JIGElement curLabel = new JIGElement();
                curLabel.setText(genomeLabel);
                curLabel.setDrawColor(Color.BLACK);
                curLabel.setFont(new Font("arail",Font.BOLD|Font.ITALIC,18));
                curLabel.setElementType(JIGConstants.ElementType.Text);
                curLabel.setPoints(new Point2D[]{new Point2D.Double(0,0)});
                refPanel.addElement(curLabel);//识别一个Element，则要加入到原来的Panel中
                JIGElement posLabel = new JIGElement();
                posLabel.setText("  ("+blockRange.getChr()+":"+blockRange.getStartPos()+"-"+blockRange.getEndPos()+(blockRange.isPositiveStrand()?"":":Rev_Com")+")");
                posLabel.setDrawColor(Color.BLACK);
                posLabel.setFont(new Font("arail",Font.PLAIN,12));
                posLabel.setElementType(JIGConstants.ElementType.Text);
                posLabel.setPoints(new Point2D[]{new Point2D.Double(0,0)});
                posLabel.setAttachingEle(curLabel);
                posLabel.setAttachingRelativePosArr(new Float[]{1f,0.7f});
                refPanel.addElement(posLabel);
                // startIndex first holds the target's slot and then becomes the x offset. Example:
                // maxStartIndex 3 with the target at slot 1 gives (3-1)*3 = 6, so the target lands
                // at x 12, the same as in a row whose target is at slot 3. A row without the
                // target starts at maxStartIndex*3.
                int startIndex =  0;
                int curIndex = 0;	
                while(curIndex<refGenomeArr.size()){
                        GenomeRegionAnno curRegion = refGenomeArr.get(curIndex);	
                        if(curRegion.getFeatureName().equals(targetId) || curRegion.getMatchIDs().contains(targetId)){
                                startIndex = curIndex;
                                break;
                        }
                        curIndex++;
                }
                // 按目标基因位置对齐各基因组
                startIndex = (maxStartIndex - startIndex)*3;
                JIGElement genomeLine = new JIGElement();
                genomeLine.setElementType(JIGConstants.ElementType.Line);
                genomeLine.setDrawColor(Color.DARK_GRAY);
                // The backbone runs across the full width at mid-height.
                genomeLine.setPoints(new Point2D[]{new Point2D.Double(0,25),new Point2D.Double(maxGenes*2+maxGenes,25)});
                refPanel.addElement(genomeLine);
                for(GenomeRegionAnno curGenomeRegion : refGenomeArr){
                        JIGElement curRect = new JIGElement();
                        curRect.setInfo(curGenomeRegion.getFeatureName()+"("+curGenomeRegion.getChr()+":"+curGenomeRegion.getStartPos()+"-"+curGenomeRegion.getEndPos());
                        curRect.setDrawColor(Color.lightGray);
                        // Forward genes use an east arrow spanning startIndex to startIndex+2.
                        // Reverse genes use a west arrow with the same x values mirrored.
                        if(curGenomeRegion.isPositiveStrand()){
                                curRect.setElementType(JIGConstants.ElementType.ArrowTowardEast);
                                curRect.setPoints(new Point2D[]{new Point2D.Double(startIndex,0),new Point2D.Double(startIndex+2,50),new Point2D.Double(startIndex+1.2,40)});
                        }
                        else{
                                curRect.setElementType(JIGConstants.ElementType.ArrowTowardWest);
                                curRect.setPoints(new Point2D[]{new Point2D.Double(startIndex+2,0),new Point2D.Double(startIndex,50),new Point2D.Double(startIndex+2-1.2,40)});
                        }
                        // A gene with no match ids takes its own reference colour, or light grey
                        // if it is not a reference gene. Otherwise it takes the colour of its
                        // first match id, and HashMap.get gives null when that id is not a
                        // reference gene.
                        if(curGenomeRegion.getMatchIDs().isEmpty()){
                                if(feature2Color.containsKey(curGenomeRegion.getFeatureName())) curRect.setFillColor(feature2Color.get(curGenomeRegion.getFeatureName()));
                                else curRect.setFillColor(new Color(225,225,225));
                        }else curRect.setFillColor(feature2Color.get(curGenomeRegion.getMatchIDs().get(0)));
                        refPanel.addElement(curRect);
                        // Moves to the next 3-unit slot.
                        startIndex += 3;
                }

                return refPanel;
        }
	
	
	
	/**
	 * For each listed id, reads "<id>.Result.tab.txt" and writes "<id>.Result.tab.pdf". Each id
	 * gets a new instance, so targetId and maxStartIndex start fresh.
	 */
	public static void main(String[] args) throws IOException {
		for(	String queryId : new String[]{"rna-XM_058766113.1","rna-XM_058763180.1","rna-XM_058747534.1","rna-XM_058796910.1","rna-XM_058798309.1","rna-XM_058794731.1","rna-XM_058794701.1","rna-XM_058784724.1","rna-XM_058789301.1","rna-XM_058784415.1","rna-XM_058797168.1","rna-XM_058758941.1","rna-XM_058791328.1"}	){
			File inFindBlockResultTab = new File("I:\\Test2\\Test2\\"+queryId+".Result.tab.txt");
			File outGraph = new File("I:\\Test2\\Test2\\"+queryId+".Result.tab.pdf");
			VisualizePseudoSyntenyBlock vpsb = new VisualizePseudoSyntenyBlock();
			vpsb.setInFindBlockResultTab(inFindBlockResultTab);
			vpsb.visualize(outGraph);
		}
	}

}
