/*
 * Keeps per-user settings in TBtools.config inside the .TBtools folder of the user's home: the
 * constructor creates the folder and a default file when absent, then parseConfig loads the
 * HomeDir and D3D values into public fields. getConfigDialog lazily builds an editor dialog that
 * shows the raw file text and writes it back on save.
 */
package brasalor.GUIexcutors;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import sybeLia.FileReader.BioFileReader_charSet;
import sybeLia.FileTools;
import sybeLia.StringTools;

public class TBtoolsConfig {

	/**
	 * Working directory from the last HomeDir line read; stays null if the file has none or
	 * reading failed.
	 */
	public File HomeDir;
	public File configFile;
	private JDialog configDialog;
	/**
	 * Stays true unless a parsed line sets it otherwise, including when the constructor's
	 * IOException is caught.
	 */
	public boolean J2D_D3D =true;

	public JDialog getConfigDialog() throws IOException {
		// Built once on the first call, so the dialog shows the file as it stood then; later calls
		// return the same dialog without rereading.
		if(configDialog==null){
			initConfigDialog();
		}
		return configDialog;
	}

	public TBtoolsConfig() {
		try {
			File userHome=new File(System.getProperty("user.home"), ".TBtools");
			System.err.println("Check Home Path Invilid Char:"+System.getProperty("user.home"));
			System.err.println("Try decoding Home Path:"+ URLDecoder.decode(System.getProperty("user.home"), "UTF-8"));
			// A dialog appears only when the folder is missing and cannot be created; a non-ASCII
			// path gets an extra message before the failure notice.
			if(!userHome.exists() && !userHome.mkdirs()){
				if(!StringTools.isPureAscii(userHome.getAbsolutePath())){
					JOptionPane.showMessageDialog(null, "User home dir ["+userHome.getAbsolutePath()+"]");
				}
				JOptionPane.showMessageDialog(null, "Fail to create user home dir ["+userHome.getAbsolutePath()+"]");
				System.err.println("Fail to create user home dir ["+userHome.getAbsolutePath()+"]");			
			}
			configFile=new File(userHome, "TBtools.config");
			// A new file gets two lines, the home folder path and the D3D flag set to true, so the
			// first parse finds both keys.
			if(!configFile.exists()){
				BufferedWriter bw=new BufferedWriter(new FileWriter(new File(userHome, "TBtools.config")));
				bw.write("HomeDir:"+userHome.getAbsolutePath());
				bw.newLine();
				bw.write("Direct3D:true");
				bw.newLine();
				bw.close();
			}
			parseConfig();
		} catch (IOException ex) {
			Logger.getLogger(TBtoolsConfig.class.getName()).log(Level.SEVERE, null, ex);
		}

	}
	
	public void parseConfig() throws IOException {
		String inLine;
		boolean containD3D=false;
		BioFileReader_charSet bio=new BioFileReader_charSet(configFile);
		while((inLine=bio.readLine())!=null){
			if(inLine.startsWith("HomeDir:")){
				// replace removes every occurrence of the prefix, not just the leading one, and
				// trim drops spaces, e.g. "HomeDir: /data/x " gives /data/x; a later HomeDir line
				// overrides an earlier one.
				HomeDir=new File(inLine.replace("HomeDir:", "").trim());
				if(!HomeDir.exists()){
					System.err.println("HomeDir ["+HomeDir.getAbsolutePath()+"] is NOT exist.");
					if(!HomeDir.mkdirs()){
						System.err.println("Can NOT create a HomeDir ["+HomeDir.getAbsolutePath()+"].");
					}else{
						// A folder created here is opened for reading, writing and listing by all
						// users, since ownerOnly is false.
						HomeDir.setWritable(true, false);
						HomeDir.setReadable(true, false);
						HomeDir.setExecutable(true, false);
					}
				}else if(!HomeDir.isDirectory()){
					System.err.println("HomeDir ["+HomeDir.getAbsolutePath()+"] is NOT a Directory.");
				}	
			}else if(inLine.startsWith("Direct3D:")){
				containD3D=true;
				// Any value other than "true" in any letter case yields false, e.g.
				// "Direct3D:yes" or an empty value.
				J2D_D3D=Boolean.parseBoolean(inLine.split(":", 2)[1].trim());
			}
		}
		bio.close();
		// When no D3D line was found the field keeps its true default and the line is appended to
		// the file under the user's home, so the next parse sees it.
		if(!containD3D){
			File userHome=new File(System.getProperty("user.home"), ".TBtools");
			BufferedWriter bw=new BufferedWriter(new FileWriter(new File(userHome, "TBtools.config"),true));
			bw.write("Direct3D:true");
			bw.newLine();
			bw.close();
		}
	}

	private void initConfigDialog() throws IOException {
		configDialog=new JDialog();
		configDialog.setTitle("Config TBtools");
		JTextArea jta=new JTextArea();
		StringBuilder text=new StringBuilder();
		String inLine;
		BufferedReader br=new BufferedReader(new FileReader(configFile));
		while((inLine=br.readLine())!=null){
			text.append(inLine);
			text.append("\n");
		}
		br.close();
		jta.setText(text.toString());
		configDialog.setLayout(new BorderLayout());
		configDialog.add(new JScrollPane(jta), BorderLayout.CENTER);
		JPanel controlPanel=new JPanel();
		controlPanel.setLayout(new FlowLayout());
		JButton saveButton=new JButton("Save Config");
		JButton cancelButton=new JButton("Close");
		controlPanel.add(saveButton);
		controlPanel.add(cancelButton);
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Closing hides rather than disposes, so the same dialog and its unsaved text come
				// back on the next getConfigDialog call.
				if(configDialog.isVisible()){
					configDialog.setVisible(false);
				}
			}
		});
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				try {
					// Saving rewrites the file only; HomeDir and J2D_D3D change only when
					// parseConfig runs again.
					FileTools.string2File(jta.getText(), configFile);
					JOptionPane.showMessageDialog(null, "Save Configs Finished!");
				} catch (IOException ex) {
					Logger.getLogger(TBtools.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		});
		configDialog.add(controlPanel, BorderLayout.SOUTH);
		configDialog.setLocationByPlatform(true);
		configDialog.pack();

	}

}
