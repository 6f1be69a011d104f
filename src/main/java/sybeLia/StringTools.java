package sybeLia;

public class StringTools {

    public static String join(String[] parts, String sep) {
        return DevTools.join(sep, parts);
    }

    public static boolean isPureAscii(String in) {
        for (int i = 0; i < in.length(); i++) {
            // 0x7F is still ASCII. The check runs per UTF-16 unit, so each half of a surrogate
            // pair fails separately.
            if (in.charAt(i) > 0x7F) {
                return false;
            }
        }
        return true;
    }

    /**
     * Visible ASCII is 0x21 to 0x7E, so a space is not visible.
     */
    public static boolean isPureVisableAscii(String in) {
        for (int i = 0; i < in.length(); i++) {
            if (in.charAt(i) < 0x21 || in.charAt(i) > 0x7E) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each character outside visible ASCII becomes its decimal code, e.g. "a b" gives "a32b".
     */
    public static String encodeNonVisableAsciiStrToIntStr(String in) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < in.length(); i++) {
            char c = in.charAt(i);
            if (c < 0x21 || c > 0x7E) {
                // Not reversible: "a32" and "a b" both give "a32b". A character outside the BMP
                // gives two numbers, one per surrogate.
                sb.append((int) c);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
