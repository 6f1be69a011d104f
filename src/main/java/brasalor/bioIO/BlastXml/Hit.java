/*
 * Holds one BLAST hit, with its descriptive fields as raw strings and its list of HSPs, and
 * condenses that list into a HitStatisticsInfo. getHitStatisticsInfo parses each HSP's scores and
 * coordinates and tracks score ranges over every HSP. It then builds intervals for the query and
 * subject axes separately. On each axis it sorts the intervals longest first with
 * PosInfo.compareTo and keeps one only if isOverlapWithPrevious finds no overlap with any interval
 * already kept. The kept intervals give the cumulative aligned length, the count and the outer
 * extents, and those lengths divided by the query length and hitLen give the coverages.
 */
package brasalor.bioIO.BlastXml;

import java.util.ArrayList;
import java.util.Arrays;

public class Hit {
    /**
     * Descriptive values are stored exactly as given, as strings; of these only hitLen is ever
     * parsed as a number, when getHitStatisticsInfo computes subject coverage.
     */
    private String hitNum;
    private String hitId;
    private String hitDef;
    private String hitAccession;
    private String hitLen;

    @Override
    public String toString() {
        // The HSP list is printed through ArrayList.toString, so that part of the output depends
        // on Hsp.toString.
        return "Hit{" +
                "hitNum=" + hitNum +
                ", hitId=" + hitId +
                ", hitDef=" + hitDef +
                ", hitAccession=" + hitAccession +
                ", hitLen=" + hitLen +
                ", hitHspArr=" + hitHspArr +
                '}';
    }

    public String getHitNum() {
        return hitNum;
    }

    public void setHitNum(String hitNum) {
        this.hitNum = hitNum;
    }

    public String getHitId() {
        return hitId;
    }

    public void setHitId(String hitId) {
        this.hitId = hitId;
    }

    public String getHitDef() {
        return hitDef;
    }

    public void setHitDef(String hitDef) {
        this.hitDef = hitDef;
    }

    public String getHitAccession() {
        return hitAccession;
    }

    public void setHitAccession(String hitAccession) {
        this.hitAccession = hitAccession;
    }

    public String getHitLen() {
        return hitLen;
    }

    public void setHitLen(String hitLen) {
        this.hitLen = hitLen;
    }

    public ArrayList<Hsp> getHitHspArr() {
        return hitHspArr;
    }

    public void setHitHspArr(ArrayList<Hsp> hitHspArr) {
        this.hitHspArr = hitHspArr;
    }
    /**
     * Starts as an empty list, not null; setHitHspArr stores the caller's list reference itself,
     * so later changes to that list show up here.
     */
    private ArrayList<Hsp> hitHspArr = new ArrayList<Hsp>();

    /**
     * With no query length or BLAST type, both coverages come back as the -10 marker; every other
     * statistic is computed as usual.
     */
    public HitStatisticsInfo getHitStatisticsInfo() {
        return getHitStatisticsInfo("-1", null);
    }

