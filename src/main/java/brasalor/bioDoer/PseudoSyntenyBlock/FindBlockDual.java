/*
 * Finds the block of genes in a subject genome that best matches the neighbourhood of one query
 * transcript in a query genome. process prepares both genomes through GenomeAnalysisInit and turns
 * each annotation into a sorted list of transcript regions. It then takes up to leftEdgeCount and
 * rightEdgeCount same-chromosome neighbours around the query. The neighbourhood proteins are
 * searched against the whole subject proteome with quickBLASTP, and each subject hit of the query
 * gene is scored by how many neighbourhood hits lie in a window around it. The best one anchors a
 * subject block, whose proteins are searched again to build a two-line, tab-separated report.
 */
package brasalor.bioDoer.PseudoSyntenyBlock;

import brasalor.bioDoer.BLAST.CompareTwoSeqSet;
import brasalor.bioIO.BioSoftPipeServer.GenomeAnalysisInit;
import brasalor.bioIO.BioSoftPipeServer.GenomeAnalysisInitResultantFile;
import brasalor.bioIO.BlastXml.BlastXmlToSelfDefinedTable;
import brasalor.bioIO.BlastXml.HitForSelfDefinedTable;
import brasalor.bioIO.BlastXml.IterationForSelfTable;
import brasalor.bioIO.BlastXml.SelfDefinedTableReader;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaIndex.SeqExtracterAccordingFAindex;
import brasalor.bioIO.GXF.AttrParser.GXFconverter;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;
import brasalor.bioIO.Region.GenomeRegion;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import sybeLia.DeleteFileUtil;
import sybeLia.DevTools;

/**
 * Set the four input files and queryId before calling process; the window sizes and BLAST
 * thresholds have defaults.
 */
public class FindBlockDual {

    /**
     * Genome FASTA and GTF/GFF annotation for each side; initGenome passes each pair to
     * GenomeAnalysisInit, whose protein file feeds BLAST.
     */
    private File inGenomeSequence_Query;
    private File inGxf_Query;
    private File inGenomeSequence_Subject;
    private File inGxf_Subject;

    /**
     * Must equal the ID attribute of an mRNA or transcript record in the query annotation,
     * otherwise process logs it and returns null.
     */
    private String queryId;

    private File outMatchInfo;

    public File getInGenomeSequence_Query() {
        return inGenomeSequence_Query;
    }

    public void setInGenomeSequence_Query(File inGenomeSequence_Query) {
        this.inGenomeSequence_Query = inGenomeSequence_Query;
    }

    public File getInGxf_Query() {
        return inGxf_Query;
    }

    public void setInGxf_Query(File inGxf_Query) {
        this.inGxf_Query = inGxf_Query;
    }

    public File getInGenomeSequence_Subject() {
        return inGenomeSequence_Subject;
    }

    public void setInGenomeSequence_Subject(File inGenomeSequence_Subject) {
        this.inGenomeSequence_Subject = inGenomeSequence_Subject;
    }

    public File getInGxf_Subject() {
        return inGxf_Subject;
    }

    public void setInGxf_Subject(File inGxf_Subject) {
        this.inGxf_Subject = inGxf_Subject;
    }

