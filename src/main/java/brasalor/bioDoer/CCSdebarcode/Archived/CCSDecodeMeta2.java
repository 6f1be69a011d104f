/*
 * Assigns each read from a BAM or FASTA file a pore ID and a plate ID. It finds fixed flank
 * sequences near the read's two ends, takes the bases outside the flanks as index strings, and
 * matches those against two tab-separated index tables. process(File) opens the decoded and failed
 * outputs, then hands every record to process(Fasta). That method calls init on the first read to
 * load the tables and reverse-complement the plate flanks, aligns through quickAlign on one shared
 * aligner, and writes one tab-separated line per read. Files, prefixes, suffixes and endBases must
 * be set before the first process call, because init reads them once.
 */
package brasalor.bioDoer.CCSdebarcode.Archived;

import brasalor.bioDoer.Aligner.NeedleMan.NeedleManResult;
import brasalor.bioDoer.Aligner.NeedleMan.NeedleManWunschAlign;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;
import brasalor.bioIO.SeqTools.CommonNuc;

import htsjdk.samtools.SAMRecord;
import htsjdk.samtools.SamReader;
import htsjdk.samtools.SamReaderFactory;
import htsjdk.samtools.ValidationStringency;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import sybeLia.DevTools;
import sybeLia.StringTools;

/**
 * The instance holds the configuration, the lookup tables built by init and the two writers. The
 * writers are null until process(File) opens them; a direct call to process(Fasta) with no writers
 * open sends each result line to DevTools.recordLog instead.
 */
public class CCSDecodeMeta2 {

	public File getPoreIndexFile() {
		return poreIndexFile;
	}

	public void setPoreIndexFile(File poreIndexFile) {
		this.poreIndexFile = poreIndexFile;
	}

	public File getPlateIndexFile() {
		return plateIndexFile;
	}

	public void setPlateIndexFile(File plateIndexFile) {
		this.plateIndexFile = plateIndexFile;
	}

	public File getFailDecodeFile() {
		return failDecodeFile;
	}

	public void setFailDecodeFile(File failDecodeFile) {
		this.failDecodeFile = failDecodeFile;
	}

	public int getEndBases() {
		return endBases;
	}

	public void setEndBases(int endBases) {
		this.endBases = endBases;
	}

	public String getPoreIndex_suffix() {
		return poreIndex_suffix;
	}

	public void setPoreIndex_suffix(String poreIndex_suffix) {
		this.poreIndex_suffix = poreIndex_suffix;
	}

	/**
	 * Once init has run, this returns the reverse complement of the value that was set, and so
	 * does getPlateIndexPrefix.
	 */
	public String getPlateIndex_suffix() {
		return plateIndex_suffix;
	}

	public void setPlateIndex_suffix(String plateIndex_suffix) {
		this.plateIndex_suffix = plateIndex_suffix;
	}

	public String getPoreIndexPrefix() {
		return poreIndexPrefix;
	}

	public void setPoreIndexPrefix(String poreIndexPrefix) {
		this.poreIndexPrefix = poreIndexPrefix;
	}

	public String getPlateIndexPrefix() {
		return plateIndexPrefix;
	}

	public void setPlateIndexPrefix(String plateIndexPrefix) {
		this.plateIndexPrefix = plateIndexPrefix;
	}

	public File getFinishedDecodeFile() {
		return finishedDecodeFile;
	}

	public void setFinishedDecodeFile(File finishedDecodeFile) {
		this.finishedDecodeFile = finishedDecodeFile;
	}

	private File poreIndexFile = new File("I:\\SampleDecodeConsensus\\reads拆分测试数据\\pos.tab.txt");
	private File plateIndexFile = new File("I:\\SampleDecodeConsensus\\reads拆分测试数据\\plate.tab.txt");
	private File failDecodeFile = new File("C:\\Users\\jdoe\\Desktop\\集群管理\\failed1.txt");
	private File finishedDecodeFile = new File("");
	
	
	/**
	 * Keys are full expected index sequences and values the IDs from column 0. Pore keys are the
	 * prefix followed by the index; plate keys are the reverse-complemented index followed by the
	 * reverse-complemented plate prefix. Both maps stay null until init finishes.
	 */
	private HashMap<String, String> poreIndex2ID;
	private HashMap<String, String> plateIndex2ID;
	