    /**
     * Needs at least one HSP, since the first sorted entries are read directly after the loop.
     * queryLen goes through Double.parseDouble, so it must be numeric, and hitLen must also be set
     * and numeric whenever a coverage branch runs.
     */
    public HitStatisticsInfo getHitStatisticsInfo(String queryLen, BlastConstants.BlastType curBlastType) {

        int totalHspNum = hitHspArr.size();

        // Query and subject intervals live in separate arrays and are sorted independently, so
        // after sorting the same index no longer refers to the same HSP on both axes;
        // originalIndex keeps the position in hitHspArr.
        PosInfo[] subjectInfoArr = new PosInfo[totalHspNum];

        PosInfo[] queryInfoArr = new PosInfo[totalHspNum];
        int count = 0;
        // Minimums start at the largest double and maximums at its negative, so the first HSP sets
        // both ends of every range.
        double minEvalue = Double.MAX_VALUE;
        double maxEvalue = -Double.MAX_VALUE;
        double minBitScore = Double.MAX_VALUE;
        double maxBitScore = -Double.MAX_VALUE;
        double minRawScore = Double.MAX_VALUE;
        double maxRawScore = -Double.MAX_VALUE;
        double minIdentityPercent = Double.MAX_VALUE;
        double maxIdentityPercent = -Double.MAX_VALUE;
        for (Hsp curHsp : hitHspArr) {
            double evalue = Double.parseDouble(curHsp.getHspEvalue());
            double bitScore = Double.parseDouble(curHsp.getHspBitScore());
            double rawScore = Double.parseDouble(curHsp.getHspScore());
            double identity = curHsp.getIdentityPercent();

            if (minIdentityPercent > identity)
                minIdentityPercent = identity;
            if (maxIdentityPercent < identity)
                maxIdentityPercent = identity;
            if (minEvalue > evalue)
                minEvalue = evalue;

            if (maxEvalue < evalue)
                maxEvalue = evalue;

            if (minBitScore > bitScore)
                minBitScore = bitScore;
            if (maxBitScore < bitScore)
                maxBitScore = bitScore;
            if (minRawScore > rawScore)
                minRawScore = rawScore;
            if (maxRawScore < rawScore)
                maxRawScore = rawScore;
            // Coordinates arrive as text; a pair given high to low is swapped so every interval
            // has start <= end, e.g. from 500 to 200 becomes 200..500.
            int queryStart = Integer.parseInt(curHsp.getHspQueryFrom());
            int queryEnd = Integer.parseInt(curHsp.getHspQueryTo());
            int subjectStart = Integer.parseInt(curHsp.getHspHitFrom());
            int subjectEnd = Integer.parseInt(curHsp.getHspHitTo());
            if (queryStart > queryEnd) {
                int tmp = queryStart;
                queryStart = queryEnd;
                queryEnd = tmp;
            }

            if (subjectStart > subjectEnd) {
                int tmp = subjectStart;
                subjectStart = subjectEnd;
                subjectEnd = tmp;
            }

            PosInfo curQInfo = new PosInfo();
            curQInfo.setStart(queryStart);
            curQInfo.setEnd(queryEnd);
            curQInfo.setOriginalIndex(count);
            queryInfoArr[count] = curQInfo;

            PosInfo curSInfo = new PosInfo();
            curSInfo.setStart(subjectStart);
            curSInfo.setEnd(subjectEnd);
            curSInfo.setOriginalIndex(count);
            subjectInfoArr[count] = curSInfo;

            count++;
        }
        // Sorting puts the longest interval first, with ties broken by lower start, so the greedy
        // pass below keeps long alignments ahead of shorter ones that overlap them.
        Arrays.sort(subjectInfoArr);
        Arrays.sort(queryInfoArr);

        int minQueryStart = Integer.MAX_VALUE;
        int maxQueryEnd = Integer.MIN_VALUE;
        int minSubjectStart = Integer.MAX_VALUE;
        int maxSubjectEnd = Integer.MIN_VALUE;

        int queryNonOverlapHspCount = 0;
        int subjectNonOverlapHspCount = 0;


        // The longest interval on each axis is always kept: its inclusive length End-Start+1 seeds
        // the cumulative length, it sets the first extents and it counts as the first
        // non-overlapping HSP.
        PosInfo preSubjectPos = subjectInfoArr[0];
        PosInfo preQueryPos = queryInfoArr[0];
        int cumulateQueryConfidenceAlignmentLen = preQueryPos.getEnd() - preQueryPos.getStart() + 1;
        int cumulateSubjectConfidenceAlignmentLen = preSubjectPos.getEnd() - preSubjectPos.getStart() + 1;

        if (minSubjectStart > preSubjectPos.getStart()) minSubjectStart = preSubjectPos.getStart();
        if (maxSubjectEnd < preSubjectPos.getEnd()) maxSubjectEnd = preSubjectPos.getEnd();
        if (minQueryStart > preQueryPos.getStart()) minQueryStart = preQueryPos.getStart();
        if (maxQueryEnd < preQueryPos.getEnd()) maxQueryEnd = preQueryPos.getEnd();
        subjectNonOverlapHspCount++;
        queryNonOverlapHspCount++;

        ArrayList<PosInfo> seenSubjectPos = new ArrayList<PosInfo>();
        ArrayList<PosInfo> seenQueryPos = new ArrayList<PosInfo>();
        seenQueryPos.add(preQueryPos);
        seenSubjectPos.add(preSubjectPos);
        // Each later interval is checked against all kept ones on its own axis. An overlapping one
        // adds nothing to length, count or extents, so kept 1..100 and dropped 90..150 leave the
        // end at 100.
        for (int index = 1; index < totalHspNum; index++) {
            PosInfo curSubjectPos = subjectInfoArr[index];
            if (!isOverlapWithPrevious(curSubjectPos, seenSubjectPos)) {
                cumulateSubjectConfidenceAlignmentLen += curSubjectPos.getEnd() - curSubjectPos.getStart() + 1;
                seenSubjectPos.add(curSubjectPos);
                int curStart = curSubjectPos.Start;
                int curEnd = curSubjectPos.End;
                if (minSubjectStart > curStart) minSubjectStart = curStart;
                if (maxSubjectEnd < curEnd) maxSubjectEnd = curEnd;
                subjectNonOverlapHspCount++;
            }
            PosInfo curQueryPos = queryInfoArr[index];
            if (!isOverlapWithPrevious(curQueryPos, seenQueryPos)) {
                cumulateQueryConfidenceAlignmentLen += curQueryPos.getEnd() - curQueryPos.getStart() + 1;
                seenQueryPos.add(curQueryPos);
                int curStart = curQueryPos.Start;
                int curEnd = curQueryPos.End;
                if (minQueryStart > curStart) minQueryStart = curStart;
                if (maxQueryEnd < curEnd) maxQueryEnd = curEnd;
                queryNonOverlapHspCount++;
            }


        }

        double confidenceQueryCoverage = 0;
        double confidenceSubjectCoverage = 0;
        // Coverage needs a type and a positive query length; the no-argument overload passes "-1",
        // which falls to the else branch.
        if (curBlastType != null && !(Double.parseDouble(queryLen) <= 0)) {
            // All four branches divide the same way, e.g. 300 kept query positions over a query
            // length of 600 give 0.5; a type that matches none of them leaves both coverages at 0.
            if (curBlastType == BlastConstants.BlastType.BlastN || curBlastType == BlastConstants.BlastType.BlastP) {
                confidenceQueryCoverage = cumulateQueryConfidenceAlignmentLen / Double.parseDouble(queryLen);
                confidenceSubjectCoverage = cumulateSubjectConfidenceAlignmentLen / Double.parseDouble(this.getHitLen());
            } else if (curBlastType == BlastConstants.BlastType.BlastX) {
                confidenceQueryCoverage = cumulateQueryConfidenceAlignmentLen / Double.parseDouble(queryLen);
                confidenceSubjectCoverage = cumulateSubjectConfidenceAlignmentLen / Double.parseDouble(this.getHitLen());
            } else if (curBlastType == BlastConstants.BlastType.tBlastN) {
                confidenceQueryCoverage = cumulateQueryConfidenceAlignmentLen / Double.parseDouble(queryLen);
                confidenceSubjectCoverage = cumulateSubjectConfidenceAlignmentLen / Double.parseDouble(this.getHitLen());
            } else if (curBlastType == BlastConstants.BlastType.tBlastX) {
                confidenceQueryCoverage = cumulateQueryConfidenceAlignmentLen / Double.parseDouble(queryLen);
                confidenceSubjectCoverage = cumulateSubjectConfidenceAlignmentLen / Double.parseDouble(this.getHitLen());
            }
        } else {
            // -10 marks that coverage was not computed.
            confidenceQueryCoverage = -10;
            confidenceSubjectCoverage = -10;

        }
        HitStatisticsInfo hsi = new HitStatisticsInfo();
        hsi.setConfidenceQueryCoverage(confidenceQueryCoverage);
        hsi.setConfidenceSubjectCoverage(confidenceSubjectCoverage);
        hsi.setMaxBitScore(maxBitScore);
        hsi.setMaxEvalue(maxEvalue);
        hsi.setMaxIdentityPercent(maxIdentityPercent);
        hsi.setMaxQueryEnd(maxQueryEnd);
        hsi.setMaxRawScore(maxRawScore);
        hsi.setMaxSubjectEnd(maxSubjectEnd);
        hsi.setMinBitScore(minBitScore);
        hsi.setMinEvalue(minEvalue);
        hsi.setMinIdentityPercent(minIdentityPercent);
        hsi.setMinQueryStart(minQueryStart);
        hsi.setMinRawScore(minRawScore);
        hsi.setMinSubjectStart(minSubjectStart);
        hsi.setQueryNonOverlappedHspNum(queryNonOverlapHspCount);
        hsi.setSubjectNonOverlappedHspNum(subjectNonOverlapHspCount);
        hsi.setCumulateQueryConfidenceAlignmentLen(cumulateQueryConfidenceAlignmentLen);
        hsi.setCumulateSubjectConfidenceAlignmentLen(cumulateSubjectConfidenceAlignmentLen);

        return hsi;
    }