    public String getQueryId() {
        return queryId;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public int getLeftEdgeCount() {
        return leftEdgeCount;
    }

    public void setLeftEdgeCount(int leftEdgeCount) {
        this.leftEdgeCount = leftEdgeCount;
    }

    public int getRightEdgeCount() {
        return rightEdgeCount;
    }

    public void setRightEdgeCount(int rightEdgeCount) {
        this.rightEdgeCount = rightEdgeCount;
    }

    public Pattern getmRNAFlag() {
        return mRNAFlag;
    }

    public void setmRNAFlag(Pattern mRNAFlag) {
        this.mRNAFlag = mRNAFlag;
    }

    public File getOutMatchInfo() {
        return outMatchInfo;
    }

    public void setOutMatchInfo(File outMatchInfo) {
        this.outMatchInfo = outMatchInfo;
    }

    public int getTargetEdgeExpandCount() {
        return targetEdgeExpandCount;
    }

    /**
     * process raises this value to max(leftEdgeCount, rightEdgeCount) when it is smaller.
     */
    public void setTargetEdgeExpandCount(int targetEdgeExpandCount) {
        this.targetEdgeExpandCount = targetEdgeExpandCount;
    }

    /**
     * 左侧和右侧各扩展的基因个数
     */
    private int leftEdgeCount = 5;
    /**
     * In the subject block the edge counts also set how far inward the boundary scans may reach.
     */
    private int rightEdgeCount = 5;

    /**
     * Half-width of the subject window, used both to score candidate anchors and as the outer
     * limit of the boundary scans.
     */
    private int targetEdgeExpandCount = 10;

    /**
     * matches() must consume the whole feature column, so only mRNA or transcript in any letter
     * case passes; a feature such as mRNA_TE is skipped.
     */
    Pattern mRNAFlag = Pattern.compile("(?:mRNA)|(?:transcript\\b)", Pattern.CASE_INSENSITIVE);

    public FindBlockDual() {

    }


    public String process() throws IOException, InterruptedException, Exception {

        // With the expand count at least as large as either edge count, both boundary scans start
        // at or outside their inner limit. Each scan therefore runs at least once and overwrites
        // its initial zero.
        if (this.targetEdgeExpandCount < Math.max(this.leftEdgeCount, this.rightEdgeCount)) {
            targetEdgeExpandCount = Math.max(this.leftEdgeCount, this.rightEdgeCount);
        }

        // Each call creates a temporary working directory recorded in tmpDir; the result supplies
        // the annotation (gxfFile) and protein FASTA (pepFile) used below.
        GenomeAnalysisInitResultantFile queryFiles = initGenome(inGenomeSequence_Query, inGxf_Query);
        GenomeAnalysisInitResultantFile subjectFiles = initGenome(inGenomeSequence_Subject, inGxf_Subject);


        // 解析Gff3文件使其变成List<GenomeRegion>
        ArrayList<GenomeRegion> queryGenomeRegions = Gff3toSortedGenomeRegion(queryFiles.gxfFile);
        ArrayList<GenomeRegion> subjectGenomeRegions = Gff3toSortedGenomeRegion(subjectFiles.gxfFile);

        int hitIdIndex = -1;
        // There is no break, so if a feature name occurs more than once, the last occurrence in
        // sorted order is used.
        for (int curI = 0; curI < queryGenomeRegions.size(); curI++) {
            GenomeRegion curGr = queryGenomeRegions.get(curI);
            String curId = curGr.getFeatureName();
            if (curId.equals(queryId)) {
                hitIdIndex = curI;
            }
        }

        if (hitIdIndex == -1) {
            DevTools.recordLog("Query ID is not match in the query genome set:" + this.queryId);
            return null;
        }

        ArrayList<GenomeRegion> interestedGenomeRegions = new ArrayList<>();

        GenomeRegion hitGenomeRegion = queryGenomeRegions.get(hitIdIndex);
        interestedGenomeRegions.add(hitGenomeRegion);

        //前后截取

        for (int curIndex = hitIdIndex - 1; curIndex >= hitIdIndex - leftEdgeCount && curIndex >= 0; curIndex--) {
            GenomeRegion curRegion = queryGenomeRegions.get(curIndex);
            if (!curRegion.getChr().equals(hitGenomeRegion.getChr())) break;
            interestedGenomeRegions.add(0, curRegion);
        }

        // Same rule to the right, so a query near a chromosome end yields a shorter, one-sided
        // neighbourhood.
        for (int curIndex = hitIdIndex + 1; curIndex <= hitIdIndex + rightEdgeCount && curIndex < queryGenomeRegions.size(); curIndex++) {
            GenomeRegion curRegion = queryGenomeRegions.get(curIndex);
            if (!curRegion.getChr().equals(hitGenomeRegion.getChr())) break;
            interestedGenomeRegions.add(curRegion);
        }

        DevTools.VarPrint("interestedGenomeRegions", interestedGenomeRegions);

        // position of the query gene itself inside the selected neighbourhood
        int targetPos = interestedGenomeRegions.indexOf(hitGenomeRegion);

        String[] queryIds = new String[interestedGenomeRegions.size()];
        for (int i = 0; i < interestedGenomeRegions.size(); i++) {
            queryIds[i] = interestedGenomeRegions.get(i).getFeatureName();
        }

        // Searches every neighbourhood protein against the full subject proteome; the map is keyed
        // by query ID and holds only hits that passed the identity filter.
        LinkedHashMap<String, ArrayList<HitForSelfDefinedTable>> blastResult = quickBLASTP(
                queryFiles.pepFile, subjectFiles.pepFile, queryIds);


        // Holds one list per entry of queryIds, in the same order and empty for a gene with no
        // kept hits, so index targetPos still refers to the query gene.
        ArrayList<ArrayList<String>> hitIdArr = new ArrayList<>();

        for (String curId : queryIds) {
            DevTools.recordLog("curId:" + curId);
            ArrayList<String> hitIds = new ArrayList<>();
            if (blastResult.containsKey(curId)) {
                ArrayList<HitForSelfDefinedTable> hitResults = blastResult.get(curId);
                for (HitForSelfDefinedTable hitInfo : hitResults) {
                    hitIds.add(hitInfo.getHitId());
                }
            }
            hitIdArr.add(hitIds);
            DevTools.recordLog(curId + "\t" + hitIds);
        }

        System.err.println("hitIdArr:" + hitIdArr.get(targetPos));

        // Candidate anchors are the query gene's own hits. allHitIdSet pools the hits of the whole
        // neighbourhood, so a subject gene hit by several query genes counts once.
        ArrayList<String> potentialHits = hitIdArr.get(targetPos);
        HashSet<String> allHitIdSet = new HashSet<>();
        for (ArrayList<String> curIdSet : hitIdArr) {
            allHitIdSet.addAll(curIdSet);
        }

        int maxCount = 0;
        String maxHitTargetId = null;
        for (String testId : potentialHits) {
            GenomeRegion curHitTargetGenomeRegion = null;
            int curTestHits = 0;
            // curTestHits ends as the index of the first region with that name, because the
            // counter is not advanced on the matching iteration.
            for (GenomeRegion curRegion : subjectGenomeRegions) {
                if (curRegion.getFeatureName().equals(testId)) {
                    curHitTargetGenomeRegion = curRegion;
                    break;
                }
                curTestHits++;
            }


            ArrayList<String> curExpandIds = new ArrayList<>();
            // The window spans index-1-expand to index+expand. For index 50 and expand 10 that is
            // 39..60, 22 entries. Genes on other chromosomes are skipped. Near either end of the
            // subject list the window is cut at the list's bounds.
            for (int curIndex = Math.max(0, curTestHits - 1 - targetEdgeExpandCount);
                 curIndex <= Math.min(subjectGenomeRegions.size() - 1, curTestHits + targetEdgeExpandCount); curIndex++) {
                GenomeRegion curRegion = subjectGenomeRegions.get(curIndex);
                if (curRegion.getChr().equals(curHitTargetGenomeRegion.getChr())) {
                    curExpandIds.add(curRegion.getFeatureName());
                }
            }

            // A candidate's score is the number of same-chromosome genes in its window that any
            // neighbourhood gene hit.
            int curHitCount = 0;
            for (String curId : curExpandIds) {
                if (allHitIdSet.contains(curId)) {
                    curHitCount++;
                }
            }

            DevTools.recordLog("Detect:" + testId + "\t" + curHitCount);

            // The strict comparison keeps the earlier candidate on ties. A located candidate lies
            // in its own window and in allHitIdSet, so it scores at least 1; the result stays null
            // only when the query gene had no kept hits.
            if (maxCount < curHitCount) {
                maxCount = curHitCount;
                maxHitTargetId = testId;
            }
        }

        DevTools.recordLog("Detect Final Hit ID:" + maxHitTargetId);
        // No subject gene was hit: there is no block to report.
        if (maxHitTargetId == null) {
            return null;
        }

        // locate the final hit in the subject regions

        int curTestHits = 0;
        // Repeats the lookup to recover the index and chromosome of the chosen anchor.
        GenomeRegion curHitTargetGenomeRegion = null;
        for (GenomeRegion curRegion : subjectGenomeRegions) {
            if (curRegion.getFeatureName().equals(maxHitTargetId)) {
                curHitTargetGenomeRegion = curRegion;
                break;
            }
            curTestHits++;
        }

        //  获取靶目标的四周边界位置的index

        int leftExpandIndex = 0;
        // Scan from the far left edge inward and stop at the first same-chromosome gene that any
        // query gene hit. If none is found, the boundary ends at index-leftEdgeCount. For index
        // 50, expand 10 and left 5, the scan covers 39..45. Both scans stay inside the list.
        for (int curIndex = Math.max(0, curTestHits - 1 - targetEdgeExpandCount);
             curIndex <= Math.max(0, curTestHits - leftEdgeCount); curIndex++) {
            leftExpandIndex = curIndex;
            GenomeRegion curRegion = subjectGenomeRegions.get(curIndex);
            if (curRegion.getChr().equals(curHitTargetGenomeRegion.getChr())
                    && allHitIdSet.contains(curRegion.getFeatureName())) {
                break;
            }
        }
        // Mirrors the left scan, moving from the far right inward. For index 50, expand 10 and
        // right 5 it tries 60 down to 55, so with no hit gene the block ends at 55.
        int rightExpandIndex = 0;
        for (int curIndex = Math.min(subjectGenomeRegions.size() - 1, curTestHits + targetEdgeExpandCount);
             curIndex >= Math.min(subjectGenomeRegions.size() - 1, curTestHits + rightEdgeCount); curIndex--) {
            rightExpandIndex = curIndex;
            GenomeRegion curRegion = subjectGenomeRegions.get(curIndex);
            if (curRegion.getChr().equals(curHitTargetGenomeRegion.getChr())
                    && allHitIdSet.contains(curRegion.getFeatureName())) {
                break;
            }
        }

        ArrayList<GenomeRegion> finalSubjectGenomeRegion = new ArrayList<>();
        // Every index between the two boundaries is taken, and the chromosome is not checked again
        // here. With boundaries 39 and 55 from the examples above, that is 17 genes.
        String[] subjectIds = new String[rightExpandIndex - leftExpandIndex + 1];
        int curIndex = 0;
        for (int curI = leftExpandIndex; curI <= rightExpandIndex; curI++) {
            finalSubjectGenomeRegion.add(subjectGenomeRegions.get(curI));
            subjectIds[curIndex++] = subjectGenomeRegions.get(curI).getFeatureName();
        }

        DevTools.VarPrint("Query Genome Region", interestedGenomeRegions);
        DevTools.VarPrint("Subject Genome Region", finalSubjectGenomeRegion);

        DevTools.VarPrint("subjectIds", subjectIds);

        // Builds a temporary FASTA holding only the block's subject proteins, in block order.
        File targetFiles = fastaSubSetFile(subjectFiles.pepFile, subjectIds);

        // Runs the same neighbourhood search again, restricted to the block, so every hit ID names
        // a block gene.
        LinkedHashMap<String, ArrayList<HitForSelfDefinedTable>> blastResultFinal = quickBLASTP(
                queryFiles.pepFile, targetFiles, queryIds);

        // Inverts the result into a map from each subject ID to the query IDs that hit it.
        HashMap<String, ArrayList<String>> subject2QueryRefMap = new HashMap<>();
        for (String curQuery : blastResultFinal.keySet()) {
            for (HitForSelfDefinedTable curHit : blastResultFinal.get(curQuery)) {
                String curHitId = curHit.getHitId();

                if (!subject2QueryRefMap.containsKey(curHitId)) {
                    subject2QueryRefMap.put(curHitId, new ArrayList<>());
                }
                subject2QueryRefMap.get(curHitId).add(curQuery);
            }
        }

        for (String curQuery : subject2QueryRefMap.keySet()) {
            DevTools.recordLog(curQuery + "\t" + subject2QueryRefMap.get(curQuery));
        }
        // write Info


        StringBuilder reportSb = new StringBuilder();


        // The first report line has one entry per query gene, e.g. gene(1:100-900):+: with Target
        // appended for the query gene itself.
        for (GenomeRegion gr : interestedGenomeRegions) {
            reportSb.append(gr.getFeatureName()
                    + "(" + gr.getChr() + ":" + gr.getStartPos() + "-" + gr.getEndPos() + "):"
                    + (gr.isPositiveStrand() ? "+" : "-") + ":");

            if (gr.getFeatureName().equals(queryId)) {
                reportSb.append("Target");
            }
            reportSb.append("\t");
        }

        // Removes the final tab; the list always holds at least the query gene, so there is one to
        // remove.
        reportSb.deleteCharAt(reportSb.length() - 1);
        reportSb.append("\n");


        // The second line lists each block gene with a colon and the comma-separated queries that
        // hit it, or a bare colon when none did; every entry ends with a tab.
        for (GenomeRegion gr : finalSubjectGenomeRegion) {
            reportSb.append(gr.getFeatureName()
                    + "(" + gr.getChr() + ":" + gr.getStartPos() + "-" + gr.getEndPos() + "):"
                    + (gr.isPositiveStrand() ? "+" : "-"));

            if (subject2QueryRefMap.containsKey(gr.getFeatureName())) {
                reportSb.append(":");
                for (String curQueryId : subject2QueryRefMap.get(gr.getFeatureName())) {
                    reportSb.append(curQueryId);
                    reportSb.append(",");
                }
                reportSb.deleteCharAt(reportSb.length() - 1);
            } else {
                reportSb.append(":");
            }

            reportSb.append("\t");
        }
        reportSb.append("\n");


        DevTools.recordLog(reportSb.toString());

        // Removes the working directories created by both initGenome calls.
        for (File curTmpDir : this.tmpDir) {
            DevTools.recordLog("Delete Tmp Directory..." + curTmpDir.getAbsolutePath());
            DeleteFileUtil.deleteDirectory(curTmpDir.getAbsolutePath());
        }

        return reportSb.toString();
    }


    /**
     * BLAST settings for quickBLASTP: thread count, e-value cutoff, minimum for a hit's max
     * identity field, and the number of top hits examined per query.
     */
    private int numOfThread = 2;
    private double evalue = 1e-5;
    private double specifiedMinIdentity = 0.33;
    private int retainBestHitNum = 10;

    /**
     * Writes the requested proteins to a temporary FASTA and runs BLAST against targetPep with XML
     * output (format 5). The XML is converted to the self-defined table and read back. Of each
     * query's first retainBestHitNum hits, any below specifiedMinIdentity is dropped.
     */
    private LinkedHashMap<String, ArrayList<HitForSelfDefinedTable>> quickBLASTP(File queryPep,
                                                                                 File targetPep, String... inQueryIdArr) throws IOException, Exception {
        ArrayList<File> tmpFiles = new ArrayList<>();

        File tmpQueryFa = fastaSubSetFile(queryPep, inQueryIdArr);


        File tmpBlastResult = File.createTempFile("FindBlockDual", ".tmpBlastXml");
        tmpFiles.add(tmpBlastResult);

        CompareTwoSeqSet ctss2 = new CompareTwoSeqSet();
        ctss2.setOtherMakeDbOpts("-parse_seqids");
        ctss2.setQueryFasta(tmpQueryFa);
        ctss2.setSubjectFasta(targetPep);
        ctss2.setOutBlastResult(tmpBlastResult);
        ctss2.setThreadNum(numOfThread);
        ctss2.setEvalue(Double.toString(evalue));
        // Up to 500 targets are reported per query; the retainBestHitNum cut below trims this
        // further.
        ctss2.setOtherBlastDbOpts("-max_target_seqs " + Integer.toString(500));
        ctss2.setOutFmt("5");
        ctss2.setIsCleanBuiltDb(true);
        ctss2.compare();

        File subject2QueryTable = File.createTempFile("FindBlockDual", ".tmpBlastTable");
        tmpFiles.add(subject2QueryTable);
        BlastXmlToSelfDefinedTable.xml2table(tmpBlastResult, subject2QueryTable);

        LinkedHashMap<String, ArrayList<HitForSelfDefinedTable>> subject2multiQuery = new LinkedHashMap<>();


        SelfDefinedTableReader sdtr2 = new SelfDefinedTableReader();
        HashMap<String, IterationForSelfTable> subjectId2Iteration = sdtr2.setSelfDefinedTableFile(subject2QueryTable).read();
        for (String curQueryId : subjectId2Iteration.keySet()) {
            IterationForSelfTable ifst = subjectId2Iteration.get(curQueryId);
            // The query ID is the first whitespace-separated token of the query definition, not
            // the map key.
            String queryId = ifst.getQueryDef().split("\\s+")[0];

            ArrayList<HitForSelfDefinedTable> curHitArr = ifst.getHit4self();
            for (int curHitCount = 0; curHitCount < this.retainBestHitNum && curHitCount < curHitArr.size(); curHitCount++) {
                // The entry is created before the identity check, so a query whose examined hits
                // all fail keeps an empty list.
                if (!subject2multiQuery.containsKey(queryId)) {
                    subject2multiQuery.put(queryId, new ArrayList<>());
                }
                HitForSelfDefinedTable curHit = curHitArr.get(curHitCount);
                double curMaxIdentity = Double.parseDouble(curHit.getMaxIdentityPercent());

                if (curMaxIdentity < this.specifiedMinIdentity) {
                    continue;
                }
                subject2multiQuery.get(queryId).add(curHit);
            }
        }

        // Deletes the XML and table files once the hits are held in memory.
        for (File curFile : tmpFiles) {
            curFile.delete();
        }

        return subject2multiQuery;
    }

    /**
     * Writes one record per ID, in argument order, to a new temporary file that the caller owns; a
     * repeated ID is written twice.
     */
    public File fastaSubSetFile(File queryPep, String... inQueryIdArr) throws Exception, IOException {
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

    ArrayList<File> tmpDir = new ArrayList<>();


    /**
     * Runs GenomeAnalysisInit with an empty ID prefix in a fresh temporary directory named after
     * the genome file. The directory is recorded in tmpDir so process can delete it.
     */
    private GenomeAnalysisInitResultantFile initGenome(File inGenome, File inGXF) throws IOException, InterruptedException {
        GenomeAnalysisInit gai = new GenomeAnalysisInit();
        File wkdir = Files.createTempDirectory(inGenome.getName() + ".tmpWk").toFile();
        tmpDir.add(wkdir);
        gai.setWkDirectory(wkdir);
        gai.setIdPrefix("");
        gai.setInGenome(inGenome);
        gai.setInGxf(inGXF);


        return gai.process();
    }


    /**
     * Reads the mRNA/transcript records and returns their genomic regions sorted.
     */
    public ArrayList<GenomeRegion> Gff3toSortedGenomeRegion(File inGxfFile) throws IOException, NumberFormatException {

        GXFReader gxfReader = new GXFReader(inGxfFile);
        GussorOfGtfAndGff.FileType curGXFtype = gxfReader.getGffOrGtf();
        GXFconverter gxfConvert = null;

        // For GTF input, each kept record is converted with gtf2gff so that an ID attribute can be
        // read as it is for GFF3.
        if (curGXFtype == GussorOfGtfAndGff.FileType.GTF) {
            DevTools.recordLog("File Format is GTF......");
            gxfConvert = new GXFconverter();
        }
        ArrayList<GenomeRegion> inGenomeRegions = new ArrayList<>();

        while (gxfReader.hasNext()) {
            GXF curGxf = gxfReader.getNext();

            if (!mRNAFlag.matcher(curGxf.getFeature()).matches()) continue;

            if (gxfConvert != null) {
                gxfConvert.gtf2gff(curGxf);
            }

            String curChr = curGxf.getChrId();

            long startPos = Long.parseLong(curGxf.getStart());
            long endPos = Long.parseLong(curGxf.getEnd());

            if (curGxf.getAttributes() == null) {
                DevTools.recordLog("Miss Attr:" + curGxf.getOriginalRegord());
            }
            if (!curGxf.getAttributes().containsKey("ID")) {
                DevTools.recordLog("Miss ID Attr:" + curGxf.getOriginalRegord());
            }

            // The first value of the ID attribute becomes the feature name, which queryId and the
            // BLAST hit IDs are matched against.
            String curId = curGxf.getAttributes().get("ID").iterator().next();

            // Any strand other than + is stored as negative.
            GenomeRegion gr = new GenomeRegion(curChr, curId, startPos, endPos, curGxf.getStrand().equals("+"));

            inGenomeRegions.add(gr);
        }

        gxfReader.close();

        // Sorts by GenomeRegion's natural order. process treats adjacent positions as neighbouring
        // genes and checks the chromosome as it walks.
        Collections.sort(inGenomeRegions);

        return inGenomeRegions;
    }


    /**
     * Runs one comparison with the default window sizes. The returned report is discarded, so
     * results are seen only through logging and stderr.
     */
    public static void main(String[] args) throws IOException, InterruptedException, Exception {
        File inGenomeSequence_Query = new File("G:\\Weixin\\WeChat Files\\wxid_sampleuser01\\FileStorage\\File\\2024-12\\ceshi\\Arabidopsis_thaliana.TAIR10.dna.toplevel.fa");
        File inGxf_Query = new File("G:\\Weixin\\WeChat Files\\wxid_sampleuser01\\FileStorage\\File\\2024-12\\ceshi\\Arabidopsis_thaliana.TAIR10.60.gtf");
        File inGenomeSequence_Subject = new File("G:\\Weixin\\WeChat Files\\wxid_sampleuser01\\FileStorage\\File\\2024-12\\ceshi\\Arabidopsis_lyrata.v.1.0.dna.toplevel.fa");
        File inGxf_Subject = new File("G:\\Weixin\\WeChat Files\\wxid_sampleuser01\\FileStorage\\File\\2024-12\\ceshi\\Arabidopsis_lyrata.v.1.0.60.chr.gtf");
        String queryId = "AT1G70000.2";

        FindBlockDual fbd = new FindBlockDual();

        fbd.setInGenomeSequence_Query(inGenomeSequence_Query);
        fbd.setInGxf_Query(inGxf_Query);
        fbd.setInGenomeSequence_Subject(inGenomeSequence_Subject);
        fbd.setInGxf_Subject(inGxf_Subject);
        fbd.setQueryId(queryId);
        fbd.process();

    }
}
