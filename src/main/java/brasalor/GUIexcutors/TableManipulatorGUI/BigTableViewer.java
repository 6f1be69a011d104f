/*
 * Shows a tab-separated file in a table one page at a time, keeping the file open between pages so
 * the model holds only the current page. start opens the file, takes its first line as the column
 * names and shows page one. Each Next Page press calls showNext, which replaces the rows with the
 * following page. reader and nextLine carry the read position across calls, with nextLine holding
 * the first line not yet shown, or null at the end of the file.
 */
package brasalor.GUIexcutors.TableManipulatorGUI;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import sybeLia.FileReader.BioFileReader;

/**
 * Pages through a large tab-separated table, 1000 rows a page, under its header row.
 */
public class BigTableViewer extends JDialog {

    static final int PAGE = 1000;
    private final DefaultTableModel model = new DefaultTableModel();
    private final JLabel pageLabel = new JLabel();
    private final JButton nextButton = new JButton("Next Page");
    private BufferedReader reader;
    private String nextLine;
    private int page = 0;

    public BigTableViewer() {
        setTitle("Big Table Viewer");
        setLayout(new BorderLayout());
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(pageLabel);
        buttons.add(nextButton);
        add(buttons, BorderLayout.SOUTH);
        nextButton.addActionListener(e -> {
            try {
                showNext();
            } catch (IOException ex) {
                pageLabel.setText(ex.getMessage());
            }
        });
    }

    /**
     * Asks for a table and shows its first page.
     */
    public void start() throws IOException {
        JFileChooser jfc = new JFileChooser();
        if (jfc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File inFile = jfc.getSelectedFile();
        setTitle("Big Table Viewer: " + inFile.getName());
        reader = BioFileReader.read(inFile);
        String header = reader.readLine();
        // Limit -1 keeps trailing empty column names; an empty file gives a table with no columns.
        model.setColumnIdentifiers(new Vector<String>(Arrays.asList(header == null ? new String[0] : header.split("\t", -1))));
        // Reading one line ahead lets showNext know whether another page exists before the user
        // asks for it.
        nextLine = reader.readLine();
        showNext();
        pack();
        setVisible(true);
    }

    private void showNext() throws IOException {
        model.setRowCount(0);
        // 2500 data rows give pages of 1000, 1000 and 500. With exactly 1000 rows, the first page
        // already takes the last line, so Next Page is disabled at once and the reader is closed.
        for (int i = 0; i < PAGE && nextLine != null; i++) {
            model.addRow(new Vector<String>(Arrays.asList(nextLine.split("\t", -1))));
            nextLine = reader.readLine();
        }
        page++;
        pageLabel.setText("Page " + page);
        nextButton.setEnabled(nextLine != null);
        if (nextLine == null) {
            reader.close();
        }
    }
}
