/*
 * Parses GFF3 column 9 into an ordered map from each key to its set of values.
 */
package brasalor.bioIO.GXF.AttrParser;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * GFF3 attributes: key=value pairs split on ';', several values split on ','.
 */
public class GFFAttrParser implements AttributeParser {

    @Override
    public LinkedHashMap<String, LinkedHashSet<String>> parse(String col9) {
        LinkedHashMap<String, LinkedHashSet<String>> attrs = new LinkedHashMap<String, LinkedHashSet<String>>();
        for (String pair : col9.split(";")) {
            // Pieces without '=', such as the empty piece after a trailing ';', are ignored.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            // A repeated key adds to the existing set instead of replacing it.
            if (!attrs.containsKey(key)) {
                attrs.put(key, new LinkedHashSet<String>());
            }
            // Values are trimmed but not percent-decoded, and duplicates collapse, so Parent=a,a
            // yields one value.
            for (String value : pair.substring(eq + 1).split(",")) {
                attrs.get(key).add(value.trim());
            }
        }
        return attrs;
    }
}
