/*
 * Streams GFF3 or GTF feature lines into GXF objects, one per non-comment line. The constructor
 * opens the file, loads the first data line into inline and chooses an attribute parser from the
 * detected format. hasNext and getNext form a look-ahead loop: inline always holds the next unread
 * line, getNext parses it and then advances, and hasNext closes the reader once inline is null.
 * parseOneString turns a single line into a GXF with the same parser and does not touch the
 * stream.
 */
package brasalor.bioIO.GXF;

import brasalor.bioIO.GXF.AttrParser.AttributeParser;
import brasalor.bioIO.GXF.AttrParser.GFFAttrParser;
import brasalor.bioIO.GXF.AttrParser.GTFAttrParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import sybeLia.FileReader.BioFileReader;

public class GXFReader {

    private BufferedReader br;
    private String inline;
    private GussorOfGtfAndGff.FileType gffOrGtf;

    public GussorOfGtfAndGff.FileType getGffOrGtf() {
        return gffOrGtf;
    }
    private AttributeParser ap;
    private void initializeAp(File inGXFfile) throws IOException{
        // Detection uses predictFileType on the same file and is separate from br. Any result
        // other than GFF3 or GTF throws, so the constructor fails.
        if(getGffOrGtf() == null) gffOrGtf = GussorOfGtfAndGff.predictFileType(inGXFfile);
        if(getGffOrGtf() == GussorOfGtfAndGff.FileType.GFF3) ap = new GFFAttrParser();
        else if(getGffOrGtf() == GussorOfGtfAndGff.FileType.GTF) ap = new GTFAttrParser();
        else{
            throw new IOException("TBtools can not decide whether input file is GFF3 or GTF format....");
        }

    }
    public GXFReader(File inGXFfile) throws FileNotFoundException, IOException {
        br = BioFileReader.read(inGXFfile);
        readLineWithFilter();
        initializeAp(inGXFfile);
    }

    public boolean hasNext() throws IOException {
        if (inline == null) {
            br.close();
            return false;
        }
        return true;
    }

    // skips comment and blank lines
    private String readLineWithFilter() throws IOException {
        // Lines starting with "#", including directive lines, are skipped, as are whitespace-only
        // lines. A '#' after leading spaces is not skipped.
        while ((inline = br.readLine()) != null && (inline.startsWith("#") || inline.trim().isEmpty())) {

        }
        return inline;

    }
    /**
     * hasNext must have returned true first; at end of input inline is null and split throws
     * NullPointerException.
     */
    public GXF getNext() throws IOException {
        GXF curGXF = new GXF();
        String[] curInfo = inline.split("\t");
        // A short line is only reported here. The reads below need at least eight fields.
        if(curInfo.length < 7){
            System.err.println("Invalid line:[" + inline + "].");
        }


        String seqName = curInfo[0];
        String source = curInfo[1];
        String feature = curInfo[2];
        String start = curInfo[3];
        String end = curInfo[4];
        String score = curInfo[5];
        String strand = curInfo[6];
        String phase = curInfo[7];
        if(start.isEmpty() || end.isEmpty()){
            throw new IOException("Start or End Pos is Empty.\n=====\n" + inline + "\n======\n");
        }
        // Positions are compared as numbers and swapped so start never exceeds end: start 500 and
        // end 100 are stored as 100 and 500, in their original text.
        if (Double.parseDouble(start) > Double.parseDouble(end)) {
            String tmp = start;
            start = end;
            end = tmp;
        }
        curGXF.setChrId(seqName);
        curGXF.setSource(source);
        curGXF.setFeature(feature);
        curGXF.setStart(start);
        curGXF.setEnd(end);
        curGXF.setScore(score);
        curGXF.setStrand(strand);
        curGXF.setPhase(phase);
        if(curInfo.length >= 9){
            String attribute = curInfo[8];
            // A failed attribute parse is logged, and the record is still returned without
            // attributes, so one bad line does not stop the stream.
            try{
                curGXF.setAttributes(ap.parse(attribute));
            }catch (Exception e){
                e.printStackTrace();
                System.err.println("[" + inline + "]");
            }

        }
        curGXF.setOriginalRegord(inline);
        // Advancing after the parse leaves the next line in inline for hasNext.
        readLineWithFilter();
        return curGXF;
    }
    /**
     * Unlike getNext, there is no empty-position check and no catch, so parse errors reach the
     * caller.
     */
    public GXF parseOneString(String gxfLine) throws IOException{
        GXF curGXF = new GXF();
        String[] curInfo = gxfLine.split("\t");
        String seqName = curInfo[0];
        String source = curInfo[1];
        String feature = curInfo[2];
        String start = curInfo[3];
        String end = curInfo[4];
        String score = curInfo[5];
        String strand = curInfo[6];
        String phase = curInfo[7];
        if (Double.parseDouble(start) > Double.parseDouble(end)) {
            String tmp = start;
            start = end;
            end = tmp;
        }
        curGXF.setChrId(seqName);
        curGXF.setSource(source);
        curGXF.setFeature(feature);
        curGXF.setStart(start);
        curGXF.setEnd(end);
        curGXF.setScore(score);
        curGXF.setStrand(strand);
        curGXF.setPhase(phase);
        if(curInfo.length >= 9){
            String attribute = curInfo[8];
            curGXF.setAttributes(ap.parse(attribute));
        }
        curGXF.setOriginalRegord(gxfLine);
        return curGXF;
    }

    public void close() throws IOException{
        br.close();
    }

    public static void main(String[] args) throws IOException {
        GXFReader gf = new GXFReader(new File("C:\\Users\\demo\\Desktop\\荔枝24phasiRNA 项目文档与数据\\putao\\merged.gene.gtf"));
        while (gf.hasNext()) {
            System.err.println(gf.getNext());
        }
    }
}
