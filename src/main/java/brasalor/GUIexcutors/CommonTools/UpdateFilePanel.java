/*
 * Lets the user pick a TBtools jar, then either copy it to a fixed .tmp file under the user home
 * or hand it at once to TBtools.getInstance().update. Both buttons do nothing until a jar has been
 * chosen, and failures are reported in a dialog.
 */
package brasalor.GUIexcutors.CommonTools;

import java.awt.FlowLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

import brasalor.GUIexcutors.TBtools;
import sybeLia.CopyFileUtil;

/**
 * Manual update: stage a chosen TBtools jar, applied when the window closes, or apply it now.
 */
public class UpdateFilePanel extends JPanel {

    /**
     * Set only by the chooser; stays null until a jar is picked.
     */
    private File chosen;

    public UpdateFilePanel() {
        setLayout(new FlowLayout(FlowLayout.LEFT));
        JLabel label = new JLabel("No jar chosen.");
        JButton choose = new JButton("Choose TBtools jar");
        JButton stage = new JButton("Update on Close");
        JButton apply = new JButton("Update Now");
        stage.setBackground(TBtools.blueColor);
        choose.addActionListener(e -> {
            JFileChooser jfc = new JFileChooser();
            jfc.setFileFilter(new FileNameExtensionFilter("Jar", "jar"));
            if (jfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                chosen = jfc.getSelectedFile();
                label.setText(chosen.getAbsolutePath());
            }
        });
        stage.addActionListener(e -> {
            try {
                File staged = new File(TBtools.USERHOME(), "TBtools_JRE1.6.jar.tmp");
                // The confirmation appears only when a jar is chosen and the copy reports success;
                // a false result shows nothing.
                if (chosen != null && CopyFileUtil.copyFile(chosen.getAbsolutePath(), staged.getAbsolutePath(), true)) {
                    JOptionPane.showMessageDialog(this, "Staged. TBtools updates when it is closed.");
                }
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, "Fail to stage: " + ex.getMessage());
            }
        });
        apply.addActionListener(e -> {
            try {
                if (chosen != null) {
                    // Any exception from updating, including IO and URI errors, lands in the
                    // failure dialog.
                    TBtools.getInstance().update(chosen);
                }
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, "Fail to update: " + ex.getMessage());
            }
        });
        add(choose);
        add(label);
        add(stage);
        add(apply);
    }
}