	/**
	 * The pore suffix is searched for at the read head and, after init, the reverse-complemented
	 * plate suffix at the read tail; the prefixes only form part of the lookup keys and are not
	 * used when cutting the read.
	 */
	private String poreIndex_suffix = "ATCGCCTGGCTCCACGCTCCGAGTT";
	private String plateIndex_suffix = "TACGCCTGGCTCCACGCTCCGTAGA";
	private String poreIndexPrefix = "CTTG";
	private String plateIndexPrefix = "CGAC";

	/**
	 * Filled by init for reverse-orientation reads: poreIndex_rev is the reverse-complemented pore
	 * suffix, searched for at the tail, and plateIndex_rev is the plate suffix as set, searched
	 * for at the head.
	 */
	private String poreIndex_rev = "";
	private String plateIndex_rev = "";

	/**
	 * Number of bases taken from each end of the read for the flank search; a read shorter than
	 * this makes substring throw in process(Fasta).
	 */
	private int endBases = 60;

	private BufferedWriter failedDecodeBw = null;
	private BufferedWriter decodeBw = null;

	/**
	 * One aligner shared by every quickAlign call; each call overwrites its ids, format and
	 * sequences before aligning, so calls on one instance must not overlap.
	 */
	NeedleManWunschAlign mnwa_faout = new NeedleManWunschAlign(NeedleManWunschAlign.SeqType.DNA);

	public CCSDecodeMeta2() throws IOException {
	}

	/**
	 * Runs only once per instance, because it rewrites plateIndex_suffix and plateIndexPrefix in
	 * place with their reverse complements. Prefixes and suffixes must therefore be set before the
	 * first process call; values set later are used as given, and the lookup keys are not rebuilt.
	 * The fields are set only once both index files are read in full, so an init that fails (a
	 * missing file, a malformed line) is tried again from the values as set.
	 */
	public void init() throws IOException, FileNotFoundException {
		if (poreIndex2ID != null && plateIndex2ID != null) {
			return;
		}
		HashMap<String, String> poreMap = new HashMap<String, String>();
		HashMap<String, String> plateMap = new HashMap<String, String>();
		String plateRCPrefix = CommonNuc.RC(plateIndexPrefix, false);
		BufferedReader br = new BufferedReader(new FileReader(poreIndexFile));
		String inLine = null;
		while ((inLine = br.readLine()) != null) {
			String[] cols = inLine.split("\t");
			// Column 0 is the ID and column 1 the index sequence; a repeated key keeps the ID from
			// the later line.
			poreMap.put(poreIndexPrefix + cols[1], cols[0]);
		}
		br.close();
		BufferedReader plateIndexbr = new BufferedReader(new FileReader(plateIndexFile));

		while ((inLine = plateIndexbr.readLine()) != null) {
			String[] cols = inLine.split("\t");
			// Built in reverse-complement form so a key compares directly with the plate string
			// cut from the read, which process(Fasta) produces in this orientation for both read
			// directions.
			plateMap.put(CommonNuc.RC(cols[1], false) + plateRCPrefix, cols[0]);
		}
		plateIndexbr.close();

		poreIndex_rev = CommonNuc.RC(poreIndex_suffix, false);
		// plateIndex_rev keeps the plate suffix as set, before the next line replaces the field
		// with its reverse complement.
		plateIndex_rev = plateIndex_suffix;
		plateIndex_suffix = CommonNuc.RC(plateIndex_suffix, false);
		plateIndexPrefix = plateRCPrefix;
		poreIndex2ID = poreMap;
		plateIndex2ID = plateMap;
	}

	private NeedleManResult quickAlign(String querySeq, String subjectSeq) throws IOException {
		return quickAlign("Query", querySeq, "Subject", subjectSeq);
	}

	/**
	 * The query is always the x sequence, so in the result xAlnStr is the query row, yAlnStr the
	 * subject row and alnStr the match line between them; process(Fasta) relies on this layout.
	 */
	private NeedleManResult quickAlign(String queryId, String querySeq, String subjectId, String subjectSeq)
			throws IOException {
		mnwa_faout.setxId(queryId);
		mnwa_faout.setyId(subjectId);
		mnwa_faout.setOutFormat(NeedleManWunschAlign.ALNFORMAT.EMBOSS);
		mnwa_faout.setxSeq(querySeq);
		mnwa_faout.setySeq(subjectSeq);
		return mnwa_faout.align();
	}

