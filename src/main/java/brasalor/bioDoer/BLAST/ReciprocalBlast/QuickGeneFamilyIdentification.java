/*
 * Finds the members of a protein family in one or more query proteomes by using a reference
 * proteome with a few known family IDs. `process` first runs an all-vs-all BLASTP of the reference
 * and caches it. It then calls `AutoFillFamilyMember` for a bounded number of rounds, which use
 * that table to grow the known family set. Last, it BLASTs the query against the reference and
 * keeps each query whose top hit is a family member. `AutoFillFamilyMember` hands each query's
 * grouped hits to `processPreviousRecord`, which votes on them and then confirms with
 * Needleman-Wunsch similarity. The family ID set is shared and mutated across all three.
 */
package brasalor.bioDoer.BLAST.ReciprocalBlast;

import brasalor.bioDoer.Aligner.NeedleMan.NeedleManWunschAlign;
import brasalor.bioDoer.Aligner.SequenceSimilarityMatrix.CalculateSimilarity;
import brasalor.bioDoer.BLAST.BLASTUtils.QuickBlastP;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaIndex.FastaIDSimplifier;
import brasalor.bioIO.FastX.FastaIndex.SeqExtracterAccordingFAindex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

import sybeLia.ArgsParser;
import sybeLia.DevTools;

public class QuickGeneFamilyIdentification {
	private File queryPep;
	private File dbPep;
	/**
	 * Plain text with one reference family ID per line; each whole line is used as an ID.
	 */
	private File dbFamilyIDList;

	public File getQueryPep() {
		return queryPep;
	}

	public void setQueryPep(File queryPep) {
		this.queryPep = queryPep;
	}

	public File getDbPep() {
		return dbPep;
	}

	public void setDbPep(File dbPep) {
		this.dbPep = dbPep;
	}

	public File getDbFamilyIDList() {
		return dbFamilyIDList;
	}

	public void setDbFamilyIDList(File dbFamilyIDList) {
		this.dbFamilyIDList = dbFamilyIDList;
	}

	public int getNumberOfThreads() {
		return numberOfThreads;
	}

	public void setNumberOfThreads(int numberOfThreads) {
		this.numberOfThreads = numberOfThreads;
	}

	public boolean isUseDiamond() {
		return useDiamond;
	}

	public void setUseDiamond(boolean useDiamond) {
		this.useDiamond = useDiamond;
	}

	public int getAutoFillDbFamilyIterTime() {
		return autoFillDbFamilyIterTime;
	}

	public void setAutoFillDbFamilyIterTime(int autoFillDbFamilyIterTime) {
		this.autoFillDbFamilyIterTime = autoFillDbFamilyIterTime;
	}

	public File getOutFile() {
		return outFile;
	}

	public void setOutFile(File outFile) {
		this.outFile = outFile;
	}

	private int numberOfThreads = 4;
	private boolean useDiamond = true;
	/**
	 * Upper bound on auto-fill rounds; `process` also stops after the first round that adds no ID.
	 */
	private int autoFillDbFamilyIterTime = 2;
	private File outFile;

