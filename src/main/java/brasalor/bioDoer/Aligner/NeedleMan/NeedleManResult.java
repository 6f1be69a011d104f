/*
 * Plain result holder for one alignment, with public fields and two ratios derived from them.
 */
package brasalor.bioDoer.Aligner.NeedleMan;

public class NeedleManResult {

    public float alignmentScore;
    public int alignLen;
    public int identityCounts;
    public int similarityCount;
    public int gapCount;
    public String queryID;
    public String subjectID;
    public String xAlnStr;
    public String alnStr;
    public String yAlnStr;
    public String returnString;

    /**
     * Float division, so an alignLen of 0 gives NaN or Infinity instead of throwing.
     */
    public float similariy() {
        return (float) similarityCount / alignLen;
    }

    public float identity() {
        return (float) identityCounts / alignLen;
    }

    @Override
    public String toString() {
        return returnString;
    }
}
