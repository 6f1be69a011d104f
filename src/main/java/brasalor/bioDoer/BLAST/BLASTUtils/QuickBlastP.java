/*
 * Runs protein-to-protein similarity searches with BLASTP or Diamond and turns the results into
 * per-query hit lists. quickSimpleBLASTP writes a tabular search result straight to a chosen file.
 * quickBLASTP copies or subsets the query FASTA into a temp file and searches in XML format. It
 * then converts that XML to a self-defined table and hands it to bestHits, which groups and
 * filters the hits. All three temp files it creates are deleted before the grouped map is
 * returned.
 */
package brasalor.bioDoer.BLAST.BLASTUtils;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioDoer.BLAST.CompareTwoSeqSet;
import brasalor.bioDoer.BLAST.ReciprocalBlast.DiamondWrapper;
import brasalor.bioIO.BlastXml.BlastXmlToSelfDefinedTable;
import brasalor.bioIO.BlastXml.HitForSelfDefinedTable;
import brasalor.bioIO.BlastXml.IterationForSelfTable;
import brasalor.bioIO.BlastXml.SelfDefinedTableReader;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaIndex.SeqExtracterAccordingFAindex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import sybeLia.CopyFileUtil;
import sybeLia.DevTools;
import sybeLia.FindFileUtil;
import sybeLia.SystemCommander;

public class QuickBlastP {

	public static void main(String[] args) throws IOException, InterruptedException {
		File queryPepFile = new File("I:\\tbtools\\AcARF.sim.fa");
		File subjectPepFile = new File("I:\\tbtools\\AthARF.IDsim.pep.fasta");
		File outFile = new File("I:\\tbtools\\outBLAST.txt");
		quickSimpleBLASTP(queryPepFile, subjectPepFile, outFile, 8, false);
	}

	/**
	 * Both branches use an e-value of 1e-5, at most 500 target hits per query and tabular output,
	 * so the output format is the same whichever aligner runs.
	 */
	public static void quickSimpleBLASTP(File queryPepFile, File subjectPepFile, File outFile, int numberOfThread,
			boolean useDiamond) throws IOException, InterruptedException {
		if (useDiamond) {
			DevTools.recordLog("Trying to Invoke Diamond for Alignment ");
			String targetExeName = null;
			if (SystemCommander.getOsType() == SystemCommander.OsType.Windows) {
				targetExeName = "diamond.exe";
			} else {
				targetExeName = "diamond";
			}
			ArrayList<File> diamondExecutor = new ArrayList<File>();
			// Searches the .Plugin folder under the user home for the platform-specific Diamond
			// executable name, collecting every match into diamondExecutor.
			if (new File(TBtools.USERHOME(), ".Plugin").exists()) {
				System.err.println("Looking for Diamond in .TBtools");
				FindFileUtil.findFiles(new File(TBtools.USERHOME(), ".Plugin").toString(), targetExeName, diamondExecutor);
			}
			DiamondWrapper dw = new DiamondWrapper();
			if (!diamondExecutor.isEmpty()) {
				DevTools.VarPrint("diamondExecutor", diamondExecutor);
				// Only the first match is used, and its parent directory rather than the file
				// itself becomes the bin path; with no match the wrapper keeps its default bin and
				// relies on the environment.
				String binPath = diamondExecutor.get(0).getParentFile().getAbsolutePath();
				DevTools.VarPrint("binPath", diamondExecutor);
				dw.setBin(binPath);
			} else {
				DevTools.recordLog("Using diamond in the Environment");
				DevTools.recordLog(
						"If you don't have Diamond in your environment, Please install one TBtools plugin containing diamond.");
			}
			dw.setQuerySeq(queryPepFile);
			dw.setNumberOfThreads(numberOfThread);
			dw.setSubjectSeq(subjectPepFile);
			dw.setOutFile(outFile);
			dw.setNumberOfHits(500);
			dw.setEvalue(1e-5);
			dw.setOutFormat(DiamondWrapper.OUTFORMAT.BlastTab);
			dw.compare();
		} else {
			CompareTwoSeqSet ctss = new CompareTwoSeqSet();
			ctss.setOtherMakeDbOpts("-parse_seqids");
			ctss.setQueryFasta(queryPepFile);
			ctss.setSubjectFasta(subjectPepFile);
			ctss.setOutBlastResult(outFile);
			ctss.setThreadNum(numberOfThread);
			ctss.setEvalue("1e-5");
			ctss.setOtherBlastDbOpts("-max_target_seqs " + Integer.toString(500));
			ctss.setIsCleanBuiltDb(true);// true for clean tmp file
			ctss.setOutFmt("6");// -outfmt 6 for table output
			ctss.compare();
		}
	}

	/**
	 * Keeps every query and applies no identity cutoff, because it passes 0 as the minimum
	 * identity and an empty id list.
	 */
	public static LinkedHashMap<String, ArrayList<HitForSelfDefinedTable>> quickBLASTP(File queryPep, File targetPep,
			int numOfThread, double evalue, int retainBestHitNum) throws IOException, Exception {
		return quickBLASTP(queryPep, targetPep, numOfThread, evalue, retainBestHitNum, 0);
	}

