/*
 * Finds runnable classes in the archive the application was loaded from. It lists each .class
 * entry and keeps top-level classes under brasalor that avoid the excluded names. It loads each
 * one, and where the class declares main(String[]) and its qualified name matches every given
 * regex case-insensitively, it prints a ready java -cp command to stdout. Progress and load
 * failures go to stderr, and the method ends the JVM when done.
 */
package brasalor.commandLineExecutors;

import brasalor.GUIexcutors.TBtools;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GetAvailableMain {

	public static void search(String... pattern) throws FileNotFoundException, IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, URISyntaxException {
		Pattern[] curPArr = new Pattern[pattern.length];
		int curI = 0;
		for (String curPatternStr : pattern) {
			curPArr[curI++] = Pattern.compile(curPatternStr, Pattern.CASE_INSENSITIVE);
		}

		List<String> classNames = new ArrayList<String>();
		// Archive path from the code source of the imported GUI class; toURI().getPath() decodes
		// escapes such as %20.
		String pathToJar = TBtools.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
		ZipInputStream zip = new ZipInputStream(new FileInputStream(pathToJar));
		for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
			if (!entry.isDirectory() && entry.getName().endsWith(".class")) {
				// An entry such as a/b/C.class becomes the binary name a.b.C.
				String className = entry.getName().replace('/', '.');
				classNames.add(className.substring(0, className.length() - ".class".length()));
			}
		}
		for (String curClass : classNames) {
			// Skips nested and anonymous classes, anything outside brasalor, and the listed
			// packages.
			if (curClass.contains("javafx") || !curClass.contains("brasalor") || curClass.contains("$") || curClass.contains("math3") || curClass.contains("WebGuiApp") || curClass.contains("JxBrowserCase") ) {
				continue;
			}
			Class<?> c1;
			try {
				// Loading runs each class's static initializers; only NoClassDefFoundError is
				// caught and skipped.
				c1 = Class.forName(curClass);
			} catch (NoClassDefFoundError e) {
				System.err.println("Fail Search at curClass:" + curClass);
				continue;
			}

			for (Method curM : c1.getDeclaredMethods()) {

				if (curM.toGenericString().contains(".main(java.lang.String[])")) {
					int hitCount = 0;
					for (Pattern curP : curPArr) {
						if (curP.matcher(curClass).find()) {
							hitCount++;
						}
					}
					// Every pattern must find a match somewhere in the name; with no patterns 0 >=
					// 0 holds, so every class with main is printed.
					if (hitCount >= curPArr.length) {
						System.out.println("java -cp " + pathToJar + " " + curClass);
					}
				}

			}
		}
		System.err.println("Finished Searching...");
		System.exit(0);
	}

	
}
