/*
 * Builds a list of folders to search: the bin folder beside the jar, the .Plugin folder under the
 * user home, then each PATH entry in order. It then looks in them for every program in PROGRAMS,
 * adding ".exe" on Windows. A folder's direct children are checked in every folder, but only the
 * folder named .Plugin is also searched recursively through FindFileUtil. The names of programs
 * that are not found are gathered one per line into the returned message.
 */
package brasalor.bioDoer.DependencyCheck;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import brasalor.BrasaLor;
import brasalor.GUIexcutors.TBtools;
import sybeLia.FindFileUtil;
import sybeLia.SystemCommander;
import sybeLia.getProgramPath;

/**
 * Checks that the outside programs the jobs run can be found: in &lt;jar folder&gt;/bin, in
 * the plugin folder, or on PATH.
 */
public class DependencyChecker {

    private static final String[] PROGRAMS = {"makeblastdb", "blastp", "blastn", "diamond", "muscle", "hmmsearch", "hmmpress", "iqtree2"};

    /**
     * An empty string when every program is found, else a message naming the missing ones.
     */
    public String checkAll() throws IOException, InterruptedException {
        // On Windows the executables carry ".exe", so "blastp" is looked for as "blastp.exe".
        String suffix = SystemCommander.getOsType() == SystemCommander.OsType.Windows ? ".exe" : "";
        ArrayList<File> places = new ArrayList<File>();
        places.add(new File(getProgramPath.getJarRealPath(BrasaLor.class), "bin"));
        places.add(new File(TBtools.USERHOME(), ".Plugin"));
        // getOrDefault turns an unset PATH into an empty string instead of null before it is
        // split.
        for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
            places.add(new File(dir));
        }
        StringBuilder missing = new StringBuilder();
        for (String program : PROGRAMS) {
            boolean found = false;
            for (File place : places) {
                // A fresh list for each folder, so matches from one folder do not leak into the
                // next.
                ArrayList<File> hits = new ArrayList<File>();
                if (place.isDirectory()) {
                    if (new File(place, program + suffix).isFile()) {
                        found = true;
                        break;
                    }
                    // Only .Plugin gets a recursive search; found is then true exactly when
                    // FindFileUtil returned at least one match.
                    if (place.getName().equals(".Plugin")) {
                        FindFileUtil.findFiles(place.getAbsolutePath(), program + suffix, hits);
                        found = !hits.isEmpty();
                    }
                }
                if (found) {
                    break;
                }
            }
            if (!found) {
                missing.append(program).append('\n');
            }
        }
        // An empty return means every program was found.
        return missing.length() == 0 ? "" : "These programs are not found in <TBtools folder>/bin, the plugin folder or PATH:\n" + missing;
    }
}
