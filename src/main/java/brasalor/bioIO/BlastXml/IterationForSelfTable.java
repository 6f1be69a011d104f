package brasalor.bioIO.BlastXml;

import java.util.ArrayList;

/**
 * One query of a self-defined hit table with its hits in table order.
 */
public class IterationForSelfTable {

    private String queryDef;
    private String queryLen;
    /**
     * Final and returned live, so hits are added through getHit4self.
     */
    private final ArrayList<HitForSelfDefinedTable> hit4self = new ArrayList<HitForSelfDefinedTable>();

    public String getQueryDef() {
        return queryDef;
    }

    public void setQueryDef(String queryDef) {
        this.queryDef = queryDef;
    }

    /**
     * Stored only; this class has no getter for it.
     */
    public void setQueryLen(String queryLen) {
        this.queryLen = queryLen;
    }

    public ArrayList<HitForSelfDefinedTable> getHit4self() {
        return hit4self;
    }
}
