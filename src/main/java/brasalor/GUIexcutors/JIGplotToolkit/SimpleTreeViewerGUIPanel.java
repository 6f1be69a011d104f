/*
 * Reads a Newick tree, optionally re-roots it, converts its branch lengths to a chosen display
 * form and opens the drawing in a new window. initComponents runs first and creates every widget,
 * including the two button groups that the Start listener later reads. On Start, a background
 * thread reads the radio groups and check boxes and builds the tree with PhyloTreeMan. It then
 * writes a temporary tab-separated table with calcForPlotEignine and hands that file to
 * PhyloTreeView for drawing. The result frame also gets a save button and a Newick-export button,
 * and the Start button stays disabled while a run is in progress.
 */
package brasalor.GUIexcutors.JIGplotToolkit;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioDoer.JIGplotToolkit.newickParser.PhyloTreeMan;
import brasalor.bioDoer.JIGplotToolkit.newickParser.PhyloTreeNode;
import brasalor.bioDoer.JIGplotToolkit.newickParser.PhyloTreeView;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

import jigplot.engine.JIGBasePanel;
import jigplot.engine.JIGSubPanel;

import sybeLia.DevTools;
import sybeLia.FileTools;
import sybeLia.GUItools.ShowMessage;

/**
 * The panel keeps no tree state of its own; each Start press creates fresh PhyloTreeMan,
 * PhyloTreeView, drawing panel and frame objects, so runs share no tree data.
 */
public class SimpleTreeViewerGUIPanel extends javax.swing.JPanel {

