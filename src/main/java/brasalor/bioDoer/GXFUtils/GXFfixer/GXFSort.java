/*
 * Sorts a GFF3 or GTF annotation file into GFF3 output in which each cluster of overlapping
 * records is written as one block. sortByPos first externally sorts the raw lines by chromosome,
 * start and descending end into a temporary file. sortByPretty then streams that file, converts
 * GTF records, and cuts the stream into clusters of transitively overlapping records on one
 * chromosome. Each cluster becomes a parent/child tree; its map and tree are kept in instance
 * fields shared by sortAndWriteGxfBlock and the recursive nodeBlock2Text, so calls on one instance
 * must not overlap. sortByPrettyOld instead orders each cluster with an ID/Parent/feature
 * comparator.
 */
package brasalor.bioDoer.GXFUtils.GXFfixer;

import com.google.code.externalsorting.ExternalSort;
import brasalor.bioIO.GFF.Gff3Writer;
import brasalor.bioIO.GXF.AttrParser.GXFconverter;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;
import brasalor.bioIO.GXF.gxfTree.BuildLocalGxfTree;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Pattern;

import sybeLia.DataStructure.WonderfulTree.WonderfulTree;

public class GXFSort {

    /**
     * Lines beginning with this marker count as headers in the sortByPos comparator and are placed
     * before every data line.
     */
    private final String headerStartString = "#";
    /**
     * Zero-based tab column indices for the seqid, start and end fields of a GFF/GTF line.
     */
    private final int chrColIndex = 0;
    private final int startPosIndex = 3;
    private final int endPosIndex = 4;
    private final String colSeparator = "\t";
    /**
     * Matched with find(), so any feature containing this text case-insensitively hits, e.g.
     * "pseudogene" or "mRNA_x"; "transcript" must be followed by a word boundary.
     */
    private final Pattern validGroupingPattern = Pattern.compile("(?:mRNA)|(?:transcript\\b)|(?:gene)", Pattern.CASE_INSENSITIVE);
    /**
     * Substring matching as well: "CDS" and "five_prime_UTR" match, while "exon" matches only
     * where a word boundary follows it.
     */
    private final Pattern validCdsExonPattern = Pattern.compile("(?:cds)|(?:exon\\b)|(?:utr)", Pattern.CASE_INSENSITIVE);

    /**
     * Tie-break ranks used by the old comparator when two features in one ID group differ; keys
     * are lower case and looked up with the lower-cased feature, so "mRNA" gets 2, and unlisted
     * features fall back to string order.
     */
    HashMap<String, Integer> featureRank = new HashMap<String, Integer>();

    public GXFSort() {
        featureRank.put("gene", 1);
        featureRank.put("mrna", 2);
        featureRank.put("transcript", 3);
        featureRank.put("exon", 4);
        featureRank.put("five_prime_utr", 5);
        featureRank.put("cds", 6);
        featureRank.put("three_prime_utr", 7);
    }

