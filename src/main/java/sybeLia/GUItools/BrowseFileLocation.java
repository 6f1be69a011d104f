package sybeLia.GUItools;

import java.awt.Desktop;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import sybeLia.DevTools;
import sybeLia.SystemCommander;

/**
 * Shows a file in the system's file manager.
 */
public class BrowseFileLocation {

    public static void browse(File file) {
        ArrayList<String> cmd = new ArrayList<String>();
        SystemCommander.OsType os = SystemCommander.getOsType();
        if (os == SystemCommander.OsType.Windows) {
            // "/select," and the path must be a single argument for explorer to open the folder
            // with the file highlighted.
            cmd.addAll(Arrays.asList("explorer", "/select," + file.getAbsolutePath()));
        } else if (os == SystemCommander.OsType.Mac) {
            cmd.addAll(Arrays.asList("open", "-R", file.getAbsolutePath()));
        } else {
            // xdg-open opens only the parent folder; the file is not highlighted.
            cmd.addAll(Arrays.asList("xdg-open", file.getAbsoluteFile().getParent()));
        }
        try {
            // The process is not waited for. Only a failure to start falls back to Desktop.
            new ProcessBuilder(cmd).start();
        } catch (Exception e) {
            try {
                Desktop.getDesktop().open(file.getAbsoluteFile().getParentFile());
            } catch (Exception ex) {
                DevTools.recordLog("Please find the file at " + file.getAbsolutePath());
            }
        }
    }
}
