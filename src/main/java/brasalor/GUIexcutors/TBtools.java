/*
 * Builds and runs the application's main window: a tabbed pane of tool panels under a menu bar
 * whose items mostly load a panel class by name when clicked and open it in a new tab. The private
 * constructor builds every menu, adds menu items for plugin folders found under the user home,
 * indexes the menu items by label for the search box, and wires the debug log, report, relaunch
 * and window-close actions. Installing, placing, opening and removing plugins all go through
 * pluginDir, pluginDevMenu and name2ItemMap. Static helpers expose the lazily created config and
 * the single instance, which createInstance must build before getInstance is called.
 */
package brasalor.GUIexcutors;

import NorriTo.RunningLogDialog;
import NorriTo.TextCatchAction;

import Icons.ManualIcon.OntopIcon;
import Icons.ManualIcon.PackIcon;
import Icons.ManualIcon.searchIcon;

import Plugin.HardwareInfo;
import Plugin.PluginStoreAdvanved;
import Plugin.PluginUtils;

import brasalor.BrasaLor;
import brasalor.FindJREPath;
import brasalor.GUIexcutors.CommonTools.ShortcutCreator;
import brasalor.GUIexcutors.CommonTools.UpdateFilePanel;
import brasalor.GUIexcutors.TableManipulatorGUI.BigTableViewer;
import brasalor.GUIexcutors.WebGuiApp.WebGuiJPanel;
import brasalor.bioDoer.DependencyCheck.DependencyChecker;
import sybeLia.FileTools;
import brasalor.bioDoer.FileUtils.ZipTools2;
import brasalor.bioDoer.JIGplotToolkit.Game.GreedySnake.GreedySnakeMainWindows;
import brasalor.bioDoer.JIGplotToolkit.Game.Tetris.Tetris;
import brasalor.bioDoer.JIGplotToolkit.newickParser.TreeTreeTree.TreeTreeTreeControl;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.IllegalComponentStateException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import sybeLia.CommandExecutor;
import sybeLia.CopyFileUtil;
import sybeLia.CurrTime;
import sybeLia.DeleteFileUtil;
import sybeLia.DevTools;
import sybeLia.FindFileUtil;
import sybeLia.GUItools.BigFileViewer;
import sybeLia.GUItools.BrowseFileLocation;
import sybeLia.GUItools.ColorSelector;
import sybeLia.GUItools.PopupNotice;
import sybeLia.SystemCommander;
import sybeLia.getProgramPath;

public class TBtools extends JFrame {

    /**
     * Read once, when the class is loaded. The "lang" system property, which the language relaunch
     * passes with -Dlang, picks the locale; without it the locale is US English.
     */
    public static Locale locale = (System.getProperty("lang") == null) ? new Locale("en", "US") : new Locale(System.getProperty("lang"));
    /**
     * This bundle supplies the localized menu labels. It is declared before titleAndVersion and
     * debug, whose initializers read it, so keep it above them because field initializers run in
     * textual order.
     */
    ResourceBundle rb = ResourceBundle.getBundle("biocjava/i18n/TBtools", locale);

    public static boolean debugMode = false;

    /**
     * Appended to the window title and printed to standard error at startup.
     */
    public static String curVersionNo = "2.156";
    public static boolean isChinese = false;

    /**
     * Names the charset that formatChinese uses to re-decode text. If that charset is unsupported,
     * formatChinese returns its input unchanged.
     */
    public static String Coding = "";

    /**
     * Used as the background of the red "Generate Report" button in the debug log dialog.
     */
    public static Color blueColor = new Color(0XFF, 0XCE, 0X43);

    /**
     * Can be overridden at launch with the tbtools.officeURL system property.
     */
    public static String officeURL = System.getProperty("tbtools.officeURL", "http://203.0.113.10/");

    /**
     * Built during field initialization, so the title is ready before the constructor calls
     * setTitle.
     */
    String titleAndVersion = rb.getString("titleAndVersion") + curVersionNo;
    /**
     * Every tool panel, plugin panel, web view and the About panel is added to this tabbed pane as
     * a tab.
     */
    public AdvancedJTabbedPane jtp;

    /**
     * Created on the first "Minimize" choice when closing the window, then reused for later
     * minimizes.
     */
    private TBtoolTray tbt;

    boolean iconed = false;

    String debug = rb.getString("debug");
    /**
     * The click handler is attached in the constructor. clickDebugLogItem triggers it from code.
     */
    JMenuItem debugItem = new JMenuItem(debug);

    /**
     * A temp file created in the constructor and deleted when the JVM exits. The debug dialog
     * reads it, and runningReport copies it into the HTML report.
     */
    private File logFile;
    /**
     * Stays null in debug mode and when running from a "classes" directory, so code that uses it
     * must check for null.
     */
    RunningLogDialog runnningLog = null;

    boolean hasWarningNetworkFailed = false;

    /**
     * Captured from the look-and-feel text field font before any menu font is set. The top-level
     * menus and the toolbar buttons are later re-fonted with this name.
     */
    public static String defaultFontName;

    /**
     * Maps a menu item's label with HTML tags removed to the item. The constructor's menu walk and
     * installPlugin fill it; the search box, removePlugin and openPluginDirectly read it. A later
     * item with the same stripped label replaces the earlier entry.
     */
    public HashMap<String, JMenuItem> name2ItemMap = new HashMap<String, JMenuItem>();

    /**
     * Rebuilt on every key release in the search field to list matching tools. It is hidden when
     * focus leaves the field, when a menu item runs, and when the search icon is clicked.
     */
    private JPopupMenu popupMenu = new JPopupMenu();
    /**
     * Eight columns wide. The constructor pins its maximum size to its preferred size so the menu
     * bar does not stretch it.
     */
    private JTextField searchTextField = new JTextField(8);

    public static File userHome;

    /**
     * Shared by every static accessor. USERHOME and J2D_D3D create it lazily when null, and the
     * constructor replaces it with a fresh instance.
     */
    public static TBtoolsConfig config;

    /**
     * An instance field, so it is set when the object is constructed. installPlugin,
     * createShortCutLnk and both relaunch actions branch on it.
     */
    final SystemCommander.OsType curOs = SystemCommander.getOsType();

    /**
     * Set only by createInstance. It stays null if the constructor throws, so a failed
     * construction can be retried.
     */
    private static TBtools theInstance;

    /**
     * Can run before any window exists, for example from the pluginDir field initializer. In that
     * case it creates the config on demand and returns its home directory.
     */
    public static File USERHOME() throws IOException {
        if (config == null) {
            config = new TBtoolsConfig();
        }

        return config.HomeDir;
    }
    /**
     * Uses the same lazy config creation as USERHOME, so it works before the window is built.
     */
    public static boolean J2D_D3D(){
        if (config == null) {
            config = new TBtoolsConfig();
        }
        return config.J2D_D3D;
    }

