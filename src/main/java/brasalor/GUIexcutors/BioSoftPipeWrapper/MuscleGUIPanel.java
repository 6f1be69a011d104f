/*
 * Takes FASTA sequences from a file or pasted text, runs MuscleServer on them when Start is
 * pressed, writes the alignment to the chosen path or beside the input, and opens a message window
 * with the whole aligned text. The run is wrapped by AmazingHeatMapGUIPanel.onStart together with
 * the button and the tool's name.
 */
package brasalor.GUIexcutors.BioSoftPipeWrapper;

import java.awt.BorderLayout;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.GUIexcutors.JIGplotToolkit.AmazingHeatMapGUIPanel;
import brasalor.GUIexcutors.TBtools;
import brasalor.bioIO.BioSoftPipeServer.MuscleServer;
import sybeLia.GUItools.ShowMessage;

/**
 * Muscle Wrapper: aligns protein or DNA sequences with MUSCLE, saves the aligned FASTA and shows
 * it.
 */
public class MuscleGUIPanel extends JPanel {

    private final NorriTo.FileAndPasteInputPanel faInput = new NorriTo.FileAndPasteInputPanel();
    private final JTextField outField = new JTextField();
    private final JButton startButton = new JButton("Start");

    public MuscleGUIPanel() {
        setLayout(new BorderLayout());
        add(new JLabel("Muscle Wrapper: input sequences in FASTA format"), BorderLayout.NORTH);
        add(faInput, BorderLayout.CENTER);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(new JLabel("Output Aligned FASTA (empty: beside the input) "), BorderLayout.WEST);
        bottom.add(outField, BorderLayout.CENTER);
        startButton.setBackground(TBtools.blueColor);
        bottom.add(startButton, BorderLayout.EAST);
        add(bottom, BorderLayout.SOUTH);
        AmazingHeatMapGUIPanel.onStart(this, startButton, "Muscle", () -> {
            File in = faInput.fetchInputFile();
            // A blank field appends a suffix to the input path: /data/genes.fa gives
            // /data/genes.fa.muscle.aln.fa; pasted input is a temporary file, so the result lands
            // beside that file.
            File out = outField.getText().trim().isEmpty() ? new File(in.getAbsolutePath() + ".muscle.aln.fa") : new File(outField.getText().trim());
            new MuscleServer().align(in, out);
            // The aligned file is read back whole to fill the window.
            new ShowMessage("Aligned FASTA: " + out.getAbsolutePath(), new String(Files.readAllBytes(out.toPath()))).setVisible(true);
        });
    }
}
