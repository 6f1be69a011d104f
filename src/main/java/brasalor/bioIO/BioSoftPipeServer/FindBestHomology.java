/*
 * Finds the proteins in a subject set that best match one or more query protein IDs. It first runs
 * a reciprocal BLAST (or Diamond) limited to those IDs and reads the resulting ID mapping table.
 * From that table it collects up to `sensitive` forward hits per query and up to `sensitive` back
 * hits per kept subject. It then extracts those sequences into one merged FASTA and builds an ML
 * tree. The tree is rooted against the query proteome as background, and the method returns the
 * subject IDs picked from it. If only one query and one subject remain, that subject is returned
 * directly without building a tree. Temporary and intermediate files are collected in one list and
 * deleted before each return.
 */
package brasalor.bioIO.BioSoftPipeServer;

import brasalor.bioDoer.BLAST.ReciprocalBlast.ReciprocalBlast;
import brasalor.bioDoer.Fasta.ExtractFasta;
import brasalor.bioDoer.JIGplotToolkit.newickParser.FindBestForkerRootTree;
import brasalor.bioIO.FastX.FastaReader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import sybeLia.ArgsParser;
import sybeLia.DevTools;
import sybeLia.FileReader.BioFileReader;

/**
 * Finds the best homologs (orthologs) of the given query IDs in a subject protein set,
 * using reciprocal BLAST followed by ML tree building.
 */
public class FindBestHomology {
	private File directGraphFile;
	private File inQueryPepFile;
	private File subjectPepFile;
	private String inQueryID;
	/**
	 * @return the inQueryPepFile
	 */
	public File getInQueryPepFile() {
		return inQueryPepFile;
	}
	/**
	 * @param inQueryPepFile the inQueryPepFile to set
	 */
	public void setInQueryPepFile(File inQueryPepFile) {
		this.inQueryPepFile = inQueryPepFile;
	}
	/**
	 * @return the subjectPepFile
	 */
	public File getSubjectPepFile() {
		return subjectPepFile;
	}
	/**
	 * @param subjectPepFile the subjectPepFile to set
	 */
	public void setSubjectPepFile(File subjectPepFile) {
		this.subjectPepFile = subjectPepFile;
	}
	/**
	 * @return the inQueryID
	 */
	public String getInQueryID() {
		return inQueryID;
	}
	/**
	 * @param inQueryID the inQueryID to set
	 */
	public void setInQueryID(String inQueryID) {
		this.inQueryID = inQueryID;
	}
	/**
	 * @return the outDir
	 */
	public File getOutDir() {
		return outDir;
	}
	/**
	 * @param outDir the outDir to set
	 */
	public void setOutDir(File outDir) {
		this.outDir = outDir;
	}
	/**
	 * @return the extendClade
	 */
	public boolean isExtendClade() {
		return extendClade;
	}
	/**
	 * @param extendClade the extendClade to set
	 */
	public void setExtendClade(boolean extendClade) {
		this.extendClade = extendClade;
	}
	/**
	 * @return the sensitive
	 */
	public int getSensitive() {
		return sensitive;
	}
	/**
	 * @param sensitive the sensitive to set
	 */
	public void setSensitive(int sensitive) {
		this.sensitive = sensitive;
	}
	/**
	 * @return the plot
	 */
	public boolean isPlot() {
		return plot;
	}
	/**
	 * @param plot the plot to set
	 */
	public void setPlot(boolean plot) {
		this.plot = plot;
	}
	/**
	 * @return the threads
	 */
	public int getThreads() {
		return threads;
	}
	/**
	 * @param threads the threads to set
	 */
	public void setThreads(int threads) {
		this.threads = threads;
	}
	/**
	 * @return the minSimilarity
	 */
	public double getMinSimilarity() {
		return minSimilarity;
	}
	/**
	 * @param minSimilarity the minSimilarity to set
	 */
	public void setMinSimilarity(double minSimilarity) {
		this.minSimilarity = minSimilarity;
	}
	/**
	 * @return the minWeightCov
	 */
	public double getMinWeightCov() {
		return minWeightCov;
	}
	/**
	 * @param minWeightCov the minWeightCov to set
	 */
	public void setMinWeightCov(double minWeightCov) {
		this.minWeightCov = minWeightCov;
	}
	/**
	 * @return the directGraphFile
	 */
	public File getDirectGraphFile() {
		return directGraphFile;
	}
	/**
	 * @param directGraphFile the directGraphFile to set
	 */
	public void setDirectGraphFile(File directGraphFile) {
		this.directGraphFile = directGraphFile;
	}
	/**
	 * @return the useDiamond
	 */
	public boolean isUseDiamond() {
		return useDiamond;
	}
	/**
	 * @param useDiamond the useDiamond to set
	 */
	public void setUseDiamond(boolean useDiamond) {
		this.useDiamond = useDiamond;
	}
	/**
	 * When true, the tree tool is asked to extend the chosen clade.
	 */
	private boolean extendClade = false;
	/**
	 * When true and no direct graph file is set, results are shown in Swing dialogs; otherwise
	 * messages go to stderr.
	 */
	private boolean plot = false;
	/**
	 * Caps how many hits are kept per query and per subject. process() may overwrite this field,
	 * so a reused instance keeps the adjusted value.
	 */
	private int sensitive = 5;
	private int threads = 2;
	private double minSimilarity = 0.33;
	private double minWeightCov = 0.33;
	private File outDir;
	private boolean useDiamond = false;
	