	public static LinkedHashMap<String, ArrayList<HitForSelfDefinedTable>> quickBLASTP(File queryPep, File targetPep,
			int numOfThread, double evalue, int retainBestHitNum, double specifiedMinIdentity, String... inQueryIdArr)
			throws IOException, Exception {
		ArrayList<File> tmpFiles = new ArrayList<File>();
		File tmpQueryFa = null;
		// With no ids the whole query file is copied; otherwise only the named records are
		// extracted through the FASTA index.
		if (inQueryIdArr.length == 0) {// process all
			tmpQueryFa = File.createTempFile("TBtools", ".tmpFa");
			CopyFileUtil.copyFile(queryPep.getAbsolutePath(), tmpQueryFa.getAbsolutePath(), true);
		} else {
			tmpQueryFa = fastaSubSetFile(queryPep, inQueryIdArr);
		}
		tmpFiles.add(tmpQueryFa);
		File tmpBlastResult = File.createTempFile("FindBlockDual", ".tmpBlastXml");
		tmpFiles.add(tmpBlastResult);

		CompareTwoSeqSet ctss2 = new CompareTwoSeqSet();
		ctss2.setQueryFasta(tmpQueryFa);
		ctss2.setSubjectFasta(targetPep);
		ctss2.setOutBlastResult(tmpBlastResult);
		ctss2.setThreadNum(numOfThread);
		ctss2.setEvalue(Double.toString(evalue));
		ctss2.setOtherBlastDbOpts("-max_target_seqs " + Integer.toString(500));
		// Format 5 is XML, which xml2table below needs as its input.
		ctss2.setOutFmt("5");// -outfmt 5
		ctss2.setIsCleanBuiltDb(true);// true for clean tmp file
		ctss2.compare();
		File subject2QueryTable = File.createTempFile("FindBlockDual", ".tmpBlastTable");
		tmpFiles.add(subject2QueryTable);
		BlastXmlToSelfDefinedTable.xml2table(tmpBlastResult, subject2QueryTable);
		// The table is parsed before the loop below deletes it, so this call must stay ahead of
		// the cleanup.
		LinkedHashMap<String, ArrayList<HitForSelfDefinedTable>> subject2multiQuery = bestHits(subject2QueryTable, retainBestHitNum, specifiedMinIdentity);
		for (File curFile : tmpFiles) {
			curFile.delete();
		}
		return subject2multiQuery;
	}

	/**
	 * Reads a self-defined hit table into at most retainBestHitNum hits per query id (the first
	 * header token), dropping those below the identity cutoff.
	 */
	public static LinkedHashMap<String, ArrayList<HitForSelfDefinedTable>> bestHits(File subject2QueryTable, int retainBestHitNum,
			double specifiedMinIdentity) throws Exception {
		DevTools.FilePrint(subject2QueryTable, 20);
		LinkedHashMap<String, ArrayList<HitForSelfDefinedTable>> subject2multiQuery = new LinkedHashMap<String, ArrayList<HitForSelfDefinedTable>>();
		SelfDefinedTableReader sdtr2 = new SelfDefinedTableReader();
		HashMap<String, IterationForSelfTable> subjectId2Iteration = sdtr2.setSelfDefinedTableFile(subject2QueryTable)
				.read();
		for (String curQueryId : subjectId2Iteration.keySet()) {
			IterationForSelfTable ifst = subjectId2Iteration.get(curQueryId);
			// Hits are keyed by the first whitespace-separated token of the query definition, so
			// iterations whose definitions share that token are merged into one list.
			String queryId = ifst.getQueryDef().split("\\s+")[0];
			ArrayList<HitForSelfDefinedTable> curHitArr = ifst.getHit4self();
			// The limit counts hits examined, not hits kept: with retainBestHitNum 5 and two of
			// the first five below the cutoff, only three are kept, and later hits are never
			// examined.
			for (int curHitCount = 0; curHitCount < retainBestHitNum && curHitCount < curHitArr.size(); curHitCount++) {
				// The key is created before the identity check, so a query whose examined hits all
				// fail the cutoff still appears with an empty list.
				if (subject2multiQuery.containsKey(queryId) == false) {
					subject2multiQuery.put(queryId, new ArrayList<HitForSelfDefinedTable>());
				}
				HitForSelfDefinedTable curHit = curHitArr.get(curHitCount);
				// The identity column is stored as text and parsed here, so a non-numeric value
				// raises NumberFormatException.
				double curMaxIdentity = Double.parseDouble(curHit.getMaxIdentityPercent());
				if (curMaxIdentity < specifiedMinIdentity) {
					continue;
				}
				subject2multiQuery.get(queryId).add(curHit);
			}
		}
		return subject2multiQuery;
	}

	public static File toFile(LinkedHashMap<String, ArrayList<HitForSelfDefinedTable>> blastResult, File inFile)
			throws IOException {
		// A null target makes the method write to a new temp file and return that file.
		if (inFile == null) {
			inFile = File.createTempFile("TBtools", ".tmpBlastResult");
		}
		BufferedWriter bw = new BufferedWriter(new FileWriter(inFile));
		for (String curQuery : blastResult.keySet()) {
			ArrayList<HitForSelfDefinedTable> hitArr = blastResult.get(curQuery);
			for (HitForSelfDefinedTable table : hitArr) {
			}
		}
		bw.close();
		return inFile;
	}

	/**
	 * Writes one record per requested id, in argument order, as a header line and a sequence line;
	 * a repeated id is written again.
	 */
	public static File fastaSubSetFile(File queryPep, String... inQueryIdArr) throws Exception, IOException {
		SeqExtracterAccordingFAindex seaf = new SeqExtracterAccordingFAindex();
		seaf.quickInitFile(queryPep);
		File tmpQueryFa = File.createTempFile("FindBlockDual", ".tmpQueryFa");
		BufferedWriter faBw = new BufferedWriter(new FileWriter(tmpQueryFa));
		for (String curId : inQueryIdArr) {
			Fasta curFa = seaf.getOneFasta(curId);
			faBw.write(">" + curFa.getId() + "\n" + curFa.getSeq());
			faBw.newLine();
		}
		faBw.close();
		seaf.close();
		return tmpQueryFa;
	}
}
