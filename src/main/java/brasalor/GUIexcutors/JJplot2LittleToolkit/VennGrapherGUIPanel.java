/*
 * Reads up to four ID lists from text areas and draws their overlaps as a grid of cells. venn
 * encodes each ID's membership as a bit mask, one bit per list, and counts IDs by mask. It splits
 * the lists between the column and row axes and orders each axis by Gray code, so every list
 * covers one contiguous band of cells, drawn as a translucent rectangle. Each cell with a non-zero
 * mask then shows its count.
 */
package brasalor.GUIexcutors.JJplot2LittleToolkit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import brasalor.GUIexcutors.JIGplotToolkit.AmazingHeatMapGUIPanel;
import brasalor.GUIexcutors.TBtools;
import jigplot.OtherTools.ColorPalette;
import jigplot.OtherTools.JIGUtils;
import jigplot.engine.JIGConstants;
import jigplot.engine.JIGElement;
import jigplot.engine.JIGSubPanel;

import static brasalor.GUIexcutors.JIGplotToolkit.AmazingHeatMapGUIPanel.element;

/**
 * Venn Diagram of 2 to 4 ID lists, drawn as a Karnaugh map: each list is a translucent
 * rectangle, every cell one combination of lists, holding the count of IDs in exactly those lists.
 */
public class VennGrapherGUIPanel extends JPanel {

    static final int CELL = 120;
    private final JTextArea[] lists = new JTextArea[4];
    private final JButton startButton = new JButton("Start");

    static JIGSubPanel venn(List<LinkedHashSet<String>> sets) {
        int n = sets.size();
        if (n < 2 || n > 4) {
            throw new IllegalArgumentException("Please give 2 to 4 lists of IDs.");
        }
        // The columns take the extra bit when n is odd: 2 lists give a 2 by 2 grid, 3 lists 4
        // columns by 2 rows, and 4 lists 4 by 4.
        int colBits = (n + 1) / 2, rowBits = n - colBits;
        LinkedHashSet<String> all = new LinkedHashSet<String>();
        sets.forEach(all::addAll);
        // count[mask] is the number of IDs found in exactly the lists whose bits are set in mask,
        // with bit k for list k. Iterating the union counts an ID that appears in several lists
        // once.
        int[] count = new int[1 << n];
        for (String id : all) {
            int mask = 0;
            for (int k = 0; k < n; k++) {
                mask |= sets.get(k).contains(id) ? 1 << k : 0;
            }
            count[mask]++;
        }
        JIGSubPanel panel = new JIGSubPanel();
        int cols = 1 << colBits, rows = 1 << rowBits;
        ArrayList<Color> colors = ColorPalette.autoSelect(n);
        for (int k = 0; k < n; k++) {
            boolean inCols = k < colBits;
            int bit = inCols ? k : k - colBits, first = -1, last = -1;
            for (int i = 0; i < (inCols ? cols : rows); i++) {
                // i ^ (i >> 1) is the Gray code of i. For two bits the order is 00, 01, 11, 10, so
                // bit 0 is set at indices 1 and 2 and bit 1 at indices 2 and 3. Each list
                // therefore spans first..last without holes.
                if (((i ^ (i >> 1)) >> bit & 1) == 1) {
                    first = first < 0 ? i : first;
                    last = i;
                }
            }
            JIGElement box = inCols ? element(JIGConstants.ElementType.Rectangle, null, colors.get(k), first * CELL, 0, (last + 1) * CELL, rows * CELL)
                    : element(JIGConstants.ElementType.Rectangle, null, colors.get(k), 0, first * CELL, cols * CELL, (last + 1) * CELL);
            box.setFillAlpha(0.25f);
            box.setDrawColor(colors.get(k));
            box.setDrawStroke(2f);
            panel.addElement(box);
            // Column-list labels step 16 units higher per bit above the grid, and row-list labels
            // 90 units further left per bit, so lists on the same axis get separate label
            // positions.
            JIGElement label = inCols ? element(JIGConstants.ElementType.Text, "List " + (k + 1) + " (" + sets.get(k).size() + ")", null, (first + last + 1) * CELL / 2.0, -8 - 16 * bit)
                    : element(JIGConstants.ElementType.Text, "List " + (k + 1) + " (" + sets.get(k).size() + ")", null, -8 - 90 * bit, (first + last + 1) * CELL / 2.0);
            label.setRelativePosArr(inCols ? new Float[]{-0.5f, 0f} : new Float[]{-1f, 0.5f});
            label.setDrawColor(colors.get(k));
            panel.addElement(label);
        }
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
                // The column's Gray code fills the low bits and the row's Gray code is shifted
                // above them. With three lists, column 2 (Gray 11) and row 1 (Gray 1) give 3 | 1
                // << 2 = 7, the IDs that are in all three lists. Mask 0 is skipped because every
                // ID is in at least one list.
                int mask = (c ^ (c >> 1)) | (r ^ (r >> 1)) << colBits;
                if (mask == 0) {
                    continue;
                }
                JIGElement text = element(JIGConstants.ElementType.Text, Integer.toString(count[mask]), null, (c + 0.5) * CELL, (r + 0.5) * CELL);
                text.setRelativePosArr(new Float[]{-0.5f, 0.5f});
                // toBinaryString drops leading zeros and puts List 1 in the rightmost digit, so
                // "101" means lists 1 and 3.
                text.setInfo("Lists " + Integer.toBinaryString(mask) + ": " + count[mask]);
                panel.addElement(text);
            }
        }
        return panel;
    }

    public VennGrapherGUIPanel() {
        setLayout(new BorderLayout());
        add(new JLabel("Venn Diagram: one ID a line in each list; 2 to 4 lists"), BorderLayout.NORTH);
        JPanel areas = new JPanel(new GridLayout(1, 4));
        for (int i = 0; i < lists.length; i++) {
            lists[i] = new JTextArea(10, 12);
            areas.add(new JScrollPane(lists[i]));
        }
        add(areas, BorderLayout.CENTER);
        startButton.setBackground(TBtools.blueColor);
        add(startButton, BorderLayout.SOUTH);
        AmazingHeatMapGUIPanel.onStart(this, startButton, "Venn", () -> {
            ArrayList<LinkedHashSet<String>> sets = new ArrayList<LinkedHashSet<String>>();
            for (JTextArea area : lists) {
                LinkedHashSet<String> ids = new LinkedHashSet<String>();
                for (String line : area.getText().split("\n")) {
                    if (!line.trim().isEmpty()) {
                        ids.add(line.trim());
                    }
                }
                // Empty areas are skipped, so the remaining lists are renumbered: with areas 1, 3
                // and 4 filled, area 3 is drawn as List 2. Blank lines are ignored, and a repeated
                // ID is kept once in the set.
                if (!ids.isEmpty()) {
                    sets.add(ids);
                }
            }
            JIGUtils.quickShow(venn(sets));
        });
    }
}
