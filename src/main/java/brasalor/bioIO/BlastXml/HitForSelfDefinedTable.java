/*
 * Extends Hit with eight extra string fields that are stored and returned exactly as set. Nothing
 * in this class computes or parses them, so they stay null until their setters run. They are also
 * independent of the statistics Hit.getHitStatisticsInfo derives from the HSP list.
 */
package brasalor.bioIO.BlastXml;

public class HitForSelfDefinedTable extends Hit{
    /**
     * Kept as a string, so any number formatting is decided by whoever sets it.
     */
    private String queryCovBySubject;

    private String subjectMinEvalue;

    private String subjectMeanEvalue;

    private String subjectMaxEvalue;

    /**
     * Separate from HitStatisticsInfo's double maxBitScore; nothing here keeps the two in step.
     */
    private String maxBitScore;

    private String maxIdentityPercent;

    private String subjectConfidentAlignLen;

    private String queryConfidentAlignLen;

    @Override
    public String toString() {
        // Appends to Hit.toString after a "+ " joiner; fields never set print as null.
        return super.toString() + "+ HitForSelfDefinedTable{" +
                "queryCovBySubject=" + queryCovBySubject +
                ", subjectMinEvalue=" + subjectMinEvalue +
                ", subjectMeanEvalue=" + subjectMeanEvalue +
                ", subjectMaxEvalue=" + subjectMaxEvalue +
                ", maxBitScore=" + maxBitScore +
                ", maxIdentityPercent=" + maxIdentityPercent +
                ", subjectConfidentAlignLen=" + subjectConfidentAlignLen +
                ", queryConfidentAlignLen=" + queryConfidentAlignLen +
                '}';
    }

    public String getQueryCovBySubject() {
        return queryCovBySubject;
    }

    public void setQueryCovBySubject(String queryCovBySubject) {
        this.queryCovBySubject = queryCovBySubject;
    }

    public String getSubjectMinEvalue() {
        return subjectMinEvalue;
    }

    public void setSubjectMinEvalue(String subjectMinEvalue) {
        this.subjectMinEvalue = subjectMinEvalue;
    }

    public String getSubjectMeanEvalue() {
        return subjectMeanEvalue;
    }

    public void setSubjectMeanEvalue(String subjectMeanEvalue) {
        this.subjectMeanEvalue = subjectMeanEvalue;
    }

    public String getSubjectMaxEvalue() {
        return subjectMaxEvalue;
    }

    public void setSubjectMaxEvalue(String subjectMaxEvalue) {
        this.subjectMaxEvalue = subjectMaxEvalue;
    }

    public String getMaxIdentityPercent() {
        return maxIdentityPercent;
    }

    public void setMaxIdentityPercent(String maxIdentityPercent) {
        this.maxIdentityPercent = maxIdentityPercent;
    }

    public String getMaxBitScore() {
        return maxBitScore;
    }

    public void setMaxBitScore(String maxBitScore) {
        this.maxBitScore = maxBitScore;
    }

    public String getSubjectConfidentAlignLen() {
        return subjectConfidentAlignLen;
    }

    public void setSubjectConfidentAlignLen(String subjectConfidentAlignLen) {
        this.subjectConfidentAlignLen = subjectConfidentAlignLen;
    }

    public String getQueryConfidentAlignLen() {
        return queryConfidentAlignLen;
    }

    public void setQueryConfidentAlignLen(String queryConfidentAlignLen) {
        this.queryConfidentAlignLen = queryConfidentAlignLen;
    }
}
