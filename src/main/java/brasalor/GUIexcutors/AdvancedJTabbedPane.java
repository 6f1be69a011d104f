/*
 * Replaces each new tab's header with a label and a small borderless x button that removes that
 * tab's component, and with it the tab.
 */
package brasalor.GUIexcutors;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A tabbed pane whose tabs each carry a close button.
 */
public class AdvancedJTabbedPane extends JTabbedPane {

    @Override
    public void addTab(String title, Component component) {
        super.addTab(title, component);
        JPanel tab = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        tab.setOpaque(false);
        tab.add(new JLabel(title));
        JButton close = new JButton("x");
        close.setToolTipText("Close " + title);
        close.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        close.setContentAreaFilled(false);
        close.addActionListener(e -> remove(component));
        tab.add(close);
        // super.addTab must run first so indexOfComponent finds the new tab; the title is fixed
        // into the label and tooltip at this point.
        setTabComponentAt(indexOfComponent(component), tab);
    }
}
