/*
 * Parses GTF column 9 into an ordered map from each key to its set of values, with one pair of
 * surrounding quotes removed from each value.
 */
package brasalor.bioIO.GXF.AttrParser;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * GTF attributes: key "value" (or key value) pairs split on ';' outside quotes; a repeated key
 * collects all its values.
 */
public class GTFAttrParser implements AttributeParser {

    @Override
    public LinkedHashMap<String, LinkedHashSet<String>> parse(String col9) {
        LinkedHashMap<String, LinkedHashSet<String>> attrs = new LinkedHashMap<String, LinkedHashSet<String>>();
        // Splits on a ';' only when an even number of quotes follows it to the end of the text, so
        // the ';' in note "a;b" stays inside the value.
        for (String pair : col9.split(";(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
            // The key ends at the first run of white space, and the rest, e.g. "g1" in gene_id
            // "g1", is the value.
            String[] kv = pair.trim().split("\\s+", 2);
            // Empty pieces, such as the one after the final ';', and keys without values are
            // skipped.
            if (kv[0].isEmpty() || kv.length < 2) {
                continue;
            }
            String value = kv[1].trim();
            // Strips one pair of surrounding quotes; the length check leaves a lone quote
            // character as it is.
            if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                value = value.substring(1, value.length() - 1);
            }
            if (!attrs.containsKey(kv[0])) {
                attrs.put(kv[0], new LinkedHashSet<String>());
            }
            attrs.get(kv[0]).add(value);
        }
        return attrs;
    }
}