	public void process(File FastaFile) throws IOException {
		// Both outputs are opened for writing at the start, replacing earlier contents. Names
		// ending in .bam are read with htsjdk with validation silenced, and any other name is read
		// as FASTA. The writers are closed only when the loop ends normally.
		failedDecodeBw = new BufferedWriter(new FileWriter(failDecodeFile));
		decodeBw = new BufferedWriter(new FileWriter(finishedDecodeFile));
		if (FastaFile.getName().endsWith(".bam")) {
			final SamReader reader = SamReaderFactory.makeDefault().validationStringency(ValidationStringency.SILENT)
					.open(FastaFile);
			Iterator<SAMRecord> iterator = reader.iterator();
			while (iterator.hasNext()) {
				SAMRecord samRecord = iterator.next();
				Fasta curFa = new Fasta(samRecord.getReadName(), samRecord.getReadString());
				// A record that throws, such as a read shorter than endBases or any read against an
				// empty index file, is logged and written to the failed FASTA, and the rest of the
				// file is still processed.
				try {
					process(curFa);
				} catch (Exception e) {
					DevTools.recordLog("Exception Happens when Processing: " + curFa.getId() + "\t" + curFa.getSeq());
					failedDecodeBw.write(">" + curFa.getId() + "\n" + curFa.getSeq() + "\n");
				}
			}
			reader.close();
		} else {
			FastaReader fr = new FastaReader(FastaFile);
			while (fr.hasNext()) {
				Fasta curFa = fr.getNext();
				try {
					process(curFa);
				} catch (Exception e) {
					DevTools.recordLog("Exception Happens when Processing: " + curFa.getId() + "\t" + curFa.getSeq());
					failedDecodeBw.write(">" + curFa.getId() + "\n" + curFa.getSeq() + "\n");
				}
			}
			fr.close();
		}
		failedDecodeBw.close();
		decodeBw.close();
	}

