package sybeLia.GUItools;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A window showing a text that can be selected and copied.
 */
public class ShowMessage extends JDialog {

    public ShowMessage(String title, String text) {
        setTitle(title);
        // Closing disposes the dialog rather than just hiding it.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JTextArea area = new JTextArea(text);
        area.setEditable(false);
        area.setLineWrap(true);
        setLayout(new BorderLayout());
        add(new JScrollPane(area), BorderLayout.CENTER);
        // With a preferred size set, pack gives 600 by 400 however long the text is.
        setPreferredSize(new Dimension(600, 400));
        pack();
        // Centred on screen; this comes after pack so the final size is used.
        setLocationRelativeTo(null);
    }
}
