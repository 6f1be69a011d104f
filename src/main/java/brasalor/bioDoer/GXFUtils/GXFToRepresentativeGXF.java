/*
 * Writes a representative-model version of a GFF3/GTF annotation. GXFToRepresentativeIDs first
 * writes one line per selected transcript to a temporary file, with the transcript ID and gene ID
 * separated by a tab. filter loads those lines into two ID sets. It then streams the annotation
 * and writes the original text of each kept record: transcripts, feature-pattern records,
 * attach-pattern records and gene-level records. predictIds works on its own, inspecting feature
 * and attribute pairs to suggest the CDS feature name and the attribute that links it to a
 * transcript. main wraps filter as a command-line tool.
 */
package brasalor.bioDoer.GXFUtils;

import brasalor.bioIO.GFF.ExtractFeaturefromGFF3andGenome;
import brasalor.bioIO.GTF.ExtractFeaturefromGTFandGenome;
import brasalor.bioIO.GXF.AttrParser.GXFconverter;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;
import brasalor.bioIO.GXF.GussorOfGtfAndGff.FileType;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader;

/**
 * Transfer GXF to Representative Model GXF format.
 *
 */
public class GXFToRepresentativeGXF {

    /**
     * Passes an empty attach pattern, so only transcripts, feature-pattern records and listed
     * genes are written.
     */
    public static void filter(File inGXFfile, File tranRepresentativeFile, String featurePattern) throws IOException {
        filter(inGXFfile, tranRepresentativeFile, featurePattern, "");
    }

    /**
     * Filter any feature records with longest transID flag. Gene or other
     * attach record without ID = "" flag will not output.
     */
    public static void filter(File inGXFfile, File tranRepresentativeFile, String featurePattern, String attachID) throws IOException {
        // Compared ignoring case and surrounding spaces. When the attach pattern repeats the
        // feature pattern it is dropped, since the feature test would already have handled those
        // records.
        if (attachID.trim().equalsIgnoreCase(featurePattern.trim())) {
            attachID = "";
        }
        // Created in the default temp directory. It is deleted at the end only if filter finishes
        // without an exception.
        File tmpIDs = File.createTempFile("TBtools", ".ids");
        GXFToRepresentativeIDs.parse(inGXFfile, tmpIDs, featurePattern);
        //store representative transcript ID
        BufferedWriter bw = new BufferedWriter(new FileWriter(tranRepresentativeFile));
        HashSet<String> geneIdSet = new HashSet<>();
        HashSet<String> mRNAIdSet = new HashSet<>();
        BioFileReader bio = new BioFileReader(tmpIDs);
        String inLine;
        while ((inLine = bio.readLine()) != null) {
            String info[] = inLine.split("\t");
            // Column 0 is checked against transcript IDs and feature Parents, and column 1 against
            // the IDs of the remaining records.
            mRNAIdSet.add(info[0]);
            geneIdSet.add(info[1]);
        }
        bio.close();
        GXFReader gxfReader = new GXFReader(inGXFfile);
        FileType curGXFtype = gxfReader.getGffOrGtf();
        boolean isGtf = false;
        GXFconverter gxfConvert = null;
        // matches() needs the whole feature name to fit. "mRNA" and "Transcript" match, while
        // "transcript_region" and "mRNA_TE" do not.
        Pattern mRNAFlag = Pattern.compile("(?:mRNA)|(?:transcript\\b)", Pattern.CASE_INSENSITIVE);
        // The feature pattern must match the whole feature name, ignoring case, so "CDS" accepts
        // "cds" but not "CDS_part". The attach pattern below uses find() instead, so the default
        // "(.*exon.*)|(.*UTR.*)" accepts "five_prime_UTR".
        Pattern cdsFlag = Pattern.compile(featurePattern, Pattern.CASE_INSENSITIVE);
        Pattern utrFlag = null;
        if (!attachID.isEmpty()) {
            utrFlag = Pattern.compile(attachID, Pattern.CASE_INSENSITIVE);
        }
        if (curGXFtype == FileType.GTF) {
            isGtf = true;
            gxfConvert = new GXFconverter();
        }
        while (gxfReader.hasNext()) {
            GXF curGxf = gxfReader.getNext();
            if (isGtf) {
                // After conversion, the ID and Parent lookups below are also applied to GTF
                // records. The text written out is still the record's original line.
                gxfConvert.gtf2gff(curGxf);
            }
            // The tests run in a fixed order, and each ends with continue. A record is therefore
            // judged only by the first category it fits, and only the first value of each
            // attribute is checked.
            if (mRNAFlag.matcher(curGxf.getFeature()).matches()) {
                String transID = curGxf.getAttributes().get("ID").iterator().next();
                if (mRNAIdSet.contains(transID)) {
                    bw.write(curGxf.getOriginalRegord());
                    bw.newLine();
                }
                continue;
            }
            if (cdsFlag.matcher(curGxf.getFeature()).matches()) {
                String transID = curGxf.getAttributes().get("Parent").iterator().next();
                if (mRNAIdSet.contains(transID)) {
                    bw.write(curGxf.getOriginalRegord());
                    bw.newLine();
                }
                continue;
            }
            if (utrFlag != null && utrFlag.matcher(curGxf.getFeature()).find()) {
                String transID = curGxf.getAttributes().get("Parent").iterator().next();
                if (mRNAIdSet.contains(transID)) {
                    bw.write(curGxf.getOriginalRegord());
                    bw.newLine();
                }
                continue;
            }
            // All remaining records, such as genes, are kept only when their first ID is in the
            // gene set. Records without an ID are dropped.
            if (curGxf.getAttributes().containsKey("ID")) {
                String geneID = curGxf.getAttributes().get("ID").iterator().next();
                if (geneIdSet.contains(geneID)) {
                    bw.write(curGxf.getOriginalRegord());
                    bw.newLine();
                }
            }

        }
        tmpIDs.delete();
        bw.close();
    }