	public void process(Fasta inFa) throws IOException {

		// Whitespace is stripped so positions count bases only; the failed output still writes the
		// sequence as it came in.
		String read = inFa.getSeq().replaceAll("\\s+", "");
		init();
		String headEnd = read.substring(0, endBases);
		String tailEnd = read.substring(read.length() - endBases);

		NeedleManResult headerForwardAln = quickAlign(poreIndex_suffix, headEnd);
		NeedleManResult tailForwardAln = quickAlign(plateIndex_suffix, tailEnd);
		NeedleManResult headerForwardAln_rev = quickAlign(plateIndex_rev, headEnd);
		NeedleManResult tailForwardAln_rev = quickAlign(poreIndex_rev, tailEnd);
		// Forward orientation expects the pore suffix at the head and the reverse-complemented
		// plate suffix at the tail. Reverse orientation expects the plate suffix at the head and
		// the reverse-complemented pore suffix at the tail. Forward is chosen only on a strictly
		// higher summed score, so a tie counts as reversed.
		boolean pore2plate = ((headerForwardAln.alignmentScore + tailForwardAln.alignmentScore) > (headerForwardAln_rev.alignmentScore
				+ tailForwardAln_rev.alignmentScore));
		String poreIndexStr = null;
		String plateIndexStr = null;
		if (pore2plate) {

			// 从前往后
			int poreIndexEnd = 0;
			// Leading gaps in the suffix row are head bases lying before the aligned suffix; three
			// leading '-' make poreIndexStr the first 3 bases of headEnd.
			for (char curChar : headerForwardAln.xAlnStr.toCharArray()) {
				if (curChar != '-')
					break;
				poreIndexEnd++;
			}

			// check the start of PlateIndex
			int plateIndexStart = 0;
			char[] charArr = tailForwardAln.xAlnStr.toCharArray();
			// Trailing gaps in the suffix row count the bases after the flank at the end of
			// tailEnd, which form the plate index string.
			for (int i = charArr.length - 1; i >= 0; i--) {
				char curChar = charArr[i];
				if (curChar != '-')
					break;
				plateIndexStart++;
			}
			poreIndexStr = headEnd.substring(0, poreIndexEnd);
			plateIndexStr = tailEnd.substring(tailEnd.length() - plateIndexStart);
		} else {
			// 从前往后
			int plateIndex_revEnd = 0;
			for (char curChar : headerForwardAln_rev.xAlnStr.toCharArray()) {
				if (curChar != '-')
					break;
				plateIndex_revEnd++;
			}

			// check the start of the reversed PoreIndex
			int poreIndex_revStart = 0;
			char[] charArr = tailForwardAln_rev.xAlnStr.toCharArray();
			for (int i = charArr.length - 1; i >= 0; i--) {
				char curChar = charArr[i];
				if (curChar != '-')
					break;
				poreIndex_revStart++;
			}
			// Both strings are reverse complemented, so they come out in the same orientation as
			// the keys built by init.
			poreIndexStr = CommonNuc.RC(tailEnd.substring(tailEnd.length() - poreIndex_revStart), false);
			plateIndexStr = CommonNuc.RC(headEnd.substring(0, plateIndex_revEnd), false);
		}
		boolean failflag = false;
		// A flank with no gap run beyond it gives an empty index string, and the read fails before
		// any table lookup.
		if (poreIndexStr.isEmpty() || plateIndexStr.isEmpty()) {
			failflag = true;
		}
		String subReads = null;

		if (!failflag) {
			if (pore2plate) {
				// Trailing spaces in the head match line mark headEnd bases past the aligned
				// suffix, so the insert starts at endBases minus their count. Leading spaces in
				// the tail match line move the insert end to read.length() - endBases plus their
				// count. With endBases 60, length 1000, 10 trailing and 5 leading spaces, subReads
				// is read.substring(50, 945).
				int keptHeadForwardLen = 0;
				for (char curChar : new StringBuilder(headerForwardAln.alnStr).reverse().toString()
						.toCharArray()) {
					if (curChar != ' ')
						break;
					keptHeadForwardLen++;
				}

				int keptTailForwardLen = 0;
				for (char curChar : tailForwardAln.alnStr.toCharArray()) {
					if (curChar != ' ')
						break;
					keptTailForwardLen++;
				}
				// The three checks reject an empty or inverted range, a start before the read and
				// an end past the read.
				if ((endBases - keptHeadForwardLen) >= (read.length() - endBases + keptTailForwardLen)) {
					failflag = true;
				} else if ((endBases - keptHeadForwardLen) < 0) {
					failflag = true;
				} else if ((-endBases + keptTailForwardLen) > 0) {
					failflag = true;
				} else {
					subReads = read.substring((endBases - keptHeadForwardLen),
							(read.length() - endBases + keptTailForwardLen));

				}

			} else {
				int keptHeaderReverseLen = 0;
				for (char curChar : new StringBuilder(headerForwardAln_rev.alnStr).reverse().toString()
						.toCharArray()) {
					if (curChar != ' ')
						break;
					keptHeaderReverseLen++;
				}

				int keptTailReverseLen = 0;
				for (char curChar : tailForwardAln_rev.alnStr.toCharArray()) {
					if (curChar != ' ')
						break;
					keptTailReverseLen++;
				}

				if ((endBases - keptHeaderReverseLen) >= (read.length() - endBases + keptTailReverseLen)) {
					failflag = true;
				} else if ((endBases - keptHeaderReverseLen) < 0) {
					failflag = true;
				} else if ((-endBases + keptTailReverseLen) > 0) {
					failflag = true;
				} else {
					// The insert of a reverse-orientation read is reverse complemented, so
					// subReads is reported in forward orientation.
					subReads = CommonNuc
							.RC(read.substring((endBases - keptHeaderReverseLen),
									(read.length() - endBases + keptTailReverseLen)), false)
							.replaceAll("\\s+", "");
				}
			}
		}

		// A failed read goes to the failed FASTA. Its result line carries only the ID and whether
		// each index string was found ("Potential") or empty ("Failed"); two "Potential" marks
		// mean the insert range was rejected.
		if (failflag) {
			if (failedDecodeBw != null) {
				failedDecodeBw.write(">" + inFa.getId());
				failedDecodeBw.newLine();
				failedDecodeBw.write(inFa.getSeq());
				failedDecodeBw.newLine();
			}
			if (decodeBw == null) {
				DevTools.recordLog(StringTools.join(new String[] { inFa.getId(), "-", "-",
						poreIndexStr.isEmpty() ? "PoreIndexFailed" : "PoreIndexPotential", "-", "-",
						plateIndexStr.isEmpty() ? "PlateIndexFailed" : "PlateIndexPotential", "-", "-", "-", "-", "-",
						"-", "-" }, "\t"));

			} else {
				decodeBw.write(StringTools.join(new String[] { inFa.getId(), "-", "-",
						poreIndexStr.isEmpty() ? "PoreIndexFailed" : "PoreIndexPotential", "-", "-",
						plateIndexStr.isEmpty() ? "PlateIndexFailed" : "PlateIndexPotential", "-", "-", "-", "-", "-",
						"-", "-" }, "\t"));
				decodeBw.newLine();
			}
			return;
		}

		// 前后均符合条件时，比对index，识别read属于哪个ID
		float maxPoreAlnScore = -Float.MAX_VALUE;
		NeedleManResult poreNmw = null;
		String poreId = null;
		// The best-scoring key is kept, however low its score; the accept and reject scores below
		// judge it. Equal scores keep the key that came first in HashMap order, and that order is
		// not defined.
		for (String curPoreIndex : poreIndex2ID.keySet()) {
			// The read's index string is the query and each key the subject, named by its ID, so
			// in the kept result yAlnStr is the key row.
			NeedleManResult nmw = quickAlign("poreIndex", poreIndexStr, poreIndex2ID.get(curPoreIndex), curPoreIndex);
			if (maxPoreAlnScore < nmw.alignmentScore) {
				maxPoreAlnScore = nmw.alignmentScore;
				poreNmw = nmw;
				poreId = poreIndex2ID.get(curPoreIndex);
			}
		}

		float maxPlateAlnScore = -Float.MAX_VALUE;
		NeedleManResult plateNmw = null;
		String plateId = null;
		for (String curPlateIndex : plateIndex2ID.keySet()) {
			NeedleManResult nmw = quickAlign("plateIndex", plateIndexStr, plateIndex2ID.get(curPlateIndex),
					curPlateIndex);
			if (maxPlateAlnScore < nmw.alignmentScore) {
				maxPlateAlnScore = nmw.alignmentScore;
				plateNmw = nmw;
				plateId = plateIndex2ID.get(curPlateIndex);
			}
		}

		// A score of 80 or more accepts and below 45 rejects. In between, the share of '|' in the
		// match line after its leading spaces decides, with trailing spaces counted in the
		// denominator. For example, a length of 20 with 2 leading spaces and 15 '|' gives 15/18 ≈
		// 0.83, which meets 0.8.
		float poreIndexDirectAcceptScore = 80f;
		float poreIndexDirectRejectScore = 45f;
		float poreIndexNonGapMatchCountRatio = 0.8f;
		boolean isPoreIndexValid = false;
		if (poreNmw.alignmentScore >= poreIndexDirectAcceptScore) {
			isPoreIndexValid = true;
		} else if (poreNmw.alignmentScore < poreIndexDirectRejectScore) {
			isPoreIndexValid = false;
		} else {
			int leftEndGapCount = 0;
			char[] charArr = poreNmw.alnStr.toCharArray();
			for (char curChar : charArr) {
				if (curChar != ' ')
					break;
				leftEndGapCount++;
			}

			int rightHitCount = 0;
			for (int i = leftEndGapCount; i < charArr.length; i++) {
				if (charArr[i] == '|') {
					rightHitCount++;
				}
			}
			float curNonGapRatio = (float) rightHitCount / (poreNmw.alnStr.length() - leftEndGapCount);
			if (curNonGapRatio >= poreIndexNonGapMatchCountRatio) {
				isPoreIndexValid = true;
			} else {
				isPoreIndexValid = false;
			}
		}

		// Uses 55 and 25 and reads the match line from its end. After skipping trailing spaces, it
		// counts only the unbroken run of '|' that follows. For example, a length of 12 with 2
		// trailing spaces, then 9 '|' before a '.', gives 9/10 = 0.9 and is valid; a break early
		// in the run lowers the ratio sharply.
		float plateIndexDirectAcceptScore = 55f;
		float plateIndexDirectRejectScore = 25f;
		float plateIndexNonGapMatchCountRatio = 0.8f;
		boolean isPlateIndexValid = false;
		if (plateNmw.alignmentScore >= plateIndexDirectAcceptScore) {
			isPlateIndexValid = true;
		} else if (plateNmw.alignmentScore < plateIndexDirectRejectScore) {
			isPlateIndexValid = false;
		} else {
			int leftEndGapCount = 0;
			char[] charArr = new StringBuilder(plateNmw.alnStr).reverse().toString().toCharArray();
			for (char curChar : charArr) {
				if (curChar != ' ')
					break;
				leftEndGapCount++;
			}

			int rightHitCount = 0;
			for (int i = leftEndGapCount; i < charArr.length; i++) {
				if (charArr[i] != '|')
					break;
				rightHitCount++;
			}
			float curNonGapRatio = (float) rightHitCount / (plateNmw.alnStr.length() - leftEndGapCount);
			if (curNonGapRatio >= plateIndexNonGapMatchCountRatio) {
				isPlateIndexValid = true;
			} else {
				isPlateIndexValid = false;
			}
		}

		// Fifteen tab-separated fields: ID, orientation, pore ID, validity and score, plate ID,
		// validity and score, the pore alignment's three rows, the plate alignment's three rows,
		// and the insert. The file version turns '-' in sequence rows and spaces in match rows
		// into 'X'; the log version turns only the spaces into 'X'.
		if (decodeBw == null) {
			DevTools.recordLog(StringTools.join(new String[] { inFa.getId(), pore2plate ? "Forward" : "Reversed",
					poreId, isPoreIndexValid ? "PoreValid" : "PoreInvalid", Float.toString(poreNmw.alignmentScore),
					plateId, isPlateIndexValid ? "PlateValid" : "PlateInvalid",
					Float.toString(plateNmw.alignmentScore), poreNmw.xAlnStr,
					poreNmw.alnStr.replace(' ', 'X'), poreNmw.yAlnStr, plateNmw.xAlnStr,
					plateNmw.alnStr.replace(' ', 'X'), plateNmw.yAlnStr, subReads }, "\t"));
		} else {
			decodeBw.write(StringTools.join(new String[] { inFa.getId(), pore2plate ? "Forward" : "Reversed", poreId,
					isPoreIndexValid ? "PoreValid" : "PoreInvalid", Float.toString(poreNmw.alignmentScore),
					plateId, isPlateIndexValid ? "PlateValid" : "PlateInvalid",
					Float.toString(plateNmw.alignmentScore), poreNmw.xAlnStr.replace('-', 'X'),
					poreNmw.alnStr.replace(' ', 'X'), poreNmw.yAlnStr.replace('-', 'X'),
					plateNmw.xAlnStr.replace('-', 'X'), plateNmw.alnStr.replace(' ', 'X'),
					plateNmw.yAlnStr.replace('-', 'X'), subReads }, "\t"));
			decodeBw.newLine();
		}
	}

