package sybeLia.GUItools;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * One colour-picker window for the whole program; it shows the picked colour's hex code.
 */
public class ColorSelector extends JFrame {

    /**
     * Made on first use and then reused. Closing only hides a JFrame by default, so display shows
     * the same window again.
     */
    private static ColorSelector instance;
    private final JColorChooser chooser = new JColorChooser();
    private final JLabel hexLabel = new JLabel();

    private ColorSelector() {
        setTitle("Color Picker");
        setLayout(new BorderLayout());
        add(chooser, BorderLayout.CENTER);
        add(hexLabel, BorderLayout.SOUTH);
        chooser.getSelectionModel().addChangeListener(e -> showHex(chooser.getColor()));
        pack();
    }

    public static ColorSelector getInstance() {
        if (instance == null) {
            instance = new ColorSelector();
        }
        return instance;
    }

    private void showHex(Color c) {
        // Example: pure red (255,0,0) shows "#FF0000   RGB(255, 0, 0)".
        hexLabel.setText(String.format("  #%02X%02X%02X   RGB(%d, %d, %d)", c.getRed(), c.getGreen(), c.getBlue(), c.getRed(), c.getGreen(), c.getBlue()));
    }

    public void display(Color color) {
        chooser.setColor(color);
        // Called directly because setting the colour that is already selected may fire no change
        // event.
        showHex(color);
        setVisible(true);
        toFront();
    }
}
