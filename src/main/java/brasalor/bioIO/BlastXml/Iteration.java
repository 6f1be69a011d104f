package brasalor.bioIO.BlastXml;

import java.util.ArrayList;

/**
 * One query of BLAST XML (<Iteration>) with its hits in rank order.
 */
public class Iteration {

    /**
     * Set directly by the readers in this package; the length is kept as the text read.
     */
    String queryDef;
    String queryLen;
    /**
     * Returned live by getHitArr, so callers add hits to this list.
     */
    final ArrayList<Hit> hitArr = new ArrayList<Hit>();

    public String getQueryDef() {
        return queryDef;
    }

    public String getQueryLen() {
        return queryLen;
    }

    public ArrayList<Hit> getHitArr() {
        return hitArr;
    }
}
