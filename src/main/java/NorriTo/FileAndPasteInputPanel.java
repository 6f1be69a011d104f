/*
 * Collects one input either as a file path, typed or picked with a file chooser, or as text pasted
 * into the area below, and turns either into a File through fetchInputFile. The path field is
 * checked first, so a filled path wins over pasted text.
 */
package NorriTo;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import sybeLia.FileTools;

/**
 * Input as a chosen file, or as pasted text.
 */
public class FileAndPasteInputPanel extends JPanel {

    private final JTextField fileField = new JTextField();
    private final JTextArea pasteArea = new JTextArea(8, 40);

    public FileAndPasteInputPanel() {
        setLayout(new BorderLayout());
        JPanel filePanel = new JPanel(new BorderLayout());
        JButton chooseButton = new JButton("Choose File");
        chooseButton.addActionListener(e -> {
            JFileChooser jfc = new JFileChooser();
            if (jfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                fileField.setText(jfc.getSelectedFile().getAbsolutePath());
            }
        });
        filePanel.add(fileField, BorderLayout.CENTER);
        filePanel.add(chooseButton, BorderLayout.EAST);
        add(filePanel, BorderLayout.NORTH);
        add(new JScrollPane(pasteArea), BorderLayout.CENTER);
    }

    /**
     * The chosen file, or else the pasted text written to a temporary file.
     */
    public File fetchInputFile() throws IOException {
        // A non-blank path is returned as typed after trimming; whether the file exists is left to
        // the caller.
        if (!fileField.getText().trim().isEmpty()) {
            return new File(fileField.getText().trim());
        }
        if (pasteArea.getText().trim().isEmpty()) {
            throw new IOException("Please choose a file or paste the input.");
        }
        // Whitespace-only paste counts as empty above, but non-blank text is written unchanged,
        // surrounding blanks included, to a temporary file that is removed when the JVM exits.
        File tmp = FileTools.string2File(pasteArea.getText());
        tmp.deleteOnExit();
        return tmp;
    }
}