    public void sortByPretty(File inFile, File outFile) throws IOException {
        // The position-sorted copy is created in the output's directory and deleted after the
        // loop.
        File posSorted = File.createTempFile("TBtools", ".GxfPosSorted", outFile.getParentFile());
        sortByPos(inFile, posSorted);

        BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
        bw.write("##gff-version 3");
        bw.newLine();
        GXFReader gxfReader = new GXFReader(posSorted);
        GussorOfGtfAndGff.FileType curGXFtype = gxfReader.getGffOrGtf();
        boolean isGtf = false;
        GXFconverter gxfConvert = null;
        if (curGXFtype == GussorOfGtfAndGff.FileType.GTF) {
            isGtf = true;
            gxfConvert = new GXFconverter();
        }
        String preChr = "";
        // An empty interval: MIN_VALUE as the end sends the first record into the flush branch,
        // which returns at once on the empty list and then opens the interval at that record.
        long curStartRange = Long.MAX_VALUE;
        long curEndRange = Long.MIN_VALUE;
        ArrayList<String> gxfLines = new ArrayList<String>();
        while (gxfReader.hasNext()) {
            GXF curGxf = gxfReader.getNext();
            // convert to GFF
            if (isGtf) {
                // Conversion happens in place before coordinates and feature are read, so the rest
                // of the loop sees GFF3 fields.
                gxfConvert.gtf2gff(curGxf);
            }
            long start = Long.parseLong(curGxf.getStart());
            long end = Long.parseLong(curGxf.getEnd());

            // Non-gene features spanning over 1,000,000 bases (e.g. 1-2,000,000) are written
            // straight out in position order and never join a cluster, so they do not stretch the
            // running interval.
            if (Math.abs(start - end) > 1000000 && !validGroupingPattern.matcher(curGxf.getFeature()).find()) {
                bw.write(isGtf ? curGxf.toString() : curGxf.getOriginalRegord());
                bw.newLine();
                continue;
            }
            // A new chromosome closes the current cluster regardless of coordinates.
            if (!preChr.equals(curGxf.getChrId()) && !gxfLines.isEmpty()) {
                // sort gxfBlock
                sortAndWriteGxfBlock(gxfLines, bw);

                // reset
                gxfLines.clear();
                curStartRange = start;
                curEndRange = end;

            }
            else {
                // Starts arrive in ascending order, so a start past the running end means nothing
                // later can overlap this cluster. Example: 100-500 then 300-800 form one cluster
                // spanning 100-800; a following 900-1000 flushes it.
                if (curEndRange < start) {
                    // sort gxfBlock
                    sortAndWriteGxfBlock(gxfLines, bw);

                    // reset
                    gxfLines.clear();
                    curStartRange = start;
                    curEndRange = end;
                }
                else {
                    if (curStartRange > start) {
                        curStartRange = start;
                    }
                    if (curEndRange < end) {
                        curEndRange = end;
                    }

                }
            }
            // finally cur GXF record are within current Inteval
            preChr = curGxf.getChrId();
            // GTF input is written as the GFF3 it was converted to, under the GFF3 header.
            gxfLines.add(isGtf ? curGxf.toString() : curGxf.getOriginalRegord());
        }
        posSorted.delete();
        // The loop flushes only when a later record falls outside, so the last cluster is written
        // here.
        sortAndWriteGxfBlock(gxfLines, bw);

        gxfReader.close();
        bw.close();
    }

    /**
     * Same clustering pass as sortByPretty, but keeps parsed GXF objects, orders each cluster with
     * the attribute-based comparator rather than a tree, and writes through Gff3Writer.
     */
    public void sortByPrettyOld(File inFile, File outFile) throws IOException {
        File posSorted = File.createTempFile("TBtools", ".GxfPosSorted", outFile.getParentFile());
        sortByPos(inFile, posSorted);

        Gff3Writer gff3Bw = new Gff3Writer(outFile);

        GXFReader gxfReader = new GXFReader(posSorted);
        GussorOfGtfAndGff.FileType curGXFtype = gxfReader.getGffOrGtf();
        boolean isGtf = false;
        GXFconverter gxfConvert = null;
        if (curGXFtype == GussorOfGtfAndGff.FileType.GTF) {
            isGtf = true;
            gxfConvert = new GXFconverter();
        }
        String preChr = "";
        long curStartRange = Long.MAX_VALUE;
        long curEndRange = Long.MIN_VALUE;
        ArrayList<GXF> gxfBlock = new ArrayList<GXF>();
        while (gxfReader.hasNext()) {
            GXF curGxf = gxfReader.getNext();
            // convert to GFF
            if (isGtf) {
                gxfConvert.gtf2gff(curGxf);
            }
            long start = Long.parseLong(curGxf.getStart());
            long end = Long.parseLong(curGxf.getEnd());

            if (Math.abs(start - end) > 1000000 && !validGroupingPattern.matcher(curGxf.getFeature()).find()) {
                gff3Bw.writeOneGff3Record(curGxf);
                continue;
            }
            if (!preChr.equals(curGxf.getChrId()) && !gxfBlock.isEmpty()) {
                // sort gxfBlock
                sortAndWriteGxfBlockOld(gxfBlock, gff3Bw);

                // reset
                gxfBlock.clear();
                curStartRange = start;
                curEndRange = end;

            }
            else {
                if (curEndRange < start) {
                    // sort gxfBlock
                    sortAndWriteGxfBlockOld(gxfBlock, gff3Bw);

                    // reset
                    gxfBlock.clear();
                    curStartRange = start;
                    curEndRange = end;
                }
                else {
                    if (curStartRange > start) {
                        curStartRange = start;
                    }
                    if (curEndRange < end) {
                        curEndRange = end;
                    }

                }
            }
            // finally cur GXF record are within current Inteval
            preChr = curGxf.getChrId();
            gxfBlock.add(curGxf);
        }
        posSorted.delete();
        sortAndWriteGxfBlockOld(gxfBlock, gff3Bw);

        gxfReader.close();
        gff3Bw.close();
    }