	/**
	 * Runs the whole pipeline and returns the selected subject ID text. All setters, especially
	 * inQueryID, inQueryPepFile, subjectPepFile and outDir, must be set first. It throws when the
	 * BLAST step leaves no mapping table in outDir.
	 */
	public String process() throws InterruptedException, Exception{
		ReciprocalBlast rb = new ReciprocalBlast();
		rb.setInQueryFile(inQueryPepFile);
		rb.setInSubjectFile(subjectPepFile);
		
		rb.setOutDirAndPrefix(new File(outDir, "TBtoolsRPB").getAbsolutePath());
		ArrayList<String> limitedQs = new ArrayList<>();
		// The ID string is split on commas and each part is trimmed, so "A1, B2" gives the two
		// queries A1 and B2.
		if (inQueryID.contains(",")) {
			for (String curID : inQueryID.split(",")) {
				limitedQs.add(curID.trim());
			}
		} else {
			limitedQs.add(inQueryID.trim());
		}
		rb.setLimitedQuerySet(limitedQs);
		// A single query leaves sensitive as given. For several queries, a negative value is
		// turned positive and skips the raise; otherwise the value is raised to at least query
		// count plus five. For example, 3 queries with sensitive 5 become 8.
		if (limitedQs.size() ==1) {
		} else if (sensitive < 0) {
			sensitive = -sensitive;
		} else if(sensitive < limitedQs.size() + 5){
			// 当给定的sensitive数字太小时 自动转为多数的
			sensitive = limitedQs.size() + 5;
			System.err.println("[Note]: Auto Raise Sensitive to " + (limitedQs.size() + 5));
		}
		// BLAST keeps ten hits more than the later filters use, so back hits beyond the first
		// `sensitive` are still available.
		rb.setRetainBestHitNum(sensitive + 10);
		rb.setNumOfThread(this.threads);
		rb.setEvalue("1e-5");
		rb.setMinIndentity(Double.toString(minSimilarity));
		rb.setMinWeightedCov(Double.toString(minWeightCov));
		rb.setUseDiamond(useDiamond);
		rb.conductBlast();
		ArrayList<File> file2rm = new ArrayList<>();
		File mappingFile = null;
		// The BLAST outputs are found by scanning outDir. Every file named with the TBtoolsRPB
		// prefix is queued for deletion, and the last file ending in .ID.Mapping.Result.xls is
		// used as the mapping table.
		for (File curFile : outDir.listFiles()) {
			if (curFile.isDirectory()) {
				continue;
			} 
			if (curFile.getName().startsWith("TBtoolsRPB")) {
				file2rm.add(curFile);
			}
			if (curFile.getName().endsWith(".ID.Mapping.Result.xls")) {
				mappingFile = curFile;
				file2rm.add(curFile);
			}
		}
		if (mappingFile==null) {
			throw new Exception("...No Homology Found...");
		}
		BioFileReader bio = new BioFileReader(mappingFile);
		String inLine;
		LinkedHashMap<String, LinkedHashSet<String>> queryIdMap = new LinkedHashMap<String, LinkedHashSet<String>>();
		LinkedHashMap<String, LinkedHashSet<String>> subjectIdMap = new LinkedHashMap<String, LinkedHashSet<String>>();
		LinkedHashSet<String> idlist = new LinkedHashSet<>();
		// Each data row is read as tab-separated columns, with the header row starting with
		// Query_ID skipped. Column 0 maps to an ordered set of column 2 values, and column 2 maps
		// to an ordered set of column 4 values. The sets drop duplicates while keeping first-seen
		// order, which the per-key cutoffs rely on.
		while ((inLine = bio.readLine())!=null) {
			if (inLine.startsWith("Query_ID")) {
				continue;
			}
			String[] info = inLine.split("\t");
			if (queryIdMap.containsKey(info[0])) {
				queryIdMap.get(info[0]).add(info[2]);
			} else {
				LinkedHashSet<String> subjectArr = new LinkedHashSet<>();
				subjectArr.add(info[2]);
				queryIdMap.put(info[0],subjectArr);
			}
			if (subjectIdMap.containsKey(info[2])) {
				subjectIdMap.get(info[2]).add(info[4]);
			} else {
				LinkedHashSet<String> queryArr = new LinkedHashSet<>();
				queryArr.add(info[4]);
				subjectIdMap.put(info[2], queryArr);
			}
		}
		bio.close();
		HashSet<String> queryIdSet = new HashSet<String>();
		HashSet<String> subjectSet = new HashSet<String>();
		// The first pass keeps the first `sensitive` subjects of each query, in file order.
		for (String curQuery: queryIdMap.keySet()) {
			LinkedHashSet<String>  curSubject = queryIdMap.get(curQuery);
			int i = 0;
			for (String curSubjectItem : curSubject) {
				if (i < sensitive) {
					subjectSet.add(curSubjectItem);
				}
				i++;
			}
		}
		// The second pass adds, for each kept subject, its first `sensitive` entries from column 4
		// to the query side. Every original query key is then added, so each query appears even if
		// it was not a back hit.
		for ( String curSubject : subjectSet) {
			LinkedHashSet<String> curQuery = subjectIdMap.get(curSubject);
			int i = 0;
			for (String curQueryItem : curQuery) {
				if (i< sensitive) {
					queryIdSet.add(curQueryItem);
				}
				i++;
			}
		}
		queryIdSet.addAll(queryIdMap.keySet());
		System.err.println("queryIdSet:"+queryIdSet);
		System.err.println("subjectSet:"+subjectSet);
		System.err.println("Totally "+(queryIdSet.size()+subjectSet.size())+" sequences for tree building.");
		// Two sequences can only mean one query and one subject. In that case tree building is
		// skipped, the pair is reported, files are cleaned up and the subject ID is returned.
		if (subjectSet.size()+queryIdSet.size()==2) {
			System.out.println("...Only Found One Hit...\n=============");
			System.out.println(queryIdSet.iterator().next()+" ==> "+subjectSet.iterator().next());
			if (plot && this.directGraphFile==null) {
						final JDialog infoDialog = new JDialog();
						infoDialog.setLayout(new BorderLayout());
						JTextArea infoText = new JTextArea();
						infoText.setText("...Only Found One Hit...\n=============\n"+
								queryIdSet.iterator().next()+" ==> "+subjectSet.iterator().next());
						infoText.setFont(new Font("Arial", Font.BOLD, 18));
						infoDialog.add(new JScrollPane(infoText), BorderLayout.CENTER);
						infoDialog.setPreferredSize(new Dimension(600, 400));
						infoDialog.pack();
						infoDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
						infoDialog.setVisible(true);
			}
			for (File deleteFile : file2rm) {deleteFile.delete();}
			return subjectSet.iterator().next();
		}
		// The merged FASTA is written as query sequences first and then subject sequences. Each
		// half is extracted through a temporary ID list file and a temporary output file, and all
		// of these are queued for deletion.
		File mergeSeqFile = File.createTempFile("TBtools", "mergeSeq");
		file2rm.add(mergeSeqFile);
		BufferedWriter bw = new BufferedWriter(new FileWriter(mergeSeqFile));
		File idFile = File.createTempFile("TBtools", "queryIDs");
		File seqFile = File.createTempFile("TBtools", "querySeq");
		file2rm.add(idFile);
		file2rm.add(seqFile);
		BufferedWriter inbw = new BufferedWriter(new FileWriter(idFile));
		for (String curId : queryIdSet) {
			inbw.write(curId);
			inbw.newLine();
		}
		inbw.close();
		ExtractFasta ef = new ExtractFasta();
		ef.setInFaFile(this.inQueryPepFile);
		ef.setInIDListFile(idFile);
		ef.setOutFaFile(seqFile);
		ef.process();
		BioFileReader inbio = new BioFileReader(seqFile);
		while ((inLine = inbio.readLine()) !=null) {
			bw.write(inLine);
			bw.newLine();
		}
		inbio.close();
		
		File idFile1 = File.createTempFile("TBtools", "queryIDs");
		File seqFile1 = File.createTempFile("TBtools", "querySeq");
		file2rm.add(idFile1);
		file2rm.add(seqFile1);
		BufferedWriter inbw1 = new BufferedWriter(new FileWriter(idFile1));
		for (String curId : subjectSet) {
			inbw1.write(curId);
			inbw1.newLine();
		}
		inbw1.close();
		ExtractFasta ef1 = new ExtractFasta();
		ef1.setInFaFile(this.subjectPepFile);
		ef1.setInIDListFile(idFile1);
		ef1.setOutFaFile(seqFile1);
		ef1.process();
		BioFileReader inbio1 = new BioFileReader(seqFile1);
		while ((inLine = inbio1.readLine()) !=null) {
			bw.write(inLine);
			bw.newLine();
		}
		inbio1.close();
		bw.close();
		OneStepMLTree osmt = new OneStepMLTree();
		osmt.setInPepFile(mergeSeqFile);
		// With fewer than four sequences, bootstrap replicates are set to 0; otherwise 1000 are
		// used.
		if (subjectSet.size()+queryIdSet.size() < 4) {
			System.err.println("[CJ_Note]:Less Than Four Sequence for ML Tree Building... Disable Bootstrap.");
			osmt.setBbTime(0);
		} else {
			osmt.setBbTime(1000);
		}
		osmt.setThreads(this.threads);
		osmt.setClean(false);
		osmt.setOutFilePrefix(mergeSeqFile);
		osmt.process();
		// The tree path comes from the merged file path plus the .IQtree.treefile suffix, so it
		// depends on setOutFilePrefix(mergeSeqFile) above.
		File treeFile  = new File(mergeSeqFile.getAbsolutePath() + ".IQtree.treefile");
		file2rm.add(treeFile);
		// Every ID in the query proteome is written to a background file beside the query FASTA,
		// and this file is passed to the tree tool as the background set.
		File backgroundSetFile = new File(inQueryPepFile.getAbsolutePath() + ".background");
		file2rm.add(backgroundSetFile);
		BufferedWriter backBw = new BufferedWriter(new FileWriter(backgroundSetFile));
		FastaReader fr = new FastaReader(inQueryPepFile);
		while(fr.hasNext()) {
			backBw.write(fr.getNext().getFormatId());
			backBw.newLine();
		}
		backBw.close();
		FindBestForkerRootTree fbf = new FindBestForkerRootTree();
		fbf.setNwkString(treeFile);
		fbf.setBackgroundSets(backgroundSetFile);
		fbf.setShowTree(this.plot);
		fbf.setExtendClade(this.extendClade);
		fbf.setDirectOutGraphFile(directGraphFile);
		// The tree is rooted using the query IDs, trimmed as in limitedQs.
		String curInfo = fbf.process(inQueryID.trim().split("\\s*,\\s*"));
		
		// A second scan of outDir queues the files with the TBtools prefix that end in .blastOut
		// or "query".
		for (File curFile : outDir.listFiles()) {
			if (curFile.isDirectory() || !curFile.getName().startsWith("TBtools")) {
				continue;
			}
			if (curFile.getName().endsWith(".blastOut") || curFile.getName().endsWith("query")) {
				file2rm.add(curFile);
			}
		}
		for (File deleteFile : file2rm) {deleteFile.delete();}
		DevTools.recordLog("curInfo:"+curInfo);
		String bsvalueString;
		if (curInfo == null|| curInfo.isEmpty()) {
			DevTools.recordLog("CurInfo is NULL");
			bsvalueString = "null";
		} else {	
			// The value in parentheses after "maxSize/allNode" is pulled out. For example,
			// "maxSize/allNode (85.0): ..." gives "85.0".
			bsvalueString = curInfo.replaceAll("maxSize/allNode \\((\\S+)\\):.*$", "$1");
		}
		double bsValue = Double.NaN;
		if (!bsvalueString.equals("null")) {
			bsValue = Double.parseDouble(bsvalueString);
		}
        // When no value was found, bsValue stays NaN and NaN <= 70 is false, so no low-bootstrap
        // warning is shown in that case.
        if (bsValue <= 70) {
        	if (this.plot && this.directGraphFile==null) {
        		JOptionPane.showMessageDialog(null, "BootStrap value is too low.\nPlease set sensitive to a bigger value and re-try.");
        	} else {
        		System.err.println("BootStrap value is too low.\nPlease set sensitive to a bigger value and re-try.");
        		
        	}
        }
		System.err.println("curInfo:"+fbf.getTmpHitArr());
		// The split has a limit of 3, so the third field keeps all later text. For example, "a b c
		// d" returns "c d".
		return fbf.getTmpHitArr().split("\\s+", 3)[2];
	}
	