	public static void main(String[] args) throws IOException {

		// The setters run before process because init, run on the first read, reverse-complements
		// the plate flanks and builds its keys from the values set at that point.
		CCSDecodeMeta2 cm = new CCSDecodeMeta2();
		cm.setEndBases(60);

		cm.setFailDecodeFile(new File("I:\\SampleDecodeConsensus\\reads拆分测试数据\\FailedDecoded.full.3.fa"));
		cm.setPlateIndexFile(new File("I:\\SampleDecodeConsensus\\reads拆分测试数据\\plate.tab.txt"));
		cm.setPoreIndexFile(new File("I:\\SampleDecodeConsensus\\reads拆分测试数据\\pos.tab.txt"));
		cm.setFinishedDecodeFile(new File("I:\\SampleDecodeConsensus\\reads拆分测试数据\\FinishedDecode.tab.full.3.xls"));
		cm.setPoreIndexPrefix("CTTG");
		cm.setPoreIndex_suffix("ATCGCCTGGCTCCACGCTCCGAGTT");
		cm.setPlateIndexPrefix("CGAC");
		cm.setPlateIndex_suffix("TACGCCTGGCTCCACGCTCCGTAGA");
		cm.process(new File("I:\\SampleDecodeConsensus\\reads拆分测试数据\\PBL212601.bam"));

	}

}
