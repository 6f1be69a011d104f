package brasalor.bioIO.BlastXml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

/**
 * Turns BLAST XML into the tab-separated hit table that SelfDefinedTableReader reads: a header,
 * then one row per query and hit in rank order, summarised over the hit's HSPs by
 * Hit.getHitStatisticsInfo (identities as fractions).
 */
public class BlastXmlToSelfDefinedTable {

    private static final String[] HEADER = {"Query_def", "Query_len", "Subject_id", "Subject_def", "Subject_accession",
        "Subject_len", "Weight_cov", "Subject_Min_evalue", "Subject_Mean_evalue", "Subject_Max_evalue", "Subject_Min_score",
        "Subject_Max_score", "Min_identity", "Mean_identity", "Max_identity", "Min_bit_score", "Mean_bit_score",
        "Max_bit_score", "Query_NonOverlap_HSPs", "Subject_NonOverlap_HSPs", "Query_Confident_AlignLen",
        "Subject_Confident_AlignLen"};

    public static void xml2table(File blastXml, File outTable) throws Exception {
        BlastXmlReaderBigFile reader = new BlastXmlReaderBigFile(blastXml);
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(outTable))) {
            bw.write(String.join("\t", HEADER) + "\n");
            while (reader.hasNext()) {
                Iteration ita = reader.getNext();
                for (Hit hit : ita.getHitArr()) {
                    if (hit.getHitHspArr().isEmpty()) {
                        continue;
                    }
                    HitStatisticsInfo hsi = hit.getHitStatisticsInfo(ita.getQueryLen(), reader.blastType);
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
                        sb.append(sb.length() == 0 ? "" : "\t").append(cell);
                    }
                    bw.write(sb.append('\n').toString());
                }
            }
        }
    }
}
