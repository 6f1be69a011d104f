/*
 * Reports every GFF3/GTF record that belongs to any feature overlapping a BED region. First the
 * tab-separated regions are loaded into a per-chromosome map. Next the annotation is scanned in
 * its detected format to collect the identifiers of hit features. Finally those identifiers go to
 * GXFfilter, which writes the output. The region map is filled by process and read by both extract
 * methods. It is never cleared, so a second call also uses the regions from earlier calls.
 * inBedFile, inGXF and outGXF must be set before process.
 */
package brasalor.bioDoer.GXFUtils;

import brasalor.bioIO.GFF.Gff3Reader;
import brasalor.bioIO.GTF.GtfReader;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;
import brasalor.bioIO.Region.GenomeRegion;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

import sybeLia.DevTools;
import sybeLia.FileReader.BioFileReader;

/**
 * Overlap Full Record of GXF with input bed file, if any features overlapped
 * within region, whole records with same gene ID/transcript ID will reported.
 */
public class GXFOverlapFullRecord {

    /**
     * @return the inGXF
     */
    public File getInGXF() {
        return inGXF;
    }

    /**
     * @param inGXF the inGXF to set
     */
    public void setInGXF(File inGXF) {
        this.inGXF = inGXF;
    }

    /**
     * @return the outGXF
     */
    public File getOutGXF() {
        return outGXF;
    }

    /**
     * @param outGXF the outGXF to set
     */
    public void setOutGXF(File outGXF) {
        this.outGXF = outGXF;
    }

    private File inGXF;
    private File outGXF;
    private File inBedFile;

    /**
     * @return the inBedFile
     */
    public File getInBedFile() {
        return inBedFile;
    }

    /**
     * @param inBedFile the inBedFile to set
     */
    public void setInBedFile(File inBedFile) {
        this.inBedFile = inBedFile;
    }

    /**
     * Each chromosome's list is scanned linearly for every annotation record, so the work grows
     * with records times regions on that chromosome.
     */
    private HashMap<String, ArrayList<GenomeRegion>> chr2RegionArr = new HashMap<>();

    public void process() throws IOException {
        BioFileReader bio = new BioFileReader(inBedFile);
        String inLine;
        while ((inLine = bio.readLine()) != null) {
            // Only the first three tab-separated columns are used. A line with fewer columns, or
            // with non-numeric positions, throws and ends process.
            String cols[] = inLine.split("\t");
            String chr = cols[0];
            long startPos = Long.parseLong(cols[1]);
            long endPos = Long.parseLong(cols[2]);
            GenomeRegion curGr = new GenomeRegion(chr, null, startPos, endPos, true);
            if (!chr2RegionArr.containsKey(chr)) {
                chr2RegionArr.put(chr, new ArrayList<>());
            }
            chr2RegionArr.get(chr).add(curGr);
        }
        bio.close();
        GussorOfGtfAndGff.FileType curGXFtype = GussorOfGtfAndGff.predictFileType(inGXF);
        // Any file not detected as GFF3 is read as GTF.
        LinkedHashSet<String> hitIDset = null;
        if (curGXFtype == GussorOfGtfAndGff.FileType.GFF3) {
            hitIDset = extractTransIdFromGff3();
        } else {
            hitIDset = extractTransIdFromGtf();
        }
        DevTools.VarPrint("Region Hit IDs", hitIDset);
        GXFfilter gxffilter = new GXFfilter();
        gxffilter.setInGXF(inGXF);
        gxffilter.setOutGXF(outGXF);
        gxffilter.setIDList(hitIDset);
        gxffilter.process();
    }