    /**
     * initComponents must run first, because the lines after it dereference the fields it assigns
     * and would throw NullPointerException otherwise. The defaults set here are what a Start press
     * uses if the user changes nothing: original branch lengths, original rooting, branch labels,
     * axis and node names shown, holder names hidden.
     */
    public SimpleTreeViewerGUIPanel() {
        initComponents();
        this.startButton.setBackground(TBtools.blueColor);
        this.formatOriginRadioButton.setSelected(true);
        this.rootOriginRadioButton.setSelected(true);
        this.showBranchLabelCheckBox.setSelected(true);
        this.showAxisCheckBox.setSelected(true);
        this.showNodeNameCheckBox.setSelected(true);
        this.showHolderNameCheckBox.setSelected(false);
        // The listener returns at once and does the parsing, file work and window building on a
        // new thread, so the panel stays responsive while a large tree is processed.
        startButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                new Thread() {

                    @Override
                    public void run() {
                        try {
                            // The button is disabled when the run starts and re-enabled in
                            // finally, so a second press cannot start an overlapping run, and the
                            // button comes back even when parsing or drawing throws.
                            startButton.setEnabled(false);
                            PhyloTreeMan.TreeBranchTranForm curBranTranformat = PhyloTreeMan.TreeBranchTranForm.Origin;
                            // A null selection keeps the Origin default. Otherwise any selected
                            // model not matched by the first three checks maps to Proportional,
                            // which in practice is the Proportion button.
                            ButtonModel selectedModel = buttonGroup1.getSelection();
                            if (selectedModel != null) {
                                if (selectedModel == formatOriginRadioButton.getModel()) {
                                    curBranTranformat = PhyloTreeMan.TreeBranchTranForm.Origin;
                                } else if (selectedModel == formatEqualRadioButton.getModel()) {
                                    curBranTranformat = PhyloTreeMan.TreeBranchTranForm.Equal;
                                } else if (selectedModel == formatCladogramRadioButton.getModel()) {
                                    curBranTranformat = PhyloTreeMan.TreeBranchTranForm.Cladogram;
                                } else {
                                    curBranTranformat = PhyloTreeMan.TreeBranchTranForm.Proportional;
                                }
                            }

                            // The rooting choice is carried as a string that must match the
                            // literals tested further down exactly. The final else maps the
                            // remaining button, labelled MadPoint, to the string MadPoint.
                            String rootingMed = "Origin";
                            ButtonModel selectedModel1 = buttonGroup2.getSelection();
                            if (selectedModel1 != null) {
                                if (selectedModel1 == rootOriginRadioButton.getModel()) {
                                    rootingMed = "Origin";
                                } else if (selectedModel1 == rootMidPointRadioButton.getModel()) {
                                    rootingMed = "MidPoint";
                                } else {
                                    rootingMed = "MadPoint";
                                }
                            }
                            // The whole Newick text is read into memory before parsing. build
                            // returns the root node that every later step starts from.
                            String rawNwk = FileTools.fileToString(fileAndPasteInputPanel1.fetchInputFile());
                            PhyloTreeMan ptm = new PhyloTreeMan();
                            PhyloTreeNode rawRootNode=ptm.build(rawNwk);
                            // Re-rooting replaces rawRootNode, so the plotting table, the drawing
                            // and the exported Newick text all describe the re-rooted tree. For
                            // Origin the parsed root is used as is.
                            if (rootingMed.equals("MidPoint")) {
                                rawRootNode = ptm.midPoints(rawRootNode);
                            } else if(rootingMed.equals("MadPoint")) {
                                rawRootNode = ptm.madPoints(rawRootNode);
                            }
                            // The table goes to a temp file with prefix TBtools and suffix
                            // .tmpTreeTab, and the same file is passed again if the cladogram
                            // fallback below recomputes it.
                            File treeTabFile = File.createTempFile("TBtools", ".tmpTreeTab");

                            // The transform type must be set before calcForPlotEignine, which is
                            // the call that writes the table for rawRootNode into treeTabFile.
                            ptm.setTranFormType(curBranTranformat);
                            ptm.calcForPlotEignine(rawRootNode, treeTabFile);
                            // With original lengths, fall back to a cladogram when all branch lengths sum to zero
                            if (curBranTranformat==PhyloTreeMan.TreeBranchTranForm.Origin) {
                                // Each line is split on tabs and its third column is parsed as the
                                // branch length. A line with fewer than three columns or a
                                // non-numeric value throws, and the run ends through the generic
                                // catch.
                                BufferedReader br=new BufferedReader(new FileReader(treeTabFile));
                                String inLine;
                                double sumBranchLength=0;
                                while((inLine=br.readLine())!=null) {
                                    String[] cols=inLine.split("\t");
                                    double branchLen=Double.parseDouble(cols[2]);
                                    // NaN lengths are skipped so that one missing length does not
                                    // turn the whole sum into NaN, which would never equal zero.
                                    // Example: lengths 0, NaN and 0 give a sum of 0 and trigger
                                    // the fallback.
                                    if (!Double.isNaN(branchLen)) {
                                        sumBranchLength+=branchLen;
                                    }
                                }
                                br.close();
                                // The comparison with zero is exact. Any positive total keeps the
                                // original lengths, but values that cancel out, such as 0.5 and
                                // -0.5, also give 0 and switch to a cladogram. The recompute
                                // passes the same treeTabFile.
                                if (sumBranchLength==0) {
                                    DevTools.recordLog("[Warning]: Sum of BranchLen is Zero. Thus, Force to Use Cladogram instrad of Origin.");
                                    ptm.setTranFormType(PhyloTreeMan.TreeBranchTranForm.Cladogram);
                                    ptm.calcForPlotEignine(rawRootNode, treeTabFile);
                                }
                            }
                            JIGBasePanel jigPanel = new JIGBasePanel(800, 1400);

                            // Display flags are copied from the check boxes at this point in the
                            // run, so changing them after Start does not affect a window already
                            // built.
                            PhyloTreeView ptv = new PhyloTreeView();
                            ptv.setShowBranchLabel(showBranchLabelCheckBox.isSelected());
                            ptv.setPlotAxis(showAxisCheckBox.isSelected());
                            ptv.setShowNodeName(showNodeNameCheckBox.isSelected());
                            ptv.setShowHolderNodeName(showHolderNameCheckBox.isSelected());
                            // showTree builds a sub-panel from the table file and the base panel.
                            // That sub-panel must still be added to jigPanel on the next line to
                            // appear.
                            JIGSubPanel curTreePanel = ptv.showTree(treeTabFile, jigPanel);

                            jigPanel.addSubPanel(curTreePanel);
                            
                            // The drawing panel is wrapped in a scroll pane so a tree larger than
                            // the window can still be reached. The frame starts at the drawing
                            // panel's size, and DISPOSE_ON_CLOSE closes only this result window.
                            JScrollPane jsp=new JScrollPane(jigPanel);

                            JFrame curJf = new JFrame();
                            curJf.setSize(jigPanel.getSize());
                            curJf.setPreferredSize(jigPanel.getSize());
                            curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);


                            curJf.setLayout(new BorderLayout());
                            curJf.add(jsp, BorderLayout.CENTER);
                      
                            // The bottom bar has two equal cells: the drawing panel's own save
                            // button and a button that shows the tree as Newick text.
                            JPanel buttonPanel=new JPanel();
                            buttonPanel.setLayout(new GridLayout(1, 2));
                            buttonPanel.add(jigPanel.getSaveGraphButton());
                            JButton exportTreeButton=new JButton("Get Newick Tree");
                            // The Newick text is produced once, here, from rawRootNode, so it
                            // reflects any re-rooting. It comes through the view's tree manager
                            // rather than ptm. It is kept in a final local so the anonymous
                            // listener can capture it, and each press shows the same string with a
                            // semicolon appended.
                            final String curTree=ptv.getPtm().builtNwk(rawRootNode).toString();
                            exportTreeButton.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    ShowMessage sm=new ShowMessage("Curr. Tree Text", curTree+";");
                                    sm.setVisible(true);
                                }
                            });
                            buttonPanel.add(exportTreeButton);
                            curJf.add(buttonPanel, BorderLayout.SOUTH);
                            curJf.pack();
                            curJf.setVisible(true);
                            // The temporary table is removed only after showTree has used it and
                            // the window is visible.
                            treeTabFile.delete();

                        } catch (IOException ex) {
                            Logger.getLogger(SimpleTreeViewerGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (Exception ex) {
                            Logger.getLogger(SimpleTreeViewerGUIPanel.class.getName()).log(Level.SEVERE, null, ex);
                        } finally {
                            startButton.setEnabled(true);
                        }

                    }
                }.start();

            }
        });
    }


    /**
     * Creates all widgets and lays them out with GroupLayout. It also adds each radio button to
     * its ButtonGroup, which makes the four format choices, and separately the three rooting
     * choices, mutually exclusive. That grouping is what lets the Start handler read each choice
     * with getSelection.
     */
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        jLabel1 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        fileAndPasteInputPanel1 = new NorriTo.FileAndPasteInputPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        showBranchLabelCheckBox = new javax.swing.JCheckBox();
        showAxisCheckBox = new javax.swing.JCheckBox();
        showNodeNameCheckBox = new javax.swing.JCheckBox();
        showHolderNameCheckBox = new javax.swing.JCheckBox();
        formatOriginRadioButton = new javax.swing.JRadioButton();
        formatEqualRadioButton = new javax.swing.JRadioButton();
        formatCladogramRadioButton = new javax.swing.JRadioButton();
        formatProportionRadioButton = new javax.swing.JRadioButton();
        rootOriginRadioButton = new javax.swing.JRadioButton();
        rootMidPointRadioButton = new javax.swing.JRadioButton();
        rootMadRadioButton = new javax.swing.JRadioButton();
        startButton = new javax.swing.JButton();

        // The title font keeps its current style with bold added, and its size is 16 points larger
        // than the default.
        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | Font.BOLD, jLabel1.getFont().getSize() + 16));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("Simple Tree Viewer");

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Set Input Newick File/String"));

        // The input panel fills jPanel1 in both directions, with standard container gaps on each
        // side.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(fileAndPasteInputPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(fileAndPasteInputPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Parameters"));
        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel2.setText("Branch Trans Format :");

        jLabel7.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel7.setText("Rooting Mode :");

        showBranchLabelCheckBox.setText("Branch Label");

        showAxisCheckBox.setText("Axis");

        showNodeNameCheckBox.setText("NodeName");

        showHolderNameCheckBox.setText("HolderName");

        buttonGroup1.add(formatOriginRadioButton);
        formatOriginRadioButton.setText("Origin");

        buttonGroup1.add(formatEqualRadioButton);
        formatEqualRadioButton.setText("Equal");

        buttonGroup1.add(formatCladogramRadioButton);
        formatCladogramRadioButton.setText("Cladogram");

        buttonGroup1.add(formatProportionRadioButton);
        formatProportionRadioButton.setText("Proportion");

        buttonGroup2.add(rootOriginRadioButton);
        rootOriginRadioButton.setText("Origin");

        buttonGroup2.add(rootMidPointRadioButton);
        rootMidPointRadioButton.setText("MidPoint");

        buttonGroup2.add(rootMadRadioButton);
        rootMadRadioButton.setText("MadPoint");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Three rows share one leading column: the format row, the rooting row and the check-box
        // row. Both row labels are fixed at 131 pixels wide, so their radio buttons start at the
        // same x position.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(formatOriginRadioButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(formatEqualRadioButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(formatCladogramRadioButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(formatProportionRadioButton))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(rootOriginRadioButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(rootMidPointRadioButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(rootMadRadioButton))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(showBranchLabelCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(showAxisCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(showNodeNameCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(showHolderNameCheckBox)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The gap before the check-box row may stretch, so extra height in jPanel2 goes there
        // rather than between the two radio rows.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(formatOriginRadioButton)
                    .addComponent(formatEqualRadioButton)
                    .addComponent(formatCladogramRadioButton)
                    .addComponent(formatProportionRadioButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(rootOriginRadioButton)
                    .addComponent(rootMidPointRadioButton)
                    .addComponent(rootMadRadioButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(showBranchLabelCheckBox)
                    .addComponent(showAxisCheckBox)
                    .addComponent(showNodeNameCheckBox)
                    .addComponent(showHolderNameCheckBox))
                .addContainerGap())
        );

        startButton.setText("Start");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The title, input panel, parameter panel and Start button are stacked in one column, each
        // stretched to the panel's width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(startButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically only the input panel can grow. The title is fixed at 42 pixels, the Start
        // button at 29, and the parameter panel stays at its preferred height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(startButton, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }

    /**
     * Holds the four branch-format radio buttons; the Start handler compares its selection against
     * each button's model to pick the transform.
     */
    private javax.swing.ButtonGroup buttonGroup1;
    /**
     * Holds the three rooting radio buttons; its selection decides whether the parsed root is kept
     * or replaced by midPoints or madPoints.
     */
    private javax.swing.ButtonGroup buttonGroup2;
    /**
     * Only its fetchInputFile result is used, as the file whose text is parsed as Newick.
     */
    private NorriTo.FileAndPasteInputPanel fileAndPasteInputPanel1;
    private javax.swing.JRadioButton formatCladogramRadioButton;
    private javax.swing.JRadioButton formatEqualRadioButton;
    private javax.swing.JRadioButton formatOriginRadioButton;
    private javax.swing.JRadioButton formatProportionRadioButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JRadioButton rootMadRadioButton;
    private javax.swing.JRadioButton rootMidPointRadioButton;
    private javax.swing.JRadioButton rootOriginRadioButton;
    private javax.swing.JCheckBox showAxisCheckBox;
    private javax.swing.JCheckBox showBranchLabelCheckBox;
    private javax.swing.JCheckBox showHolderNameCheckBox;
    private javax.swing.JCheckBox showNodeNameCheckBox;
    private javax.swing.JButton startButton;
}