    /**
     * Writes an HTML help report to the user's Desktop. The report holds a header with time, OS
     * and user, a PNG of this window's content, a PNG of the whole default screen, and the running
     * log with each line followed by a break tag. It then reveals the file and tells the user
     * where it is.
     */
    public void runningReport() throws IOException, InterruptedException, AWTException {
        // The charset in the HTML meta tag comes from the JVM's file-name encoding property, or
        // UTF-8 when that property is absent.
        String charset = System.getProperty("sun.jnu.encoding");
        if (charset == null) {
            charset = "UTF-8";
        }
        // Any earlier report on the Desktop is overwritten because FileWriter truncates the file.
        File reportHtml = new File(System.getProperty("user.home") + File.separator + "Desktop" + File.separator + "TBtools.Report.html");
        BufferedWriter bw = new BufferedWriter(new FileWriter(reportHtml));
        bw.write("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + charset + "\"></head><body>"
                + "<h1>TBtools Running Report</h1>"
                + "<p>Generated Time:" + CurrTime.fetchPretty() + "</p>"
                + "<p>Current OS:" + System.getProperty("os.name") + "</p>"
                + "<p>Current User:" + System.getProperty("user.name") + "</p>"
        );
        bw.write("<h2>Procedure Record</h2>");
        Container content = this.getContentPane();
        // The image has the frame's full width and height, while only the content pane is painted
        // into it, so areas outside the content pane stay black.
        BufferedImage img = new BufferedImage(getWidth(), getHeight(),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = img.createGraphics();
        content.printAll(g2d);

        // The PNG goes through a temp file because Base64Convert.GetImageStr takes a file path.
        // The encoded text is written as a data URI before the file is deleted.
        File f = File.createTempFile("TBtools", ".png");
        try {
            ImageIO.write(img, "png", f);
        } catch (IOException e) {
            e.printStackTrace();
        }
        g2d.dispose();

        bw.write("<img src=\"data:image/png;base64," + Base64Convert.GetImageStr(f.getAbsolutePath()) + "\">");
        // Deleted only after its encoded form has been written into the report.
        f.delete();

        // Toolkit.getScreenSize gives the default screen's size, so on a multi-monitor setup only
        // that area starting at the origin is captured.
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        Robot robot = new Robot();
        BufferedImage image = robot.createScreenCapture(new Rectangle(0, 0, d.width, d.height));
        File f1 = File.createTempFile("TBtools", ".png");
        try {
            ImageIO.write(image, "png", f1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bw.write("<img src=\"data:image/png;base64," + Base64Convert.GetImageStr(f1.getAbsolutePath()) + "\">");
        f1.delete();

        bw.write("<h2>Running Log</h2>");
        // The log lines are copied raw, without HTML escaping, each followed by a break tag so the
        // lines still show separately in a browser.
        BufferedReader br = new BufferedReader(new FileReader(logFile));
        String inLine = null;
        while ((inLine = br.readLine()) != null) {
            bw.write(inLine);
            bw.write("</br>");
        }
        br.close();

        bw.write("</body></html>");
        // The writer is closed before the browse call so the file on disk is complete when it is
        // opened.
        bw.close();
        BrowseFileLocation.browse(reportHtml);
        JOptionPane.showMessageDialog(null, "Send the Generated Report Html to Your Friends for Help!\n[" + reportHtml.getAbsolutePath() + "]");
    }

    /**
     * Accepts a file ending in .zip, .plugin or .jar and unpacks or copies it into pluginDir. Each
     * new subfolder that appears is then loaded as a plugin and gets a menu item, a search entry
     * and a confirmation dialog. It returns true when it stops at a permission check and false
     * after an install attempt or a rejected extension.
     */
    public boolean installPlugin(File selectedFile) throws HeadlessException, IOException {
        System.err.println("Install...." + selectedFile.getAbsolutePath());
        // A snapshot of pluginDir taken before installing. Only folders missing from this set
        // count as new after unpacking, so existing plugins are not added to the menu a second
        // time.
        HashSet<File> preFileArr = new HashSet<File>();
        if (selectedFile.getName().endsWith(".zip") || selectedFile.getName().endsWith(".plugin") || selectedFile.getName().endsWith(".jar")) {

            // When the folder exists, its contents are recorded first, then the method checks that
            // it can write there.
            if (pluginDir.exists()) {
                preFileArr.addAll(Arrays.asList(pluginDir.listFiles()));
                if (!pluginDir.canWrite()) {
                    JOptionPane.showMessageDialog(null, "Permission Denied.\nCan't install plugin.\nPlease make sure you have writable permission at [" + 
                            pluginDir + "].\nTry to re-start TBtools as Adminidtrators may solve this problem.");
                    return true;
                }
            } else {
                // If the folder has to be created and mkdir fails, the user is told to check
                // permissions on the home directory and nothing is installed.
                boolean isWrittable = pluginDir.mkdir();
                if (!isWrittable) {
                    try {
                        JOptionPane.showMessageDialog(null, "Permission Denied.\nCan't create a plugin directory.\nPlease make sure you have writable permission at ["
                                + USERHOME() + "].\nTry to re-start TBtools as Adminidtrators may solve this problem.");
                    } catch (IOException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    return true;
                }
            }
            // A .zip is unpacked into a fresh temp directory first, so it can be searched for
            // .plugin archives before anything reaches pluginDir.
            if (selectedFile.getName().endsWith(".zip")) {
                File tmpInstallDir = Files.createTempDirectory("tmpPluginUnzip").toFile();
                ZipTools2.unzipFile(selectedFile.getAbsolutePath(), tmpInstallDir.getAbsolutePath());
                ArrayList<File> pluginFileArr = new ArrayList<File>();
                // Every file matching *.plugin at any depth under the temp directory is collected
                // and logged.
                FindFileUtil.findFiles(tmpInstallDir.getAbsolutePath(), "*.plugin", pluginFileArr);
                for (File curPluginFile : pluginFileArr) {
                    DevTools.recordLog("Found Plugin File:" + curPluginFile.getAbsolutePath());
                }
                // A zip with no .plugin inside is treated as a plain plugin folder and unpacked
                // directly into pluginDir.
                if (pluginFileArr.isEmpty()) {
                    ZipTools2.unzipFile(selectedFile.getAbsolutePath(), pluginDir.getAbsolutePath());
                } else {
                    for (File curPluginFile : pluginFileArr) {
                        String fullPath = curPluginFile.getAbsolutePath();
                        // The path is made relative by cutting off the temp directory prefix,
                        // which leaves a leading separator. For example,
                        // ".../tmpPluginUnzip123/Windows/a.plugin" becomes "/Windows/a.plugin",
                        // which lower-cases to a match for the Windows folder test.
                        fullPath = fullPath.substring(tmpInstallDir.getAbsolutePath().length());
                        System.err.println("Test curPluginFile for installation:" + fullPath + ":" + curPluginFile.getName());
                        // Only a folder named window(s) marks a Windows build, not "window" inside a name.
                        if (fullPath.toLowerCase().matches(".*[\\\\/]windows?[\\\\/].*")) {
                            if (curOs == SystemCommander.OsType.Windows) {
                                DevTools.recordLog("Detect Windows Plugin... Install it.");
                                ZipTools2.unzipFile(curPluginFile.getAbsolutePath(), pluginDir.getAbsolutePath());
                            }
                            continue;
                        }
                        // A plain substring test, so any path containing "macos" anywhere, in a
                        // folder or a file name, counts as a Mac build and is skipped on other
                        // systems.
                        if (fullPath.toLowerCase().contains("macos")) {
                            if (curOs == SystemCommander.OsType.Mac) {
                                DevTools.recordLog("Detect Windows Plugin... Install it.");
                                ZipTools2.unzipFile(curPluginFile.getAbsolutePath(), pluginDir.getAbsolutePath());
                            }
                            continue;
                        }
                        // A .plugin whose path names neither Windows nor macOS is installed on
                        // every system.
                        ZipTools2.unzipFile(curPluginFile.getAbsolutePath(), pluginDir.getAbsolutePath());
                    }
                }
            } else if (selectedFile.getName().endsWith(".plugin")) {
                // A .plugin file is itself a zip archive and is unpacked straight into pluginDir.
                ZipTools2.unzipFile(selectedFile.getAbsolutePath(), pluginDir.getAbsolutePath());
            } else {
                // A bare .jar gets its own folder named after the file minus its four-character
                // ".jar" suffix: "Foo.jar" goes into pluginDir/Foo.
                File directJarDir = new File(pluginDir, selectedFile.getName().substring(
                        0, selectedFile.getName().length() - 4));
                // An existing folder with that name is never overwritten. The user is told to
                // remove the old plugin first with a Ctrl-click on its menu item.
                if (directJarDir.exists()) {
                    JOptionPane.showMessageDialog(null, "Plugin already installled. \nPlease delete it via Rigit-click on Mouse while Pressing Ctrl. \nAnd try to install again.");
                } else {
                    boolean writtable=directJarDir.mkdir();
                    if(!writtable){
                        JOptionPane.showMessageDialog(null, "Permission Denied.\nCan't create a plugin sub-directory.\nPlease make sure you have writable permission at ["+
                            pluginDir+"].\nTry to re-start TBtools as Adminidtrators may solve this problem.");
                        return true;
                    }
                    // The jar is copied into the new folder under its own name, giving the same
                    // folder layout that the unzip branches produce.
                    CopyFileUtil.copyFile(selectedFile.getAbsolutePath(),
                            directJarDir.getAbsolutePath() + File.separator + selectedFile.getName(), true);
                }
            }
            // Every new subfolder found here is loaded, so a zip that held several plugins
            // produces one menu item and one dialog for each.
            for (File curFile : pluginDir.listFiles()) {
                if (!preFileArr.contains(curFile) && curFile.isDirectory()) {
                    try {
                        // The loader returns a two-element array: the plugin's display name as a
                        // String, then its panel as a JPanel.
                        Object[] nameAndPanel = PluginUtils.readPluginDirJAR(curFile);
                        String pluginName = (String) nameAndPanel[0];
                        JPanel pluginPanel = (JPanel) nameAndPanel[1];
                        JMenuItem curItem = new JMenuItem(pluginName);
                        // The panel is built once at install time. Each click of this item adds
                        // that same panel instance again rather than creating a new one.
                        curItem.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                jtp.addTab(pluginName, pluginPanel);
                                try {
                                    createShortCutLnk(pluginPanel, CommandExecutor.prettyFilePath(curFile));
                                } catch (IOException ex) {
                                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                                }
                                jtp.setSelectedComponent(pluginPanel);
                                pack();
                            }
                        });
                        // Registered under the plugin's own name, which openPluginDirectly and
                        // removePlugin look up later.
                        name2ItemMap.put(pluginName, curItem);
                        // Placed according to the folder's MenuConfig.ini if there is one,
                        // otherwise directly under the Plugin menu.
                        this.addPluginToJMenu(curFile, curItem);
                        pack();
                        JOptionPane.showMessageDialog(null, "Plugin [" + pluginName + "] Installed.");
                    } catch (     IllegalArgumentException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (     InvocationTargetException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (     ClassNotFoundException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (     NoSuchMethodException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (InstantiationException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IllegalAccessException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (MalformedURLException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IOException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        } else {
            // The message names only .jar and .zip, although .plugin files are accepted as well.
            JOptionPane.showMessageDialog(null, "Only .jar or .zip files are accepted.");
        }
        // Reached after an install attempt or a rejected extension; only the permission checks
        // above return true.
        return false;
    }

    /**
     * Deletes the plugin's folder by name, reports the result, and removes the matching menu items
     * from pluginDevMenu and the name from name2ItemMap.
     */
    public void removePlugin(String pluginName) {
        File curPluginDir = new File(pluginDir, pluginName);
        boolean finished = DeleteFileUtil.deleteDirectory(curPluginDir.getAbsolutePath());
        if (finished) {
            JOptionPane.showMessageDialog(null, "Plugin [" + pluginName + "] Deleted.");
        } else {
            JOptionPane.showMessageDialog(null, "Failed to Delete Plugin [" + pluginName + "]\nRe-start TBtools and try again.");
        }
        boolean isMatch = false;
        // Each key is tested with String.matches, which treats pluginName as a regular expression
        // that must match the whole key.
        for (String curAvailableTool : name2ItemMap.keySet()) {
            if (curAvailableTool.matches(pluginName)) {
                JMenuItem hitItem = name2ItemMap.get(curAvailableTool);
                pluginDevMenu.remove(hitItem);

                isMatch = true;
            }
        }
        // The map entry is removed after the loop, not inside it. Removing a key while iterating
        // keySet would throw ConcurrentModificationException.
        if (isMatch) {
            name2ItemMap.remove(pluginName);
        }
    }

    /**
     * Opens a plugin by name by clicking its registered menu item. When no item is registered, the
     * message depends on whether the plugin's folder exists.
     */
    public void openPluginDirectly(String pluginName) {
        if (name2ItemMap.containsKey(pluginName)) {
            JMenuItem curItem = name2ItemMap.get(pluginName);
            // doClick runs the item's listeners as a real click would, including opening the tab.
            curItem.doClick();
        } else if (!new File(pluginDir, pluginName).exists()) {
            JOptionPane.showMessageDialog(this, "Please Install Plugin [" + pluginName + "] before Open it.");
        } else {
            JOptionPane.showMessageDialog(this, "Plugin [" + pluginName + "] Open Failed.");
        }
    }

    /**
     * The entry point used by main. Construction errors of the listed checked types are logged
     * instead of thrown, so main's throws clause is never triggered through this call.
     */
    public static void open() {
        try {
            TBtools.createInstance();
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
        } catch (FontFormatException ex) {
            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InterruptedException ex) {
            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
        } catch (URISyntaxException ex) {
            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Creates a single instance of TBtools.
     *
     * @throws RuntimeException if called more than once
     */
    public static TBtools createInstance() throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException, IOException, FontFormatException,
             InterruptedException, URISyntaxException {
        if (theInstance != null) {
            throw new RuntimeException("Only a single instance is allowed.");
        }
        // If the constructor throws, theInstance is never assigned, so hasInstance stays false and
        // createInstance can be called again.
        theInstance = new TBtools();
        return theInstance;
    }

    /**
     * Gets the instance of TBtools
     *
     * @return the TBtools instance
     * @throws RuntimeException if the instance has not been initialized
     */
    public static TBtools getInstance() {
        if (theInstance == null) {
            throw new RuntimeException("TBtools has not been initialized.  Must call createInstance(Frame) first");
        }

        return theInstance;
    }

    /**
     * Check if TBtools is has been initialized
     *
     * @return true if TBtools has been initialized
     */
    public static boolean hasInstance() {
        return theInstance != null;
    }

    /**
     * Creates the main TBtools window
     */
    private TBtools() throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException, IOException, FontFormatException, FileNotFoundException,
             InterruptedException, URISyntaxException {
        // Read before any menu is built, because the top-level menus are re-fonted with this name
        // near the end of the constructor.
        defaultFontName = UIManager.getDefaults().getFont("TextField.font").getFontName();
        // Replaces any config that USERHOME created lazily while pluginDir was being initialized.
        // Field initializers run before this constructor body.
        config = new TBtoolsConfig();
        // The clean timestamp in the temp file name keeps logs from separate runs apart.
        // deleteOnExit removes the file when the JVM ends normally.
        logFile = File.createTempFile("TBtools.", "." + CurrTime.fetchClean() + ".log");
        logFile.deleteOnExit();

        // On macOS buttons are made opaque with a dark line border, so the background colors set
        // on buttons later are actually painted.
        if (curOs == SystemCommander.OsType.Mac) {
            UIManager.put("Button.opaque", true);
            UIManager.put("Button.border", BorderFactory.createLineBorder(Color.DARK_GRAY));
        }

        // The icon is loaded from the classpath. If the resource is missing, getResource returns
        // null and the ImageIcon constructor fails.
        URL imgURL = this.getClass().getResource("/Icons/TBtoolsLogo.png");
        ImageIcon img1 = new ImageIcon(imgURL);
        this.setIconImage(img1.getImage());
        this.setTitle(titleAndVersion);
        setLayout(new BorderLayout());

        // Added to the center so tool tabs take the space the menu bar leaves.
        jtp = new AdvancedJTabbedPane();

        add(jtp, BorderLayout.CENTER);

        // Menus are added to this bar in order, and that order is their left-to-right order in the
        // window.
        JMenuBar jmb = new JMenuBar();
        // "seqMenu" is a placeholder. Near the end of the constructor the text is replaced by the
        // bundle entry with the same key, as for the other named menus.
        JMenu seqMenu = new JMenu("seqMenu");
        // Arial is temporary. The top-level menus are re-fonted with defaultFontName after all
        // menus are built.
        seqMenu.setFont(new Font("Arial", Font.BOLD, 13));
        JMenu faMenu = new JMenu("faMenu");
        seqMenu.add(faMenu);

        String amazingFastaExtracterText = rb.getString("amazingFastaExtracterText");
        // The class name is only stored here. It is resolved by reflection on each click, so a
        // misspelled name fails at click time, not at startup.
        addSubItem(amazingFastaExtracterText, "brasalor.GUIexcutors.FastaExtractor.AmazingFastaExtractorGUIPanel", faMenu);

        String fastqQuickExtracterOrFilter = rb.getString("fastqQuickExtracterOrFilter");
        addSubItem(fastqQuickExtracterOrFilter, "brasalor.GUIexcutors.FastaExtractor.FastaQuickExtractorOrFilterGUIPanel", faMenu);

        String fastaExtracterText = rb.getString("fastaExtracterText");
        addSubItem(fastaExtracterText, "brasalor.GUIexcutors.FastaExtractor.FastaExtractorGUIPanel", faMenu);

        String fastaExtracterSubseq = rb.getString("fastaExtracterSubseq");
        addSubItem(fastaExtracterSubseq, "brasalor.GUIexcutors.FastaExtractor.FastaExtractorSubUIPanel", faMenu);
        faMenu.add(new JSeparator());

        String FastaStater = rb.getString("FastaStater");
        addSubItem(FastaStater, "brasalor.GUIexcutors.FastaExtractor.FastaStaterGUIPanel", faMenu);
        String seqManipulator = rb.getString("seqManipulator");
        addSubItem(seqManipulator, "brasalor.GUIexcutors.FastaExtractor.FastaSeqManipulatorGUI", faMenu);
        faMenu.add(new JSeparator());

        String FastaSimplifier = rb.getString("FastaSimplifier");
        addSubItem(FastaSimplifier, "brasalor.GUIexcutors.FastaExtractor.FastaIDSimplifierGUIPanel", faMenu);

        String FastaIDRenamer = rb.getString("FastaIDRenamer");
        addSubItem(FastaIDRenamer, "brasalor.GUIexcutors.FastaExtractor.FastaIDRenamerGUIPanel", faMenu);

        String FastaIDAppender = rb.getString("FastaIDAppender");
        addSubItem(FastaIDAppender, "brasalor.GUIexcutors.FastaExtractor.FastaIDAppenderGUIPanel", faMenu);
        faMenu.add(new JSeparator());

        String FastaTableConverter = rb.getString("FastaTableConverter");
        addSubItem(FastaTableConverter, "brasalor.GUIexcutors.FastaExtractor.Fasta2TableGUIPanel", faMenu);

        String fastaMergeAndSplit = rb.getString("fastaMergeAndSplit");
        addSubItem(fastaMergeAndSplit, "brasalor.GUIexcutors.FastaExtractor.FastaMergeAndSplitGUIPanel", faMenu);

        String FastaLongestRepresentative = rb.getString("FastaLongestRepresentative");
        addSubItem(FastaLongestRepresentative, "brasalor.GUIexcutors.FastaExtractor.FastaLongestRepresentativeGUIPanel", faMenu);

        String FastaSequencesPatternLocator = rb.getString("FastaSequencesPatternLocator");
        addSubItem(FastaSequencesPatternLocator, "brasalor.GUIexcutors.FastaExtractor.FastaSequencesPatternLocatorGUIPanel", faMenu);

        // A few labels, like this one, are literal English strings rather than bundle entries, so
        // they stay the same in every locale.
        String SSRminer = "SSRminer";
        addSubItem(SSRminer, "brasalor.GUIexcutors.FastaExtractor.SSRminerGUIPanel", faMenu);

        String FastaWindowStat = "Fasta Window Stat";
        addSubItem(FastaWindowStat, "brasalor.GUIexcutors.FastaExtractor.FastaWindowStatGUI", faMenu);

        // HTML in a label is rendered by Swing. The search index strips the tags before using the
        // label as a key.
        JMenu ncbiSeqDownloadMenu = new JMenu("<html><b>NCBI Sequence </b></font>Fetcher </html>");
        String ncbiSeqDownload = rb.getString("ncbiSeqDownload");
        addSubItem(ncbiSeqDownload, "brasalor.GUIexcutors.NCBIdownLoadSeqGUI.SimpleDownloadSeqGUIPanel", ncbiSeqDownloadMenu);
        String enhancedNcbiSeqDownload = rb.getString("enhancedNcbiSeqDownload");
        addSubItem(enhancedNcbiSeqDownload, "brasalor.GUIexcutors.NCBIdownLoadSeqGUI.BulkDownloadSeqGUIPanel", ncbiSeqDownloadMenu);
        String GenBank2Fasta = rb.getString("GenBank2Fasta");
        addSubItem(GenBank2Fasta, "brasalor.GUIexcutors.NCBIdownLoadSeqGUI.GenBank2FastaGUIPanel", ncbiSeqDownloadMenu);
        seqMenu.add(ncbiSeqDownloadMenu);

        JMenu orfMenu = new JMenu("ORF Predition");
        seqMenu.add(orfMenu);
        String getORF = rb.getString("getORF");
        addSubItem(getORF, "brasalor.GUIexcutors.FastaExtractor.GetORFGUI", orfMenu);
        String batchPredictORF = rb.getString("batchPredictORF");
        addSubItem(batchPredictORF, "brasalor.GUIexcutors.FastaExtractor.BatchPredictLongestCompleteORFGUIPanel", orfMenu);
        String cds2pep = rb.getString("cds2pep");
        addSubItem(cds2pep, "brasalor.GUIexcutors.FastaExtractor.CDS2PEPGUIPanel", orfMenu);
        String sixFrameTranslate = "Six Frame Translate";
        addSubItem(sixFrameTranslate, "brasalor.GUIexcutors.FastaExtractor.SixFrameTranslatorGUIPanel", orfMenu);

        String checkPrimer = rb.getString("checkPrimer");
        // Added straight to the top-level sequence menu, between the ORF submenu and the GFF
        // submenu.
        addSubItem(checkPrimer, "brasalor.GUIexcutors.FastaExtractor.CheckPrimerGUI", seqMenu);
        JMenu gffMenu = new JMenu("GFF3/GTF Manipulator");
        String extractGff3Seq = rb.getString("extractGff3Seq");
        addSubItem(extractGff3Seq, "brasalor.GUIexcutors.Gff3GUI.ExtractSequencesFromGff3andGenomeFileGUI", gffMenu);
        String extractGff3Info = rb.getString("extractGff3Info");
        addSubItem(extractGff3Info, "brasalor.GUIexcutors.TableManipulatorGUI.GXFGenePosParserGUIPanel", gffMenu);
        gffMenu.add(new JSeparator());
        String GffReconstructor = rb.getString("GffReconstructor");
        addSubItem(GffReconstructor, "brasalor.GUIexcutors.Gff3GUI.GffReconstructorGUIPanel", gffMenu);
        String GXFRecall = rb.getString("GXFRecall");
        addSubItem(GXFRecall, "brasalor.GUIexcutors.Gff3GUI.GXFRecallGUIPanel", gffMenu);
        String GXFIDAppender = rb.getString("GXFIDAppender");
        addSubItem(GXFIDAppender, "brasalor.GUIexcutors.Gff3GUI.GXFIDAppenderGUIPanel", gffMenu);
        String gxfIDRename = "GXF Rename";
        addSubItem(gxfIDRename, "brasalor.GUIexcutors.Gff3GUI.GXFRenameJPanel", gffMenu);
        gffMenu.add(new JSeparator());
        String GXFrepresentative = rb.getString("GXFrepresentative");
        addSubItem(GXFrepresentative, "brasalor.GUIexcutors.Gff3GUI.GXFRepresentativeIDGUIPanel", gffMenu);
        String GXFrepresentativeGff3 = rb.getString("GXFrepresentativeGff3");
        addSubItem(GXFrepresentativeGff3, "brasalor.GUIexcutors.Gff3GUI.GXFRepresentativeGrabberGUIPanel", gffMenu);
        gffMenu.add(new JSeparator());
        String ExtractGff3Region = rb.getString("ExtractGff3Region");
        addSubItem(ExtractGff3Region, "brasalor.GUIexcutors.Gff3GUI.ExtractGff3RegionGUI", gffMenu);
        String GxfSelectorRegion = "GXF Select";
        addSubItem(GxfSelectorRegion, "brasalor.GUIexcutors.Gff3GUI.GXFFilterJPanel", gffMenu);
        String GxfFixTitle = "GXF Fix";
        addSubItem(GxfFixTitle, "brasalor.GUIexcutors.Gff3GUI.GXFFixedJPanel", gffMenu);
        String GxfStatTitle = "GXF Stat";
        addSubItem(GxfStatTitle, "brasalor.GUIexcutors.Gff3GUI.GXFStatJPanel", gffMenu);
        gffMenu.add(new JSeparator());
        String gxfSplit = "GXF Split";
        addSubItem(gxfSplit, "brasalor.GUIexcutors.Gff3GUI.GXFSplitGUIJPanel", gffMenu);
        String gxfCat = "GXF Cat";
        addSubItem(gxfCat, "brasalor.GUIexcutors.Gff3GUI.GXFCatJPanel", gffMenu);
        String gxfPatch = "GXF Patch";
        addSubItem(gxfPatch, "brasalor.GUIexcutors.Gff3GUI.GXFPatchJPanel", gffMenu);
        gffMenu.add(new JSeparator());
        String GeneDensityProfiler = rb.getString("GeneDensityProfiler");
        addSubItem(GeneDensityProfiler, "brasalor.GUIexcutors.Gff3GUI.GeneDensityProfilerGUIPanel", gffMenu);
        seqMenu.add(gffMenu);

        // The sequence menu is the first entry in the bar.
        jmb.add(seqMenu);

        JMenu blastMenu = new JMenu(" BLAST ");
        blastMenu.setFont(new Font("Arial", Font.BOLD, 13));
        // Both BLAST submenus have HTML labels that are overwritten later by their bundle entries.
        JMenu blastWrapperMenu = new JMenu("<html> BLAST <font color=#A65628><b> GUI Wrapper</b></font> </html>");
        blastMenu.add(blastWrapperMenu);
        String remoteBlastParallely = rb.getString("remoteBlastParallely");
        addSubItem(remoteBlastParallely, "brasalor.GUIexcutors.Blast.RemoteBlastGUIPanel", blastWrapperMenu);
        blastWrapperMenu.add(new JSeparator());
        String blastZone = "<html><font color=#e41a1c><b> Blast Zone </b></font></html>";
        addSubItem(blastZone, "brasalor.bioDoer.BLAST.BlastZone.GUI.BlastZoneGUIPanel", blastWrapperMenu);
        blastWrapperMenu.add(new JSeparator());
        String blastSeveral2BigFile = rb.getString("blastSeveral2BigFile");
        addSubItem(blastSeveral2BigFile, "brasalor.GUIexcutors.Blast.BlastSeveralSeq2BigGenesets", blastWrapperMenu);
        String blast2SeqSet = rb.getString("blast2SeqSet");
        addSubItem(blast2SeqSet, "brasalor.GUIexcutors.Blast.BlastCompareTwoSeqSetGUIPanel", blastWrapperMenu);
        String blast2BigFile = rb.getString("blast2BigFile");
        addSubItem(blast2BigFile, "brasalor.GUIexcutors.Blast.BlastCompareTwoSeqBigFileSetGUIPanel", blastWrapperMenu);
        blastWrapperMenu.add(new JSeparator());
        String blast2Regon = rb.getString("blast2Regon");
        addSubItem(blast2Regon, "brasalor.GUIexcutors.Blast.BlastCompareTwoSeqRegionGUIPanel", blastWrapperMenu);
        String FastqBlast = rb.getString("FastqBlast");
        addSubItem(FastqBlast, "brasalor.GUIexcutors.Blast.FastqBlastGUIPanel", blastWrapperMenu);
        String ReciprocalBlast = rb.getString("ReciprocalBlast");
        addSubItem(ReciprocalBlast, "brasalor.GUIexcutors.Blast.ReciprocalBlastGUIPanel", blastWrapperMenu);

        String bestIDConvert = "The Best ID Converter";
        addSubItem(bestIDConvert, "brasalor.GUIexcutors.Blast.BestIDConverterGUIPanel", blastWrapperMenu);

        String quickGeneFaimilyIdentifacation = "Quick Gene Family Identification";
        addSubItem(quickGeneFaimilyIdentifacation, "brasalor.GUIexcutors.Blast.QuickGeneFamilyIdenficationGUIPanel", blastWrapperMenu);

        JMenu blastVisualizationMenu = new JMenu("<html> BLASTXML <font color=#A65628><b> Visualization </b></font></html>");
        blastMenu.add(blastVisualizationMenu);
        String blastNcbiShower = rb.getString("blastNcbiShower");
        addSubItem(blastNcbiShower, "brasalor.GUIexcutors.Blast.BlastXmlAlignmentImitateWebGUIPanel", blastVisualizationMenu);
        String blastXmlShower = rb.getString("blastXmlShower");
        addSubItem(blastXmlShower, "brasalor.GUIexcutors.Blast.BlastXmlAlignmentShowerGUIPanel", blastVisualizationMenu);
        String blastXmlDotplot = rb.getString("blastXmlDotplot");
        addSubItem(blastXmlDotplot, "brasalor.GUIexcutors.Blast.BlastXmlAlignmentDotplotGUIPanel", blastVisualizationMenu);
        String blastXmlPileUp = rb.getString("blastXmlPileUp");
        addSubItem(blastXmlPileUp, "brasalor.GUIexcutors.Blast.BlastXmlAlignmentPileupGrapherGUIPanel", blastVisualizationMenu);
        String blastXML2String = "<html> BLASTXML <font color=#A65628><b> to Table </html> ";
        // Placed directly on the BLAST menu, after the two submenus, not inside the visualization
        // submenu.
        addSubItem(blastXML2String, "brasalor.GUIexcutors.Blast.BlastXML2TableGUIPanel", blastMenu);
        // This separator and the next item are appended to the wrapper submenu, so eRace ends up
        // last in that submenu even though it is written here.
        blastWrapperMenu.add(new JSeparator());
        String eRace = rb.getString("eRace");
        addSubItem(eRace, "brasalor.GUIexcutors.Blast.eRaceGUIPanel", blastWrapperMenu);

        jmb.add(blastMenu);

        // Holds three submenus: Gene Ontology, KEGG and the shared enrichment tools.
        JMenu goAndKeggMenu = new JMenu(" GO & KEGG ");
        goAndKeggMenu.setFont(new Font("Arial", Font.BOLD, 13));

        JMenu goMenu = new JMenu("Gene Ontology");
        String goAnnotation = rb.getString("goAnnotation");
        addSubItem(goAnnotation, "brasalor.GUIexcutors.GoAnanlysis.GoAnnotationGUIPanel", goMenu);
        String goEnrichment = rb.getString("goEnrichment");
        addSubItem(goEnrichment, "brasalor.GUIexcutors.GoAnanlysis.GoEnrichMentGUIPanel", goMenu);
        String goLevelCounter = rb.getString("goLevelCounter");
        addSubItem(goLevelCounter, "brasalor.GUIexcutors.LevelGrapherGUI.LevelGounterGUIPanel", goMenu);
        String goLevelCompare = rb.getString("goLevelCompare");
        addSubItem(goLevelCompare, "brasalor.GUIexcutors.LevelGrapherGUI.GoLevelCompareGUIPanel", goMenu);
        String goTermParser = rb.getString("goTermParser");
        addSubItem(goTermParser, "brasalor.GUIexcutors.GoAnanlysis.GoTermparserGUIPanel", goMenu);
        String prepareForBinGO = rb.getString("prepareForBinGO");
        addSubItem(prepareForBinGO, "brasalor.GUIexcutors.GoAnanlysis.PrepareGOannotationForBinGOGUI", goMenu);

        goAndKeggMenu.add(goMenu);

        JMenu keggMenu = new JMenu("KEGG");
        String keggEnrichment = rb.getString("keggEnrichment");
        addSubItem(keggEnrichment, "brasalor.GUIexcutors.KeggAnalysis.KeggEnrichmentGUI", keggMenu);
        String keggMapDrawer = rb.getString("keggMapDrawer");
        addSubItem(keggMapDrawer, "brasalor.GUIexcutors.KeggAnalysis.KeggMapDrawerGUI", keggMenu);
        goAndKeggMenu.add(keggMenu);

        JMenu commonTools = new JMenu("Common Tools");
        String eggNOGMapperHelper = "eggNOG-mapper Helper";
        addSubItem(eggNOGMapperHelper, "brasalor.GUIexcutors.BioSoftPipeWrapper.emapperHelperGUIPanel", commonTools);

        String SimpleEnricher = rb.getString("SimpleEnricher");
        addSubItem(SimpleEnricher, "brasalor.GUIexcutors.GoAnanlysis.SimpleEnricherGUIPanel", commonTools);
        String EnrichmentGrapher = rb.getString("EnrichmentGrapher");
        addSubItem(EnrichmentGrapher, "brasalor.GUIexcutors.JIGplotToolkit.EnrichmentGrapherGUIPanel", commonTools);
        goAndKeggMenu.add(commonTools);
        jmb.add(goAndKeggMenu);

        JMenu sRNAmenu = new JMenu("sRNA");
        String targetSo = rb.getString("targetSo");
        addSubItem(targetSo, "brasalor.GUIexcutors.sRNAGUI.miRTargetSoGUIPanel", sRNAmenu);

        String miRPredictBasedOnTargetSo = rb.getString("miRPredictBasedOnTargetSo");
        addSubItem(miRPredictBasedOnTargetSo, "brasalor.GUIexcutors.sRNAGUI.miRNAPredictorBasedOnTargetSoGUIPanel", sRNAmenu);

        // Added to the bar before it has items. Swing shows later additions, so filling it
        // afterward is fine.
        JMenu graphicsMenu = new JMenu(" Graphics ");
        graphicsMenu.setFont(new Font("Arial", Font.BOLD, 13));

        jmb.add(graphicsMenu);

        JMenu colorPaletteMenu = new JMenu("Color Palette");

        // Unlike most items, this one does not open a tab: it shows the shared color selector
        // window.
        String colorPicker = rb.getString("colorPicker");
        JMenuItem colorPickerItem = new JMenuItem(colorPicker);
        colorPickerItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ColorSelector cpda = ColorSelector.getInstance();
                // The main window is minimized first so the color selector can pick colors from
                // the rest of the screen.
                setExtendedState(JFrame.ICONIFIED);
                cpda.display(Color.BLACK);
            }
        });
        colorPaletteMenu.add(colorPickerItem);
        String colorSchemeGenerator = rb.getString("colorSchemeGenerator");
        addSubItem(colorSchemeGenerator, "brasalor.GUIexcutors.JIGplotToolkit.DiscretedColorSchemeGUIPanel", colorPaletteMenu);
        graphicsMenu.add(colorPaletteMenu);

        // The HTML label is replaced later by the bundle's heatmapMenu entry.
        JMenu heatmapMenu = new JMenu("<html><font color=#ef2929><b>HeatMap</b></font> Illustractor</html>");
        String amazingHeatMap = rb.getString("amazingHeatMap");
        addSubItem(amazingHeatMap, "brasalor.GUIexcutors.JIGplotToolkit.AmazingHeatMapGUIPanel", heatmapMenu);

        String cubicHeatmap = rb.getString("cubicHeatMap");
        addSubItem(cubicHeatmap, "brasalor.GUIexcutors.JIGplotToolkit.CubicHeatmapGUIPanel", heatmapMenu);
        String layoutHeatMap = rb.getString("layouHeatmap");
        addSubItem(layoutHeatMap, "brasalor.GUIexcutors.JIGplotToolkit.LayoutHeatMapGUIPanel", heatmapMenu);
        JMenu superHeatMapMenu = new JMenu("Super HeatMap Browser");
        String prepareTGAInfo = rb.getString("prepareTGAInfo");
        addSubItem(prepareTGAInfo, "brasalor.GUIexcutors.JIGplotToolkit.SuperHeatMapBrowser.PrepareSuperHeatMapGUIPanel", superHeatMapMenu);
        String superHeatMapBrowser = rb.getString("superHeatMapBrowser");
        addSubItem(superHeatMapBrowser, "brasalor.GUIexcutors.JIGplotToolkit.SuperHeatMapBrowser.GenerateSuperHeatMapGUIPanel", superHeatMapMenu);
        String GenerateMultipleSuperHeatMap = rb.getString("GenerateMultipleSuperHeatMap");
        addSubItem(GenerateMultipleSuperHeatMap, "brasalor.GUIexcutors.JIGplotToolkit.SuperHeatMapBrowser.GenerateMultipleSuperHeatMapGUIPanel", superHeatMapMenu);
        heatmapMenu.add(superHeatMapMenu);
        graphicsMenu.add(heatmapMenu);

        String AmazingSeqLOGO = rb.getString("AmazingSeqLOGO");
        addSubItem(AmazingSeqLOGO, "brasalor.GUIexcutors.JIGplotToolkit.AmazingSeqLOGOGUIPanel", graphicsMenu);

        JMenu vennAndUpset = new JMenu("Venn and Upset Plot");
        graphicsMenu.add(vennAndUpset);
        String venn6 = rb.getString("venn6");
        addSubItem(venn6, "brasalor.GUIexcutors.JJplot2LittleToolkit.VennGrapherGUIPanel", vennAndUpset);
        String upSetPlot = rb.getString("upSetPlot");
        addSubItem(upSetPlot, "brasalor.GUIexcutors.JIGplotToolkit.UpSetPlotGUIPanel", vennAndUpset);
        String quickUpSetPlot = rb.getString("quickUpSetPlot");
        addSubItem(quickUpSetPlot, "brasalor.GUIexcutors.JIGplotToolkit.QuickUpSetPlotGUIPanel", vennAndUpset);

        String SimplePCA = rb.getString("SimplePCA");
        addSubItem(SimplePCA, "brasalor.GUIexcutors.JIGplotToolkit.SimplePCAGUIPanel", graphicsMenu);

        JMenu omicdataViz = new JMenu("Omic Data Viz");
        graphicsMenu.add(omicdataViz);

        String VocanoPlot = rb.getString("VocanoPlot");
        addSubItem(VocanoPlot, "brasalor.GUIexcutors.JIGplotToolkit.VocanoPlotGUIPanel", omicdataViz);
        String DEGDistPlot = "DEGs Dist Plot";
        addSubItem(DEGDistPlot, "brasalor.GUIexcutors.JIGplotToolkit.DEGsDistPlotGUIPanel", omicdataViz);

        JMenu motifPattenRedrawerS = new JMenu("<html><font color=#ab1128>BioSequence Structure <b></b></font> Illustrator</html>");
        graphicsMenu.add(motifPattenRedrawerS);
        String AmaingGeneViewPlot = rb.getString("AmaingGeneViewPlot");
        addSubItem(AmaingGeneViewPlot, "brasalor.GUIexcutors.JIGplotToolkit.AmazingGeneViewGUIPanel", motifPattenRedrawerS);
        motifPattenRedrawerS.add(new JSeparator());
        String simpleBioSequenceViewer = rb.getString("simpleBioSequenceViewer");
        addSubItem(simpleBioSequenceViewer, "brasalor.GUIexcutors.JJplot2LittleToolkit.SimpleBioSequnceViewerGUIPanel", motifPattenRedrawerS);

        motifPattenRedrawerS.add(new JSeparator());
        String MemeMastMotiPlot = rb.getString("MemeMastMotiPlot");
        addSubItem(MemeMastMotiPlot, "brasalor.GUIexcutors.JJplot2LittleToolkit.MemeMastMotifPatternGUIPanel", motifPattenRedrawerS);
        String CDDMotiPlot = rb.getString("CDDMotiPlot");
        addSubItem(CDDMotiPlot, "brasalor.GUIexcutors.JJplot2LittleToolkit.NcbiCDDMotifPatternGUIPanel", motifPattenRedrawerS);

        String PfamMotiPlot = "Visualize Pfam Result (from InterPro Web)";
        addSubItem(PfamMotiPlot, "brasalor.GUIexcutors.JJplot2LittleToolkit.SimpleInterProPfamViewerGUIPanel", motifPattenRedrawerS);

        String GeneStructurePlot = rb.getString("GeneStructurePlot");
        addSubItem(GeneStructurePlot, "brasalor.GUIexcutors.JJplot2LittleToolkit.GeneStructureGUIPanel", motifPattenRedrawerS);
        motifPattenRedrawerS.add(new JSeparator());
        String parseMastXMl = rb.getString("parseMastXMl");
        addSubItem(parseMastXMl, "brasalor.GUIexcutors.Blast.MastXML2MotifInfoTableGUIPanel", motifPattenRedrawerS);
        String plantCAREClass = "Simple PlantCARE Classify";
        addSubItem(plantCAREClass, "brasalor.GUIexcutors.BioSoftPipeWrapper.PlantCAREResultClassifyGUIPanel", motifPattenRedrawerS);

        JMenu showGeneOnGenomeMenu = new JMenu("<html>Show<font color=#dd4e42><b> Gene On Chromosome </b></font> </html>");
        graphicsMenu.add(showGeneOnGenomeMenu);
        String amazingGeneLocation = rb.getString("amazingGeneLocation");
        addSubItem(amazingGeneLocation, "brasalor.GUIexcutors.JIGplotToolkit.AmazingGeneLocationGUIPanel", showGeneOnGenomeMenu);

        String AmazingGeneLocationFromGXF = rb.getString("AmazingGeneLocationFromGXF");
        addSubItem(AmazingGeneLocationFromGXF, "brasalor.GUIexcutors.JIGplotToolkit.AmazingGeneLocationFromGXFGUIPanel", showGeneOnGenomeMenu);

        String geneOnGenomeFasta = rb.getString("geneOnGenomeFasta");
        addSubItem(geneOnGenomeFasta, "brasalor.GUIexcutors.JJplot2LittleToolkit.GeneOnGenomeGUIPanel", showGeneOnGenomeMenu);
        String geneOnGenomeInfo = rb.getString("geneOnGenomeInfo");
        addSubItem(geneOnGenomeInfo, "brasalor.GUIexcutors.JJplot2LittleToolkit.GeneOnGenomeOriginGUIPanel", showGeneOnGenomeMenu);
        String circleGeneViewer = rb.getString("circleGeneViewer");
        addSubItem(circleGeneViewer, "brasalor.GUIexcutors.JIGplotToolkit.CircleGeneViewerGUIPanel", showGeneOnGenomeMenu);
        String AmaizingSimpleCircos = rb.getString("AmaizingSimpleCircos");
        addSubItem(AmaizingSimpleCircos, "brasalor.GUIexcutors.JIGplotToolkit.AmaizingSimpleCircosGUIPanel", showGeneOnGenomeMenu);
        String AmazingSuperCircos = rb.getString("AmazingSuperCircos");
        // Added straight to the Graphics menu, not to the gene-on-chromosome submenu built just
        // above.
        addSubItem(AmazingSuperCircos, "brasalor.GUIexcutors.JIGplotToolkit.AmazingSuperCircos_2_GUIPanel", graphicsMenu);

        JMenu syntenyVisualization = new JMenu("<html><font color=#0d8ae6><b> Comparative Genomics </b></font></html>");
        graphicsMenu.add(syntenyVisualization);

        String ppiPredict = "PPI Predict";
        addSubItem(ppiPredict, "brasalor.GUIexcutors.BioSoftPipeWrapper.PPIpredictGUIPanel", syntenyVisualization);
        
        String FastaLengthFilter = "Genome Length Filter";
        addSubItem(FastaLengthFilter, "brasalor.GUIexcutors.FastaExtractor.GenomeLengthFilterGUIPanel", syntenyVisualization);
        
        String genomeAnalysis = "Genome Analysis Init";
        addSubItem(genomeAnalysis, "brasalor.GUIexcutors.BioSoftPipeWrapper.GenomeAnalysisInitGUIPanel", syntenyVisualization);

        String quickMCScanX = rb.getString("quickMCScanX");
        addSubItem(quickMCScanX, "brasalor.GUIexcutors.QuickMCScanXGUIPanel", syntenyVisualization);
        String oneStepMCScanX = rb.getString("oneStepMCScanX");
        addSubItem(oneStepMCScanX, "brasalor.GUIexcutors.OneStepMCScanXGUIPanel", syntenyVisualization);
        syntenyVisualization.add(new JSeparator());

        String dualSystenyPlot = rb.getString("dualSystenyPlot");
        addSubItem(dualSystenyPlot, "brasalor.GUIexcutors.JJplot2LittleToolkit.DualSystenyPlotterGUI", syntenyVisualization);
        syntenyVisualization.add(new JSeparator());

        String FileMergerForMCScanX = rb.getString("FileMergerForMCScanX");
        addSubItem(FileMergerForMCScanX, "brasalor.GUIexcutors.TableManipulatorGUI.FileMergerForMCScanXGUIPanel", syntenyVisualization);
        String MutilpleSynenyVisualization = rb.getString("MutilpleSynenyVisualization");
        addSubItem(MutilpleSynenyVisualization, "brasalor.GUIexcutors.JIGplotToolkit.MutilpleSynenyVisualizationGUIPanel", syntenyVisualization);

        syntenyVisualization.add(new JSeparator());
        String FormatTransformaterForMicroSyntenyVisualizatin = rb.getString("FormatTransformaterForMicroSyntenyVisualizatin");
        addSubItem(FormatTransformaterForMicroSyntenyVisualizatin, "brasalor.GUIexcutors.TableManipulatorGUI.FormatTransformaterForMicroSyntenyVisualizatinGUIPanel", syntenyVisualization);
        String MutilpleMicroSynenyVisualization = rb.getString("MutilpleMicroSynenyVisualization");
        addSubItem(MutilpleMicroSynenyVisualization, "brasalor.GUIexcutors.JIGplotToolkit.MultipleMicroSyntenyViewerGUIPanel", syntenyVisualization);

        syntenyVisualization.add(new JSeparator());
        String unlimitedSystenyPlot = rb.getString("unlimitedSystenyPlot");
        addSubItem(unlimitedSystenyPlot, "brasalor.GUIexcutors.JIGplotToolkit.UnlitmitedSyntenicVisualztionGUIPanel", syntenyVisualization);
        String FindPathByGenePairsPlot = rb.getString("FindPathByGenePairsPlot");
        addSubItem(FindPathByGenePairsPlot, "brasalor.GUIexcutors.JIGplotToolkit.FindPathByGenePairsGUIPanel", syntenyVisualization);

        String pseudoSynyenyBloack = "Pseudo Synteny Gene Block";
        addSubItem(pseudoSynyenyBloack, "brasalor.GUIexcutors.JIGplotToolkit.SimplePseudoSyntenyBlockGUIPanel", syntenyVisualization);
        String genomeScaleDotPlot = rb.getString("genomeScaleDotPlot");
        addSubItem(genomeScaleDotPlot, "brasalor.GUIexcutors.JIGplotToolkit.GenomeDotPlotGUIPanel", syntenyVisualization);
        String pafViz = "PAF Viz";
        addSubItem(pafViz, "brasalor.GUIexcutors.JIGplotToolkit.PAFVizGUIPanel", syntenyVisualization);

        String pafRefCovCalc = "PAF Ref. Cov Calc";
        addSubItem(pafRefCovCalc, "brasalor.GUIexcutors.BioSoftPipeWrapper.PAFRefBaseCovCalcGUIPanel", syntenyVisualization);

        String MultipleAb1Viewe = rb.getString("MultipleAb1Viewe");
        addSubItem(MultipleAb1Viewe, "brasalor.GUIexcutors.JIGplotToolkit.MultipleAb1ViewerGUIPanel", syntenyVisualization);

        // Added to the Graphics menu directly, after the comparative genomics submenu.
        String randomSelecter = rb.getString("randomSelecter");
        addSubItem(randomSelecter, "brasalor.GUIexcutors.JIGplotToolkit.randomSelectorGUIPanel", graphicsMenu);

        // Opens a file chooser and hands the chosen file to the tree controller, which handles its
        // own display. No tab is added here.
        String treetreetree = rb.getString("treetreetree");
        JMenuItem treetreetreeItem = new JMenuItem(treetreetree);
        treetreetreeItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc = new JFileChooser();

                // A null parent centers the chooser on the screen, not on the main window.
                int curOpt = jfc.showOpenDialog(null);
                if (curOpt == JFileChooser.APPROVE_OPTION) {
                    try {
                        File inFile = jfc.getSelectedFile();

                        TreeTreeTreeControl tttc = new TreeTreeTreeControl();
                        tttc.setInFile(inFile);
                        tttc.process();
                    } catch (Exception ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        });
        graphicsMenu.add(treetreetreeItem);

        JMenu otherMenu = new JMenu(" Others ");
        otherMenu.setFont(new Font("Arial", Font.BOLD, 13));
        JMenu bigFilePreview = new JMenu("<html><font color=#FF7F00><b>Big File</b></font> Previewer</html>");
        otherMenu.add(bigFilePreview);
        // Opens the big-text viewer as a normal tab, while the two items after it open their own
        // windows.
        String bigTextViewer = rb.getString("bigTextViewer");
        addSubItem(bigTextViewer, "brasalor.GUIexcutors.BioFileViewer.BigTextViewer", bigFilePreview);
        String bigTextPreviewer = rb.getString("bigTextPreViewer");
        JMenuItem bigTextPreviewerItem = new JMenuItem(bigTextPreviewer);
        bigTextPreviewerItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Each click creates a new viewer, so several can be open at once.
                    BigFileViewer bfv = new BigFileViewer();
                    bfv.start();
                } catch (IOException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        bigFilePreview.add(bigTextPreviewerItem);
        String bigTableViewer = rb.getString("bigTableViewer");
        JMenuItem bigTableViewerItem = new JMenuItem(bigTableViewer);
        bigTableViewerItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    BigTableViewer bfv = new BigTableViewer();
                    // Made non-modal so the main window stays usable while the table viewer is
                    // open.
                    bfv.setModal(false);
                    bfv.start();
                } catch (IOException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        bigFilePreview.add(bigTableViewerItem);

        // Collects the table and text utilities, plus line count, checksum and zip helpers, in one
        // submenu of the Others menu.
        JMenu textManipulation = new JMenu("<html><font color=#FF7F00><b>Table/Text File </b></font> Manipulator</html>");
        otherMenu.add(textManipulation);

        String tableIdManipulator = rb.getString("tableIdManipulator");
        addSubItem(tableIdManipulator, "brasalor.GUIexcutors.TableManipulatorGUI.TableRowManipulatorGUIPanel", textManipulation);

        String tableColumnManipulator = rb.getString("tableColumnManipulator");
        addSubItem(tableColumnManipulator, "brasalor.GUIexcutors.TableManipulatorGUI.TableSimpleColumnManipulatorGUIPanel", textManipulation);

        String TableBatchColumnSelector = rb.getString("TableBatchColumnSelector");
        addSubItem(TableBatchColumnSelector, "brasalor.GUIexcutors.TableManipulatorGUI.TableBatchColumnSelectorGUIPanel", textManipulation);
        String TablePretty = rb.getString("TablePretty");
        addSubItem(TablePretty, "brasalor.GUIexcutors.TableManipulatorGUI.TablePrettyGUIPanel", textManipulation);

        String TableColumnUniq = rb.getString("TableColumnUniq");
        addSubItem(TableColumnUniq, "brasalor.GUIexcutors.TableManipulatorGUI.TableUniqGUIPanel", textManipulation);

        String TableColCollaspeTitle = "Table Column Collaspe";
        addSubItem(TableColCollaspeTitle, "brasalor.GUIexcutors.TableManipulatorGUI.TableColCollaspeJPanel", textManipulation);

        String TableTransposition = rb.getString("TableTransposition");
        addSubItem(TableTransposition, "brasalor.GUIexcutors.TableManipulatorGUI.TableTranspositionGUIPanel", textManipulation);
        String TableCaster = rb.getString("TableCaster");
        addSubItem(TableCaster, "brasalor.GUIexcutors.TableManipulatorGUI.TableCasterGUIPanel", textManipulation);

        String invalidCleaner = rb.getString("invalidCleaner");
        addSubItem(invalidCleaner, "brasalor.GUIexcutors.TableManipulatorGUI.InvalidCharCleanerGUIPanel", textManipulation);
        String batchStringReplace = rb.getString("batchStringReplace");
        addSubItem(batchStringReplace, "brasalor.GUIexcutors.TableManipulatorGUI.BatchStringReplaceGUIPanel", textManipulation);
        String TabelMerger = rb.getString("TabelMerger");
        addSubItem(TabelMerger, "brasalor.GUIexcutors.TableManipulatorGUI.TabelMergerGUIPanel", textManipulation);

        String TabelAppend = "Table Append";
        addSubItem(TabelAppend, "brasalor.GUIexcutors.TableManipulatorGUI.TableAppenderJPanel", textManipulation);

        String TableCollasper = rb.getString("TableCollasper");
        addSubItem(TableCollasper, "brasalor.GUIexcutors.TableManipulatorGUI.TableCollasperGUIPanel", textManipulation);

        String tran2GeneSum = "Trans Value Sum";
        addSubItem(tran2GeneSum, "brasalor.GUIexcutors.TableManipulatorGUI.TranValueSumGUIPanel", textManipulation);

        String fileLineCount = "File Line Count";
        addSubItem(fileLineCount, "brasalor.GUIexcutors.BioSoftPipeWrapper.FileLineCountGUIPanel", textManipulation);
        String fileMd5sum = "File MD5Sum";
        addSubItem(fileMd5sum, "brasalor.GUIexcutors.BioSoftPipeWrapper.md5sumGUIPanel", textManipulation);

        String zipUtil = "Zip Utils";
        addSubItem(zipUtil, "brasalor.GUIexcutors.BioSoftPipeWrapper.ZipUtils", textManipulation);

        String textBlockExtracter = rb.getString("textBlockExtracter");
        addSubItem(textBlockExtracter, "brasalor.GUIexcutors.TableManipulatorGUI.TextBlockManipulatorGUIPanel", textManipulation);
        String GenBankToInfoTable = rb.getString("GenBankToInfoTable");
        addSubItem(GenBankToInfoTable, "brasalor.GUIexcutors.TableManipulatorGUI.GenBankToInfoTableGUIPanel", textManipulation);

        // Expression display, expression value calculation and tissue-specificity tools share this
        // submenu.
        JMenu expressionMenu = new JMenu("<html><font color=#de5246><b>Gene Expression</b></font></html>");
        otherMenu.add(expressionMenu);
        String expressionShower = rb.getString("expressionShower");
        addSubItem(expressionShower, "brasalor.GUIexcutors.TableManipulatorGUI.ExpressionShowerGUIPanel", expressionMenu);
        String expressionCalculator = rb.getString("expressionCalculator");
        addSubItem(expressionCalculator, "brasalor.GUIexcutors.TableManipulatorGUI.RPKM_TPMcalculatorGUIPanel", expressionMenu);
        String tauCalc = "Tissue Specificity Index (TAU) Calc";
        addSubItem(tauCalc, "brasalor.GUIexcutors.TableManipulatorGUI.TAUcalcGUIPanel", expressionMenu);

        String RNAfoldWrapper = rb.getString("RNAfoldWrapper");
        addSubItem(RNAfoldWrapper, "brasalor.GUIexcutors.RNAfoldGUI.RNAfoldGUIWrapperPanel", otherMenu);

        // Alignment, trimming, tree-building and tree-viewing tools are grouped here, split by
        // separators.
        JMenu phyloMenu = new JMenu("<html><font color=#342352><b>Phylogenetics</b></font></html>");
        otherMenu.add(phyloMenu);
        String needleAlign = "Needleman Wunsch (Global Alignment)";
        addSubItem(needleAlign, "brasalor.GUIexcutors.BioSoftPipeWrapper.NeedlemanWunschGUIPanel", phyloMenu);
        
        String ProteinPairwiseSimilarityMatrix = "Protein Pairwise Similarity Matrix";
        addSubItem(ProteinPairwiseSimilarityMatrix, "brasalor.GUIexcutors.BioSoftPipeWrapper.ProteinPairwiseSimilarityMatrixGUIPanel", phyloMenu);
        
        String ProtParam = "Protein Paramter Calc";
        addSubItem(ProtParam, "brasalor.GUIexcutors.BioSoftPipeWrapper.ProtParamWrapperGUIPanel", phyloMenu);
        phyloMenu.add(new JSeparator());
        
        String oneStepBuildaTree = "One Step Build a ML Tree";
        addSubItem(oneStepBuildaTree, "brasalor.GUIexcutors.BioSoftPipeWrapper.OneStepBuildATreeGUIPanel", phyloMenu);
        String simpleTreeView = "Simple Tree View";
        addSubItem(simpleTreeView, "brasalor.GUIexcutors.JIGplotToolkit.SimpleTreeViewerGUIPanel", phyloMenu);
        phyloMenu.add(new JSeparator());
        
        String MuscleWrapper = rb.getString("MuscleWrapper");
        addSubItem(MuscleWrapper, "brasalor.GUIexcutors.BioSoftPipeWrapper.MuscleGUIPanel", phyloMenu);
        String MuscleWrapperV5 = "MUSCLE Wrapper Version.5";
        addSubItem(MuscleWrapperV5, "brasalor.GUIexcutors.BioSoftPipeWrapper.MuscleV5GUIPanel", phyloMenu);
        String msaViewer = "Simple MSA Viewer";
        addSubItem(msaViewer, "brasalor.GUIexcutors.JIGplotToolkit.SimpleMSAViewerGUIPanel",phyloMenu);
        
        String msaTrimmer = rb.getString("msaTrimmer");
        addSubItem(msaTrimmer, "brasalor.GUIexcutors.BioSoftPipeWrapper.MSAtrimmerGUIPanel", phyloMenu);
        String JGblocks = rb.getString("JGblocks");
        addSubItem(JGblocks, "brasalor.GUIexcutors.BioSoftPipeWrapper.JGblocksGUIPanel", phyloMenu);
        String trimAL = rb.getString("trimAL");
        addSubItem(trimAL, "brasalor.GUIexcutors.BioSoftPipeWrapper.TrimalGUIPanel", phyloMenu);
        String IQtree = rb.getString("IQtree");
        addSubItem(IQtree, "brasalor.GUIexcutors.BioSoftPipeWrapper.IQtreeGUIPanel", phyloMenu);
        String findBestHomology = "<html><font color=#342352>Quick Find<b> Best Homology</b></font></html>";
        addSubItem(findBestHomology, "brasalor.GUIexcutors.BioSoftPipeWrapper.FindBestHomologyGUIPanel", phyloMenu);

        String PlantPhyloTreeRebuild = rb.getString("PlantPhyloTreeRebuild");
        addSubItem(PlantPhyloTreeRebuild, "brasalor.GUIexcutors.BioSoftPipeWrapper.PlantPhyloTreeRebuildGUIPanel", phyloMenu);
        String GetSubNewickTree = "Newick SubTree";
        addSubItem(GetSubNewickTree, "brasalor.GUIexcutors.BioSoftPipeWrapper.GetSubNewickTreeGUIPanel", phyloMenu);

        String KaKsCalc = rb.getString("KaKsCalc");
        addSubItem(KaKsCalc, "brasalor.GUIexcutors.BioSoftPipeWrapper.KaKsCalcGUIPanel", otherMenu);
        
        String qPCRSummary = rb.getString("qPCRSummary");
        addSubItem(qPCRSummary, "brasalor.GUIexcutors.TableManipulatorGUI.qPCRResultSummaryGUIPanel", otherMenu);
        String eGelImage = "e-GelImage";
        addSubItem(eGelImage, "brasalor.GUIexcutors.BioSoftPipeWrapper.eGelImagePanel", otherMenu);

        String simpleHmm = rb.getString("simpleHmm");
        addSubItem(simpleHmm, "brasalor.GUIexcutors.BioSoftPipeWrapper.SimpleHMMsearchGUIPanel", otherMenu);

        JMenu memeSuiteWrapper = new JMenu("<html><font color=#d14424><b>MEME Suite</b></font> Wrapper</html>");
        otherMenu.add(memeSuiteWrapper);
        String simpleMEME = rb.getString("simpleMEME");
        addSubItem(simpleMEME, "brasalor.GUIexcutors.MEMEGUI.MEMEGUIPanel", memeSuiteWrapper);
        String simpleMAST = rb.getString("simpleMAST");
        addSubItem(simpleMAST, "brasalor.GUIexcutors.MEMEGUI.MASTGUIPanel", memeSuiteWrapper);
        String MakeMotif = rb.getString("MakeMotif");
        addSubItem(MakeMotif, "brasalor.GUIexcutors.MEMEGUI.MakeMotifGUIPanel", memeSuiteWrapper);
        String MemeXmltoTab = "MEME/MAST Xml to Tab";
        addSubItem(MemeXmltoTab, "brasalor.GUIexcutors.MEMEGUI.MemeOrMastXmlToTabGUIPanel", memeSuiteWrapper);

        // Sequencing-data helpers: sample size advice, IGV support, SRA conversions, coverage bins
        // and expression preparation.
        JMenu htsDataMenu = new JMenu("HTS Data");

        otherMenu.add(htsDataMenu);
        String assemblyRecommend = "Genome Assembly Sequencing Data Size Recommend";
        addSubItem(assemblyRecommend, "brasalor.GUIexcutors.HTSDataGUI.AssemblyGenomeDataSizeRecommandGUIPanel", htsDataMenu);
        
        String igvMate = rb.getString("igvMate");
        addSubItem(igvMate, "brasalor.GUIexcutors.TableManipulatorGUI.IGVMateGUIPanel", htsDataMenu);

        String SRAxml2Table = rb.getString("SRAxml2Table");
        addSubItem(SRAxml2Table, "brasalor.GUIexcutors.SRAtoolsGUI.SRAxml2TableGUIPanel", htsDataMenu);

        String srr2info = "SRA Run to Info. Tab";
        addSubItem(srr2info, "brasalor.GUIexcutors.SRAtoolsGUI.SraNum2InfoTableGUIPanel", htsDataMenu);
        String SRR2ENALinks = rb.getString("SRR2ENALinks");
        addSubItem(SRR2ENALinks, "brasalor.GUIexcutors.SRAtoolsGUI.SRR2ENALinksGUIPanel", htsDataMenu);

        String mappingFileBINStat = "SAM/BAM/CRAM BIN Cov";
        addSubItem(mappingFileBINStat, "brasalor.GUIexcutors.HTSDataGUI.MappingFileBINStatGUI", htsDataMenu);
        
        String bamFileSubSet = "BAM SubSet";
        addSubItem(bamFileSubSet, "brasalor.GUIexcutors.HTSDataGUI.BAMFileSubSetGUI", htsDataMenu);
        
        String VarianceFileBINStat = "VCF BIN Cov";
        addSubItem(VarianceFileBINStat, "brasalor.GUIexcutors.HTSDataGUI.VarianceFileBINStatGUI", htsDataMenu);
        
        String ExpressionMatCorr = "Expression Correlation Calc";
        addSubItem(ExpressionMatCorr, "brasalor.GUIexcutors.HTSDataGUI.ExpressionMatCorrGUI", htsDataMenu);
        
        String DEAnalysisPrepare = "Differential Expression Analysis Prepare";
        addSubItem(DEAnalysisPrepare, "brasalor.GUIexcutors.TableManipulatorGUI.DEAnalysisPrepareGUIPanel", htsDataMenu);
        
        String AdmixtureViz = "Admixture Qmatrix Viz";
        addSubItem(AdmixtureViz, "brasalor.GUIexcutors.HTSDataGUI.AdmixtureVizGUIPanel", htsDataMenu);

        // Builds the Plugin submenu, including items for plugins already installed, before Others
        // joins the bar. It also runs before the label index is built, so existing plugins can be
        // found through the search box.
        implementPlugin(otherMenu);
        jmb.add(otherMenu);

        // Games are not a top-level menu: this menu is nested inside the Misc menu further down.
        JMenu gameMenu = new JMenu(" Games ");
        gameMenu.setFont(new Font("Arial", Font.BOLD, 13));
        String greedySnake = rb.getString("greedySnake");
        JMenuItem greedySnakeItem = new JMenuItem(greedySnake);
        greedySnakeItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GreedySnakeMainWindows gsmm = new GreedySnakeMainWindows();
                gsmm.start();
            }
        });
        gameMenu.add(greedySnakeItem);
        String tetrisBlock = rb.getString("tetrisBlock");
        JMenuItem tetrisBlockItem = new JMenuItem(tetrisBlock);
        tetrisBlockItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Tetris tts = new Tetris();
                tts.play();
            }
        });
        gameMenu.add(tetrisBlockItem);
        String funnyCodon = "Funny Codon";
        addSubItem(funnyCodon, "brasalor.GUIexcutors.TableManipulatorGUI.FunnyCodonJPanel", gameMenu);
        String funnyName = "Five in a Row";
        JMenuItem funnyNameItem = new JMenuItem(funnyName);
        funnyNameItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Opens the page in an embedded browser tab if one is available, otherwise in the
                // system browser.
                BrowseLinks("https://games.example/five-in-a-row/", "Five in a Row");
            }
        });
        gameMenu.add(funnyNameItem);

