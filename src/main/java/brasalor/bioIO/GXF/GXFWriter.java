/*
 * Writes GXF records as tab-separated lines, with attributes in GFF3 or GTF syntax chosen when the
 * writer is built. toLine builds the text of one line and writeOneRecord adds a newline and
 * buffers it. close must be called to flush the output.
 */
package brasalor.bioIO.GXF;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public class GXFWriter {
    private BufferedWriter bw;
    private GussorOfGtfAndGff.FileType gffOrGtf;

    /**
     * FileWriter replaces any existing file contents.
     */
    public GXFWriter(File inOutGtfFile, GussorOfGtfAndGff.FileType gffOrGtf) throws IOException {
        bw = new BufferedWriter(new FileWriter(inOutGtfFile));
        this.gffOrGtf = gffOrGtf;
    }

    public void writeOneRecord(GXF inGtf) throws IOException {
        // The line ending is always "\n" on every platform.
        bw.write(toLine(inGtf, this.gffOrGtf) + "\n");
    }

    /**
     * The record as one line, without its line break.
     */
    static String toLine(GXF inGtf, GussorOfGtfAndGff.FileType gffOrGtf) {
        StringBuilder curSb = new StringBuilder();
        curSb.append(inGtf.getChrId())
                .append("\t").append(inGtf.getSource())
                .append("\t").append(inGtf.getFeature())
                .append("\t").append(inGtf.getStart())
                .append("\t").append(inGtf.getEnd())
                .append("\t").append(inGtf.getScore())
                .append("\t").append(inGtf.getStrand())
                .append("\t").append(inGtf.getPhase())
                .append("\t");

        LinkedHashMap<String, LinkedHashSet<String>> curAttMap = inGtf.getAttributes();

        // GFF3 renders each key as key=v1,v2; and every other type renders key "v1,v2"; in the
        // map's insertion order.
        if (gffOrGtf == GussorOfGtfAndGff.FileType.GFF3) {
            for (String curKey : curAttMap.keySet()) {
                curSb.append(curKey).append("=");
                LinkedHashSet<String> curValues = curAttMap.get(curKey);
                StringBuilder valueSb = new StringBuilder();
                for(String curValue : curValues){
                    valueSb.append(curValue).append(",");
                }
                // deleteCharAt removes the trailing comma, so each key needs at least one value.
                curSb.append(valueSb.deleteCharAt(valueSb.length() - 1));
                curSb.append(";");
            }
        } else {//Defualt GTF output
            for (String curKey : curAttMap.keySet()) {
                curSb.append(curKey).append(" ");
                curSb.append("\"");
                LinkedHashSet<String> curValues = curAttMap.get(curKey);
                StringBuilder valueSb = new StringBuilder();
                for(String curValue : curValues){
                    valueSb.append(curValue).append(",");
                }
                curSb.append(valueSb.deleteCharAt(valueSb.length() - 1));
                curSb.append("\"");
                curSb.append(";");
            }
        }
        // This removes the final ';'. With no attributes it removes the tab after phase instead,
        // leaving eight columns. In GFF3, the attributes ID [g1] and Name [a,b] end the line with
        // "ID=g1;Name=a,b".
        return curSb.deleteCharAt(curSb.length() -1).toString();
    }
    public void close() throws IOException {
        bw.close();
    }

}
