/*
 * Transfers known protein interactions from a reference proteome to a query proteome. process
 * first keeps only the relationship rows whose score reaches miniMumScore and whose two ids both
 * occur in the reference FASTA. It then maps query proteins to reference proteins by reciprocal
 * BLAST and grades each mapping by confidence level. Finally it rewrites each kept interaction for
 * every pair of query proteins mapped to its two partners. The setters must supply all four files
 * before process runs, and every output is written into the working directory.
 */
package brasalor.bioDoer.BLAST.PPIpredict;

import brasalor.bioDoer.BLAST.ReciprocalBlast.ReciprocalBlast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader;
import sybeLia.StringTools;

public class PPIpredict {
	private File queryPep;
	private File subjectPep;
	private File subjectRelationShip;
	private File wkDir;

	public File getQueryPep() {
		return queryPep;
	}

	public void setQueryPep(File queryPep) {
		this.queryPep = queryPep;
	}

	public File getSubjectPep() {
		return subjectPep;
	}

	public void setSubjectPep(File subjectPep) {
		this.subjectPep = subjectPep;
	}

	public File getSubjectRelationShip() {
		return subjectRelationShip;
	}

	public void setSubjectRelationShip(File subjectRelationShip) {
		this.subjectRelationShip = subjectRelationShip;
	}

	public File getWkDir() {
		return wkDir;
	}

	public void setWkDir(File wkDir) {
		this.wkDir = wkDir;
	}

	public int getNumberOfThread() {
		return numberOfThread;
	}

	public void setNumberOfThread(int numberOfThread) {
		this.numberOfThread = numberOfThread;
	}

	public int getMiniMumScore() {
		return miniMumScore;
	}

	public void setMiniMumScore(int miniMumScore) {
		this.miniMumScore = miniMumScore;
	}

	public boolean isUseDiamond() {
		return useDiamond;
	}

	public void setUseDiamond(boolean useDiamond) {
		this.useDiamond = useDiamond;
	}

	/**
	 * Defaults used when the setters are not called; main sets only the thread count and aligner,
	 * so the score cutoff stays 900 from the command line.
	 */
	private int numberOfThread = 4;
	private int miniMumScore = 900;
	private boolean useDiamond=false;

