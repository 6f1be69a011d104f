/*
 * Turns a BLAST XML report into a tab-separated table, with one row per query iteration read one
 * at a time. For each query, the definitions of the first hitNum hits are collected. Their words
 * are counted after dropping organism parts, Full= tags, one-character tokens and a stop list. The
 * row gives the query's first ID token, the two most frequent words with their counts, then up to
 * six hit definitions padded with NA. Every row has nine cells, and a query with no kept hit gets
 * No Hit Found followed by NA.
 */
package brasalor.bioIO.BlastXml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

import sybeLia.ArgsParser;
import sybeLia.DevTools;

public class BlastXMLSummaryTable {

    public int getHitNum() {
        return hitNum;
    }

    public void setHitNum(int hitNum) {
        this.hitNum = hitNum;
    }
    /**
     * Caps how many hits per query feed both the word count and the written definitions; zero or
     * less breaks on the first hit, so every query gets a No Hit Found row.
     */
    private int hitNum = 20;

    public void summary(File inBlastXMLfile, File outSummaryTab) throws IOException, XMLStreamException {
        // Matched against lower-cased words, so Protein and PROTEIN are dropped too, while the
        // counting keys keep their original case.
        HashSet<String> fileredWords = new HashSet<String>();
        fileredWords.add("protein");
        fileredWords.add("proteins");
        fileredWords.add("predicted");
        fileredWords.add("putative");
        fileredWords.add("like");
        fileredWords.add("of");
        fileredWords.add("probable");
        fileredWords.add("from");
        fileredWords.add("isoform");
        fileredWords.add("the");
        fileredWords.add("to");
        fileredWords.add("member");
        fileredWords.add("recname:");
        fileredWords.add("altname:");
        fileredWords.add("flags:");
        fileredWords.add("precursor");
        BlastXmlReaderBigFile bxr = new BlastXmlReaderBigFile(inBlastXMLfile);
        BufferedWriter bw = new BufferedWriter(new FileWriter(outSummaryTab));
        while (bxr.hasNext()) {
            ArrayList<String> lines = new ArrayList<String>();
            Iteration ita = bxr.getNext();
            // Only the first whitespace-separated token of the query definition names the row.
            String queryDef = ita.getQueryDef().split("\\s+")[0];
            int hitCount = 0;
            for (Hit ahit : ita.getHitArr()) {
                hitCount++;
                if (hitCount > hitNum) {
                    break;
                }
                String hitDef = ahit.getHitDef();
                lines.add(hitDef);
            }
            if (lines.isEmpty()) {
                bw.write(queryDef + "\tNo Hit Found");
                // This NA fills the second-word cell, and the loop below adds six more for the
                // definition cells, giving nine cells like a hit row.
                bw.write("\tNA");
                for (int i = 0; i <= 5; i++) {
                    bw.write("\tNA");
                }
                bw.newLine();
            } else {
                HashMap<String, Integer> word2Count = new HashMap<String, Integer>();
                for (String curLine : lines) {
                    // UniProt-style definitions put the organism after OS=, so everything from
                    // there on is dropped before counting.
                    int swissprotIndex = curLine.indexOf("OS=");
                    if (swissprotIndex != -1) {
                        curLine = curLine.substring(0, swissprotIndex);
                    }
                    // Removes a bracketed two-token group such as [Homo sapiens] and the Full=
                    // tag; a bracket holding one or three tokens stays.
                    curLine = curLine.replaceAll("\\[\\S+ \\S+\\]", "").replaceAll("Full=", "");
                    for (String curWord : curLine.split("\\s+")) {
                        if (curWord.length() < 2) {
                            continue;  //remove single character
                        }
                        if (fileredWords.contains(curWord.toLowerCase())) {
                            continue;
                        }
                        // Keys are case-sensitive, so Kinase and kinase are counted separately.
                        if (word2Count.containsKey(curWord)) {
                            word2Count.put(curWord, word2Count.get(curWord) + 1);
                        } else {
                            word2Count.put(curWord, 1);
                        }
                    }
                }
                ArrayList<Map.Entry<String, Integer>> sortedMap = new ArrayList<Map.Entry<String, Integer>>(word2Count.entrySet());
                // Sorts by count, highest first; equal counts keep the HashMap iteration order, so
                // which tied word comes first is not defined.
                Collections.sort(sortedMap, new Comparator<Map.Entry<String, Integer>>() {
                    @Override
                    public int compare(Map.Entry<String, Integer> first, Map.Entry<String, Integer> second) {
                        return -Integer.compare(first.getValue(), second.getValue());
                    }
                });
                // If every word was filtered out both word cells stay empty; a single word gives a
                // row without the second-word cell.
                if (sortedMap.isEmpty()) {
                    bw.write(queryDef + "\t\t");
                } else if (sortedMap.size() < 2) {
                    bw.write(queryDef + "\t" + sortedMap.get(0).getKey() + "(" + sortedMap.get(0).getValue() + ")\t");
                } else {
                    bw.write(queryDef + "\t" + sortedMap.get(0).getKey() + "(" + sortedMap.get(0).getValue() + ")\t" + sortedMap.get(1).getKey() + "(" + sortedMap.get(1).getValue() + ")");
                }
                // i counts down the six definition cells and the break fires once i is already -1,
                // so at most six kept definitions are written even when hitNum is larger.
                int i = 5;
                for (String curLine : lines) {
                    if (i-- < 0) {
                        break;
                    }
                    bw.write("\t" + curLine);
                }
                // Pads to six description cells; with n lines written i ends at 5-n, so 2 lines
                // give 4 NA cells.
                while (i-- >= 0) {
                    bw.write("\tNA");
                }
                bw.newLine();
            }
        }
        bw.close();
    }

    public static void main(String[] args) throws IOException, XMLStreamException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inXML", "Set input blast XML file");
        ap.addArgs("--hitNum", "Use top N hits", "20");
        ap.addArgs("--outTab", "Set output table");
        if (ap.parseArgs(args)) {
            File inXML = new File(ap.getValue("--inXML"));
            File outTable = new File(ap.getValue("--outTab"));
            BlastXMLSummaryTable bxst = new BlastXMLSummaryTable();
            // --hitNum defaults to 20 and must parse as an integer; otherwise a
            // NumberFormatException stops the run before the table is opened.
            bxst.setHitNum(Integer.parseInt(ap.getValue("--hitNum")));
            bxst.summary(inXML, outTable);
            DevTools.FilePrint(outTable);
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }

}
