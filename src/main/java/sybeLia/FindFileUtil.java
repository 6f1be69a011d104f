package sybeLia;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

public class FindFileUtil {

    /**
     * Searches baseDir recursively for files whose whole name matches the pattern, where '*' is
     * any run of characters and '?' one character: "java" matches "java" but not "javaw".
     */
    public static void findFiles(String baseDir, String namePattern, List<File> out) {
        StringBuilder regex = new StringBuilder();
        for (char c : namePattern.toCharArray()) {
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                // Every other character is quoted, so '.' or '+' in a name matches literally.
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        // matches() needs the whole name to match, not part of it.
        find(new File(baseDir), Pattern.compile(regex.toString()), out);
    }

    private static void find(File dir, Pattern pattern, List<File> out) {
        File[] children = dir.listFiles();
        // A missing, unreadable or non-folder path gives no results and raises no error.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Folders are only searched and never added. Results are appended to out, which is
                // not cleared first.
                find(child, pattern, out);
            } else if (pattern.matcher(child.getName()).matches()) {
                out.add(child);
            }
        }
    }
}
