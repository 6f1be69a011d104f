/*
 * Holds a sequence's name, length and motif list. The list starts empty rather than null, so
 * callers can add to getDomainList directly and loops over it work before setDomainList is ever
 * called.
 */
package brasalor.bioDoer.MEME;

import java.util.ArrayList;

/**
 * A sequence's name, length and motifs or domains.
 */
public class SeqDomainInfo {

    private String name;
    private int length;
    private ArrayList<DomainPos> domainList = new ArrayList<DomainPos>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public ArrayList<DomainPos> getDomainList() {
        return domainList;
    }

    public void setDomainList(ArrayList<DomainPos> domainList) {
        this.domainList = domainList;
    }
}
