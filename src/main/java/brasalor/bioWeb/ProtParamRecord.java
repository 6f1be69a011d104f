package brasalor.bioWeb;

/**
 * The six values ProtParamWrapper reads from the ProtParam page; null when not found.
 */
public class ProtParamRecord {

    /**
     * Each value is held as text; parse it before any arithmetic.
     */
    public String numOfaa;
    public String mw;
    public String pI;
    public String iS;
    public String aI;
    public String gv;
}
