package sybeLia.GUItools;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import sybeLia.FileReader.BufferedChunkReader;

/**
 * Pages through a text file of any size, one chunk of BufferedChunkReader at a time.
 */
public class BigFileViewer extends JDialog {

    private final JTextArea textArea = new JTextArea(30, 100);
    private final JButton nextButton = new JButton("Next Page");
    private BufferedChunkReader reader;

    public BigFileViewer() {
        setTitle("Big File Previewer");
        textArea.setEditable(false);
        setLayout(new BorderLayout());
        add(new JScrollPane(textArea), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(nextButton);
        add(buttons, BorderLayout.SOUTH);
        nextButton.addActionListener(e -> {
            try {
                showNext();
            } catch (IOException ex) {
                textArea.setText(ex.getMessage());
            }
        });
    }

    /**
     * Asks for a file and shows its first page.
     */
    public void start() throws IOException {
        JFileChooser jfc = new JFileChooser();
        // On cancel, no reader is made and the dialog stays hidden.
        if (jfc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File inFile = jfc.getSelectedFile();
        setTitle("Big File Previewer: " + inFile.getName());
        reader = new BufferedChunkReader(inFile);
        // The first page is filled in before pack and setVisible, so the window opens with text.
        showNext();
        pack();
        setVisible(true);
    }

    private void showNext() throws IOException {
        if (reader.hasNext()) {
            textArea.setText(reader.getNext());
            // Moving the caret to 0 brings each new page back to its top.
            textArea.setCaretPosition(0);
        }
        // The button is turned off once the last page is shown.
        nextButton.setEnabled(reader.hasNext());
    }
}
