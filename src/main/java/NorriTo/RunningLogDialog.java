/*
 * Redirects the JVM's standard output and error through two Tee streams that copy every byte to
 * the previous console streams and split the text into lines. Each finished line goes through
 * caught, which appends it to the log file at once and then, on the Swing event thread, adds it to
 * the text area, optionally scrolls to the end, and passes it to the TextCatchAction if one is
 * set. Redirection starts in the constructor and lasts for the rest of the process.
 */
package NorriTo;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Catches everything printed to System.out and System.err: it still reaches the console, is
 * appended to the log file and to the dialog's text, and each line goes to the catch action.
 */
public class RunningLogDialog extends JDialog {

    private final JTextArea textArea = new JTextArea(20, 80);
    private final OutputStream logOut;
    private TextCatchAction action;
    private boolean autoCatching = false;

    public RunningLogDialog(JFrame owner, File logFile) throws IOException {
        super(owner);
        textArea.setEditable(false);
        setLayout(new BorderLayout());
        add(new JScrollPane(textArea), BorderLayout.CENTER);
        // Opened in append mode, so lines from earlier runs stay in the log file.
        logOut = new FileOutputStream(logFile, true);
        // System.out is read before it is replaced, so the Tee keeps the old stream and console
        // output continues; autoflush pushes each println through at once.
        System.setOut(new PrintStream(new Tee(System.out), true));
        System.setErr(new PrintStream(new Tee(System.err), true));
    }

    public void setTextCactchAction(TextCatchAction action) {
        this.action = action;
    }

    public JTextArea getTextArea() {
        return textArea;
    }

    /**
     * Whether the text keeps scrolling to the newest line.
     */
    public void setAutoCatching(boolean autoCatching) {
        this.autoCatching = autoCatching;
    }

    /**
     * Synchronized so lines from output and error, written from any thread, reach the file one
     * whole line at a time.
     */
    private synchronized void caught(String line) {
        try {
            logOut.write((line + "\n").getBytes());
            logOut.flush();
        } catch (IOException e) {
            // the console copy still has the line
        }
        // The text area, scrolling and the catch action are touched only on the event thread;
        // action and autoCatching are read when this task runs, not when the line was caught.
        SwingUtilities.invokeLater(() -> {
            textArea.append(line + "\n");
            if (autoCatching) {
                textArea.setCaretPosition(textArea.getDocument().getLength());
            }
            if (action != null) {
                action.process(line);
            }
        });
    }

    private class Tee extends OutputStream {

        private final PrintStream console;
        private final StringBuilder line = new StringBuilder();

        Tee(PrintStream console) {
            this.console = console;
        }

        @Override
        public void write(int b) {
            console.write(b);
            if (b == '\n') {
                caught(line.toString());
                line.setLength(0);
            } else if (b != '\r') {
                line.append((char) b);
            }
        }

        @Override
        public void write(byte[] b, int off, int len) {
            console.write(b, off, len);
            String text = new String(b, off, len);
            for (char c : text.toCharArray()) {
                if (c == '\n') {
                    caught(line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append(c);
                }
            }
        }
    }
}
