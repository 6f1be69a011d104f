/*
 * Debugging helpers: showing a panel in its own window, writing timestamped log lines, joining
 * strings, printing variables with their indexes, and echoing all or the first lines of a text
 * file.
 */
package sybeLia;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 *
 * @ClassName DevTools.java
 * @Description 一些开发过程中或者Bug排查时，候常用的命令
 */
public class DevTools {

	public static void quickVizJPanel(JPanel inJPanel) {
		JFrame curJf = new JFrame();
		curJf.setTitle("Quick Demo");
		// Closing this window ends the whole JVM, not just the frame.
		curJf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		curJf.setLayout(new BorderLayout());
		curJf.add(inJPanel, BorderLayout.CENTER);
		curJf.pack();
		curJf.setVisible(true);
	}
	
	public static void recordLog(String info) {
		// Written to stderr, prefixed by CurrTime.fetchPretty() and a colon.
		System.err.println(CurrTime.fetchPretty() + ":" + info);
	}

	public static String join(String sep, String... inVar) {
		StringBuilder sb = new StringBuilder();
		for (String curVar : inVar) {
			// Appending sep after every value and then cutting one sep's length keeps the counts
			// aligned even for a null sep, which appends and measures as "null"; join(",", "a",
			// "b") builds "a,b," and returns "a,b".
			sb.append(curVar).append(sep);
		}
		// Empty only when no values were given or every value and sep is "", so there is nothing
		// to trim.
		if (sb.length() == 0) {
			return "";
		}
		// strip the trailing separator
		sb.setLength(sb.length() - String.valueOf(sep).length());
		return sb.toString();
	}

	public static void VarPrint(String name, String... inVar) {
		// One value prints as name => v; zero values print nothing; more print each as name[i] =>
		// v, counting from 0.
		if (inVar.length == 1) {
			System.err.println(name + " => " + inVar[0]);
		} else {
			int i = 0;
			for (String curVar : inVar) {
				System.err.println(name + "[" + i++ + "] => " + curVar);
			}
		}
	}
	
	public static void VarPrint(String name,Collection<?> inVar) {
		int i = 0;
		// Elements print in iterator order, with the index in parentheses, as name(0) => first.
		for (Iterator<?> curIter = inVar.iterator(); curIter.hasNext(); ) {
			System.err.println(name + "(" + i++ + ") => " + curIter.next());
		}
	}

	public static void VarPrint(String name, int... inVar) {
		if (inVar.length == 1) {
			System.err.println(name + " => " + inVar[0]);
		} else {
			int i = 0;
			for (int curVar : inVar) {
				System.err.println(name + "[" + i++ + "] => " + curVar);
			}
		}
	}

	public static void VarPrint(String name, double... inVar) {
		if (inVar.length == 1) {
			System.err.println(name + " => " + inVar[0]);
		} else {
			int i = 0;
			for (double curVar : inVar) {
				System.err.println(name + "[" + i++ + "] => " + curVar);
			}
		}
	}

	public static void VarPrint(String name, float... inVar) {
		if (inVar.length == 1) {
			System.err.println(name + " => " + inVar[0]);
		} else {
			int i = 0;
			for (double curVar : inVar) {
				System.err.println(name + "[" + i++ + "] => " + curVar);
			}
		}
	}

	public static void VarPrint(String name, long... inVar) {
		if (inVar.length == 1) {
			System.err.println(name + " => " + inVar[0]);
		} else {
			int i = 0;
			for (double curVar : inVar) {
				System.err.println(name + "[" + i++ + "] => " + curVar);
			}
		}
	}

	public static void FilePrint(File inFile) throws FileNotFoundException, IOException {
		FilePrint(inFile, 0);
	}

	public static void FilePrint(File inFile, int lines) throws FileNotFoundException, IOException {
		BufferedReader br = new BufferedReader(new FileReader(inFile));
		String inLine;
		int lineCount = 0;
		while ((inLine = br.readLine()) != null) {
			// lines <= 0 means no limit; with lines = 2 the third line read breaks the loop before
			// printing.
			if (lines > 0 && lineCount >= lines) {
				break;
			}
			lineCount++;
			System.out.println(inLine);
		}
		br.close();
	}

}
