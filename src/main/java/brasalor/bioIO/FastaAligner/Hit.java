package brasalor.bioIO.FastaAligner;

import java.util.ArrayList;

/**
 * One library sequence hit (a "&gt;&gt;" block) with its alignments.
 */
public class Hit {

    /**
     * Alignments in file order: the first from the ">>" line, the rest from ">--" lines.
     */
    final ArrayList<Hsp> hspArr = new ArrayList<Hsp>();

    public ArrayList<Hsp> getHspArr() {
        return hspArr;
    }
}