	public void process() throws InterruptedException, Exception {

		// Filter file 1
		File filteredDb = new File(wkDir, subjectPep.getName() + ".filteredDb");
		// Counts the relationship rows that pass both filters; zero aborts the run before the
		// costly reciprocal search.
		int filteredRelationShipCount = 0;
		BufferedWriter fileredDbBw = new BufferedWriter(new FileWriter(filteredDb));
		HashSet<String> subjectPepIdSet = new HashSet<String>();
		BioFileReader subjectSeqBio = new BioFileReader(subjectPep);
		String inLine_1 = null;
		while ((inLine_1 = subjectSeqBio.readLine()) != null) {
			if (inLine_1.startsWith(">")) {
				// Reference ids are taken as the first token after '>', which is the form the
				// relationship columns must match.
				subjectPepIdSet.add(inLine_1.substring(1).split("\\s+")[0]);
			}
		}
		subjectSeqBio.close();
		BioFileReader bio = new BioFileReader(subjectRelationShip);
		String inLine = null;
		while ((inLine = bio.readLine()) != null) {
			if (inLine.startsWith("protein1")) {// the first line
				continue;
			}
			String[] cols = inLine.split("\\s+");
			// The score is read from the last column, so a non-integer value there raises
			// NumberFormatException.
			if (Integer.parseInt(cols[cols.length - 1]) < miniMumScore) {
				continue;
			} else {
				if (subjectPepIdSet.contains(cols[0]) && subjectPepIdSet.contains(cols[1])) {// in pep set
				}else{
					continue;
				}
			}
			filteredRelationShipCount++;
			fileredDbBw.write(StringTools.join(cols, "\t"));
			fileredDbBw.newLine();
		}
		bio.close();
		fileredDbBw.close();
		if (filteredRelationShipCount == 0) {
			throw new IOException("ID in Subject Protein Set might NOT Match Database ID or miniMum Score is Set Too High.");
		}
		System.err.println("filteredRelationShipCount:" + filteredRelationShipCount);
		// Prefix for the two final outputs, the mapping confidence file and the interaction
		// prediction table.
		File outFilePrefix = new File(wkDir, queryPep.getName() + ".vs." + subjectPep.getName());
		// reciprocalBlast File
		File outFileAndPrefix = new File(wkDir, "TBtools5599187596209721314RBH");

		ReciprocalBlast rb = new ReciprocalBlast();
		rb.setInQueryFile(queryPep);
		rb.setInSubjectFile(subjectPep);
		rb.setOutDirAndPrefix(outFileAndPrefix.getAbsolutePath());
		rb.setRetainBestHitNum(5);
		rb.setNumOfThread(numberOfThread);
		rb.setMinIndentity("0");
		rb.setCleanTmp(true);
		rb.setUseDiamond(useDiamond);
		rb.conductBlast();

		// parse reciprocalBlast result;
		File mappingConfidenceFile = new File(outFilePrefix + ".mapping.confidence");
		HashSet<String> seenIdSet = new HashSet<String>();
		BufferedWriter bw = new BufferedWriter(new FileWriter(mappingConfidenceFile));
		
		// The mapping result path is assembled from the same prefix handed to setOutDirAndPrefix
		// plus both input file names.
		File idMappingResult = new File(outFileAndPrefix.getAbsolutePath() + "_" + queryPep.getName() + "_and_"
				+ subjectPep.getName() + ".ID.Mapping.Result.xls");

		// The file is reread once per level in descending order, so together with seenIdSet each
		// query id keeps only its highest-ranked mapping.
		for (String level : new String[] { "Excellent", "Good", "Average", "Fair", "Poor" }) {
			BufferedReader br = new BufferedReader(new FileReader(idMappingResult));
			String inLine1 = null;
			while ((inLine1 = br.readLine()) != null) {
				String[] cols = inLine1.split("\t");
				// The header row is no mapping.
				if (cols[0].equals("Query_ID")) {
					continue;
				}
				String flag = "";
				// A row marked Hit is graded by its columns 1 and 3: both "1" gives Excellent,
				// only column 1 gives Good, only column 3 gives Average, neither gives Fair; rows
				// not marked Hit are Poor.
				if (cols[5].equals("Hit")) {
					if (cols[1].equals("1") && cols[3].equals("1")) {
						flag = "Excellent";// 1/3;1/3
					} else if (cols[1].equals("1")) {
						flag = "Good";
					} else if (cols[3].equals("1")) {
						flag = "Average";
					} else {
						flag = "Fair";
					}
				} else {
					flag = "Poor";
				}
				if (!flag.equals(level)) {
					continue;
				}
				if (seenIdSet.contains(cols[0]) == false) {
					seenIdSet.add(cols[0]);
					// Writes query id, the column-2 id that the next step matches against
					// reference ids, and the level.
					bw.write(cols[0] + "\t" + cols[2] + "\t" + flag);
					bw.newLine();
				}
			}
			br.close();
		}
		bw.close();
		File resultPPIFile = new File(outFilePrefix + ".PPI.prediction.tab");
		BufferedWriter ppiBw = new BufferedWriter(new FileWriter(resultPPIFile));
		HashMap<String, ArrayList<String>> subjectIdtoQueryIdSet = new HashMap<String, ArrayList<String>>();
		BufferedReader confidenceFileBr = new BufferedReader(new FileReader(mappingConfidenceFile));
		String conLine = null;
		while ((conLine = confidenceFileBr.readLine()) != null) {
			String[] cols = conLine.split("\t");
			if (subjectIdtoQueryIdSet.containsKey(cols[1]) == false) {
				subjectIdtoQueryIdSet.put(cols[1], new ArrayList<String>());
			}
			// Several query proteins can map to one reference id, so each entry collects
			// "queryId:level" strings.
			subjectIdtoQueryIdSet.get(cols[1]).add(cols[0] + ":" + cols[2]);
		}
		confidenceFileBr.close();
		BufferedReader filterDbBr = new BufferedReader(new FileReader(filteredDb));
		String fLine = null;
		while ((fLine = filterDbBr.readLine()) != null) {
			String[] cols = fLine.split("\t");
			// Interactions are transferred only when both partners have at least one mapped query
			// protein.
			if (subjectIdtoQueryIdSet.containsKey(cols[0])) {
				if (subjectIdtoQueryIdSet.containsKey(cols[1])) {
					ArrayList<String> fromSet = subjectIdtoQueryIdSet.get(cols[0]);
					ArrayList<String> toSet = subjectIdtoQueryIdSet.get(cols[1]);
					// Writes the cross product of the two lists: reference A mapped to q1 and q2,
					// and B mapped to q3, yields two rows. Overwriting the first two columns keeps
					// the remaining columns such as the score.
					for (String fromId : fromSet) {
						for (String toId : toSet) {
							cols[0] = fromId;
							cols[1] = toId;
							ppiBw.write(StringTools.join(cols, "\t"));
							ppiBw.newLine();
						}
					}
				}
			}
		}
		ppiBw.close();
		filterDbBr.close();
	}

	public static void main(String[] args) throws Exception {
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inQuery", "Set Input Query Protein File");
		ap.addArgs("--Ref", "Set Input Reference Protein File");
		ap.addArgs("--wk", "Set Working Dir");
		ap.addArgs("--Relation", "Set Relationship to be transfer");
		ap.addArgs("--cpu", "Set number of threads to be used for BLAST", "4");
		ap.addArgs("--useDiamond", "Whether to use Diamond instead of BLASTP", "false");

		// On a parse failure only the help and error text are printed, and nothing runs.
		if (ap.parseArgs(args)) {
			File inQuery = new File(ap.getValue("--inQuery"));
			File inRef = new File(ap.getValue("--Ref"));
			File inWk = new File(ap.getValue("--wk"));
			File inRelationship = new File(ap.getValue("--Relation"));
			int cpu = Integer.parseInt(ap.getValue("--cpu"));
			boolean useDiamond= Boolean.parseBoolean(ap.getValue("--useDiamond"));
			PPIpredict ppi = new PPIpredict();
			ppi.setQueryPep(inQuery);
			ppi.setSubjectPep(inRef);
			ppi.setWkDir(inWk);
			ppi.setSubjectRelationShip(inRelationship);
			ppi.setNumberOfThread(cpu);
			ppi.setUseDiamond(useDiamond);
			ppi.process();
		}
		else{
			System.err.println(ap.getHelpinfo());
			System.err.println(ap.getErrInfo());
		}
	}
}
