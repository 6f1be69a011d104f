package sybeLia.DataStructure.WonderfulTree;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * A tree (or forest) of named nodes, children kept in insertion order.
 */
public class WonderfulTree {

    private final LinkedHashMap<String, LinkedHashSet<String>> children = new LinkedHashMap<String, LinkedHashSet<String>>();
    private final HashSet<String> hasParent = new HashSet<String>();

    public void addEdge(String parent, String child) {
        if (!children.containsKey(parent)) {
            children.put(parent, new LinkedHashSet<String>());
        }
        // A repeated edge is ignored. A child added under two parents is listed under both.
        children.get(parent).add(child);
        // Leaves appear only here, never as keys of children.
        hasParent.add(child);
    }

    /**
     * The nodes that have children but no parent.
     */
    public LinkedHashSet<String> getBasalNodes() {
        // Roots come back in the order they first got a child. A node in a cycle is never basal,
        // and a node with no edges is never returned.
        LinkedHashSet<String> basal = new LinkedHashSet<String>();
        for (String node : children.keySet()) {
            if (!hasParent.contains(node)) {
                basal.add(node);
            }
        }
        return basal;
    }

    /**
     * The node's children, or null for a leaf.
     */
    public LinkedHashSet<String> getDirectChildrenList(String node) {
        return children.get(node);
    }
}
