/*
 * Collects a PAF file and drawing options, then on Start configures a PafGenomeComp with them and
 * shows the sub-panel that its process returns. The options grid has two columns, so the switch
 * box and the Start button share the last row.
 */
package brasalor.GUIexcutors.JIGplotToolkit;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioDoer.JIGplotToolkit.Paf.PafGenomeComp;
import jigplot.OtherTools.JIGUtils;

/**
 * PAF Viz: a minimap2 PAF file drawn by PafGenomeComp, query over target.
 */
public class PAFVizGUIPanel extends JPanel {

    private final NorriTo.FileAndPasteInputPanel pafInput = new NorriTo.FileAndPasteInputPanel();
    private final JTextField sizeField = new JTextField("600");
    /**
     * Lists every ColorMode constant in declaration order; the selected item is cast back to
     * ColorMode when the run starts.
     */
    private final JComboBox<PafGenomeComp.ColorMode> colorMode = new JComboBox<>(PafGenomeComp.ColorMode.values());
    private final JTextField seedField = new JTextField("0410");
    private final JCheckBox switchBox = new JCheckBox("Switch Query and Target");
    private final JTextField minLenField = new JTextField("0");
    private final JButton startButton = new JButton("Start");

    public PAFVizGUIPanel() {
        setLayout(new BorderLayout());
        add(new JLabel("PAF Viz: input a PAF file from minimap2"), BorderLayout.NORTH);
        add(pafInput, BorderLayout.CENTER);
        JPanel options = new JPanel(new GridLayout(0, 2));
        options.add(new JLabel("Graph Size"));
        options.add(sizeField);
        options.add(new JLabel("Color Mode"));
        options.add(colorMode);
        options.add(new JLabel("Color Seed"));
        options.add(seedField);
        options.add(new JLabel("Min Alignment Length"));
        options.add(minLenField);
        options.add(switchBox);
        startButton.setBackground(TBtools.blueColor);
        options.add(startButton);
        add(options, BorderLayout.SOUTH);
        AmazingHeatMapGUIPanel.onStart(this, startButton, "PAF Viz", () -> {
            PafGenomeComp pgc = new PafGenomeComp();
            pgc.setInPaf(pafInput.fetchInputFile());
            // The fields are read and parsed only when Start is pressed, on onStart's worker
            // thread. A blank or non-integer entry makes Integer.parseInt throw
            // NumberFormatException, which ends the run in the failure dialog before process is
            // called. Leading zeros are ignored, so the default seed is read as decimal 410.
            pgc.setGraphSize(Integer.parseInt(sizeField.getText().trim()));
            pgc.setCurColorMode((PafGenomeComp.ColorMode) colorMode.getSelectedItem());
            pgc.setColorRandSeed(Integer.parseInt(seedField.getText().trim()));
            pgc.setSwitchQnT(switchBox.isSelected());
            pgc.setMinAlnLen(Integer.parseInt(minLenField.getText().trim()));
            JIGUtils.quickShow(pgc.process());
        });
    }
}
