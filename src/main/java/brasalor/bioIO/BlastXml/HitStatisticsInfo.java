/*
 * Plain holder for the summary that Hit.getHitStatisticsInfo derives from a hit's HSPs. That
 * method sets every field, and nothing here checks or recomputes the values. Fields left unset
 * keep Java's defaults of 0 or 0.0.
 */
package brasalor.bioIO.BlastXml;

public class HitStatisticsInfo {
    /**
     * Extents come only from the intervals kept by the non-overlap pass, not from every HSP, so an
     * overlapping HSP that reaches further does not widen them.
     */
    private int minQueryStart;

    private int maxQueryEnd;

    private int minSubjectStart;

    private int maxSubjectEnd;
    /**
     * Cumulative kept length over the query length or hitLen, e.g. 300/600 = 0.5. It is -10 when
     * no type or a non-positive query length was given, and 0 when the type matched no branch.
     */
    private double confidenceQueryCoverage;
    private double confidenceSubjectCoverage;

    /**
     * Ranges cover every HSP, including those dropped as overlapping; values are parsed from the
     * HSP strings, so an e-value written as 1e-50 is held as a double.
     */
    private double minEvalue;
    private double maxEvalue;
    private double minBitScore;
    private double maxBitScore;
    private double minRawScore;
    private double maxRawScore;
    /**
     * Taken from Hsp.getIdentityPercent as is, with no rescaling.
     */
    private double minIdentityPercent;

    private double maxIdentityPercent;
    /**
     * Number of intervals kept on each axis; at least 1 when filled by Hit, since the longest
     * interval is always kept.
     */
    private int queryNonOverlappedHspNum;
    private int subjectNonOverlappedHspNum;

    /**
     * Sum of End-Start+1 over the kept intervals, so kept intervals 1..10 and 21..30 give 20.
     */
    private int cumulateSubjectConfidenceAlignmentLen;
    private int cumulateQueryConfidenceAlignmentLen;

    public int getMinQueryStart() {
        return minQueryStart;
    }

    public void setMinQueryStart(int minQueryStart) {
        this.minQueryStart = minQueryStart;
    }

    public int getMaxQueryEnd() {
        return maxQueryEnd;
    }

    public void setMaxQueryEnd(int maxQueryEnd) {
        this.maxQueryEnd = maxQueryEnd;
    }

    public int getMinSubjectStart() {
        return minSubjectStart;
    }

    public void setMinSubjectStart(int minSubjectStart) {
        this.minSubjectStart = minSubjectStart;
    }

    public int getMaxSubjectEnd() {
        return maxSubjectEnd;
    }

    public void setMaxSubjectEnd(int maxSubjectEnd) {
        this.maxSubjectEnd = maxSubjectEnd;
    }

    public double getConfidenceQueryCoverage() {
        return confidenceQueryCoverage;
    }

    public void setConfidenceQueryCoverage(double confidenceQueryCoverage) {
        this.confidenceQueryCoverage = confidenceQueryCoverage;
    }

    public double getConfidenceSubjectCoverage() {
        return confidenceSubjectCoverage;
    }

    public void setConfidenceSubjectCoverage(double confidenceSubjectCoverage) {
        this.confidenceSubjectCoverage = confidenceSubjectCoverage;
    }

    public double getMinEvalue() {
        return minEvalue;
    }

    public void setMinEvalue(double minEvalue) {
        this.minEvalue = minEvalue;
    }

    public double getMaxEvalue() {
        return maxEvalue;
    }

    public void setMaxEvalue(double maxEvalue) {
        this.maxEvalue = maxEvalue;
    }

    public double getMinBitScore() {
        return minBitScore;
    }

    public void setMinBitScore(double minBitScore) {
        this.minBitScore = minBitScore;
    }

    public double getMaxBitScore() {
        return maxBitScore;
    }

    public void setMaxBitScore(double maxBitScore) {
        this.maxBitScore = maxBitScore;
    }

    public double getMinRawScore() {
        return minRawScore;
    }

    public void setMinRawScore(double minRawScore) {
        this.minRawScore = minRawScore;
    }

    public double getMaxRawScore() {
        return maxRawScore;
    }

    public void setMaxRawScore(double maxRawScore) {
        this.maxRawScore = maxRawScore;
    }

    public double getMinIdentityPercent() {
        return minIdentityPercent;
    }

    public void setMinIdentityPercent(double minIdentityPercent) {
        this.minIdentityPercent = minIdentityPercent;
    }

    public double getMaxIdentityPercent() {
        return maxIdentityPercent;
    }

    public void setMaxIdentityPercent(double maxIdentityPercent) {
        this.maxIdentityPercent = maxIdentityPercent;
    }

    public int getQueryNonOverlappedHspNum() {
        return queryNonOverlappedHspNum;
    }

    public void setQueryNonOverlappedHspNum(int queryNonOverlappedHspNum) {
        this.queryNonOverlappedHspNum = queryNonOverlappedHspNum;
    }

    public int getSubjectNonOverlappedHspNum() {
        return subjectNonOverlappedHspNum;
    }

    public void setSubjectNonOverlappedHspNum(int subjectNonOverlappedHspNum) {
        this.subjectNonOverlappedHspNum = subjectNonOverlappedHspNum;
    }

    public int getCumulateSubjectConfidenceAlignmentLen() {
        return cumulateSubjectConfidenceAlignmentLen;
    }

    public void setCumulateSubjectConfidenceAlignmentLen(int cumulateSubjectConfidenceAlignmentLen) {
        this.cumulateSubjectConfidenceAlignmentLen = cumulateSubjectConfidenceAlignmentLen;
    }

    public int getCumulateQueryConfidenceAlignmentLen() {
        return cumulateQueryConfidenceAlignmentLen;
    }

    public void setCumulateQueryConfidenceAlignmentLen(int cumulateQueryConfidenceAlignmentLen) {
        this.cumulateQueryConfidenceAlignmentLen = cumulateQueryConfidenceAlignmentLen;
    }
}
