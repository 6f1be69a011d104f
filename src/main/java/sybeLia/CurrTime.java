package sybeLia;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CurrTime {

    public static String fetchPretty() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. Times
        // are in the local time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Safe inside a file name: no spaces or colons.
     */
    public static String fetchClean() {
        // Always 14 digits, so names sort by time.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }
}
