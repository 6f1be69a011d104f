/*
 * Shows a floating, always-on-top, transparent window with one round logo button. The button can
 * be dragged around the screen, and a click fans out five round sub-buttons that toggle the main
 * TBtools window, show its log, run App.main, open a web link, or close the bubble.
 * createAndShowGUI builds the window and the drag handling. Clicks go to toggleSubBubbles, which
 * adds or removes the sub-buttons in the pane's popup layer. The preDrag field links the two, so
 * the click that ends a drag is ignored.
 */
package brasalor.GUIexcutors.DesktopPop;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioWeb.AiChat.App;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class DesktopBubble {
    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> new DesktopBubble().createAndShowGUI());
    }

    /**
     * Set by every drag event and cleared by the next action on the main bubble, so the release
     * that ends a drag does not also toggle the sub-bubbles.
     */
    boolean preDrag = false; // 拖动后 是否 点击 扩展按钮
    /**
     * Shared with the Rem sub-bubble, which hides and disposes it.
     */
    JFrame frame = new JFrame();

    private void createAndShowGUI() {
        frame.setUndecorated(true);
        frame.setAlwaysOnTop(true);
        // A fully transparent background and no decorations leave only the buttons visible; the
        // pane is made non-opaque for the same reason.
        frame.setBackground(new Color(0, 0, 0, 0));

        int windowWidth = 600;
        int windowHeight = 600;

        // 获取屏幕尺寸
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // 计算窗口的X和Y坐标
        int windowX = screenSize.width - windowWidth + 100;  // 将窗口放置在屏幕的右下角偏右100像素
        // The 600×600 window hangs 100 pixels past the right and bottom screen edges. On a
        // 1920×1080 screen it starts at (1420, 580), so the main bubble's centre at (310, 310) in
        // the window lands at (1730, 890) on screen.
        int windowY = screenSize.height - windowHeight + 100; // 将窗口放置在屏幕的右下角偏下100像素

        frame.setBounds(windowX, windowY, windowWidth, windowHeight);

        JLayeredPane layeredPane = new JLayeredPane() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setComposite(AlphaComposite.SrcOver);
                g2.dispose();
            }
        };
        layeredPane.setOpaque(false);
        layeredPane.setPreferredSize(new Dimension(windowWidth, windowHeight));

        URL imgURL = getClass().getResource("/Icons/TBtoolsLogo.png");
        ImageIcon icon = new ImageIcon(imgURL);

        int mainBubbleSize = 70;
        Image scaledImage = icon.getImage().getScaledInstance(mainBubbleSize, mainBubbleSize, Image.SCALE_SMOOTH);
        JButton mainBubble = new JButton(new ImageIcon(scaledImage));
        mainBubble.setToolTipText("Main Bubble");
        mainBubble.setContentAreaFilled(false);
        mainBubble.setFocusPainted(false);
        mainBubble.setBorderPainted(false);
        // (600 − 70) / 2 + 10 = 275, so the button spans 275 to 345 on each axis. Its centre (310,
        // 310) leaves 155 pixels on every side, just enough for the sub-bubble ring (120 + 35).
        int mainBubbleX = (windowWidth - mainBubbleSize) / 2 + 10;  // 调整X坐标
        int mainBubbleY = (windowHeight - mainBubbleSize) / 2 + 10; // 调整Y坐标
        mainBubble.setBounds(mainBubbleX, mainBubbleY, mainBubbleSize, mainBubbleSize);
        mainBubble.addActionListener(e -> toggleSubBubbles(layeredPane, mainBubble));
        mainBubble.setPreferredSize(new Dimension(100, 100));

        // 添加拖动功能
        MouseAdapter dragListener = new MouseAdapter() {
            // Last pointer position in screen coordinates; it stays null until a press, and while
            // it is null dragging moves nothing.
            Point initialClick;

            @Override
            public void mousePressed(MouseEvent e) {
                initialClick = e.getLocationOnScreen();
                mainBubble.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                mainBubble.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                preDrag = true;
                // Screen coordinates are used because the window moves under the pointer, which
                // would skew positions measured against the button. Resetting initialClick after
                // each move makes every event apply only its own step: a pointer going from (1730,
                // 890) to (1735, 888) moves the window by (5, −2).
                if (initialClick != null) {
                    // 获取父窗口
                    Window parentWindow = SwingUtilities.getWindowAncestor(mainBubble);
                    if (parentWindow != null) {
                        // 获取当前鼠标位置
                        Point current = e.getLocationOnScreen();
                        // 计算新的位置
                        int xMoved = current.x - initialClick.x;
                        int yMoved = current.y - initialClick.y;
                        int newX = parentWindow.getLocation().x + xMoved;
                        int newY = parentWindow.getLocation().y + yMoved;
                        // 设置新的位置
                        parentWindow.setLocation(newX, newY);
                        // 更新初始点击位置
                        initialClick = current;
                    }
                }
            }
        };
        // Registered for both kinds of event, because the drag needs the press position from
        // mousePressed and the motion from mouseDragged.
        mainBubble.addMouseListener(dragListener);
        mainBubble.addMouseMotionListener(dragListener);

        layeredPane.add(mainBubble, JLayeredPane.DEFAULT_LAYER);
        frame.setContentPane(layeredPane);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(true);

    }

    /**
     * The main window; the bubble, started on its own, opens it the first time a shortcut needs it.
     */
    private static TBtools mainWindow() {
        if (!TBtools.hasInstance()) {
            TBtools.open();
        }
        return TBtools.getInstance();
    }

    private void toggleSubBubbles(JLayeredPane pane, JButton mainBubble) {
        // Swallows the action that ends a drag and clears the flag for the next real click.
        if (preDrag) {
            preDrag = false;
            return;
        }
        // The client property records whether the ring is shown. Only sub-bubbles are added to the
        // popup layer here, so clearing that layer removes the ring and keeps the main bubble in
        // the default layer.
        if (pane.getClientProperty("subBubblesVisible") != null) {
            for (Component comp : pane.getComponentsInLayer(JLayeredPane.POPUP_LAYER)) {
                pane.remove(comp);
            }
            pane.putClientProperty("subBubblesVisible", null);
            pane.repaint();
        } else {
            // The ring is rebuilt with fresh buttons and listeners each time it opens; array order
            // fixes each bubble's place on the circle.
            SubBubbleConfig[] subBubbles = {
                new SubBubbleConfig("Display the TBtools Main Window", "Win", new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Works as a toggle: the first click opens the main window; later ones
                        // minimise it when it is shown and not minimised, and otherwise restore
                        // it. The state is set to NORMAL before setVisible and toFront, so the
                        // window comes up already restored.
                        boolean opened = TBtools.hasInstance();
                        // opened is read before mainWindow(), which may create the window, so the
                        // click that creates it shows the window rather than minimising it.
                        JFrame targetFrame = mainWindow();
                        // 检查主窗口是否最小化或不可见
                        if (opened && targetFrame.isVisible() && targetFrame.getState() != JFrame.ICONIFIED) {
                            // 主窗口已展开，将其最小化
                            targetFrame.setState(JFrame.ICONIFIED);
                        } else {
                            // 将主窗口展开并置于前台
                            targetFrame.setState(JFrame.NORMAL);  // 还原窗口
                            targetFrame.setVisible(true);  // 确保窗口可见
                            targetFrame.toFront();  // 将窗口带到前台
                            targetFrame.requestFocus();  // 请求焦点
                        }
                    }
                }),
                new SubBubbleConfig("Show TBtools Running Log Dialog", "Log", new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Goes through mainWindow(), so the main window is opened first if none
                        // exists yet; the Ask action does the same.
                        mainWindow().clickDebugLogItem();
                    }
                }),
                new SubBubbleConfig("Chat with TBtools Assistant (AI doc)", "GPT", new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        try {
                            // Runs App.main with null arguments; any exception is logged at SEVERE
                            // level and the bubble stays up.
                            App.main(null);
                        } catch (Exception ex) {
                            Logger.getLogger(DesktopBubble.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }),
                new SubBubbleConfig("Ask in BioAnno Community", "Ask", new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        mainWindow().defaultBrowseLink("http://www.bioanno.com");
                    }
                }),
                new SubBubbleConfig("Dispose the Bubble", "Rem", new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        frame.setVisible(false);
                        frame.dispose();
                    }
                })
            };

            // Five bubbles sit on a circle of radius 120 around the main bubble's centre, spaced
            // 2π/5 radians (72°) apart, the first at the top.
            int numBubbles = subBubbles.length;
            int radius = 120;
            // getLocation is relative to the pane, so the centre is in pane coordinates: (310,
            // 310) for the main bubble.
            Point center = mainBubble.getLocation();
            center.x += mainBubble.getWidth() / 2;
            center.y += mainBubble.getHeight() / 2;

            int subBubbleSize = 70;  // 调整子气泡的大小

            for (int i = 0; i < numBubbles; i++) {
                // Screen y grows downward, so the bubbles run clockwise from the top. For i = 1
                // the angle is −18°, which gives (310 + 114.1, 310 − 37.1), truncated to (424,
                // 272) and shifted back by 35 to bounds (389, 237).
                double angle = 2 * Math.PI / numBubbles * i - Math.PI / 2;
                // Half the sub-bubble's size back, so each bubble is centred on its circle point.
                int x = (int) (center.x + radius * Math.cos(angle)) - subBubbleSize / 2;  // 调整X坐标
                int y = (int) (center.y + radius * Math.sin(angle)) - subBubbleSize / 2;  // 调整Y坐标

                JButton subBubble = createBubbleButton(subBubbles[i].displayText, subBubbleSize);
                // label becomes the tooltip and displayText the button text, so the log bubble
                // shows "Log" with the tooltip "Show TBtools Running Log Dialog".
                subBubble.setToolTipText(subBubbles[i].label);
                subBubble.setBounds(x, y, subBubbleSize, subBubbleSize);  // 使用动态大小
                subBubble.addActionListener(subBubbles[i].action);
                pane.add(subBubble, JLayeredPane.POPUP_LAYER);
            }

            // Set only after all buttons are added, so the next click takes the removal branch.
            pane.putClientProperty("subBubblesVisible", true);
            pane.repaint();
        }
    }

    static class SubBubbleConfig {
        String label;
        String displayText;
        ActionListener action;

        SubBubbleConfig(String label, String displayText, ActionListener action) {
            this.label = label;
            this.displayText = displayText;
            this.action = action;
        }

        /**
         * Uses the label as the display text as well.
         */
        SubBubbleConfig(String label, ActionListener action) {
            this(label, label, action);
        }
    }

    /**
     * Builds a round, translucent button with the given text; the pane has no layout manager here,
     * so its on-screen size comes from the caller's setBounds.
     */
    private JButton createBubbleButton(String text, int diameter) {
        JButton button = new JButton(text) {
            @Override
            protected void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                // Base layer: a radial gradient from yellow at the centre to orange at radius
                // max(width, height) / 2, which on a square button reaches exactly the edge of the
                // oval.
                RadialGradientPaint gradientPaint = new RadialGradientPaint(
                        new Point2D.Double(getWidth() / 2.0, getHeight() / 2.0),
                        Math.max(getWidth(), getHeight()) / 2.0f,
                        new float[]{0.0f, 1.0f},
                        new Color[]{new Color(230, 200, 0, 100), new Color(230, 100, 0, 100)}
                );
                g2.setPaint(gradientPaint);
                g2.fillOval(0, 0, getWidth(), getHeight());

                // A second gradient goes over the first. While the button is pressed it is alpha
                // 100 with a slightly more orange centre; otherwise it is a fainter alpha 60, so a
                // press makes the bubble more opaque and more orange.
                if (getModel().isPressed()) {
                    g2.setPaint(new RadialGradientPaint(
                            new Point2D.Double(getWidth() / 2.0, getHeight() / 2.0),
                            Math.max(getWidth(), getHeight()) / 2.0f,
                            new float[]{0.0f, 1.0f},
                            new Color[]{new Color(230, 180, 0, 100), new Color(230, 100, 0, 100)}
                    ));
                } else {
                    g2.setPaint(new RadialGradientPaint(
                            new Point2D.Double(getWidth() / 2.0, getHeight() / 2.0),
                            Math.max(getWidth(), getHeight()) / 2.0f,
                            new float[]{0.0f, 1.0f},
                            new Color[]{new Color(230, 200, 0, 60), new Color(230, 100, 0, 60)}
                    ));
                }

                g2.fillOval(0, 0, getWidth(), getHeight());
                // Called last so the text is drawn over the ovals; content-area filling is off, so
                // super paints no rectangle behind it.
                super.paintComponent(g);
            }

            @Override
            public boolean contains(int x, int y) {
                Ellipse2D ellipse = new Ellipse2D.Double(0, 0, getWidth(), getHeight());
                return ellipse.contains(x, y);
            }
        };
        button.setPreferredSize(new Dimension(diameter, diameter));  // 使用动态大小

        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
        button.setBorderPainted(false);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setFont(new Font("SansSerif", Font.BOLD, 16));  // 调整字体大小
        button.setForeground(Color.BLACK);
        return button;
    }
}