    /**
     * Returns {featureName, linkAttribute}. Either entry stays null when no feature equals "CDS"
     * ignoring case, or when it has no Parent (GFF3) or transcript_id (other types) attribute.
     */
    public static String[] predictIds(File inGxf) throws IOException {
        FileType curFileType = GussorOfGtfAndGff.predictFileType(inGxf);
        System.err.println("curFileType:" + curFileType);
        LinkedHashSet<String> curInfoArr;
        if (curFileType.equals(FileType.GFF3)) {
            ExtractFeaturefromGFF3andGenome efgg = new ExtractFeaturefromGFF3andGenome();
            efgg.setGff3File(inGxf.getAbsolutePath());
            curInfoArr = efgg.preProcess();
        } else {
            ExtractFeaturefromGTFandGenome efgg = new ExtractFeaturefromGTFandGenome();
            efgg.setGtfFile(inGxf.getAbsolutePath());
            curInfoArr = efgg.preProcess();
        }
        HashMap<String, ArrayList<String>> featureTag = new HashMap<>();
        // Each entry is split on a tab into a feature name and an attribute name. Attribute names
        // are grouped per feature, and entries without a tab are skipped.
        for (String curFeatureAndUniqId : curInfoArr) {
            String info[] = curFeatureAndUniqId.split("\t");
            if (info.length < 2) {
                System.err.println("Skip Empty Parent Tag.");
                continue;
            }
            if (featureTag.containsKey(info[0])) {
                featureTag.get(info[0]).add(info[1]);
            } else {
                ArrayList<String> newArr = new ArrayList<>();
                newArr.add(info[1]);
                featureTag.put(info[0], newArr);
            }
        }
        //Pick the CDS feature and the attribute that links it to its transcript
        String featureId = null;
        String uniqId = null;
        // If more than one key equals "CDS" ignoring case, such as "CDS" and "cds", the one
        // iterated last in HashMap order wins.
        for (String curKey : featureTag.keySet()) {
            if (curKey.equalsIgnoreCase("CDS")) {
                featureId = curKey;
                for (String curUniqID : featureTag.get(curKey)) {
                    if (curFileType.equals(FileType.GFF3)) {
                        if (curUniqID.equalsIgnoreCase("Parent")) {
                            uniqId = curUniqID;
                        }
                    } else {
                        if (curUniqID.equalsIgnoreCase("transcript_id")) {
                            uniqId = curUniqID;
                        }
                    }
                }
            }
        }
        return new String[]{featureId, uniqId};
    }

    /**
     * --featureID defaults to "CDS" and --attachID to exon/UTR matching. If parsing fails, the
     * error and the help text are printed and nothing is filtered.
     */
    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inGXF", "Set input GFF3/GTF File");
        ap.addArgs("--outRepresentativeGff3", "Set output Gene Position File");
        ap.addArgs("--featureID", "Set feature ID, for example: CDS, Exon, UTR",
                "CDS");
        ap.addArgs("--attachID", "Set attach ID which will be used for extraction in addition to feature ID, for example: CDS, Exon, UTR",
                "(.*exon.*)|(.*UTR.*)");
        if (ap.parseArgs(args)) {
            File inGXF = new File(ap.getValue("--inGXF"));
            File outRepresentative = new File(ap.getValue("--outRepresentativeGff3"));
            String featureID = ap.getValue("--featureID");
            String attachID = ap.getValue("--attachID");
            filter(inGXF, outRepresentative, featureID, attachID);
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }

}
