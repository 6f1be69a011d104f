package brasalor.bioIO.GXF.AttrParser;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * Parses column 9 of a GFF3 or GTF line into key -> values, in input order.
 */
public interface AttributeParser {

    /**
     * Values per key form a set, so a repeated value is kept once.
     */
    LinkedHashMap<String, LinkedHashSet<String>> parse(String col9);
}
