/*
 * Adds an mRNA record for each transcript ID that exon, CDS, UTR or codon features name as Parent
 * but that no other feature carries as its ID. One streaming pass converts GTF to GFF3, copies
 * each input record to the output, collects the IDs of all non-child features, and builds or
 * widens a synthetic mRNA for each first Parent value. After the input is exhausted, the synthetic
 * mRNAs whose ID was not collected are appended in first-seen order, after all original records.
 */
package brasalor.bioDoer.GXFUtils;

import brasalor.bioIO.GFF.Gff3Writer;
import brasalor.bioIO.GXF.AttrParser.GXFconverter;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;
import sybeLia.DevTools;

public class RecallmRNAFeature {
	public static void recall(File inGXFfile, File outGffFile) throws IOException {
		GXFReader gxfReader = new GXFReader(inGXFfile);
		Gff3Writer gff3Bw = new Gff3Writer(outGffFile);
		GussorOfGtfAndGff.FileType curGXFtype = gxfReader.getGffOrGtf();
		boolean isGtf = false;
		GXFconverter gxfConvert = null;
		// Case-insensitive substring match: anything containing exon, cds, utr or codon (e.g.
		// start_codon, five_prime_UTR) is a child feature; everything else counts as a possible
		// parent.
		final Pattern exonFlag = Pattern.compile("(?:exon)|(?:cds)|(?:utr)|(?:.*codon.*)", Pattern.CASE_INSENSITIVE);
		if (curGXFtype == GussorOfGtfAndGff.FileType.GTF) {
			isGtf = true;
			gxfConvert = new GXFconverter();
		}

		// Insertion-ordered and keyed by transcript ID, so recalled mRNAs are written in the order
		// their first child appeared.
		LinkedHashMap<String, GXF> recallmRNARecord = new LinkedHashMap<String, GXF>();
		LinkedHashSet<String> existsmRNArecord = new LinkedHashSet<String>();

		while (gxfReader.hasNext()) {
			GXF curGxf = gxfReader.getNext();
			String curChrID = curGxf.getChrId();
			long curStart = Long.parseLong(curGxf.getStart());
			long curEnd = Long.parseLong(curGxf.getEnd());

			// convert to GFF
			if (isGtf) {
				gxfConvert.gtf2gff(curGxf);
			}

			// features other than CDS|Exon|UTR|codon are recorded as existing parents
			if (!exonFlag.matcher(curGxf.getFeature()).find()) {

				// A parent-type feature without an ID makes the lookup yield null and addAll
				// throw; the offending line is printed and the exception rethrown, ending the run.
				try {
					existsmRNArecord.addAll(curGxf.getAttributes().get("ID"));
				} catch (NullPointerException npe) {
					System.err.println(curGxf.getOriginalRegord());
					throw npe;
				}

			} else {
				// A child without Parent gets Parent set to each of its IDs plus "-mRNA" (ID e1
				// gives Parent e1-mRNA), and this change is also written out.
				if (!curGxf.getAttributes().containsKey("Parent")) {
					DevTools.recordLog("Encounter Exon without Parent Tag, Fix it with ID Tag:" + curGxf.getOriginalRegord());
					LinkedHashSet<String> tags = new LinkedHashSet<String>();
					for (String curID : curGxf.getAttributes().get("ID")) {
						tags.add(curID + "-mRNA");
					}
					curGxf.getAttributes().put("Parent", tags);
				}
				// Only the first Parent value is used when a child lists several.
				String mRNAid = curGxf.getAttributes().get("Parent").iterator().next();

				// update start Pos and end Pos
				if (recallmRNARecord.containsKey(mRNAid)) {
					GXF curmRNA = recallmRNARecord.get(mRNAid);
					if (Long.parseLong(curmRNA.getStart()) > Long.parseLong(curGxf.getStart())) {
						curmRNA.setStart(curGxf.getStart());
					}
					if (Long.parseLong(curmRNA.getEnd()) < Long.parseLong(curGxf.getEnd())) {
						curmRNA.setEnd(curGxf.getEnd());
					}
				}

				// completely novel mRNA, put into recallmRNARecord
				else {
					// The first child seeds the record with its chromosome, location and strand,
					// source "Recall", and "." score and phase.
					GXF curmRNA = new GXF();

					// assemble GXF for mRNA
					curmRNA.setChrId(curGxf.getChrId());
					curmRNA.setStart(curGxf.getStart());
					curmRNA.setEnd(curGxf.getEnd());
					curmRNA.setFeature("mRNA");
					curmRNA.setSource("Recall");
					curmRNA.setStrand(curGxf.getStrand());
					curmRNA.setScore(".");
					curmRNA.setPhase(".");

					// Attribute sets are copied so changes to the mRNA's attributes leave the
					// child's untouched; the child's Parent is then dropped.
					LinkedHashMap<String, LinkedHashSet<String>> curAttr = new LinkedHashMap<String, LinkedHashSet<String>>();
					for (String curKey : curGxf.getAttributes().keySet()) {
						LinkedHashSet<String> novelMap = new LinkedHashSet<String>();
						novelMap.addAll(curGxf.getAttributes().get(curKey));
						curAttr.put(curKey, novelMap);
					}
					if (curAttr.containsKey("Parent")) {
						curAttr.remove("Parent");
					}
					// if only gene_id, regard as Parent
					if (curAttr.containsKey("gene_id")) {
						curAttr.put("Parent", new LinkedHashSet<String>(curAttr.get("gene_id")));
					}
					if (curAttr.containsKey("gene_name")) {
						if (curAttr.containsKey("Parent")) {
							curAttr.get("Parent").addAll(curAttr.get("gene_name"));
						}
						else {
							curAttr.put("Parent", curAttr.get("gene_name"));
						}
					}
					LinkedHashSet<String> curIDs = new LinkedHashSet<String>();
					curIDs.add(mRNAid);
					curAttr.put("ID", curIDs);
					curmRNA.setAttributes(curAttr);
					recallmRNARecord.put(mRNAid, curmRNA);
				}
			}
			// Every input record is written at once, after GTF conversion and any added Parent.
			gff3Bw.writeOneGff3Record(curGxf);

		} // end gxf reader
		gxfReader.close();
		// The existing-ID check runs only after the whole file is read, so an mRNA line that
		// appears after its exons still suppresses the recalled copy.
		for (String curParent : recallmRNARecord.keySet()) {

			if (existsmRNArecord.contains(curParent)) {
				continue;
			}
			GXF curGXF = recallmRNARecord.get(curParent);
			gff3Bw.writeOneGff3Record(curGXF);

		}
		gff3Bw.close();
	}
	
	/**
	 * Command-line entry: --in and --out name the input annotation and the output file; on a parse
	 * failure the error and usage text are printed and nothing is processed.
	 */
	public static void main(String[] args) throws IOException {
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--in", "Set input GTF or GFF file, which need to add mRNA feature");
		ap.addArgs("--out", "Set out GTF or GFF file");

		if (ap.parseArgs(args)) {
			File inGXFFile = new File(ap.getValue("--in"));
			File outGFFFile = new File(ap.getValue("--out"));
			recall(inGXFFile, outGFFFile);
		}
		else {
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
}