    /**
     * Scans every kept interval and stops at the first overlap, so the greedy pass does work
     * quadratic in the number of HSPs.
     */
    private boolean isOverlapWithPrevious(PosInfo posForCheck, ArrayList<PosInfo> seenPosInfo) {
        boolean overlapFlag = false;
        for (PosInfo curSeenPosInfo : seenPosInfo) {
            int minStart = posForCheck.getStart() < curSeenPosInfo.getStart() ? posForCheck.getStart() : curSeenPosInfo.getStart();
            int maxEnd = posForCheck.getEnd() > curSeenPosInfo.getEnd() ? posForCheck.getEnd() : curSeenPosInfo.getEnd();
            // Two closed intervals overlap when their union span is no larger than the sum of
            // their End-Start lengths: 1..10 and 11..20 give 19 > 18, so no overlap; 1..10 and
            // 10..20 give 19 <= 19, so they overlap on position 10.
            if (maxEnd - minStart <= (posForCheck.getEnd() - posForCheck.getStart() + curSeenPosInfo.getEnd() - curSeenPosInfo.getStart())) {
                overlapFlag = true;
                break;
            }
        }
        return overlapFlag;
    }

    /**
     * An interval on one axis, tagged with its HSP's position in hitHspArr; the outer class reads
     * Start and End directly as well as through the getters.
     */
    class PosInfo implements Comparable<PosInfo> {
        private int Start;
        private int End;
        private int originalIndex;

        public int getStart() {
            return Start;
        }

        public void setStart(int Start) {
            this.Start = Start;
        }

        public int getEnd() {
            return End;
        }

        public void setEnd(int End) {
            this.End = End;
        }


        public int getOriginalIndex() {
            return originalIndex;
        }

        public void setOriginalIndex(int originalIndex) {
            this.originalIndex = originalIndex;
        }


        @Override
        public int compareTo(PosInfo o) {
            // Orders by End-Start descending, then by Start ascending, e.g. 1..100 before 50..80,
            // and 5..14 before 20..29; equal length and equal start compare as 0.
            int hereLen = this.End - this.Start;
            int thatLen = o.End - o.Start;
            if (hereLen < thatLen) {
                return 1;
            } else if (hereLen > thatLen) {
                return -1;
            } else {
                if (this.Start > o.Start) {
                    return 1;
                } else if (this.Start < o.Start) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }


}
