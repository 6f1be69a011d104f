/*
 * Finds the database sequences that best match a contig file and draws, for each one, where the
 * contig's queries align along it. process runs a BLASTP search, takes the first hit of each
 * result list, and ranks the distinct hit definitions by their best confident alignment length. It
 * then aligns the contig against each ranked subject alone and passes the tabular output to
 * visualize, which builds a panel that is saved as a PDF. The input files, the output directory
 * and rankByAlignLen must be set before process is called; main does this from command-line
 * options.
 */
package brasalor.bioDoer.VirusDetect;

import brasalor.bioDoer.BLAST.BLASTUtils.QuickBlastP;
import brasalor.bioDoer.BLAST.CompareTwoSeqSet;
import brasalor.bioIO.BlastXml.HitForSelfDefinedTable;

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
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import jigplot.OtherTools.ColorPalette;
import jigplot.OtherTools.JIGUtils;
import jigplot.OtherTools.Scalar;
import jigplot.engine.JIGConstants;
import jigplot.engine.JIGElement;
import jigplot.engine.JIGSubPanel;

import sybeLia.ArgsParser;
import sybeLia.DevTools;

public class RecombinationAnalysis {

	private File inSequeceContig;
	private File inDatabase;
	private File outDir;

	public File getInSequeceContig() {
		return inSequeceContig;
	}

	public void setInSequeceContig(File inSequeceContig) {
		this.inSequeceContig = inSequeceContig;
	}

	public File getInDatabase() {
		return inDatabase;
	}

	public void setInDatabase(File inDatabase) {
		this.inDatabase = inDatabase;
	}

	public File getOutDir() {
		return outDir;
	}

	public void setOutDir(File outDir) {
		this.outDir = outDir;
	}

	public boolean isRankByAlignLen() {
		return rankByAlignLen;
	}

	public void setRankByAlignLen(boolean rankByAlignLen) {
		this.rankByAlignLen = rankByAlignLen;
	}

	/**
	 * Defaults to true, so hit lists are re-sorted by confident alignment length; when false, each
	 * list's existing order decides which hit counts as its first.
	 */
	private boolean rankByAlignLen = true;