	public void process() throws IOException, InterruptedException, Exception {
		// Counted down separately so the configured round count is left unchanged.
		int autoFillDbFamilyIDCount = autoFillDbFamilyIterTime;
		HashSet<String> familyIDSet = new HashSet<String>();
		BufferedReader idBr = new BufferedReader(new FileReader(dbFamilyIDList));
		String inLine;
		while ((inLine = idBr.readLine()) != null) {
			familyIDSet.add(inLine);
		}
		idBr.close();
		DevTools.recordLog("Original Faimily ID:" + familyIDSet);
		SeqExtracterAccordingFAindex seaf = new SeqExtracterAccordingFAindex();
		seaf.setZeroStart(true);
		seaf.quickInitFile(dbPep);

		// The self-comparison depends only on `dbPep`, so it is cached beside that file and reused
		// by later runs and by every genome in a multi-genome run.
		File tmpQueryBlastTab = new File(dbPep.getAbsolutePath() + ".s2s");
		if (tmpQueryBlastTab.exists()
				&& new File(dbPep.getAbsolutePath() + ".s2s.finished").exists()) {
			DevTools.recordLog(tmpQueryBlastTab.getName() + " Exists.");
			DevTools.recordLog(new File(dbPep.getAbsolutePath()
					+ ".s2s.finished").getName()
					+ " Exists.");
			DevTools.recordLog("Skip Subject 2 Subject Comparision...");
		} else {
			QuickBlastP.quickSimpleBLASTP(dbPep, dbPep, tmpQueryBlastTab,
					numberOfThreads, useDiamond);
			// The marker is written only after BLAST returns, so an interrupted run leaves an
			// `.s2s` without a marker and the comparison is redone.
			new File(dbPep.getAbsolutePath() + ".s2s.finished")
					.createNewFile();
		}
		boolean gainNew = true;
		// With the default of 2, at most two rounds run; if the first adds nothing, the second is
		// skipped.
		while (autoFillDbFamilyIDCount > 0 && gainNew) {
			DevTools.recordLog("Auto Fill Family Iteration Remain:"
					+ autoFillDbFamilyIDCount);
			gainNew = AutoFillFamilyMember(familyIDSet, seaf, tmpQueryBlastTab);
			autoFillDbFamilyIDCount--;
		}

		File tmpBlastTab = new File(outFile.getAbsolutePath() + ".q2s.tab.xls");
		File tmpQuerySimPep = File.createTempFile("tmp", "querySim");
		tmpQuerySimPep.deleteOnExit();
		// Query IDs are simplified into a temp file before BLAST, and the hit table carries these
		// IDs.
		FastaIDSimplifier.process(queryPep, tmpQuerySimPep);
		QuickBlastP.quickSimpleBLASTP(tmpQuerySimPep, dbPep, tmpBlastTab,
				numberOfThreads, useDiamond);
		// Insertion order keeps the output files in the order queries first appear in the hit
		// table.
		LinkedHashSet<String> obtainFamilyIDSet = new LinkedHashSet<String>();
		BufferedReader br = new BufferedReader(new FileReader(tmpBlastTab));
		String preQueryId = "";
		while ((inLine = br.readLine()) != null) {
			String[] cols = inLine.split("\t");
			String queryId = cols[0];
			// Only the first row of each consecutive run of one query is used, so the decision
			// rests on that query's top-listed hit.
			if (queryId.equals(preQueryId)) {
				continue;
			}
			preQueryId = queryId;
			String subjectId = cols[1];
			if (familyIDSet.contains(subjectId)) {
				obtainFamilyIDSet.add(queryId);
			}
		}
		br.close();
		seaf.close();
		DevTools.recordLog("Finally Obtain ID:" + obtainFamilyIDSet);
		BufferedWriter bw = new BufferedWriter(new FileWriter(outFile
				.getAbsolutePath() + ".final.IDset.txt"));
		for (String curId : obtainFamilyIDSet) {
			bw.write(curId);
			bw.newLine();
		}
		bw.close();
		// Sequences are fetched again from the original query file, not from the simplified temp
		// copy.
		SeqExtracterAccordingFAindex seafq = new SeqExtracterAccordingFAindex();
		seafq.setZeroStart(true);
		seafq.quickInitFile(queryPep);
		BufferedWriter bw1 = new BufferedWriter(new FileWriter(outFile
				.getAbsolutePath() + ".final.Seq.fasta"));
		for (String curId : obtainFamilyIDSet) {
			Fasta curFa = seafq.getOneFasta(curId);
			bw1.write(">" + curFa.getFormatId());
			bw1.newLine();
			bw1.write(curFa.getFormatSeq());
			bw1.newLine();
		}

		bw1.close();
		seafq.close();
	}

