package brasalor;

import brasalor.GUIexcutors.QuickStartTBtoolsFun;
import brasalor.GUIexcutors.TBtools;
import brasalor.commandLineExecutors.GetAvailableMain;

/**
 * The jar's entry: no arguments opens the main window, "quickstart &lt;panel class or plugin
 * folder&gt;" opens one tool in its own window, anything else lists the matching command-line
 * classes.
 */
public class BrasaLor {

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            TBtools.main(args);
        } else if (args[0].equals("quickstart")) {
            // Passes on the arguments after "quickstart"; "quickstart" alone passes an empty
            // array.
            QuickStartTBtoolsFun.main(java.util.Arrays.copyOfRange(args, 1, args.length));
        } else {
            // Every argument, the first included, goes to the search.
            GetAvailableMain.search(args);
        }
    }
}