	/**
	 * Needs outDir, inSequeceContig and inDatabase set beforehand; a null outDir fails at once
	 * with NullPointerException, and any failure in searching, comparing or saving propagates.
	 */
	public void process() throws Exception {
		// An existing path that is not a writable directory aborts with IOException; a missing
		// path is created before any search runs.
		if (!outDir.exists() || !outDir.isDirectory() || !outDir.canWrite()) {
			if (outDir.exists()) {
				throw new IOException("Can't write into directory:" + outDir.getAbsolutePath());
			}
			outDir.mkdirs();
		}

		LinkedHashMap<String, ArrayList<HitForSelfDefinedTable>> blastResult = QuickBlastP.quickBLASTP(inSequeceContig, inDatabase, 2, 0.00001, 5);
		LinkedHashSet<String> topSubjectId = new LinkedHashSet<String>();
		HashMap<String, Integer> subjectAlignLen = new HashMap<String, Integer>();
		for (ArrayList<HitForSelfDefinedTable> curHitTable : blastResult.values()) {
			if (!curHitTable.isEmpty()) {
				// Sorts the list in place by descending confident alignment length parsed as int,
				// e.g. 120, 450, 300 become 450, 300, 120, so the 450 hit is taken; a non-numeric
				// length throws NumberFormatException.
				if (rankByAlignLen) {
					Collections.sort(curHitTable, new Comparator<HitForSelfDefinedTable>() {
						@Override
						public int compare(HitForSelfDefinedTable o1, HitForSelfDefinedTable o2) {
							return -Integer.compare(Integer.parseInt(o1.getSubjectConfidentAlignLen()), Integer.parseInt(o2.getSubjectConfidentAlignLen()));
						}
					});
				}

				// Only each list's first hit counts, and per hit definition the largest length
				// across lists is kept, e.g. the same definition seen with 200 then 350 ends at
				// 350.
				if (subjectAlignLen.containsKey(curHitTable.get(0).getHitDef())) {
					if (subjectAlignLen.get(curHitTable.get(0).getHitDef()) < Integer.valueOf(curHitTable.get(0).getSubjectConfidentAlignLen())) {
						subjectAlignLen.put(curHitTable.get(0).getHitDef(), Integer.valueOf(curHitTable.get(0).getSubjectConfidentAlignLen()));
					}
				} else {
					subjectAlignLen.put(curHitTable.get(0).getHitDef(), Integer.valueOf(curHitTable.get(0).getSubjectConfidentAlignLen()));
				}
			}
		}

		// Orders definitions longest first into a LinkedHashMap so iteration keeps that order; the
		// keys are already unique, so the merge function never fires, and ties keep the HashMap's
		// unspecified order.
		LinkedHashMap<String, Integer> sortedMap = subjectAlignLen.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));
		// Every ranked definition is kept, not only the first, so one PDF is produced per distinct
		// definition.
		for (String subjectDef : sortedMap.keySet()) {
			topSubjectId.add(subjectDef);
		}

		DevTools.recordLog("Top Subject ID: " + topSubjectId);

		// Rank position put into each file name, 0 for the longest match, so subjects sharing an
		// ID prefix still get distinct files.
		int curIndex = 0;
		for (String curSubjectDef : topSubjectId) {
			// The ID is the text before the first whitespace, e.g. "P1 some protein" yields "P1".
			String curSubjectId = curSubjectDef.split("\\s+")[0];
			// A fresh temp file per subject receives the tabular output that visualize reads.
			File outBlastTab = File.createTempFile("TBtools", ".blast.tab");
			// Extracts just this subject into its own FASTA so the second comparison aligns the
			// contig against it alone.
			File singleFa = QuickBlastP.fastaSubSetFile(inDatabase, curSubjectId);
			CompareTwoSeqSet ctss2 = new CompareTwoSeqSet();
			ctss2.setQueryFasta(inSequeceContig);
			ctss2.setSubjectFasta(singleFa);
			ctss2.setOutBlastResult(outBlastTab);
			ctss2.setThreadNum(2);
			ctss2.setEvalue("1e-5");
			ctss2.setOtherBlastDbOpts("-max_target_seqs " + Integer.toString(500));
			// The column order must match the indexes visualize parses, 0 qseqid through 9
			// sstrand; changing it breaks that parsing.
			ctss2.setOutFmt("\"6 qseqid sseqid pident qlen slen sstart send evalue bitscore sstrand\"");
			ctss2.setIsCleanBuiltDb(true);
			ctss2.compare();

			JIGSubPanel curSubPanel = visualize(outBlastTab);
			// For example, subject P1 at rank 0 is saved as P1.Top.0.pdf in outDir.
			File outGraph = new File(outDir,curSubjectId + ".Top." + curIndex +".pdf");
			JIGUtils.quickSave(outGraph,curSubPanel);
			curIndex++;
		}

	}

	/**
	 * 将输入的blast比对结果绘制成图像
	 *
	 * @param inBlastTab blast比对结果文件
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public JIGSubPanel visualize(File inBlastTab) throws FileNotFoundException, IOException {
		// Each tab-separated line needs at least ten columns in the order set by process; fewer
		// columns throw ArrayIndexOutOfBoundsException and bad numbers throw
		// NumberFormatException.
		BufferedReader tabBr = new BufferedReader(new FileReader(inBlastTab));
		String inLine;
		LinkedHashMap<String, ArrayList<BlastTab>> query2HspTab = new LinkedHashMap<String, ArrayList<BlastTab>>();
		while ((inLine = tabBr.readLine()) != null) {
			String[] cols = inLine.split("\t");
			BlastTab bt = new BlastTab();
			bt.qseqid = cols[0];
			bt.sseqid = cols[1];
			bt.pident = Double.parseDouble(cols[2]);
			bt.qlen = Integer.parseInt(cols[3]);
			bt.slen = Integer.parseInt(cols[4]);
			bt.sstart = Integer.parseInt(cols[5]);
			bt.send = Integer.parseInt(cols[6]);
			bt.evalue = Double.parseDouble(cols[7]);
			bt.bitscore = Double.parseDouble(cols[8]);
			// Only the exact string plus gives true; any other value becomes false.
			bt.sstrand = cols[9].equals("plus");

			// Groups alignments by query in first-seen order, which fixes the row order and colour
			// assignment below.
			if (!query2HspTab.containsKey(bt.qseqid)) {
				query2HspTab.put(bt.qseqid, new ArrayList<BlastTab>());
			}
			query2HspTab.get(bt.qseqid).add(bt);
		}
		tabBr.close();

		// The reference length comes from the first alignment's slen, so all lines must concern
		// the same subject; an empty file throws NoSuchElementException here.
		BlastTab firstBt = query2HspTab.values().iterator().next().get(0);
		int refLength = firstBt.slen;

		JIGSubPanel curSubPanel = new JIGSubPanel();
		// X maps positions 1..refLength onto 800 units; Y gives each row, the reference row and one
		// per query, 30 units, e.g. 3 queries span 120.
		Scalar xScalar = new Scalar(1, refLength, 0, 800);
		Scalar yScalar = new Scalar(0, query2HspTab.size() + 1, 0, (query2HspTab.size() + 1) * 30);

		curSubPanel.setPanelScalarX(xScalar);
		curSubPanel.setPanelScalarY(yScalar);

		// Row 0 is the reference: an outlined, unfilled rectangle spanning 0 to refLength with the
		// subject ID centered on it.
		int yStart = 0;
		JIGElement curRect = new JIGElement();
		curRect.setElementType(JIGConstants.ElementType.Rectangle);
		curRect.setFillColor(null);
		curRect.setFillAlpha(0.6f);
		curRect.setPoints(new Point2D[]{new Point2D.Double(0, yStart), new Point2D.Double(refLength, yStart + 1)});
		curSubPanel.addElement(curRect);
		curRect.setDrawColor(Color.BLACK);

		JIGElement curLabel = new JIGElement();
		curLabel.setElementType(JIGConstants.ElementType.Text);
		curLabel.setFont(new Font("arial", Font.BOLD, 16));
		curLabel.setDrawColor(Color.BLACK);
		curLabel.setText(firstBt.sseqid);
		// refLength / 2 is integer division, e.g. 1001 gives 500.
		curLabel.setPoints(new Point2D[]{new Point2D.Double(refLength / 2, yStart + 0.5)});
		curLabel.setRelativePosArr(new Float[]{-0.5f, 0.5f});
		curSubPanel.addElement(curLabel);
		yStart++;

		// The palette is extended with random colours until it has at least one per query, e.g. a
		// 26-colour palette with 30 queries gets 4 more, which differ between runs.
		ArrayList<Color> color26 = ColorPalette.selfdefined_26();
		for (int j = color26.size(); j < query2HspTab.size(); j++) {
			color26.add(generateRandomColor());
		}

		int i = 0;
		for (String curQuery : query2HspTab.keySet()) {

			JIGElement curLabel1 = new JIGElement();
			curLabel1.setElementType(JIGConstants.ElementType.Text);
			curLabel1.setFont(new Font("arial", Font.BOLD, 16));
			curLabel1.setDrawColor(Color.BLACK);
			curLabel1.setText(curQuery);
			// Query labels sit 10 units left of position 0 and are right-aligned by the -1 offset;
			// their coordinates already pass through getScale and they are added with false,
			// whereas the other elements use raw data coordinates.
			curLabel1.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(0) - 10, yScalar.getScale(yStart + 0.5))});
			curLabel1.setRelativePosArr(new Float[]{-1f, 0.5f});
			curSubPanel.addElement(curLabel1, false);

			Color curColor = color26.get(i++);
			ArrayList<BlastTab> btHsp = query2HspTab.get(curQuery);
			for (BlastTab curBt : btHsp) {
				JIGElement curRect1 = new JIGElement();
				curRect1.setElementType(JIGConstants.ElementType.Rectangle);
				curRect1.setFillColor(curColor);
				curRect1.setFillAlpha(0.6f);
				// Each alignment spans sstart to send on the query's row; minus-strand hits have
				// send below sstart, and both points are passed as given.
				curRect1.setPoints(new Point2D[]{new Point2D.Double(curBt.sstart, yStart), new Point2D.Double(curBt.send, yStart + 1)});
				curSubPanel.addElement(curRect1);
				curRect1.setDrawColor(Color.BLACK);

				JIGElement curLabel2 = new JIGElement();
				curLabel2.setElementType(JIGConstants.ElementType.Text);
				curLabel2.setFont(new Font("arial", Font.BOLD, 16));
				curLabel2.setDrawColor(Color.BLACK);
				// Shows identity as the raw double, e.g. 98.5%, centered at the integer midpoint
				// of the span.
				curLabel2.setText(curBt.pident + "%");
				curLabel2.setPoints(new Point2D[]{new Point2D.Double((curBt.sstart + curBt.send) / 2, yStart + 0.5)});
				curLabel2.setRelativePosArr(new Float[]{-0.5f, 0.5f});
				curSubPanel.addElement(curLabel2);

			}
			yStart++;
		}

		return curSubPanel;
	}

	/**
	 * Each call draws each RGB channel uniformly from 0 to 255 with a new unseeded Random, so
	 * colours vary between runs and may repeat or resemble palette colours.
	 */
	public static Color generateRandomColor() {
		Random random = new Random();

		// 生成随机的 RGB 颜色
		int red = random.nextInt(256); // 0 到 255
		int green = random.nextInt(256); // 0 到 255
		int blue = random.nextInt(256); // 0 到 255

		// 创建随机颜色
		return new Color(red, green, blue);
	}

	/**
	 * One parsed tabular alignment line; as a non-static inner class it needs an enclosing
	 * RecombinationAnalysis, which visualize supplies.
	 */
	class BlastTab {
		public String qseqid, sseqid;
		public double pident;
		public int qlen, slen, sstart, send;
		public double evalue, bitscore;
		public boolean sstrand;
	}

	/**
	 * Reads --inDB, --inContig, --outDir and --rankByAlignLen, registered with true as its
	 * default; any value other than true, ignoring case, turns ranking off. A failed parse prints
	 * the error and help text instead of running process.
	 */
	public static void main(String[] args) throws Exception {

		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inDB", "Set Input Databse in Fasta Format");
		ap.addArgs("--inContig", "Set Input Contig Fragment");
		ap.addArgs("--outDir", "Set Output Directory");
		ap.addArgs("--rankByAlignLen", "Sort Hit by Alignment Length Before Filtering", "true");

		if (ap.parseArgs(args)) {
			File inDb = new File(ap.getValue("--inDB"));
			File outDir = new File(ap.getValue("--outDir"));
			File inSequenceContig = new File(ap.getValue("--inContig"));
			boolean sortByAlignLen = Boolean.parseBoolean(ap.getValue("--rankByAlignLen"));

			RecombinationAnalysis ra = new RecombinationAnalysis();
			ra.setInDatabase(inDb);
			ra.setOutDir(outDir);
			ra.setInSequeceContig(inSequenceContig);
			ra.setRankByAlignLen(sortByAlignLen);
			ra.process();
		} else {
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}

}
