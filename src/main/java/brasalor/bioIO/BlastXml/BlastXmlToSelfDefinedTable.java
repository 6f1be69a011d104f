/*
 * Builds one tab-separated hit table from either BLAST XML (xml2table) or DIAMOND tabular output
 * (tab2table). Both paths gather a query's hits and HSPs into an Iteration and hand it to
 * writeRows, which writes the header's 22 columns for each hit. The XML path takes the program
 * type from the reader, while the tabular path always passes BlastP. Minimum, maximum, coverage
 * and HSP-count columns come from Hit.getHitStatisticsInfo, and the three mean columns are
 * computed here.
 */
package brasalor.bioIO.BlastXml;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Turns BLAST XML into the tab-separated hit table that SelfDefinedTableReader reads: a header,
 * then one row per query and hit in rank order, summarised over the hit's HSPs by
 * Hit.getHitStatisticsInfo (identities as fractions).
 */
public class BlastXmlToSelfDefinedTable {

    /**
     * Column names in the exact order of the row array built in writeRows, so adding or moving a
     * column means changing both.
     */
    private static final String[] HEADER = {"Query_def", "Query_len", "Subject_id", "Subject_def", "Subject_accession",
        "Subject_len", "Weight_cov", "Subject_Min_evalue", "Subject_Mean_evalue", "Subject_Max_evalue", "Subject_Min_score",
        "Subject_Max_score", "Min_identity", "Mean_identity", "Max_identity", "Min_bit_score", "Mean_bit_score",
        "Max_bit_score", "Query_NonOverlap_HSPs", "Subject_NonOverlap_HSPs", "Query_Confident_AlignLen",
        "Subject_Confident_AlignLen"};

    /** The HSP values held by the columns after qseqid, qlen, sseqid and slen of DiamondWrapper.OUTFORMAT.BlastTabStat. */
    private static final String[] TAB_HSP = {"Hsp_evalue", "Hsp_bit-score", "Hsp_score", "Hsp_query-from", "Hsp_query-to",
        "Hsp_hit-from", "Hsp_hit-to", "Hsp_identity", "Hsp_align-len"};

    /**
     * Reads the XML through BlastXmlReaderBigFile one Iteration at a time, so memory holds only
     * the current query's hits; the output file is overwritten.
     */
    public static void xml2table(File blastXml, File outTable) throws Exception {
        BlastXmlReaderBigFile reader = new BlastXmlReaderBigFile(blastXml);
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(outTable))) {
            bw.write(String.join("\t", HEADER) + "\n");
            while (reader.hasNext()) {
                // reader.blastType is passed so that the statistics are computed for the program
                // that produced the XML.
                writeRows(reader.getNext(), reader.blastType, bw);
            }
        }
    }

    /**
     * The same table from DIAMOND's tabular BLASTP output in DiamondWrapper.OUTFORMAT.BlastTabStat
     * columns (DIAMOND 2.1 leaves its XML's Hit elements unclosed); a query's rows come together,
     * a hit's HSPs one after another.
     */
    public static void tab2table(File diamondTab, File outTable) throws IOException {
        try (BufferedReader br = new BufferedReader(new FileReader(diamondTab));
             BufferedWriter bw = new BufferedWriter(new FileWriter(outTable))) {
            bw.write(String.join("\t", HEADER) + "\n");
            Iteration ita = null;
            String line;
            while ((line = br.readLine()) != null) {
                String[] cols = line.split("\t");
                // A new query name closes the previous Iteration and writes it. This grouping
                // relies on a query's rows being adjacent: a query seen again later starts a
                // second group, and its rows are written in two separate places.
                if (ita == null || !ita.queryDef.equals(cols[0])) {
                    if (ita != null) {
                        writeRows(ita, BlastConstants.BlastType.BlastP, bw);
                    }
                    ita = new Iteration();
                    ita.queryDef = cols[0];
                    ita.queryLen = cols[1];
                }
                // Only the last hit of the current query is compared, so an HSP joins a hit only
                // when it directly follows that hit's other rows.
                Hit hit = ita.hitArr.isEmpty() ? null : ita.hitArr.get(ita.hitArr.size() - 1);
                if (hit == null || !hit.getHitId().equals(cols[2])) {
                    hit = new Hit();
                    hit.setHitId(cols[2]);
                    // The tabular format has no description or accession column, so the subject ID
                    // fills all three fields.
                    hit.setHitDef(cols[2]);
                    hit.setHitAccession(cols[2]);
                    hit.setHitLen(cols[3]);
                    ita.hitArr.add(hit);
                }
                Hsp hsp = new Hsp();
                // TAB_HSP[i] takes column 4 + i, e.g. Hsp_evalue from cols[4] and Hsp_align-len
                // from cols[12]; a line with fewer than 13 columns throws
                // ArrayIndexOutOfBoundsException.
                for (int i = 0; i < TAB_HSP.length; i++) {
                    hsp.values.put(TAB_HSP[i], cols[4 + i]);
                }
                hit.getHitHspArr().add(hsp);
            }
            // Flushes the last query, because no later query line will trigger it; an empty input
            // writes only the header.
            if (ita != null) {
                writeRows(ita, BlastConstants.BlastType.BlastP, bw);
            }
        }
    }

    private static void writeRows(Iteration ita, BlastConstants.BlastType blastType, BufferedWriter bw) throws IOException {
        for (Hit hit : ita.getHitArr()) {
            // Hits without HSPs get no row, which also keeps n at least 1 for the divisions that
            // give the means.
            if (hit.getHitHspArr().isEmpty()) {
                continue;
            }
            HitStatisticsInfo hsi = hit.getHitStatisticsInfo(ita.getQueryLen(), blastType);
            // These are plain arithmetic means over the hit's HSPs. Two HSPs with e-values 1e-10
            // and 3e-10 give Subject_Mean_evalue 2e-10; identities are fractions from
            // Hsp.getIdentityPercent, so 45/50 and 40/50 average to 0.85.
            double evalue = 0, identity = 0, bits = 0;
            for (Hsp hsp : hit.getHitHspArr()) {
                evalue += Double.parseDouble(hsp.getHspEvalue());
                identity += hsp.getIdentityPercent();
                bits += Double.parseDouble(hsp.getHspBitScore());
            }
            int n = hit.getHitHspArr().size();
            Object[] row = {ita.getQueryDef(), ita.getQueryLen(), hit.getHitId(), hit.getHitDef(), hit.getHitAccession(),
                hit.getHitLen(), hsi.getConfidenceQueryCoverage(), hsi.getMinEvalue(), evalue / n, hsi.getMaxEvalue(),
                hsi.getMinRawScore(), hsi.getMaxRawScore(), hsi.getMinIdentityPercent(), identity / n,
                hsi.getMaxIdentityPercent(), hsi.getMinBitScore(), bits / n, hsi.getMaxBitScore(),
                hsi.getQueryNonOverlappedHspNum(), hsi.getSubjectNonOverlappedHspNum(),
                hsi.getCumulateQueryConfidenceAlignmentLen(), hsi.getCumulateSubjectConfidenceAlignmentLen()};
            StringBuilder sb = new StringBuilder();
            for (Object cell : row) {
                // Joins the cells with tabs. Each cell is printed through its toString, so doubles
                // appear in Java's default form, such as 2.0E-10, and a null value appears as
                // "null".
                sb.append(sb.length() == 0 ? "" : "\t").append(cell);
            }
            bw.write(sb.append('\n').toString());
        }
    }
}