	/**
	 * Returns true only when this round added at least one ID. IDs missing from the reference are
	 * removed from `familyIDSet` as a side effect, so a round can also shrink the set.
	 */
	public boolean AutoFillFamilyMember(HashSet<String> familyIDSet,
			SeqExtracterAccordingFAindex seaf, File tmpBlastTab)
			throws Exception, NumberFormatException, IOException {
		// Taken before the missing IDs are removed, so a round that only drops IDs returns false.
		int startSet = familyIDSet.size();
		DevTools.recordLog("Start Set:[" + familyIDSet.size() + "]"
				+ familyIDSet);
		File tmpTargetPepFile = File.createTempFile("TmpTargetPep", "fa");
		File tmpSimilarityFile = File.createTempFile("TmpTargetPep", "sim");
		BufferedWriter targetPepBw = new BufferedWriter(new FileWriter(
				tmpTargetPepFile));
		HashMap<String, String> familyId2Seq = new HashMap<String, String>();
		HashSet<String> idNotFound = new HashSet<String>();
		// Builds both the FASTA for the similarity matrix and the map that later serves as
		// alignment references.
		for (String curId : familyIDSet) {
			Fasta curFa = seaf.getOneFasta(curId);
			if (curFa == null) {
				idNotFound.add(curId);
				continue;
			}
			targetPepBw.write(">" + curFa.getId());
			targetPepBw.newLine();
			targetPepBw.write(curFa.getSeq());
			targetPepBw.newLine();
			familyId2Seq.put(curFa.getId(), curFa.getSeq());
		}
		if (!idNotFound.isEmpty()) {
			DevTools.recordLog(
					"Several IDs are not found in DB protein file: "
							+ idNotFound);
			familyIDSet.removeAll(idNotFound);
		}
		targetPepBw.close();
		CalculateSimilarity cs = new CalculateSimilarity();
		cs.setInFile(tmpTargetPepFile);
		cs.setOutSimMat(tmpSimilarityFile);
		cs.process();
		// Starts at the 100 ceiling and falls to the lowest pairwise similarity among current
		// members; this becomes the threshold a candidate must reach.
		double minSim = 100.0;
		BufferedReader simBr = new BufferedReader(
				new FileReader(tmpSimilarityFile));
		String inLine;
		DevTools.recordLog("Skip the First Line:" + simBr.readLine());
		while ((inLine = simBr.readLine()) != null) {
			String[] cols = inLine.split("\t");
			// Column 0 holds the row label, so only numeric cells from index 1 are scanned.
			for (int i = 1; i < cols.length; i++) {
				if (minSim > Double.parseDouble(cols[i])) {
					minSim = Double.parseDouble(cols[i]);
				}
			}
		}
		simBr.close();
		DevTools.recordLog("Min Target Protein Sim:" + minSim);
		NeedleManWunschAlign mnwa = new NeedleManWunschAlign();
		BufferedReader br = new BufferedReader(new FileReader(tmpBlastTab));
		LinkedHashSet<String> hitIds = new LinkedHashSet<String>();
		String previousId = "";
		// Rows are expected to be grouped by query; a change of query ID flushes the subjects
		// gathered for the previous query.
		while ((inLine = br.readLine()) != null) {
			String[] cols = inLine.split("\t");
			String queryId = cols[0];
			String subjectId = cols[1];
			// Existing members are not re-evaluated, and `previousId` is not advanced for their
			// rows.
			if (familyIDSet.contains(queryId)) {
				continue;
			} else if (!previousId.equals(queryId) && !hitIds.isEmpty()) {
				processPreviousRecord(hitIds, familyIDSet, seaf, previousId,
						mnwa, familyId2Seq, minSim);
			}
			// The linked set drops repeated subjects from multiple HSPs and keeps rank order,
			// which `processPreviousRecord` relies on to skip the top hit.
			hitIds.add(subjectId);
			previousId = queryId;
		}
		// An empty set here means every query in the table was already a family member, leaving no
		// candidates at all.
		if (hitIds.isEmpty()) {
			DevTools.recordLog("hitIds is Empty.:" + hitIds);
			throw new IOException(
					"!!!!! You should provide the full protein sequcne set of the species (maybe >20000 proteins) \n"
							+"java.io.IOException: instead of only sequence of a specific family!!!!!");
		}
		// Flushes the last group, which the loop never reaches because no following query ID
		// triggers it.
		processPreviousRecord(hitIds, familyIDSet, seaf, previousId, mnwa,
				familyId2Seq, minSim);
		br.close();
		int endSet = familyIDSet.size();
		DevTools.recordLog("End Set:[" + familyIDSet.size() + "]"
				+ familyIDSet);
		return endSet > startSet;
	}

