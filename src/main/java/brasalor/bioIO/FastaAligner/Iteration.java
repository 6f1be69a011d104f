package brasalor.bioIO.FastaAligner;

import java.util.ArrayList;

/**
 * One query's search (from "n&gt;&gt;&gt;query - len nt" to "&gt;&gt;&gt;&lt;&lt;&lt;").
 */
public class Iteration {

    /**
     * The query text between ">>>" and " - length".
     */
    String description;
    final ArrayList<Hit> hitArr = new ArrayList<Hit>();

    public String getDescription() {
        return description;
    }

    public ArrayList<Hit> getHitArr() {
        return hitArr;
    }
}
