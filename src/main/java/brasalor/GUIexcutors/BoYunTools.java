/*
 * Builds the main window of a desktop tool launcher: a column of eight buttons on the left and a
 * card stack of eight tool panels in the centre, where each button's listener brings its matching
 * panel to the front. All panels are constructed up front in the constructor, so each tool keeps
 * its state for the window's lifetime and across switches. The main method installs the FlatLaf
 * light look and feel first and then creates the frame on the Swing event thread.
 */
package brasalor.GUIexcutors;

import brasalor.GUIexcutors.BioSoftPipeWrapper.MuscleGUIPanel;
import brasalor.GUIexcutors.BioSoftPipeWrapper.eGelImagePanel;
import brasalor.GUIexcutors.HTSDataGUI.AdmixtureVizGUIPanel;
import brasalor.GUIexcutors.JIGplotToolkit.AmazingHeatMapGUIPanel;
import brasalor.GUIexcutors.JIGplotToolkit.AmazingSeqLOGOGUIPanel;
import brasalor.GUIexcutors.JIGplotToolkit.PAFVizGUIPanel;
import brasalor.GUIexcutors.JIGplotToolkit.SimplePCAGUIPanel;
import brasalor.GUIexcutors.JJplot2LittleToolkit.VennGrapherGUIPanel;

import com.formdev.flatlaf.FlatLightLaf;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class BoYunTools extends JFrame {
    /**
     * Card container for the eight tool panels; the button listeners share it with cardLayout and
     * call cardLayout.show on it.
     */
    private JPanel mainPanel;
    private CardLayout cardLayout;

    public BoYunTools() {
        setTitle("博云 - 软件开发示例");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // The icon is looked up from the classpath root, so the PNG must be packaged under /Icons
        // for the frame to get its image.
        URL imgURL = getClass().getResource("/Icons/YuzongLogo.png");
        ImageIcon img1=new ImageIcon(imgURL);
        this.setIconImage(img1.getImage());

        // 创建按钮面板
        JPanel buttonPanel = new JPanel();
        // The row count is fixed at eight; a ninth button would not add a row but a second column,
        // since GridLayout derives columns as ceil(9 / 8) = 2.
        buttonPanel.setLayout(new GridLayout(8, 1)); // 8行1列的按钮布局

        // 创建按钮
        JButton button1 = new JButton("简单热图");
        JButton button2 = new JButton("序列Motifs图");
        JButton button3 = new JButton("韦恩图");
        JButton button4 = new JButton("PCA图");
        JButton button5 = new JButton("基因组比较分析图");
        JButton button6 = new JButton("多序列比对与可视化");
        JButton button7 = new JButton("模拟电子凝胶电泳");
        JButton button8 = new JButton("血统分析");

        // 添加按钮到面板
        buttonPanel.add(button1);
        buttonPanel.add(button2);
        buttonPanel.add(button3);
        buttonPanel.add(button4);
        buttonPanel.add(button5);
        buttonPanel.add(button6);
        buttonPanel.add(button7);
        buttonPanel.add(button8);

        // 创建主要面板（CardLayout）
        cardLayout = new CardLayout();
        mainPanel = new JPanel(cardLayout);

        // 创建面板1~面板8
        JPanel panel1 =new AmazingHeatMapGUIPanel(); 
        JPanel panel2 =new AmazingSeqLOGOGUIPanel();
        JPanel panel3 =new VennGrapherGUIPanel();
        JPanel panel4 =new SimplePCAGUIPanel();
        JPanel panel5 =new PAFVizGUIPanel();
        JPanel panel6 =new MuscleGUIPanel();
        JPanel panel7 =new eGelImagePanel();
        JPanel panel8 =new AdmixtureVizGUIPanel();
        

        // 添加面板到主要面板
        mainPanel.add(panel1, "Panel1");
        mainPanel.add(panel2, "Panel2");
        mainPanel.add(panel3, "Panel3");
        mainPanel.add(panel4, "Panel4");
        mainPanel.add(panel5, "Panel5");
        mainPanel.add(panel6, "Panel6");
        mainPanel.add(panel7, "Panel7");
        mainPanel.add(panel8, "Panel8");

        // 添加按钮点击事件
        button1.addActionListener(e -> cardLayout.show(mainPanel, "Panel1"));
        button2.addActionListener(e -> cardLayout.show(mainPanel, "Panel2"));
        button3.addActionListener(e -> cardLayout.show(mainPanel, "Panel3"));
        button4.addActionListener(e -> cardLayout.show(mainPanel, "Panel4"));
        button5.addActionListener(e -> cardLayout.show(mainPanel, "Panel5"));
        button6.addActionListener(e -> cardLayout.show(mainPanel, "Panel6"));
        button7.addActionListener(e -> cardLayout.show(mainPanel, "Panel7"));
        button8.addActionListener(e -> cardLayout.show(mainPanel, "Panel8"));

        // 设置主要容器
        getContentPane().setLayout(new BorderLayout());
        
        getContentPane().add(buttonPanel, BorderLayout.WEST); // 使用边界布局将按钮面板放在左侧
        getContentPane().add(mainPanel, BorderLayout.CENTER);

        // pack sizes the window to the largest preferred size among the cards, since CardLayout
        // reserves room for its biggest child.
        pack();
        // Centred once pack() has given the window its size.
        setLocationRelativeTo(null);
        setVisible(true);
    }

    public static void main(String[] args) {
        try {
            // Installed before any component is created so every panel picks up this look; on
            // failure the default look and feel stays and start-up continues.
            UIManager.setLookAndFeel(new FlatLightLaf());
        } catch (Exception ex) {
            System.err.println("Failed to initialize FlatLaf");
        }

        SwingUtilities.invokeLater(BoYunTools::new);
    }
}