	/**
	 * Command-line entry point for one run. A --directGraph value of "none" leaves the graph file
	 * null, and useDiamond keeps its default of false because there is no option for it.
	 */
	public static void main(String[] args) throws Exception{
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inQueryProteinSet","set input query protein set");
		ap.addArgs("--inSubjectProteinSet","set intput subject protein set");
		ap.addArgs("--targetIDs", "set input target IDs, seperated by comma");
		ap.addArgs("--extendClade", "set whether to extend clade as much as possible", "true");		
		ap.addArgs("--sensitive", "set sensitive value, >=10", "10");
		ap.addArgs("--similarity", "set minimum similarity cut-off for possible homologies", "0.33");
		ap.addArgs("--weightCov", "set minimum weighted coverage cut-off", "0.33");
		ap.addArgs("--threads", "set number of threads to use, not more than 5 threads is recommaned", "2");
		ap.addArgs("--outDir", "set output tmp directory");
		ap.addArgs("--plot", "set whether to plot tree", "false");
		ap.addArgs("--directGraph", "Set output direct graph file path", "none");
		if (ap.parseArgs(args)) {
			FindBestHomology fbh = new FindBestHomology();
			fbh.setInQueryID(ap.getValue("--targetIDs"));
			fbh.setExtendClade(Boolean.parseBoolean(ap.getValue("--extendClade")));
			fbh.setInQueryPepFile(new File(ap.getValue("--inQueryProteinSet")));
			fbh.setPlot(Boolean.parseBoolean(ap.getValue("--plot")));
			fbh.setSubjectPepFile(new File(ap.getValue("--inSubjectProteinSet")));
			fbh.setMinSimilarity(Double.parseDouble(ap.getValue("--similarity")));
			fbh.setMinWeightCov(Double.parseDouble(ap.getValue("--weightCov")));
			fbh.setSensitive(Integer.parseInt(ap.getValue("--sensitive")));
			fbh.setThreads(Integer.parseInt(ap.getValue("--threads")));
			fbh.setOutDir(new File(ap.getValue("--outDir")));
			String outGraph = ap.getValue("--directGraph");
			if (!outGraph.equals("none")) {
				fbh.setDirectGraphFile(new File(ap.getValue("--directGraph")));
			}
			fbh.process();
		} else {
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
}