    private LinkedHashSet<String> extractTransIdFromGff3() throws IOException {
        // A LinkedHashSet keeps each identifier once, in the order of its first hit.
        LinkedHashSet<String> hitIDset = new LinkedHashSet<>();
        Gff3Reader gr = new Gff3Reader(inGXF);
        while (gr.hasNext()) {
            GXF curGff3 = gr.getNext();
            boolean regionHit = false;
            String curChr = curGff3.getChrId();
            // Records on chromosomes that have no BED line can never hit.
            if (chr2RegionArr.containsKey(curChr)) {
                ArrayList<GenomeRegion> curGrArr = chr2RegionArr.get(curChr);
                long curStart = Long.parseLong(curGff3.getStart());
                long curEnd = Long.parseLong(curGff3.getEnd());
                for (GenomeRegion curGr : curGrArr) {
                    // Both ends are inclusive, and positions are compared exactly as given. A
                    // feature at 100-200 hits a region at 200-300 because neither 100>300 nor
                    // 200<200 holds. A region at 201-300 is missed because 200<201.
                    if (!(curStart > curGr.getEndPos() || curEnd < curGr.getStartPos())) {
                        regionHit = true;
                        break;
                    }
                }
            }
            //was not hit any region continue
            if (!regionHit) {
                continue;
            }
            // Both the record's own IDs and its Parent IDs are added. An exon with ID=e1;Parent=t1
            // that overlaps a region therefore adds e1 and t1, so its whole transcript can be
            // selected.
            if (curGff3.getAttributes().containsKey("ID")) {
                for (String curId : curGff3.getAttributes().get("ID")) {
                    hitIDset.add(curId);
                }
            }
            if (curGff3.getAttributes().containsKey("Parent")) {
                for (String curId : curGff3.getAttributes().get("Parent")) {
                    hitIDset.add(curId);
                }
            }
        }
        gr.close();
        return hitIDset;
    }

    private LinkedHashSet<String> extractTransIdFromGtf() throws IOException {
        LinkedHashSet<String> hitIDset = new LinkedHashSet<>();
        GtfReader gr  = new GtfReader(inGXF);
        while (gr.hasNext()) {
            GXF curGtf = gr.getNext();
            boolean regionHit = false;
            String curChr = curGtf.getChrId();
            if (chr2RegionArr.containsKey(curChr)) {
                ArrayList<GenomeRegion> curGrArr = chr2RegionArr.get(curChr);
                long curStart = Long.parseLong(curGtf.getStart());
                long curEnd = Long.parseLong(curGtf.getEnd());
                for (GenomeRegion curGr : curGrArr) {
                    if (!(curStart > curGr.getEndPos() || curEnd < curGr.getStartPos())) {
                        regionHit = true;
                        break;
                    }
                }
            }
            //was not hit any region continue
            if (!regionHit) {
                continue;
            }
            // GTF records add their transcript_id and gene_id values. A hit exon therefore selects
            // both its transcript and its gene.
            if (curGtf.getAttributes().containsKey("transcript_id")) {
                for (String curId : curGtf.getAttributes().get("transcript_id")) {
                    hitIDset.add(curId);
                }
            }
            if (curGtf.getAttributes().containsKey("gene_id")) {
                for (String curId : curGtf.getAttributes().get("gene_id")) {
                    hitIDset.add(curId);
                }
            }
        }
        gr.close();
        return hitIDset;
    }

    /**
     * Runs one overlap with a fixed GFF3 file, BED file and output file.
     */
    public static void main(String[] args) throws IOException {
        File inGxf = new File("H:\\Users\\user01\\Desktop\\IGVdenovo\\数据\\FZX.FINAL.anno.1024.gff3");
        GXFOverlapFullRecord got = new GXFOverlapFullRecord();
        got.setInGXF(inGxf);
        File inBed = new File("H:\\Users\\user01\\Desktop\\IGVdenovo\\数据\\regionbed.txt");
        got.setInBedFile(inBed);
        File tmpfile = new File("H:\\Users\\user01\\Desktop\\IGVdenovo\\数据\\OutGene.id.gxf");
        got.setOutGXF(tmpfile);
        got.process();
    }

}
