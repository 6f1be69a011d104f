package sybeLia;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses "--key value" options. A key added with a default is optional; one added without must
 * get a value from the command line or from setValue. Command line beats setValue, which beats
 * the default.
 */
public class ArgsParser {

    /**
     * Insertion order keeps the help text in the order the options were declared.
     */
    private final LinkedHashMap<String, String> helps = new LinkedHashMap<String, String>();
    private final HashMap<String, String> defaults = new HashMap<String, String>();
    private final HashMap<String, String> values = new HashMap<String, String>();
    /**
     * Holds only the most recent failure and stays empty while parsing succeeds.
     */
    private String errInfo = "";

    public void addArgs(String key, String help) {
        helps.put(key, help);
    }

    public void addArgs(String key, String help, String defaultValue) {
        helps.put(key, help);
        defaults.put(key, defaultValue);
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    public boolean parseArgs(String[] args) throws IOException {
        // Arguments are read in key/value pairs. A null args array counts as no options given, and
        // the required-option check still runs.
        for (int i = 0; args != null && i < args.length; i += 2) {
            if (!helps.containsKey(args[i])) {
                errInfo = "Unknown option: " + args[i];
                return false;
            }
            // This catches a known key given last with no value after it.
            if (i + 1 >= args.length) {
                errInfo = "No value given for option: " + args[i];
                return false;
            }
            // This overwrites any earlier setValue. When a key is repeated, its last value wins.
            values.put(args[i], args[i + 1]);
        }
        for (String key : helps.keySet()) {
            // Required options are checked only after every pair has been read, so option order on
            // the command line does not matter.
            if (!values.containsKey(key) && !defaults.containsKey(key)) {
                errInfo = "Required option not set: " + key;
                return false;
            }
        }
        return true;
    }

    public String getValue(String key) {
        // A key that was never declared gives null.
        return values.containsKey(key) ? values.get(key) : defaults.get(key);
    }

    public String getErrInfo() {
        return errInfo;
    }

    public String getHelpinfo() {
        StringBuilder sb = new StringBuilder("Options:\n");
        for (Map.Entry<String, String> e : helps.entrySet()) {
            sb.append(e.getKey()).append('\t').append(e.getValue()).append('\t');
            sb.append(defaults.containsKey(e.getKey()) ? "[default: " + defaults.get(e.getKey()) + "]" : "[required]");
            sb.append('\n');
        }
        return sb.toString();
    }
}