    /**
     * Shared by all instances; once set, later records without ID or Parent are written without a
     * warning.
     */
    static boolean softwarning = false;
    // current gxf tree is built on a local block, not globally
    private HashMap<String, String> node2info;
    /**
     * Tree for the current cluster, replaced together with node2info for each cluster and read by
     * nodeBlock2Text.
     */
    private WonderfulTree wft = new WonderfulTree();
    /**
     * Orders node keys by the numeric start (column index 3) of their stored line; a key absent
     * from node2info throws NullPointerException.
     */
    Comparator<String> curComp = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            long s1 = Long.parseLong(node2info.get(o1).split("\t")[3]);
            long s2 = Long.parseLong(node2info.get(o2).split("\t")[3]);
            if (s1 > s2) {
                return 1;
            }
            else if (s1 < s2) {
                return -1;
            }
            else {
                return 0;
            }
        }
    };

    private void sortAndWriteGxfBlock(ArrayList<String> gxfBlock, BufferedWriter gw) throws IOException {
        // The clustering loop flushes before anything is collected on the first record, so an
        // empty list must return without building a tree.
        if (gxfBlock.isEmpty()) {
            return;
        }
        BuildLocalGxfTree blgt = new BuildLocalGxfTree();
        // The map and tree are stored in fields before walking because nodeBlock2Text reads them
        // from there, not from arguments.
        blgt.buildTreeFromLines(gxfBlock);
        this.node2info = blgt.getCurGXFMap();
        this.wft = blgt.getWft();

        ArrayList<String> sortedKey = new ArrayList<String>();

        sortedKey.addAll(node2info.keySet());
        Collections.sort(sortedKey, curComp);

        LinkedHashSet<String> root = this.wft.getBasalNodes();
        // Each basal node's descendants are written depth-first, in the tree's insertion order.
        for (String curBase : root) {
            nodeBlock2Text(curBase, gw);
        }

    }

    /**
     * Writes the descendants of curNode in pre-order, each child's line followed by that child's
     * subtree; curNode's own line is not written here.
     */
    public void nodeBlock2Text(String curNode, BufferedWriter bw) throws IOException {
        // The "Root" node and nodes that have no stored line carry no strand, so their children
        // are written without the strand check.
        if (curNode.equals("Root")) {
            for (String curRootChild : wft.getDirectChildrenList(curNode)) {
                bw.write(this.node2info.get(curRootChild));
                bw.newLine();
                nodeBlock2Text(curRootChild, bw);
            }
            return;
        }

        if (!node2info.containsKey(curNode)) {
            for (String curRootChild : wft.getDirectChildrenList(curNode)) {
                bw.write(this.node2info.get(curRootChild));
                bw.newLine();
                nodeBlock2Text(curRootChild, bw);
            }
            return;
        }
        // Column index 6 is the strand; a child with a different strand is reported on stderr but
        // still written under its parent.
        String strand = node2info.get(curNode).split("\t")[6];

        LinkedHashSet<String> curNodeList = wft.getDirectChildrenList(curNode);

        if (curNodeList != null) {
            for (String childNode : curNodeList) {
                String childrenStrand = this.node2info.get(childNode).split("\t")[6];
                if (!strand.equals(childrenStrand)) {
                    System.err.println("[Warning Exception]: Strand Flag [+|-] is inconsisitent in gene model.\n" + "=======================================================\n" + this.node2info.get(curNode) + "\n" + this.node2info.get(childNode)
                            + "\n" + "=======================================================\n");
                }
                bw.write(this.node2info.get(childNode));
                bw.newLine();
                // Recursion happens only for children that have children of their own.
                if (wft.getDirectChildrenList(childNode) != null) {
                    nodeBlock2Text(childNode, bw);
                }

            }
        }

    }

    /**
     * Orders one cluster by chromosome, then grouping ID, then feature rank, then start, end and
     * source, and writes it.
     */
    private void sortAndWriteGxfBlockOld(ArrayList<GXF> gxfBlock, Gff3Writer gw) throws IOException {

        // extend function for [Parent] Chain sort and [Gene_id] sort
        try {
            Collections.sort(gxfBlock, new Comparator<GXF>() {
                @Override
                public int compare(GXF o1, GXF o2) {
                    int chrComp = o1.getChrId().compareTo(o2.getChrId());
                    if (chrComp != 0) {
                        return chrComp;
                    }

                    // Grouping key: gene, mRNA and transcript features use their own ID,
                    // CDS/exon/UTR their Parent, others both, so a transcript and its exons share
                    // one key.
                    ArrayList<String> firstIdList = new ArrayList<String>();
                    if (validGroupingPattern.matcher(o1.getFeature()).find()) {
                        if (o1.getAttributes().containsKey("ID")) {
                            firstIdList.addAll(o1.getAttributes().get("ID"));
                        }
                    }
                    else if (validCdsExonPattern.matcher(o1.getFeature()).find()) {
                        if (o1.getAttributes().containsKey("Parent")) {
                            firstIdList.addAll(o1.getAttributes().get("Parent"));
                        }
                    }
                    else {
                        if (o1.getAttributes().containsKey("ID")) {
                            firstIdList.addAll(o1.getAttributes().get("ID"));
                        }
                        if (o1.getAttributes().containsKey("Parent")) {
                            firstIdList.addAll(o1.getAttributes().get("Parent"));
                        }
                    }
                    ArrayList<String> secondIdList = new ArrayList<String>();
                    if (validGroupingPattern.matcher(o2.getFeature()).find()) {
                        if (o2.getAttributes().containsKey("ID")) {
                            secondIdList.addAll(o2.getAttributes().get("ID"));
                        }
                    }
                    else if (validCdsExonPattern.matcher(o2.getFeature()).find()) {
                        if (o2.getAttributes().containsKey("Parent")) {
                            secondIdList.addAll(o2.getAttributes().get("Parent"));
                        }
                    }
                    else {
                        if (o2.getAttributes().containsKey("ID")) {
                            secondIdList.addAll(o2.getAttributes().get("ID"));
                        }
                        if (o2.getAttributes().containsKey("Parent")) {
                            secondIdList.addAll(o2.getAttributes().get("Parent"));
                        }
                    }
                    // Records with any key sort before records with none; when both have keys, the
                    // smallest value of each sorted copy is compared.
                    if (firstIdList.isEmpty() && secondIdList.isEmpty()) {
                    }
                    else {
                        if (firstIdList.isEmpty()) {
                            return 1;
                        }
                        else if (secondIdList.isEmpty()) {
                            return -1;
                        }
                        else if (!firstIdList.isEmpty() && !secondIdList.isEmpty()) {
                            Collections.sort(firstIdList);
                            Collections.sort(secondIdList);
                            int idComp = firstIdList.get(0).compareTo(secondIdList.get(0));
                            if (idComp != 0) {
                                // A "<id>.gene" key is placed before the bare "<id>" key, although
                                // string order would put it after, e.g. "g1.gene" precedes "g1".
                                if (firstIdList.get(0).equals(secondIdList.get(0) + ".gene")) {
                                    return -1;
                                }
                                else if (secondIdList.get(0).equals(firstIdList.get(0) + ".gene")) {
                                    return 1;
                                }
                                return idComp;
                            }
                        }
                    }

                    // Differing features within one key follow featureRank when both are listed
                    // (gene, mRNA, transcript, exon, five_prime_UTR, CDS, three_prime_UTR),
                    // otherwise case-sensitive string order.
                    int featureComp = o1.getFeature().compareTo(o2.getFeature());
                    if (featureComp != 0) {
                        String feature_1 = o1.getFeature().toLowerCase();
                        String feature_2 = o2.getFeature().toLowerCase();
                        if (featureRank.get(feature_1) != null && featureRank.get(feature_2) != null) {
                            return featureRank.get(feature_1).compareTo(featureRank.get(feature_2));
                        }
                        return featureComp;
                    }
                    // Remaining ties fall back to numeric start, numeric end, then source; records
                    // equal on all of these compare as 0.
                    int startComp = Long.compare(Long.parseLong(o1.getStart()), Long.parseLong(o2.getStart()));
                    if (startComp != 0) {
                        return startComp;
                    }
                    int endComp = Long.compare(Long.parseLong(o1.getEnd()), Long.parseLong(o2.getEnd()));
                    if (endComp != 0) {
                        return endComp;
                    }
                    int sourceComp = o1.getSource().compareTo(o2.getSource());
                    if (sourceComp != 0) {
                        return sourceComp;
                    }
                    return 0;
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();

            System.err.println("=================");
            for (GXF curGf : gxfBlock) {
                System.err.println(curGf.getOriginalRegord());

            }
            System.err.println("=================");
        }

        for (GXF curGxf : gxfBlock) {
            // Records lacking both ID and Parent are still written; only the first such record
            // triggers the warning.
            if (!curGxf.getAttributes().containsKey("ID")) {
                if (!curGxf.getAttributes().containsKey("Parent")) {
                    if (!softwarning) {
                        System.err.println("[Warning]: Soft Exception: Feature without ID or Parent Attribute. Please check [" + curGxf.getOriginalRegord() + "]");
                        softwarning = true;
                    }

                }

            }
            gw.writeOneGff3Record(curGxf);
        }

    }

    /**
     * Header lines come first, then data by chromosome name in string order (so "chr10" before
     * "chr2"), start ascending and end descending, so at a shared start the longer feature comes
     * first: 100-900 sorts before 100-500.
     */
    public void sortByPos(File inFile, File outFile) throws IOException {
        this.sortSolution(inFile, outFile, new Comparator<String>() {
            public int compare(String r1, String r2) {
                if (r1.startsWith(headerStartString) && r2.startsWith(headerStartString)) {
                    return 0;
                }
                else if (r1.startsWith(headerStartString)) {
                    return -1;
                }
                else if (r2.startsWith(headerStartString)) {
                    return 1;
                }

                // Every non-header line needs at least five tab-separated columns with numeric
                // fourth and fifth fields, otherwise the comparator throws.
                String[] preCols = r1.split(colSeparator);
                String[] nextCols = r2.split(colSeparator);
                int chrComp = preCols[chrColIndex].compareTo(nextCols[chrColIndex]);
                if (chrComp > 0) {
                    return 1;
                }
                else if (chrComp < 0) {
                    return -1;
                }
                // start positiion
                if (Long.parseLong(preCols[startPosIndex]) > Long.parseLong(nextCols[startPosIndex])) {
                    return 1;
                }
                else if (Long.parseLong(preCols[startPosIndex]) < Long.parseLong(nextCols[startPosIndex])) {
                    return -1;
                }
                else if (Long.parseLong(preCols[endPosIndex]) > Long.parseLong(nextCols[endPosIndex])) {
                    return -1;
                }
                else if (Long.parseLong(preCols[endPosIndex]) < Long.parseLong(nextCols[endPosIndex])) {
                    return 1;
                }
                else {
                    return 0;
                }
            }
        });
    }

    // external sort of the lines using the given comparator
    private void sortSolution(File inFile, File outFile, Comparator<String> comparator) throws IOException {
        // Buffer size of the input reader, 50 MiB.
        int readBufferedChunkSize = 50 * 1024 * 1024;
        // other parameters
        long maxMemory = 4L * 1024 * 1024 * 1024;
        // Cap on intermediate chunk files; the library sizes its chunks from the file length
        // passed below, this cap and maxMemory.
        int maxtmpfiles = DEFAULTMAXTEMPFILES;
        Charset cs = Charset.defaultCharset();
        // Duplicates are kept, no leading lines are skipped because headers are ordered by the
        // comparator instead, and temporary files are not compressed.
        boolean distinct = false;
        int skipHeaderLines = 0;
        boolean usegzip = false;
        boolean verbose = false;
        // Temporary chunk files go to the output's directory.
        File tempFileStore = outFile.getAbsoluteFile().getParentFile();

        BufferedReader br = new BufferedReader(new FileReader(inFile), readBufferedChunkSize);
        // First pass: reads the input in memory-bounded batches, sorts each with the comparator
        // and writes each batch to a temporary file.
        List<File> sortedFiles = ExternalSort.sortInBatch(br, inFile.length(), comparator, maxtmpfiles, maxMemory, cs, tempFileStore, distinct, skipHeaderLines, usegzip);
        if (verbose) {
            System.out.println("created " + sortedFiles.size() + " tmp files");
        }
        // Second pass: merges the sorted chunks into outFile with the same comparator; the false
        // argument is the append flag, so outFile is overwritten.
        ExternalSort.mergeSortedFiles(sortedFiles, outFile, comparator, cs, distinct, false, usegzip);
    }

    /**
     * Upper bound on temporary chunk files passed to the external sort.
     */
    public static final int DEFAULTMAXTEMPFILES = 1024;

    /**
     * Developer entry point that sorts a fixed local file into a sibling file with a ".sorted"
     * suffix.
     */
    public static void main(String[] args) throws IOException {
        GXFSort gs = new GXFSort();
        gs.sortByPretty(new File("I:\\Genome Region Compare Demo Data\\TBtools5495002413970271327.deDupGXF"), new File("I:\\Genome Region Compare Demo Data\\TBtools5495002413970271327.deDupGXF" + ".sorted"));
    }
}