	/**
	 * Requires non-empty `hitIds` (the first `next()` would throw otherwise) and always clears it
	 * for the next group. Because members added here go straight into `familyIDSet`, later queries
	 * in the same round are voted against the enlarged set. `familyId2Seq` is not updated, so new
	 * members serve as alignment references only from the next round.
	 */
	public void processPreviousRecord(LinkedHashSet<String> hitIds,
			HashSet<String> familyIDSet, SeqExtracterAccordingFAindex seaf,
			String previousId, NeedleManWunschAlign mnwa,
			HashMap<String, String> familyId2Seq, double minSim)
			throws Exception {
		// The first hit is skipped because, in a self-comparison, it is usually the query itself.
		Iterator<String> idIter = hitIds.iterator();
		// skip the top hit
		idIter.next();
		int i = 1;
		int count = 0;
		// Looks at no more hits after the top one than there are family members; with 4 members
		// and 10 hits, only hits 2 to 5 are checked.
		while (idIter.hasNext() && i <= familyIDSet.size()) {
			String curHitId = idIter.next();
			i++;
			if (familyIDSet.contains(curHitId)) {
				count++;
			}
		}
		// In that example, 3 family hits give 3 / min(10, 4) = 0.75 > 0.5, so the candidate goes
		// on to alignment. With an empty family set this is 0.0/0, which is NaN and fails the
		// test.
		if (count * 1.0
				/ Math.min(hitIds.size(), familyIDSet.size()) > 0.5) {
			Fasta curFa = seaf.getOneFasta(previousId);
			mnwa.setxId(curFa.getFormatId());
			mnwa.setxSeq(curFa.getSeq().replaceAll("\\s+", ""));
			boolean keep = false;
			// One reference member reaching `minSim` is enough; the loop stops at the first one.
			for (String curFaimilyId : familyId2Seq.keySet()) {
				String curFaimilySeq = familyId2Seq.get(curFaimilyId);
				mnwa.setyId(curFaimilyId);
				mnwa.setySeq(curFaimilySeq.replaceAll("\\s+", ""));
				// The similarity is scaled by 100 to match the percentage scale of the matrix
				// minimum.
				float curSim = mnwa.align().similariy() * 100;
				if (curSim >= minSim) {
					keep = true;
					break;
				}
			}
			if (keep) {
				DevTools.recordLog("Add New ID to Target Family:"
						+ previousId);
				familyIDSet.add(previousId);
			}
		}
		hitIds.clear();
	}

	/**
	 * `--QueryPepSet` may be a comma-separated list. Each genome then gets its own run with the
	 * same reference and ID list, so auto-fill restarts from the original IDs for each genome.
	 */
	public static void main(String[] args) throws InterruptedException,
			Exception {
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--QueryPepSet", "Set Query Protein Sequence File");
		ap.addArgs("--ReferencePepSet", "Set Subject Protein Sequence File");
		ap.addArgs("--ReferenceFamilyId", "Set Reference Family ID Set");
		ap.addArgs("--OutFilePrefix", "Set Output File Path Prefix");
		ap.addArgs("--NumOfThreads", "Set Number of Threads to Invoke");
		ap.addArgs("--UseDiamond",
				"Whether to try to invokde Diamond instead of BLASTP, [true|false]",
				"true");
		ap.addArgs("--AutoCompleteRefSet",
				"Set Number of Iteration to Auto Complete RefSet", "2");
		if (ap.parseArgs(args)) {

			File dbPep = new File(ap.getValue("--ReferencePepSet"));
			File dbFamilyIDList = new File(
					ap.getValue("--ReferenceFamilyId"));
			File outFile = new File(ap.getValue("--OutFilePrefix"));
			// Threads is parsed without a default here, so a missing `--NumOfThreads` value fails
			// at `parseInt`.
			int threads = Integer.parseInt(ap.getValue("--NumOfThreads"));
			boolean useDiamond = Boolean
					.parseBoolean(ap.getValue("--UseDiamond"));
			int completeIterNum = Integer.parseInt(ap
					.getValue("--AutoCompleteRefSet"));
			String inputArr = ap.getValue("--QueryPepSet");
			if (!inputArr.contains(",")) {
				File queryPep = new File(inputArr);
				QuickGeneFamilyIdentification qgfi = new QuickGeneFamilyIdentification();
				qgfi.setQueryPep(queryPep);
				qgfi.setDbPep(dbPep);
				qgfi.setDbFamilyIDList(dbFamilyIDList);
				qgfi.setOutFile(outFile);
				qgfi.setNumberOfThreads(threads);
				qgfi.setUseDiamond(useDiamond);
				qgfi.setAutoFillDbFamilyIterTime(completeIterNum);
				qgfi.process();
			} else {
				for (String curGenome : inputArr.split("\\s*,\\s*")) {
					QuickGeneFamilyIdentification qgfi = new QuickGeneFamilyIdentification();
					qgfi.setQueryPep(new File(curGenome));
					qgfi.setDbPep(dbPep);
					qgfi.setDbFamilyIDList(dbFamilyIDList);
					// The output prefix becomes the prefix's directory plus the genome file name
					// joined to the prefix name, e.g. `out/fam` with `g/a.pep` gives
					// `out/a.pepfam`.
					qgfi.setOutFile(new File(outFile.getParentFile(),
							(new File(curGenome).getName())
									+ outFile.getName()));
					qgfi.setNumberOfThreads(threads);
					qgfi.setUseDiamond(useDiamond);
					qgfi.setAutoFillDbFamilyIterTime(completeIterNum);
					qgfi.process();
				}
			}
		} else {
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}

}
