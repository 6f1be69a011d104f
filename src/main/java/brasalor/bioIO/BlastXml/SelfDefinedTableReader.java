/*
 * Reads a tab-separated table of per-query hits, drops rows below a coverage threshold or above an
 * e-value ceiling, and groups the remaining rows by the query definition in column 0. The setters
 * store the file and the two thresholds as strings and return this, so calls can be chained.
 * read() parses the thresholds only when it is called, so the setters must run first. Each kept
 * row becomes one HitForSelfDefinedTable, appended in file order to the IterationForSelfTable for
 * its query. main runs a sample filter and prints every "gi|" number found in the kept hits.
 */
package brasalor.bioIO.BlastXml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelfDefinedTableReader {
    private File selfDefinedTableFile;

    public File getSelfDefinedTableFile() {
        return selfDefinedTableFile;
    }

    public SelfDefinedTableReader setSelfDefinedTableFile(File selfDefinedTableFile) {
        this.selfDefinedTableFile = selfDefinedTableFile;
        return this;
    }

    public SelfDefinedTableReader setSelfDefinedTableFile(String selfDefinedTableFileString) {
        this.selfDefinedTableFile =  new File(selfDefinedTableFileString);
        return this;
    }

    public String getMinQcovBySub() {
        return minQcovBySub;
    }

    public SelfDefinedTableReader setMinQcovBySub(String minQcovBySub) {
        this.minQcovBySub = minQcovBySub;
        return this;
    }

    public String getMaxEvalueString() {
        return maxEvalueString;
    }

    public SelfDefinedTableReader setMaxEvalueString(String maxEvalueString) {
        this.maxEvalueString = maxEvalueString;
        return this;
    }

    /**
     * Thresholds are kept as text, and an empty string means read() uses its default: coverage 0
     * and e-value 0.00001.
     */
    private String minQcovBySub = "", maxEvalueString = "";

    public HashMap<String, IterationForSelfTable> read() throws FileNotFoundException, IOException {
        // A non-empty threshold that is not a number makes parseDouble throw NumberFormatException
        // before the file is opened.
        double minQcov = 0, maxEvalue = 0.00001;
        if (!minQcovBySub.isEmpty()) {
            minQcov = Double.parseDouble(minQcovBySub);
        }
        if (!maxEvalueString.isEmpty()) {
            maxEvalue = Double.parseDouble(maxEvalueString);
        }
        HashMap<String, IterationForSelfTable> Qdef2itas = new HashMap<String, IterationForSelfTable>();
        BufferedReader br = new BufferedReader(new FileReader(selfDefinedTableFile));
        String inline = null;
        while ((inline = br.readLine()) != null) {
            // split drops trailing empty fields, so a row whose last columns are blank gives a
            // shorter array. Every row needs at least 18 fields, or reading index 17 throws
            // ArrayIndexOutOfBoundsException.
            String[] info = inline.split("\t");
            String QueryDef = info[0];
            String QueryLen = info[1];
            String Subject_id = info[2];
            String Subject_def = info[3];
            String Subject_accession = info[4];
            String Subject_Len = info[5];
            String Weight_cov = info[6];
            String Subject_Min_evalue = info[7];
            String Subject_Mean_evalue = info[8];
            String Subject_Max_evalue = info[9];
            // Columns 10 to 13, 15, 16, 18 and 19 are never read.
            String max_identity_Percent = info[14];
            String max_bit_score = info[17];
            // optional confident alignment length columns
            String Query_Confident_AlignLen = null;
            String Subject_Confident_AlignLen = null;

            // Column 20 exists only when the array has at least 21 fields, and column 21 only with
            // at least 22. Otherwise the hit keeps null for those lengths.
            if (info.length >= 21) {
                Query_Confident_AlignLen = info[20];
            }
            if (info.length >= 22) {
                Subject_Confident_AlignLen = info[21];
            }
            // The header test comes after the column reads, so a header row also needs 18 fields.
            // Any row whose first field is exactly "Query_def" is skipped, wherever it appears in
            // the file.
            if (QueryDef.equals("Query_def")) {
                System.err.println("Header Pass");
                continue;
            }
            // A row is kept when its coverage is at least minQcov. With 0.33, a coverage of 0.30
            // is dropped and 0.33 is kept.
            if (Double.parseDouble(Weight_cov) < minQcov) {
                continue;
            }
            // The test uses the subject's maximum e-value, so all of that subject's alignments
            // must meet the ceiling. With 1e-5, a maximum of 2e-5 drops the row even when the
            // minimum is 1e-10.
            if (Double.parseDouble(Subject_Max_evalue) > maxEvalue) {
                continue;
            }
            // Only the first kept row for a query sets its query length; column 1 of later rows
            // for that query is ignored.
            if (Qdef2itas.containsKey(QueryDef)) {
                HitForSelfDefinedTable hereHit = new HitForSelfDefinedTable();
                hereHit.setHitId(Subject_id);
                hereHit.setHitDef(Subject_def);
                hereHit.setHitAccession(Subject_accession);
                hereHit.setHitLen(Subject_Len);
                hereHit.setQueryCovBySubject(Weight_cov);
                hereHit.setSubjectMinEvalue(Subject_Min_evalue);
                hereHit.setSubjectMeanEvalue(Subject_Mean_evalue);
                hereHit.setSubjectMaxEvalue(Subject_Max_evalue);
                hereHit.setMaxIdentityPercent(max_identity_Percent);
                hereHit.setMaxBitScore(max_bit_score);
                hereHit.setQueryConfidentAlignLen(Query_Confident_AlignLen);
                hereHit.setSubjectConfidentAlignLen(Subject_Confident_AlignLen);
                Qdef2itas.get(QueryDef).getHit4self().add(hereHit);
            } else {
                IterationForSelfTable ita = new IterationForSelfTable();
                ita.setQueryDef(QueryDef);
                ita.setQueryLen(QueryLen);
                HitForSelfDefinedTable hereHit = new HitForSelfDefinedTable();
                hereHit.setHitId(Subject_id);
                hereHit.setHitDef(Subject_def);
                hereHit.setHitAccession(Subject_accession);
                hereHit.setHitLen(Subject_Len);
                hereHit.setQueryCovBySubject(Weight_cov);
                hereHit.setSubjectMinEvalue(Subject_Min_evalue);
                hereHit.setSubjectMeanEvalue(Subject_Mean_evalue);
                hereHit.setSubjectMaxEvalue(Subject_Max_evalue);
                hereHit.setMaxIdentityPercent(max_identity_Percent);
                hereHit.setMaxBitScore(max_bit_score);
                hereHit.setQueryConfidentAlignLen(Query_Confident_AlignLen);
                hereHit.setSubjectConfidentAlignLen(Subject_Confident_AlignLen);
                ita.getHit4self().add(hereHit);
                Qdef2itas.put(QueryDef, ita);
            }

        }
        br.close();
        return Qdef2itas;
    }

    public static void main(String[] args) throws IOException {
        SelfDefinedTableReader sdtr = new SelfDefinedTableReader();
        sdtr.setMinQcovBySub("0.33");
        sdtr.setMaxEvalueString("1e-5");
        sdtr.setSelfDefinedTableFile("C:\\Users\\demo\\Desktop\\blastxmml2Table4318915392658727465temp");
        System.err.println("Parsing and Filtering Self defined table");
        HashMap<String, IterationForSelfTable> query2Info = sdtr.read();
        // The pattern matches "gi|" followed by digits, and substring(3) strips the prefix, so
        // "gi|12345|ref" prints 12345. The hit id and definition are joined before matching, so
        // every match in either field prints its own line.
        Pattern giPattern = Pattern.compile("gi\\|\\d+");
        Matcher curMatcher;
        HashMap<String, HashSet<String>> query2Hit = new HashMap<String, HashSet<String>>();
        for (String queryId : query2Info.keySet()) {
            for (HitForSelfDefinedTable hsdt : query2Info.get(queryId).getHit4self()) {
                String gi = "";
                String giAndDef = hsdt.getHitId() + hsdt.getHitDef();
                curMatcher = giPattern.matcher(giAndDef);
                while (curMatcher.find()) {
                    gi = curMatcher.group();
                    gi = gi.substring(3);
                    System.err.println(queryId + "\t" + gi);
                }
            }
        }


    }

}
