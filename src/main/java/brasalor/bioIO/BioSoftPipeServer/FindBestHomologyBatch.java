/*
 * Runs FindBestHomology in batch for each line of a tab-separated target list, once for each
 * comma-separated sensitive value. Column 0 gives a gene name and column 1 gives its
 * comma-separated query IDs. Each run writes its tree graph to outDir as name.s<sensitive>.tiff
 * and its returned IDs to name.s<sensitive>.ids. Because a direct graph file is always set,
 * process() never opens its dialogs and reports to stderr instead.
 */
package brasalor.bioIO.BioSoftPipeServer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader;

public class FindBestHomologyBatch {
	public static void main(String[] args) throws Exception{
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inQueryProteinSet","set input query protein set");
		ap.addArgs("--inSubjectProteinSet","set intput subject protein set");
		ap.addArgs("--targetIdList", "set input target ID List, formated as \"GeneName\\tGeneID_1[,GeneID_2,GeneID_3...]\"");
		ap.addArgs("--extendClade", "set whether to extend clade as much as possible", "true");		
		ap.addArgs("--sensitive", "set sensitive value, >=5, which could also be several value, for example 5,10", "5,10");
		ap.addArgs("--similarity", "set minimum similarity cut-off for possible homologies", "0.33");
		ap.addArgs("--weightCov", "set minimum weighted coverage cut-off", "0.33");
		ap.addArgs("--threads", "set number of threads to use, not more than 5 threads is recommaned", "2");
		ap.addArgs("--tmpDir", "set output tmp directory");
		ap.addArgs("--plot", "set whether to plot tree", "false");
		ap.addArgs("--outDir", "Set output directory ");
		ap.addArgs("--useDiamond", "Whether to use Diamond instead of BlastP", "false");
		// Presets plot=true; a --plot on the command line overrides it.
		ap.setValue("--plot", "true");
		if (ap.parseArgs(args)) {
			File targetIDListFile = new File(ap.getValue("--targetIdList"));
			BioFileReader bioReader = new BioFileReader(targetIDListFile);
			String inLine;
			// Each line needs at least two tab-separated columns; a line without a tab makes
			// cols[1] throw and stops the batch.
			while((inLine = bioReader.readLine())!=null) {
				// Spaces around the commas are removed, so "5, 10" runs the same gene at sensitive
				// 5 and at 10.
				for (String curSensitive : ap.getValue("--sensitive").split("\\s*,\\s*")) {
					String[] cols = inLine.split("\t");
					String geneName = cols[0];
					// Characters such as \ / : * ? " < > | are replaced so the name can be used as
					// a file name. For example, "A/B" becomes "A_B".
					geneName = geneName.replaceAll("[\\\\/:*?\"<>|]", "_"); 
					String targetIds = cols[1];
					FindBestHomology fbh = new FindBestHomology();
					fbh.setInQueryID(targetIds);
					fbh.setExtendClade(Boolean.parseBoolean(ap.getValue("--extendClade")));
					fbh.setInQueryPepFile(new File(ap.getValue("--inQueryProteinSet")));
					fbh.setPlot(Boolean.parseBoolean(ap.getValue("--plot")));
					fbh.setSubjectPepFile(new File(ap.getValue("--inSubjectProteinSet")));
					fbh.setMinSimilarity(Double.parseDouble(ap.getValue("--similarity")));
					fbh.setMinWeightCov(Double.parseDouble(ap.getValue("--weightCov")));
					fbh.setSensitive(Integer.parseInt(curSensitive));
					fbh.setThreads(Integer.parseInt(ap.getValue("--threads")));
					// All runs share one tmpDir, and process() scans and deletes files there, so
					// runs must stay sequential as they are here.
					fbh.setOutDir(new File(ap.getValue("--tmpDir")));
					File outDirectory = new File(ap.getValue("--outDir"));
					// Output Direct Graph
					fbh.setDirectGraphFile(new File(outDirectory, geneName + ".s" + curSensitive + ".tiff"));
					boolean useDiamond = Boolean.parseBoolean(ap.getValue("--useDiamond"));
					fbh.setUseDiamond(useDiamond);
					// Output geneList
					String resultStr = fbh.process();
					BufferedWriter bw = new BufferedWriter(new FileWriter(new File(outDirectory, geneName + ".s" + curSensitive + ".ids")));
					bw.write(resultStr);
					bw.newLine();
					bw.close();
				}
			}
			bioReader.close();
		} else {
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
}
