package brasalor.bioIO.GXF.gxfTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import brasalor.bioIO.GXF.AttrParser.GFFAttrParser;
import sybeLia.DataStructure.WonderfulTree.WonderfulTree;

/**
 * Builds the Parent -> child tree of one block of GFF3 lines. Each line is stored under its ID
 * (made unique when several lines share one, as CDS segments do); lines without a Parent hang
 * under the pseudo-node "Root".
 */
public class BuildLocalGxfTree {

    private final LinkedHashMap<String, String> curGXFMap = new LinkedHashMap<String, String>();
    private final WonderfulTree wft = new WonderfulTree();

    public void buildTreeFromLines(ArrayList<String> lines) {
        GFFAttrParser parser = new GFFAttrParser();
        int n = 0;
        for (String line : lines) {
            String[] cols = line.split("\t");
            // A line with fewer than nine columns gets no attributes, so it is keyed by its
            // position and hangs under Root.
            LinkedHashMap<String, LinkedHashSet<String>> attrs = cols.length >= 9 ? parser.parse(cols[8]) : new LinkedHashMap<String, LinkedHashSet<String>>();
            String key = attrs.containsKey("ID") ? attrs.get("ID").iterator().next() : "line#" + n;
            if (curGXFMap.containsKey(key)) {
                // A repeated key gets "#" and the 0-based line index, so a third line reusing
                // "cds1" is stored as "cds1#2".
                key = key + "#" + n;
            }
            n++;
            curGXFMap.put(key, line);
            if (attrs.containsKey("Parent")) {
                // A line with several Parent values gets an edge from each parent.
                for (String parent : attrs.get("Parent")) {
                    wft.addEdge(parent, key);
                }
            } else {
                wft.addEdge("Root", key);
            }
        }
    }

    public HashMap<String, String> getCurGXFMap() {
        return curGXFMap;
    }

    public WonderfulTree getWft() {
        return wft;
    }
}
