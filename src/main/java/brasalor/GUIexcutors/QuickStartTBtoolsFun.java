/*
 * Opens a single tool panel in its own frame, chosen by the first command-line argument. If that
 * argument names an existing directory it is handed to the plugin loader and element 1 of the
 * returned array is taken as the panel; otherwise the argument is treated as a fully qualified
 * class name and the panel is built through its no-argument constructor by reflection. A
 * reflective failure is logged, and the frame is then never built.
 */
package brasalor.GUIexcutors;

import Plugin.PluginUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

import sybeLia.DevTools;

public class QuickStartTBtoolsFun {

	public static void main(String[] args) {
		try {
			String targetJPanelClassName=args[0];
			JPanel curJPanel=null;
			// A path that exists but is a regular file falls to the class-name branch, e.g.
			// "tools.jar" would be looked up with Class.forName as a class name.
			File classFile=new File(targetJPanelClassName);
			if(classFile.exists() && classFile.isDirectory()){
				DevTools.recordLog("...Plugin Mode...");
				try {
					Object[] nameAndPanel = PluginUtils.readPluginDirJAR(classFile);
					curJPanel = (JPanel)nameAndPanel[1];
				} catch (MalformedURLException ex) {
					Logger.getLogger(QuickStartTBtoolsFun.class.getName()).log(Level.SEVERE, null, ex);
				}
			}else{
				Class<?> c = Class.forName(targetJPanelClassName);
				// The target class needs a constructor taking no arguments; without one
				// NoSuchMethodException is raised and logged below.
				Constructor<?> cons = c.getDeclaredConstructor();
				 curJPanel = (JPanel)cons.newInstance();
			}
			JFrame curJFrame=new JFrame("TBtools-II Quick Start GUI");
			URL imgURL = TBtools.class.getResource("/Icons/TBtoolsLogo.png");
			ImageIcon img1=new ImageIcon(imgURL);
			curJFrame.setIconImage(img1.getImage());
			// The minimum size keeps the frame at 400 by 300 pixels or more even when the panel's
			// preferred size is smaller, since pack respects it.
			curJFrame.setMinimumSize(new Dimension(400,300));
			curJFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			Container contentPane =curJFrame.getContentPane();
			contentPane.setLayout(new BorderLayout());
			contentPane.add(curJPanel,BorderLayout.CENTER);
			curJFrame.pack();
			curJFrame.setVisible(true);
		} catch (ClassNotFoundException ex) {
			Logger.getLogger(QuickStartTBtoolsFun.class.getName()).log(Level.SEVERE, null, ex);
		} catch (NoSuchMethodException ex) {
			Logger.getLogger(QuickStartTBtoolsFun.class.getName()).log(Level.SEVERE, null, ex);
		} catch (SecurityException ex) {
			Logger.getLogger(QuickStartTBtoolsFun.class.getName()).log(Level.SEVERE, null, ex);
		} catch (InstantiationException ex) {
			Logger.getLogger(QuickStartTBtoolsFun.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IllegalAccessException ex) {
			Logger.getLogger(QuickStartTBtoolsFun.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IllegalArgumentException ex) {
			Logger.getLogger(QuickStartTBtoolsFun.class.getName()).log(Level.SEVERE, null, ex);
		} catch (InvocationTargetException ex) {
			Logger.getLogger(QuickStartTBtoolsFun.class.getName()).log(Level.SEVERE, null, ex);
		}	
	}

}