        String chatGPTAny = "Simple WebBrowser";
        JMenuItem chatGPTAnyItem = new JMenuItem(chatGPTAny);
        chatGPTAnyItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog is prefilled with a default address that the user can overwrite.
                String inUri = JOptionPane.showInputDialog(null, "Set URI", "https://www.baidu.com");
                System.err.println("inUri:" + inUri);
                // The input dialog returns null when cancelled, and nothing is opened in that
                // case.
                if (inUri != null) {
                    BrowseLinks(inUri, "Mini WebBrowser");
                }
            }
        });
        gameMenu.add(chatGPTAnyItem);
        JMenu aboutMenu = new JMenu(" Misc ");
        aboutMenu.setFont(new Font("Arial", Font.BOLD, 13));
        String about = rb.getString("about");
        // The About panel gets a reference to this window, both through its constructor and
        // through its mainFrame field.
        AboutPanel aboutJPanel = new AboutPanel(this);
        aboutJPanel.mainFrame = this;
        // The About panel is the first tab and starts selected, so it is what the user sees at
        // launch.
        jtp.addTab(about, aboutJPanel);
        jtp.setSelectedComponent(aboutJPanel);
        JMenuItem aboutItem = new JMenuItem(about);
        // Re-adds the same About panel instance and selects it, so the tab can come back after
        // being closed.
        aboutItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                TBtools.this.jtp.addTab(about, aboutJPanel);
                jtp.setSelectedComponent(aboutJPanel);
                TBtools.this.pack();
            }
        });
        aboutMenu.add(aboutItem);

        String configName = "Config";
        JMenuItem configItem = new JMenuItem(configName);
        configItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // The config object keeps one dialog. It is only made visible when hidden, so
                    // repeated clicks do not reopen it.
                    if (!config.getConfigDialog().isVisible()) {
                        config.getConfigDialog().setVisible(true);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        aboutMenu.add(configItem);

        // The Games submenu sits inside Misc, after the Config item.
        aboutMenu.add(gameMenu);
        String update = "Manual Update";
        JMenuItem updateItem = new JMenuItem(update);
        // Each click creates a new UpdateFilePanel and opens it as a tab.
        updateItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JPanel curJPanel = new UpdateFilePanel();
                TBtools.this.jtp.addTab(update, curJPanel);
                TBtools.this.jtp.setSelectedComponent(curJPanel);
                TBtools.this.pack();
            }
        });

        aboutMenu.add(aboutItem);
        aboutMenu.add(updateItem);
        String checkDependency = rb.getString("checkDependency");
        JMenuItem checkDependencyItem = new JMenuItem(checkDependency);
        checkDependencyItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The check runs on its own thread so the window keeps responding during a slow
                // check. The result is shown in a dialog from that thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            DependencyChecker dc = new DependencyChecker();
                            String returnInfo = dc.checkAll();
                            // An empty result string means the checker found nothing missing. Any
                            // other text is shown to the user as is.
                            if (returnInfo.isEmpty()) {
                                JOptionPane.showMessageDialog(null, "Congrat! All Dependency Solved.");
                            } else {
                                JOptionPane.showMessageDialog(null, returnInfo);
                            }
                        } catch (IOException ex) {
                            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (InterruptedException ex) {
                            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }.start();
            }
        });
        aboutMenu.add(checkDependencyItem);

        String getComputerIdentity = "<html><font color=#ab1128><b>Computer Identity</b></font></html>";
        JMenuItem getComputerIdentityItem = new JMenuItem(getComputerIdentity);
        getComputerIdentityItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                // A save dialog lets the user choose a new output file name. Nothing happens
                // unless they approve.
                int curSelect = jfc.showSaveDialog(null);
                if (curSelect == JFileChooser.APPROVE_OPTION) {
                    try {
                        // The hardware details are written to the chosen file, then the file's
                        // location is opened so the user can send it.
                        HardwareInfo.getInfo(jfc.getSelectedFile());
                        JOptionPane.showMessageDialog(null, "Finished! Please send it to SupportDesk\n");
                        BrowseFileLocation.browse(jfc.getSelectedFile());
                    } catch (IOException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        });
        aboutMenu.add(getComputerIdentityItem);

        String setLanguage = rb.getString("setLanguage");
        JMenuItem setLanguageItem = new JMenuItem(setLanguage);
        // Starts a second copy of the program that receives the system default locale through
        // -Dlang. The current window stays open.
        setLanguageItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            String javaHome = System.getProperty("java.home");
                            ArrayList<File> javaFileArr = new ArrayList<File>();
                            String targetPattern = null;
                            if (curOs == SystemCommander.OsType.Windows) {
                                targetPattern = "java.exe";
                            } else {
                                targetPattern = "java";
                            }
                            // Searches the running JVM's home folder for an executable named java,
                            // or java.exe on Windows, and collects every match.
                            FindFileUtil.findFiles(javaHome, targetPattern, javaFileArr);
                            for (File curJava : javaFileArr) {
                                System.err.println(curJava.getAbsolutePath());
                            }
                            // The first match is used. If none is found, get(0) throws
                            // IndexOutOfBoundsException, which the catches below do not handle,
                            // and the thread ends.
                            String curJava = javaFileArr.get(0).getAbsolutePath();
                            // The location this class was loaded from becomes the classpath of the
                            // new process.
                            String pathToJar = TBtools.class.getProtectionDomain()
                                    .getCodeSource().getLocation().toURI().getPath();
                            ArrayList<String> commandArr = new ArrayList<String>();

                            // The new process reads -Dlang when the static locale field is
                            // initialized, so the relaunched window opens in that language.
                            commandArr.addAll(Arrays.asList(
                                    curJava,
                                    "-Dlang=" + Locale.getDefault(),
                                    "-classpath", pathToJar, "brasalor.GUIexcutors.TBtools"));
                            System.err.println("commandArr:" + commandArr);

                            ProcessBuilder pb = new ProcessBuilder(commandArr);
                            Map<String, String> curEnvir = pb.environment();
                            // The program's own bin folder is put at the front of the child's
                            // PATH, so bundled tools are found before system ones. Windows uses
                            // the key "Path".
                            String bin = getProgramPath.getJarRealPath(BrasaLor.class) + File.separator + "bin";
                            if (curOs == SystemCommander.OsType.Windows) {
                                curEnvir.put("Path", bin + ";" + curEnvir.get("Path"));
                            } else {
                                curEnvir.put("PATH", bin + ":" + curEnvir.get("PATH"));
                            }
                            // The child process is started and not waited on.
                            pb.start();
                        } catch (IOException ex) {
                            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (URISyntaxException ex) {
                            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }.start();
            }
        });
        aboutMenu.add(setLanguageItem);

        System.err.println("Size:" + this.getSize());
        // The log dialog is created only when the code location does not end in "classes", a
        // compiled-classes directory. In debug mode it is skipped too.
        if (TBtools.debugMode) {
            DevTools.recordLog("Debug:" + debugMode);
        } else if (!getProgramPath.getJarRealPath(TBtools.class).endsWith("classes")) {
            DevTools.recordLog("Initilize RunnningLog");
            runnningLog = new RunningLogDialog(this, logFile);

            // This filter decides which log text opens the dialog. Lines with "Exception" bring it
            // up; routine lines return early.
            runnningLog.setTextCactchAction(new TextCatchAction() {
                @Override
                public void process(String message) {
                    // Skipped lines: INFO-level records (the English prefix, or the Chinese one
                    // java.util.logging prints under a Chinese locale) and known
                    // connection-failure messages for certain hosts.
                    if (message.startsWith("INFO:")
                            || message.startsWith("信息: ")
                            || message.contains("when processing request to {}->http://203.0.113.10")
                            || message.contains("when processing request to {}->http://upload-images.jianshu.io")
                            || message.contains("Connect to 203.0.113.10")
                            ) {
                        return;
                    }
                    
                    
                    // A plain substring test, so any line mentioning an exception class name opens
                    // the dialog.
                    if (message.contains("Exception")) {
                        if (!runnningLog.isVisible()) {
                            runnningLog.setVisible(true);
                        }
                        
                        // The caret moves to the end of the text so the newest lines are in view.
                        runnningLog.getTextArea().setCaretPosition(runnningLog.getTextArea().getDocument().getLength());
                    
                    }
                }
            });

            runnningLog.setMinimumSize(new Dimension(500, 300));
            System.err.println("Curr log file:" + logFile.getAbsolutePath());

            runnningLog.setTitle("Debug Log");
            // The control row at the bottom holds, from left to right, the auto-catch checkbox,
            // the report button and the close button.
            JPanel contronPanel = new JPanel();
            runnningLog.add(contronPanel, BorderLayout.SOUTH);
            JButton reportButton = new JButton("Generate Report");
            reportButton.setForeground(Color.RED);
            reportButton.setBackground(blueColor);
            reportButton.setFont(reportButton.getFont().deriveFont(Font.BOLD));
            JButton closeButton = new JButton("Close");
            
            // The checkbox state is passed straight to the dialog's auto-catching flag each time
            // it changes.
            JCheckBox autoCatchCheck=new JCheckBox("Catching the Latest Info.");
            autoCatchCheck.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if(autoCatchCheck.isSelected()){
                        runnningLog.setAutoCatching(true);
                    }else{
                        runnningLog.setAutoCatching(false);
                    }
                }
            });

            contronPanel.add(autoCatchCheck);
            contronPanel.add(reportButton);
            contronPanel.add(closeButton);

            // The same report action as the "?Report" button in the menu bar.
            reportButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        runningReport();
                    } catch (IOException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (AWTException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            });
            // After dispose the dialog can still be shown again, which the Debug menu item does by
            // calling setVisible(true).
            closeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    runnningLog.setVisible(false);
                    runnningLog.dispose();
                }
            });

        }
        System.err.println("[Debug...All Standard Error Info will show as following:...]");
        System.err.println("Curr log file:" + logFile.getAbsolutePath());
        System.err.println("Curr java version:" + System.getProperty("java.version"));
        System.err.println("Curr TBtools version:" + TBtools.curVersionNo);
        // runnningLog is null in debug mode or when running from compiled classes, so the check
        // prevents a NullPointerException there.
        debugItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (runnningLog != null && !runnningLog.isVisible()) {
                    runnningLog.setVisible(true);
                }
            }
        });
        aboutMenu.add(debugItem);

        // Opens a dialog to start a new copy of the program with a chosen maximum heap size. The
        // current window keeps running.
        JMenuItem resizeMemItem = new JMenuItem(rb.getString("resizeMem"));
        resizeMemItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JDialog resizeMemDialog = new JDialog();
                resizeMemDialog.setLayout(new BorderLayout());
                resizeMemDialog.setTitle("Resize Memory of JVM");
                // The slider goes from 0 to 8192 megabytes and starts at 1024. The value is read
                // as a number of megabytes.
                JSlider memSlider = new JSlider(0, 1024 * 8, 1024);
                // Labels are placed every 1024 units, so a label "3G" sits at value 3072.
                Hashtable<Integer, Component> labelTable = new Hashtable<Integer, Component>();
                labelTable.put(0, new JLabel("0"));
                labelTable.put(1024, new JLabel("1G"));
                labelTable.put(1024 * 2, new JLabel("2G"));
                labelTable.put(1024 * 3, new JLabel("3G"));
                labelTable.put(1024 * 4, new JLabel("4G"));
                labelTable.put(1024 * 5, new JLabel("5G"));
                labelTable.put(1024 * 6, new JLabel("6G"));
                labelTable.put(1024 * 7, new JLabel("7G"));
                labelTable.put(1024 * 8, new JLabel("8G"));
                memSlider.setLabelTable(labelTable);
                memSlider.setPaintLabels(true);
                memSlider.setSnapToTicks(true);
                resizeMemDialog.add(memSlider);
                JPanel controlPanel = new JPanel();
                controlPanel.setLayout(new GridLayout(2, 1));
                JButton openNewTBtoolsButton = new JButton("Open A New TBtools Window");
                JButton cancelButton = new JButton("Cancel");
                controlPanel.add(openNewTBtoolsButton);
                controlPanel.add(cancelButton);
                resizeMemDialog.add(memSlider, BorderLayout.CENTER);
                resizeMemDialog.add(controlPanel, BorderLayout.SOUTH);
                // The default close operation is turned off and the listener below hides and
                // disposes the dialog instead, the same as the Cancel button.
                resizeMemDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                resizeMemDialog.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent we) {
                        resizeMemDialog.setVisible(false);
                        resizeMemDialog.dispose();
                    }
                });
                cancelButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        resizeMemDialog.setVisible(false);
                        resizeMemDialog.dispose();
                    }
                });
                openNewTBtoolsButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        try {
                            // Read when the button is clicked, not when the dialog opens, so the
                            // last slider position is used.
                            int memorySize = memSlider.getValue();
                            String javaHome = System.getProperty("java.home");
                            ArrayList<File> javaFileArr = new ArrayList<File>();
                            String targetPattern = null;
                            if (curOs == SystemCommander.OsType.Windows) {
                                targetPattern = "java.exe";
                            } else {
                                targetPattern = "java";
                            }
                            FindFileUtil.findFiles(javaHome, targetPattern, javaFileArr);
                            for (File curJava : javaFileArr) {
                                System.err.println(curJava.getAbsolutePath());
                            }
                            String curJava = javaFileArr.get(0).getAbsolutePath();
                            String pathToJar = TBtools.class.getProtectionDomain()
                                    .getCodeSource().getLocation().toURI().getPath();
                            ArrayList<String> commandArr = new ArrayList<String>();

                            // With the slider at 2048 this produces "-Xmx2048m". The locale goes
                            // into user.language, not lang.
                            commandArr.addAll(Arrays.asList(
                                    curJava,
                                    "-Xmx" + memorySize + "m",
                                    "-Duser.language=" + TBtools.locale,
                                    "-classpath", pathToJar, "brasalor.GUIexcutors.TBtools"));
                            System.err.println("commandArr:" + commandArr);
                            ProcessBuilder pb = new ProcessBuilder(commandArr);
                            Map<String, String> curEnvir = pb.environment();
                            // The same bin-folder PATH prepend as the language relaunch, so both
                            // launch paths see the same tools.
                            String bin = getProgramPath.getJarRealPath(BrasaLor.class) + File.separator + "bin";
                            if (curOs == SystemCommander.OsType.Windows) {
                                curEnvir.put("Path", bin + ";" + curEnvir.get("Path"));
                            } else {
                                curEnvir.put("PATH", bin + ":" + curEnvir.get("PATH"));
                            }

                            pb.start();

                        } catch (IOException ex) {
                            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                            // Only an I/O failure to start the process is reported to the user. A
                            // URI error is logged only.
                            JOptionPane.showMessageDialog(TBtools.this, "Sorry, can't open a new TBtools windows with Memory Size:" + memSlider.getValue() + "m");
                        } catch (URISyntaxException ex) {
                            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                });

                // pack sizes the dialog to fit the slider labels and both buttons before it is
                // shown.
                resizeMemDialog.pack();
                resizeMemDialog.setVisible(true);
            }
        });
        aboutMenu.add(resizeMemItem);

        jmb.add(aboutMenu);

        // Printed so the debug log records the heap limit this JVM actually received.
        System.err.println("Maxmum Memory for Curr TBtools: " + Runtime.getRuntime().maxMemory());

        // Must run before getJMenuBar is read for the search index below.
        setJMenuBar(jmb);
        System.err.println("Size:" + this.getSize());

        // Each menu gets its final label from the bundle here, replacing the placeholder and HTML
        // labels set during building.
        seqMenu.setText(rb.getString("seqMenu"));
        faMenu.setText(rb.getString("faMenu"));
        ncbiSeqDownloadMenu.setText(rb.getString("ncbiSeqDownloadMenu"));
        orfMenu.setText(rb.getString("orfMenu"));
        gffMenu.setText(rb.getString("gffMenu"));
        blastMenu.setText(rb.getString("blastMenu"));
        blastWrapperMenu.setText(rb.getString("blastWrapperMenu"));
        blastVisualizationMenu.setText(rb.getString("blastVisualizationMenu"));
        goAndKeggMenu.setText(rb.getString("goAndKeggMenu"));
        goMenu.setText(rb.getString("goMenu"));
        keggMenu.setText(rb.getString("keggMenu"));
        commonTools.setText(rb.getString("commonTools"));
        sRNAmenu.setText(rb.getString("sRNAmenu"));
        graphicsMenu.setText(rb.getString("graphicsMenu"));
        colorPaletteMenu.setText(rb.getString("colorPaletteMenu"));
        heatmapMenu.setText(rb.getString("heatmapMenu"));
        superHeatMapMenu.setText(rb.getString("superHeatMapMenu"));
        vennAndUpset.setText(rb.getString("vennAndUpset"));
        motifPattenRedrawerS.setText(rb.getString("motifPattenRedrawerS"));
        showGeneOnGenomeMenu.setText(rb.getString("showGeneOnGenomeMenu"));
        syntenyVisualization.setText(rb.getString("syntenyVisualization"));
        otherMenu.setText(rb.getString("otherMenu"));
        bigFilePreview.setText(rb.getString("bigFilePreview"));
        textManipulation.setText(rb.getString("textManipulation"));
        expressionMenu.setText(rb.getString("expressionMenu"));
        phyloMenu.setText(rb.getString("phyloMenu"));
        memeSuiteWrapper.setText(rb.getString("memeSuiteWrapper"));
        gameMenu.setText(rb.getString("gameMenu"));
        aboutMenu.setText(rb.getString("aboutMenu"));

        // Each top-level menu gets a bold, size 13 version of the captured default font.
        seqMenu.setFont(new Font(defaultFontName, Font.BOLD, 13));
        blastMenu.setFont(new Font(defaultFontName, Font.BOLD, 13));
        goAndKeggMenu.setFont(new Font(defaultFontName, Font.BOLD, 13));
        graphicsMenu.setFont(new Font(defaultFontName, Font.BOLD, 13));
        otherMenu.setFont(new Font(defaultFontName, Font.BOLD, 13));
        gameMenu.setFont(new Font(defaultFontName, Font.BOLD, 13));
        aboutMenu.setFont(new Font(defaultFontName, Font.BOLD, 13));

        // index every menu item by its plain-text label for the search box
        JMenuBar curJMB = getJMenuBar();
        // A breadth-first walk: the top-level menus are queued first, and each submenu found is
        // queued for a later pass.
        int menuCount = curJMB.getMenuCount();
        Queue<JMenu> menuStack = new LinkedList<JMenu>();
        for (int curI = 0; curI < menuCount; curI++) {
            JMenu curJMenu = curJMB.getMenu(curI);
            menuStack.offer(curJMenu);
        }
        while (menuStack.size() > 0) {
            JMenu curJMenu = menuStack.poll();
            // Separators are neither JMenu nor JMenuItem, so they are passed over.
            for (Component curJComp : curJMenu.getMenuComponents()) {
                if (curJComp instanceof JMenu) {
                    menuStack.offer((JMenu) curJComp);
                } else if (curJComp instanceof JMenuItem) {
                    JMenuItem curItem = (JMenuItem) curJComp;
                    // The lazy tag pattern removes each tag on its own, so "<html><font
                    // color=#e41a1c><b> Blast Zone </b></font></html>" is stored under " Blast
                    // Zone ", spaces included.
                    name2ItemMap.put(curItem.getText().replaceAll("<.*?>", ""), curItem);
                    // Each indexed item also hides the search popup when it runs. Search results
                    // copy these listeners, so choosing a result closes the popup.
                    curItem.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent ae) {
                            if (popupMenu.isVisible()) {
                                popupMenu.setVisible(false);
                            }
                        }
                    });
                }
            }
        }

        // The glue pushes the buttons, search box and icons after it to the right end of the bar.
        jmb.add(Box.createHorizontalGlue());
        // Runs the same runningReport action as the button in the debug dialog.
        JButton manual = new JButton(" ?Report ");
        manual.setFont(new Font(defaultFontName, Font.BOLD, 13));
        manual.setForeground(Color.BLUE);
        manual.setBackground(Color.ORANGE);
        manual.setBorder(BorderFactory.createDashedBorder(Color.BLACK, 1f, 1f, 1f, false));
        jmb.add(manual);

        manual.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        try {
                            runningReport();
                        } catch (IOException ex) {
                            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (InterruptedException ex) {
                            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (AWTException ex) {
                            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
        );

        // A one-space label that separates the two buttons.
        jmb.add(new JLabel(" "));

        // Opens a web search for the program name plus the title of the selected tab.
        JButton manual1 = new JButton(" !Help ");
        manual1.setFont(new Font(defaultFontName, Font.BOLD, 13));
        manual1.setForeground(Color.RED);
        manual1.setBackground(Color.ORANGE);
        manual1.setBorder(BorderFactory.createDashedBorder(Color.BLACK, 1f, 1f, 1f, false));
        jmb.add(manual1);

        manual1.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        try {
                            // Tags are stripped and the title is URL-encoded as UTF-8, so "GXF
                            // Split" becomes "GXF+Split". With no tab selected, getSelectedIndex
                            // is -1 and getTitleAt throws.
                            URL link = new URL("https://weixin.sogou.com/weixin?type=2&s_from=input&query=TBtools+"
                                    + URLEncoder.encode(jtp.getTitleAt(jtp.getSelectedIndex()).replaceAll("<.*?>", ""), "utf-8")
                            );

                            Desktop.getDesktop().browse(link.toURI());
                        } catch (URISyntaxException ex) {
                            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (IOException ex) {
                            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
        );

        // Clicking the magnifier icon only hides the popup. The search itself runs on key releases
        // in the field.
        JLabel searchLabel = new JLabel(" ", new searchIcon(), SwingConstants.LEFT);
        searchLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent me) {
                if (popupMenu.isVisible()) {
                    popupMenu.setVisible(false);
                }
            }
        });
        jmb.add(searchLabel);
        searchTextField.setBorder(BorderFactory.createDashedBorder(Color.DARK_GRAY, 2f, 3f));
        searchTextField.setBackground(new Color(245, 245, 245));
        // Without this the menu bar would stretch the field across the free space.
        searchTextField.setMaximumSize(searchTextField.getPreferredSize());
        jmb.add(searchTextField);
        jmb.add(new JLabel(" "));

        searchTextField.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent fe) {
                // On focus gain the popup is shown again under the field, but only when there is
                // already search text.
                if (!searchTextField.getText().trim().isEmpty()) {
                    Point2D curP = searchTextField.getLocationOnScreen();
                    popupMenu.setLocation((int) curP.getX(), (int) (curP.getY() + searchTextField.getHeight()));
                    popupMenu.setVisible(true);
                }
            }

            @Override
            public void focusLost(FocusEvent fe) {
                // Focus leaving the field always hides the popup.
                popupMenu.setVisible(false);
            }
        });

        searchTextField.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent ke) {
            }

            @Override
            public void keyPressed(KeyEvent ke) {
            }

            @Override
            public void keyReleased(KeyEvent ke) {
                // The source is cast to JTextField, which holds because this listener is only
                // added to searchTextField.
                JTextField sourceTextField = (JTextField) ke.getSource();
                String searchText = sourceTextField.getText().trim().toLowerCase();
                // The popup is emptied on every key release, so its contents always match the
                // current text.
                popupMenu.removeAll();
                // An empty search leaves the popup empty and packed to nothing.
                if (searchText.isEmpty()) {

                    popupMenu.pack();
                    return;
                }
                // A case-insensitive substring match on the stripped labels: typing "gxf" lists
                // "GXF Split", "GXF Cat", "GXF Patch" and the other GXF items.
                for (String curAvailableTools : name2ItemMap.keySet()) {
                    if (curAvailableTools.toLowerCase().contains(searchText)) {
                        final JMenuItem hitItem = name2ItemMap.get(curAvailableTools);
                        // A new item is made for each hit because a Swing component can belong to
                        // only one parent. Taking the original would remove it from its menu.
                        JMenuItem forkItem = new JMenuItem(hitItem.getText());
                        for (ActionListener al : hitItem.getActionListeners()) {
                            forkItem.addActionListener(al);
                        }
                        popupMenu.add(forkItem);
                    }
                }
                // The popup is placed just under the field in screen coordinates, using the
                // field's height as the offset.
                Point2D curP = sourceTextField.getLocationOnScreen();
                popupMenu.setLocation((int) curP.getX(), (int) (curP.getY() + sourceTextField.getHeight()));
                if (!popupMenu.isVisible()) {
                    popupMenu.setVisible(true);
                }
                // pack runs after items are added so the popup resizes to the new hit list.
                popupMenu.pack();

            }
        }
        );

        // Toggles always-on-top. The icon turns red while on and gray while off.
        JLabel onTopLabel = new JLabel(" ", new OntopIcon(), SwingConstants.LEFT);
        onTopLabel.addMouseListener(
                new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent me) {
                        if (isAlwaysOnTop()) {
                            ((JLabel) me.getSource()).setIcon(new OntopIcon(Color.GRAY));
                            setAlwaysOnTop(false);
                        } else {
                            ((JLabel) me.getSource()).setIcon(new OntopIcon(Color.RED));
                            setAlwaysOnTop(true);
                        }
                    }
                }
        );
        jmb.add(onTopLabel);

        JLabel onTopLabel1 = new JLabel(" ", new PackIcon(), SwingConstants.LEFT);
        onTopLabel1.addMouseListener(
                new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent me) {
                        // Resets the window to 800 by 600 pixels, regardless of the size pack
                        // chose.
                        setSize(new Dimension(800, 600));
                    }
                }
        );
        jmb.add(onTopLabel1);

        // Keeps an open popup under the search field when the window is moved or resized, since
        // the popup does not follow its owner.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent ce) {
                if (popupMenu.isVisible()) {
                    Point2D curP = searchTextField.getLocationOnScreen();
                    popupMenu.setLocation((int) curP.getX(), (int) (curP.getY() + searchTextField.getHeight()));

                }
            }

            public void componentMoved(ComponentEvent ce) {
                if (popupMenu.isVisible()) {
                    Point2D curP = searchTextField.getLocationOnScreen();
                    popupMenu.setLocation((int) curP.getX(), (int) (curP.getY() + searchTextField.getHeight()));

                }
            }
        });

        // The default close is turned off so the dialog below decides whether to exit, minimize to
        // the tray, or do nothing.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Index 0 is Close and 1 is Minimize. Cancel, and closing the dialog itself,
                // return other values and change nothing.
                String[] options = {"Close", "Minimize", "Cancel"};

                // 显示对话框并获取选项
                int selectedOption = JOptionPane.showOptionDialog(TBtools.this,
                        "What do you want to do?",
                        "Select an Option",
                        JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[0]);

                // 根据用户的选择执行操作
                if (selectedOption == 0) {
                    try {
                        // A downloaded update is applied on exit only when its temp jar exists and
                        // no "downloading" marker is present in the home folder, so a download
                        // still in progress is not installed.
                        if (!new File(USERHOME(), "downloading").exists()) {
                            if (new File(USERHOME(), "TBtools_JRE1.6.jar.tmp").exists()) {
                                aboutJPanel.update(new File(USERHOME(), "TBtools_JRE1.6.jar.tmp"));
                            }
                        }
                        // Exits the whole JVM, closing any plugin and tool windows with it.
                        System.exit(0);
                    } catch (IOException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (URISyntaxException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } else if (selectedOption == 1) {
                    // The tray entry is created only on the first minimize.
                    if (tbt == null) {
                        tbt = new TBtoolTray(TBtools.this);
                    }
                    // The window is hidden, not iconified. The tray object is kept for bringing it
                    // back.
                    TBtools.this.setVisible(false);
                }

            }
        });

        // pack sizes the frame to fit the About tab and the menu bar before it is shown.
        pack();

        this.setVisible(true);

        // A rounded popup notice with a welcome message, a link to a guide page and 5000 as its
        // last argument.
        PopupNotice.showRoundedPopup(
                "<html>Yes, TBtools!<br>"
                + "<span style='background-color: rgb(255, 200, 0);'>"
                + "<font color='black'>T</font></span>he "
                + "<span style='background-color: rgb(255, 200, 0);'>"
                + "<font color='black'>B</font></span>iology <span style='background-color: rgb(255, 200, 0);'>"
                + "<font color='black'>tools</span> that Understand You Best!</html>",
                "https://docs.example/tbtools-guide", 5000);
    }

    /**
     * Adds a menu item that, on each click, creates a new instance of the named panel class
     * through its no-argument constructor and opens it in a new tab. The class must be a JPanel
     * subclass; otherwise the cast throws a ClassCastException that is not caught here.
     */
    private void addSubItem(String targetFunName, final String targetJPanelClassName, JMenu targetMenu) throws ClassNotFoundException {
        JMenuItem curItem = new JMenuItem(targetFunName);
        curItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                try {

                    // Loaded only when the item is clicked, so tools never used are never loaded.
                    Class<?> c = Class.forName(targetJPanelClassName);
                    JPanel curJPanel = (JPanel) c.getDeclaredConstructor().newInstance();
                    // On Windows this lets a Ctrl-click on the new panel create a desktop shortcut
                    // that starts this tool directly by its class name.
                    createShortCutLnk(curJPanel, targetJPanelClassName);

                    // The tab title is the label the item was built with, the bundle text at build
                    // time or a literal string.
                    jtp.addTab(targetFunName, curJPanel);
                    jtp.setSelectedComponent(curJPanel);
                    try {
                        // An IllegalComponentStateException from pack is logged and otherwise
                        // ignored, so the new tab stays open.
                        pack();
                    } catch (IllegalComponentStateException icse) {
                        DevTools.recordLog("java.awt.IllegalComponentStateException icse");
                        icse.printStackTrace();
                    }

                } catch (     NoSuchMethodException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (     SecurityException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InstantiationException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalAccessException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (     IllegalArgumentException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (     InvocationTargetException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (    ClassNotFoundException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        );
        targetMenu.add(curItem);
    }
    /**
     * Root of the plugin menu tree. addPluginToJMenu builds submenus under it and removePlugin
     * removes items from it.
     */
    public JMenu pluginDevMenu = new JMenu("Plugin");
    /**
     * Initialized before the constructor body runs, which is why USERHOME must work before the
     * config is created. The IOException it can throw is allowed because every constructor
     * declares IOException.
     */
    public File pluginDir = new File(USERHOME(), ".Plugin");

    /**
     * Builds the Plugin submenu: install, store and web-store items, then one item for each folder
     * already in pluginDir, placed by addPluginToJMenu. The whole submenu is added to the menu
     * passed in.
     */
    private void implementPlugin(JMenu otherMenu) throws IOException {

        // Opens a file chooser with an added drag-and-drop area and installs the chosen file.
        JMenuItem installPluginButton = new JMenuItem("<html><font color=#ab1128><b>Install</b></font> Plugin</html>");
        pluginDevMenu.add(installPluginButton);
        installPluginButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {

                JFileChooser jfc = new JFileChooser();
                System.err.println("jfc.isDragEnable:" + jfc.getDragEnabled());
                // Drag is turned on so files can be dragged inside the chooser itself, apart from
                // the drop panel added below.
                jfc.setDragEnabled(true);
                System.err.println("jfc.setDragEnabled:" + jfc.getDragEnabled());

                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                // the chooser's inner panel sits at a different index on macOS
                int compnentIndx;
                // The index picks a child panel inside the chooser's built-in layout. That layout
                // belongs to the look and feel, and if the child is not a JPanel the cast throws.
                String osName = System.getProperty("os.name").toLowerCase();
                if (osName.startsWith("windows")) {
                    compnentIndx = 3;
                } else if (osName.startsWith("linux")) {
                    compnentIndx = 3;
                } else if (osName.startsWith("mac")) {
                    compnentIndx = 1;
                } else {
                    compnentIndx = 3;
                }

                ((JPanel) jfc.getComponent(compnentIndx)).add(new JPanel());

                // The large labeled drop area is the part that accepts files dragged in from
                // outside the chooser.
                JPanel dragAndDropPanel = new JPanel();
                dragAndDropPanel.setLayout(new BorderLayout());
                JLabel centerLabel = new JLabel("Drag and Drop a File Here", SwingConstants.CENTER);
                centerLabel.setFont(new Font("arial", Font.BOLD, 24));
                dragAndDropPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK,
                        1, true));
                dragAndDropPanel.add(centerLabel, BorderLayout.CENTER);
                System.err.println(" ((JPanel) jfc.getComponent(compnentIndx)).add(new JPanel());");
                // setDropTarget attaches the target to the drop panel, so drops on the panel reach
                // this adapter even though the main window was passed in.
                dragAndDropPanel.setDropTarget(new DropTarget(TBtools.this, new DropTargetAdapter() {
                    @Override
                    public void drop(DropTargetDropEvent dtde) {
                        DevTools.recordLog("TBtools main drop" + dtde);
                        // The drop is accepted as a copy before the data is read, so the source
                        // does not move or delete the file.
                        dtde.acceptDrop(DnDConstants.ACTION_COPY);
                        if (dtde.isDataFlavorSupported(
                                DataFlavor.javaFileListFlavor)) {
                            try {
                                Transferable tf = dtde.getTransferable();
                                List<File> list = (List<File>) tf
                                        .getTransferData(DataFlavor.javaFileListFlavor);

                                // select the first dropped regular file, skipping directories
                                for (File f : list) {
                                    // Folders and missing paths are passed over, so dropping a
                                    // folder selects nothing.
                                    if (f.exists() && f.isFile()) {
                                        File inFile = f;
                                        jfc.setSelectedFile(inFile);
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }));

                ((JPanel) jfc.getComponent(compnentIndx)).add(dragAndDropPanel);

                // 弹出文件选择窗口
                int flag = jfc.showOpenDialog(null);
                // 如果用户点击的是打开
                if (flag == JFileChooser.APPROVE_OPTION) {
                    try {
                        File selectedFile = jfc.getSelectedFile();

                        // installPlugin returns false after a normal install attempt, so the log
                        // line below is printed only when it stopped at a permission check.
                        if (!installPlugin(selectedFile)) {
                            return;
                        }
                        System.err.println("Installed....");

                    } catch (HeadlessException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IOException ex) {
                        Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }

        });
        String pluginStore = "<html>Plugin <font color=#ab1128><b>Store Internal</b></font></html>";
        JMenuItem pluginStoreItem = new JMenuItem(pluginStore);
        pluginStoreItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // The store panel gets a reference to this window so it can install and open
                    // plugins through it.
                    PluginStoreAdvanved psa = new PluginStoreAdvanved();
                    psa.setCurTBtools(TBtools.this);
                    JPanel curJPanel = psa.process();
                    jtp.addTab(pluginStore, curJPanel);
                    jtp.setSelectedComponent(curJPanel);
                    pack();
                } catch (IOException ex) {
                    Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        
        // Shows the third-party plugin list through BrowseLinks, in an embedded tab when possible.
        String pluginStoreWeb = "<html>Plugin <font color=#ab1128><b>Store 3rd-Party</b></font></html>";
        JMenuItem pluginStoreWebItem = new JMenuItem(pluginStoreWeb);
        pluginStoreWebItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BrowseLinks("https://plugins.example/plugin-list", "Plugin Store Web-version");
            }
        });

        pluginDevMenu.add(pluginStoreItem);
        pluginDevMenu.add(pluginStoreWebItem);

        pluginDevMenu.add(new JSeparator());
        System.err.println("Size:" + this.getSize());
        otherMenu.add(pluginDevMenu);
        // Only subfolders become plugin items. Loose files in pluginDir are ignored.
        if (pluginDir.exists() && pluginDir.isDirectory()) {
            File[] allFiles = pluginDir.listFiles();
            for (final File curFile : allFiles) {
                if (curFile.isDirectory()) {
                    JMenuItem curItem = new JMenuItem(curFile.getName());

                    // A Ctrl-click on these startup items deletes the plugin, as the tooltip says.
                    // Items created by installPlugin have no such handler.
                    curItem.setToolTipText("Click while Pressing Ctrl to Remove Plugins");
                    curItem.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // The Ctrl modifier is read from the action event, so holding Ctrl
                            // during the click chooses delete over open.
                            if ((e.getModifiers() & KeyEvent.CTRL_MASK) != 0) {
                                // The item is hidden even if deletion fails, and the failure is
                                // only reported in a dialog.
                                boolean finished = DeleteFileUtil.deleteDirectory(curFile.getAbsolutePath());
                                ((JMenuItem) e.getSource()).setVisible(false);
                                if (finished) {
                                    JOptionPane.showMessageDialog(null, "Plugin [" + curFile.getName() + "] Deleted.");
                                } else {
                                    JOptionPane.showMessageDialog(null, "Failed to Delete Plugin [" + curFile.getName() + "]\nRe-start TBtools and try again.");
                                }
                                // After a delete attempt the handler stops, so the plugin is never
                                // loaded.
                                return;
                            }
                            try {
                                // Each normal click loads the plugin jar again and builds a new
                                // panel, so repeated clicks open independent tabs.
                                Object[] nameAndPanel = PluginUtils.readPluginDirJAR(curFile);
                                String pluginName = (String) nameAndPanel[0];
                                JPanel pluginPanel = (JPanel) nameAndPanel[1];
                                jtp.addTab(pluginName, pluginPanel);

                                createShortCutLnk(pluginPanel, CommandExecutor.prettyFilePath(curFile));
                                jtp.setSelectedComponent(pluginPanel);
                                pack();
                            } catch (IllegalArgumentException ex) {
                                Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                            } catch (InvocationTargetException ex) {
                                Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                            } catch ( ClassNotFoundException ex) {
                                Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                            } catch ( NoSuchMethodException ex) {
                                Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                            } catch (InstantiationException ex) {
                                Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                            } catch (IllegalAccessException ex) {
                                Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                            } catch (MalformedURLException ex) {
                                Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                            } catch (IOException ex) {
                                Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    });

                    // Placed by MenuConfig.ini when present. These items are not added to
                    // name2ItemMap here; the constructor's label index picks them up later.
                    addPluginToJMenu(curFile, curItem);
                }
            }
        }
        System.err.println("Size:" + this.getSize());

        System.err.println("Curr Locale:" + locale);
    }

    /**
     * On Windows only, makes a Ctrl-click on the panel ask for a name and create a desktop
     * shortcut. The shortcut starts the home-folder jar with "quickstart" and the given class name
     * or plugin path. On other systems nothing is attached.
     */
    private void createShortCutLnk(JPanel selectedPanel, final String classPath) {
        if (curOs != SystemCommander.OsType.Windows) {
            return;
        }
        selectedPanel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent me) {
                // A plain click does nothing; only a click with Ctrl held starts shortcut
                // creation.
                if ((me.getModifiers() & KeyEvent.CTRL_MASK) != 0) {
                    try {
                        String shortcutName = JOptionPane.showInputDialog("Give it a Name:");
                        // A cancelled name dialog returns null and no shortcut is made.
                        if (shortcutName != null) {
                            String curJava = FindJREPath.fetchJavaExe();
                            // Switches to the console-less launcher: "java.exe" becomes
                            // "javaw.exe" and "java" becomes "javaw". The regex dot matches any
                            // character, but the name has already been checked to end in ".exe".
                            if (curJava.endsWith(".exe")) {
                                curJava = curJava.replaceFirst(".exe$", "w.exe");
                            } else {
                                curJava = curJava + "w";
                            }
                            String javawPath = curJava;
                            // The shortcut points at the jar copy in the user home, the same file
                            // update puts a new version in when it cannot write next to the
                            // running jar.
                            String jarPath = new File(TBtools.USERHOME(), "TBtools_JRE1.6.jar").getAbsolutePath();
                            // The argument is "quickstart" followed by a panel class name or
                            // plugin folder path.
                            String arguments = "quickstart " + classPath;
                            ShortcutCreator sc = new ShortcutCreator();
                            sc.process(javawPath, jarPath, arguments, shortcutName);
                        }
                    } catch (IOException ex) {
                        Logger.getLogger(AdvancedJTabbedPane.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }
        );
    }

    /**
     * Places a plugin item in the menu tree. A MenuConfig.ini in the plugin folder holds
     * tab-separated submenu names below pluginDevMenu, and the item goes into the last of them.
     * Without that file the item goes directly under pluginDevMenu.
     */
    private void addPluginToJMenu(File curFile, JMenuItem curItem) throws IOException {
        if (new File(curFile, "MenuConfig.ini").exists()) {
            // The whole file is read as one string and split on tabs. For example, "Seq\tTools"
            // puts the item at Plugin > Seq > Tools > item.
            String[] menuConfig = FileTools.fileToString(new File(curFile, "MenuConfig.ini")).split("\t");
            JMenu curJMenu = pluginDevMenu;
            // Each name is either found among the current menu's items by exact text, or created
            // as a new submenu.
            for (int i = 0; i < menuConfig.length; i++) {
                boolean foundSubMenu = false;
                // getItem returns null for separators, so they are skipped during the name search.
                for (int j = 0; j < curJMenu.getItemCount(); j++) {
                    JMenuItem ji = curJMenu.getItem(j);
                    if (ji != null) {
                        if (ji.getText().equals(menuConfig[i])) {
                            foundSubMenu = true;
                            // On the last name the item joins the existing entry. For earlier
                            // names the walk goes down into it, which requires that entry to be a
                            // JMenu.
                            if (i == menuConfig.length - 1) {
                                ji.add(curItem);
                            } else {
                                curJMenu = (JMenu) ji;
                            }

                            break;
                        }
                    }
                }
                // With no entry of that name, a new submenu is created. The last name gets the
                // item, and earlier names become the next level of the walk.
                if (!foundSubMenu) {
                    JMenu iterMenu = new JMenu(menuConfig[i]);
                    curJMenu.add(iterMenu);
                    if (i == menuConfig.length - 1) {
                        iterMenu.add(curItem);
                    } else {
                        curJMenu = iterMenu;
                    }
                }

            }

        } else {
            // Without a config file the item goes right under the Plugin menu, after the separator
            // built in implementPlugin.
            pluginDevMenu.add(curItem);
        }
    }

    /**
     * Turns the string into bytes with the platform default charset, then decodes those bytes as
     * the charset named in Coding. If that charset is unsupported, the error is logged and the
     * input is returned unchanged.
     */
    public static String formatChinese(String s) {
        try {
            return new String(s.getBytes(), Coding);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
            return s;
        }
    }

    /**
     * The pattern matches leading non-printable characters, a lazy middle group, then trailing
     * non-printable characters. The Unicode flag makes \p{Graph} Unicode-aware, so non-breaking
     * spaces count as invisible too.
     */
    public static Pattern invisibleCharPattern = Pattern.compile("^[^\\p{Graph}]*(.*?)[^\\p{Graph}]*$", Pattern.UNICODE_CHARACTER_CLASS);

    public static String trimInvisibleChar(String inString) {
        Matcher curMatcher = invisibleCharPattern.matcher(inString);
        if (curMatcher.matches()) {
            return curMatcher.group(1);
        }
        return inString;
    }
    
    /**
     * Replaces the running jar with newJar. When the jar's folder is writable, a delayed script
     * moves a copy over the jar and this JVM exits so the file is no longer in use. Otherwise the
     * new jar is copied to the user home and the user is asked to restart.
     */
    public void update(File newJar) throws IOException, InterruptedException, URISyntaxException {
        // The running code's location on disk is the jar that will be replaced, and its parent
        // folder is where the script runs.
        String pathToJar = TBtools.class.getProtectionDomain()
                .getCodeSource().getLocation().toURI().getPath();
        File jarFile = new File(pathToJar);

        File jarDir = jarFile.getParentFile();
        boolean ok = false;
        // The write test covers the folder, because new.jar and the script are created next to the
        // running jar.
        if (jarDir.canWrite()) {
            try {
                SystemCommander sc = new SystemCommander();
                // Every OS's script moves new.jar over the running jar.
                CopyFileUtil.copyFile(newJar.getAbsolutePath(),
                        new File(jarDir, "new.jar").getAbsolutePath(),
                        true);
                // On Windows, ping with five echoes is the delay before the move, giving this JVM
                // time to exit and release the jar. A message box then reports the result.
                if (sc.getCurOs() == SystemCommander.OsType.Windows) {
                    FileWriter fw = new FileWriter(new File(jarDir, "update.bat"));
                    fw.write("ping 127.0.0.1 -n 5 & move new.jar " + jarFile.getName() + 
                            "&msg %username% /time:10 \"Update Finished\"\n");
                    fw.close();

                    ArrayList<String> cmdArr = new ArrayList<String>();
                    cmdArr.add("update.bat");
                    sc.setWinCommandsArr(cmdArr);
                    sc.excuteCommandsAndOutputMergedStd(jarDir.getAbsolutePath(), false);
                    // The exit happens right after the script starts, inside the delay window, so
                    // the move runs against a jar no longer held open.
                    System.exit(0);
                } else {
                    FileWriter fw = new FileWriter(new File(jarDir, "update.sh"));
                    // On macOS the script also shows a dialog when the move is done. On other
                    // Unix-like systems it only waits five seconds and moves the file.
                    if (sc.getCurOs() == SystemCommander.OsType.Mac) {
                        fw.write("sleep 5\n mv new.jar " + jarFile.getName() + "\n" + 
                                "osascript -e 'tell app \"System Events\" to display dialog \"Update Finished\"' \n"
                                );
                    } else {
                        fw.write("sleep 5\n mv new.jar " + jarFile.getName() + "\n");
                    }
                    fw.close();

                    ArrayList<String> cmdArr = new ArrayList<String>();
                    cmdArr.add("sh update.sh");
                    sc.setCrossPlatformCommand(cmdArr);
                    sc.excuteCommandsAndOutputMergedStd(jarDir.getAbsolutePath(), false);
                    System.exit(0);
                }
                ok = true;
            } catch (    IOException e) {
                ok = false;
            } catch (    InterruptedException e) {
                ok = false;
            }
        }
        
        // If the folder is not writable or the copy or script fails, the new jar goes to the user
        // home folder under the name the shortcuts use.
        if (!ok) {
            System.err.println("Permission Denied.\nCan't write into root directory.\nPlease make sure you have writable permission at [" + jarDir +
                            "].\nTry to re-start TBtools as Adminidtrators may solve this problem.");
            System.err.println("Now we switch to place the latest TBtools in home directory.");
            CopyFileUtil.copyFile(newJar.getAbsolutePath(), new File(USERHOME(), "TBtools_JRE1.6.jar").getAbsolutePath(), true);
            JOptionPane.showMessageDialog(null, "Now we need to restart TBtools.");
        }

    }

    /**
     * Probes for the embedded browser view class with Class.forName. If it loads, the page opens
     * in a new web tab; if not, the system browser is used.
     */
    public void BrowseLinks(String inUrl, String tabTitle) {
        try {
            Class.forName("com.teamdev.jxbrowser.view.swing.BrowserView");
            JPanel curJPanel = new WebGuiJPanel(inUrl);
            jtp.addTab(tabTitle, curJPanel);
            jtp.setSelectedComponent(curJPanel);
            pack();
        } catch (ClassNotFoundException ce) {
            // A missing browser class is the expected case on installs without the embedded
            // browser, not an error.
            defaultBrowseLink(inUrl);
        }
    }

    /**
     * Lets other code, for example the tray or About panel, open the debug log as if its menu item
     * had been clicked.
     */
    public void clickDebugLogItem() {
        debugItem.doClick();
    }

    /**
     * Hands the address to the desktop's default browser. Malformed addresses and I/O failures are
     * logged under the AboutPanel logger.
     */
    public void defaultBrowseLink(String inUrl) {
        try {
            System.out.println("JBrowser Not Available. Use Local WebBrowser.");
            URL link = new URL(inUrl);
            Desktop.getDesktop().browse(link.toURI());
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(AboutPanel.class.
                    getName()).log(Level.SEVERE, null, ex);
        } catch (URISyntaxException | MalformedURLException ex) {
            Logger.getLogger(AboutPanel.class.
                    getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(AboutPanel.class.
                    getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Lets other classes open a panel they built as a selected tab, repacking the window as the
     * menu actions do.
     */
    public void showJPanel(String panelTitle, JPanel inPanel) {
        jtp.addTab(panelTitle, inPanel);
        jtp.setSelectedComponent(inPanel);
        pack();
    }

    /**
     * Main
     */
    public static void main(String[] args) throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException, FileNotFoundException,
             InterruptedException, URISyntaxException, IOException, FontFormatException {
        // open logs construction errors instead of throwing them, so a failed start leaves no
        // window and no exception here.
        open();
    }

}
