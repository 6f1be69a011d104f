/*
 * Collects the inputs for AdmixtureQmatViz and shows its drawing: one or more Q-file paths in a
 * comma-separated field, filled by typing or by a multi-select chooser, the sample IDs from a file
 * or pasted text, an optional group file and a sort mode. Pressing Start, through
 * AmazingHeatMapGUIPanel.onStart, checks the Q list, configures a fresh AdmixtureQmatViz and
 * passes its result to JIGUtils.quickShow.
 */
package brasalor.GUIexcutors.HTSDataGUI;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.GUIexcutors.JIGplotToolkit.AmazingHeatMapGUIPanel;
import brasalor.GUIexcutors.TBtools;
import brasalor.bioDoer.JIGplotToolkit.PopulationGenetics.AdmixtureQmatViz;
import jigplot.OtherTools.JIGUtils;

/**
 * Admixture Qmatrix Viz: ADMIXTURE .Q files (stacked in the order given) with the sample IDs and
 * optional sample-to-group table, drawn by AdmixtureQmatViz.
 */
public class AdmixtureVizGUIPanel extends JPanel {

    private final JTextField qFilesField = new JTextField();
    private final NorriTo.FileAndPasteInputPanel idInput = new NorriTo.FileAndPasteInputPanel();
    private final JTextField groupField = new JTextField();
    private final JComboBox<AdmixtureQmatViz.SortMode> sortMode = new JComboBox<>(AdmixtureQmatViz.SortMode.values());
    private final JButton startButton = new JButton("Start");

    public AdmixtureVizGUIPanel() {
        setLayout(new BorderLayout());
        JPanel top = new JPanel(new GridLayout(0, 1));
        top.add(new JLabel("Admixture Qmatrix Viz: Q files (comma-separated), then the sample IDs below"));
        JButton chooseQ = new JButton("Choose Q Files");
        chooseQ.addActionListener(e -> {
            JFileChooser jfc = new JFileChooser();
            jfc.setMultiSelectionEnabled(true);
            if (jfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                // Chosen paths are joined with commas in the order the chooser returns them,
                // replacing anything typed before.
                StringBuilder sb = new StringBuilder();
                for (File f : jfc.getSelectedFiles()) {
                    sb.append(sb.length() == 0 ? "" : ",").append(f.getAbsolutePath());
                }
                qFilesField.setText(sb.toString());
            }
        });
        top.add(qFilesField);
        top.add(chooseQ);
        add(top, BorderLayout.NORTH);
        add(idInput, BorderLayout.CENTER);
        JPanel options = new JPanel(new GridLayout(0, 2));
        options.add(new JLabel("Sample-to-Group File (optional)"));
        options.add(groupField);
        options.add(new JLabel("Sort Mode"));
        options.add(sortMode);
        options.add(new JLabel());
        startButton.setBackground(TBtools.blueColor);
        options.add(startButton);
        add(options, BorderLayout.SOUTH);
        AmazingHeatMapGUIPanel.onStart(this, startButton, "Admixture Viz", () -> {
            // A blank Q field stops the run with this message before any file is read.
            if (qFilesField.getText().trim().isEmpty()) {
                throw new IllegalArgumentException("Please give the Q files.");
            }
            // Whitespace around each comma is dropped: "a.Q , b.Q" gives two files, kept in the
            // given order.
            String[] paths = qFilesField.getText().trim().split("\\s*,\\s*");
            File[] qFiles = new File[paths.length];
            for (int i = 0; i < paths.length; i++) {
                qFiles[i] = new File(paths[i]);
            }
            AdmixtureQmatViz aqv = new AdmixtureQmatViz();
            // Throws an IOException when neither an ID file nor pasted IDs are given.
            aqv.setSampleIDFile(idInput.fetchInputFile());
            // A blank group field leaves the visualizer's group file unset.
            if (!groupField.getText().trim().isEmpty()) {
                aqv.setInGroupFile(new File(groupField.getText().trim()));
            }
            aqv.setSortMode((AdmixtureQmatViz.SortMode) sortMode.getSelectedItem());
            JIGUtils.quickShow(aqv.process(qFiles));
        });
    }
}
