package brasalor.bioDoer.JIGplotToolkit.Synteny.BloomSynteny;

/**
 * A chromosome stretch; each region is its own map key.
 */
public class MergedRegion {

    /**
     * With no equals or hashCode, regions with equal fields stay distinct keys.
     */
    public String chr;
    public int start;
    public int end;
}
