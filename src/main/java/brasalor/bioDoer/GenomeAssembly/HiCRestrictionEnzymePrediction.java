/*
 * Guesses the restriction enzyme behind a Hi-C library from the first reads of a FASTQ file. main
 * takes the path from --inFq and passes a limit of 1000 records to process. process counts, for
 * each enzyme, the reads whose sequence contains its expression, ranks the enzymes by count,
 * prints the winner in magenta using ANSI escapes and then lists every count.
 */
package brasalor.bioDoer.GenomeAssembly;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader;

public class HiCRestrictionEnzymePrediction {
	
	public static void main(String[] args){
		try {
			ArgsParser ap = new ArgsParser();
			ap.addArgs("--inFq", "Set Input HiC Fastq File");
			
			if(ap.parseArgs(args)){
				File inFqFile = new File(ap.getValue("--inFq"));
				process(inFqFile, 1000);
			}else{
				System.err.println(ap.getErrInfo());
				System.err.println(ap.getHelpinfo());
			}
		} catch (IOException ex) {
			Logger.getLogger(HiCRestrictionEnzymePrediction.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	/**
	 * Maps each enzyme to the regular expression searched in each read. Arima's first alternative
	 * is GATCGATC, so every read counted for MboI/DpnII is also counted for Arima.
	 */
	private static final Map<String, String> sites = new HashMap<String, String>() {{
        put("MboI/DpnII", "GATCGATC");
        put("MseI", "TTATAA");
        put("NcoI", "CCATGCATGG");
        put("HindIII", "AAGCTAGCTT");
        put("Arima", "GATCGATC|GA[A,T,G,C]TGATC|GA[A,T,G,C]TA[A,T,G,C]TC|GATCA[A,T,G,C]TC");
    }};
	
	public static void process(File inFqFile, int numOfRecords) {
		
		try {
			// The raw reader: a quality line may start with "#", which BioFileReader would skip.
			BufferedReader reader = new BioFileReader(inFqFile).br;
            Map<String, Integer> counts = new HashMap<>();

            // Seeding every enzyme with 0 keeps zero-hit enzymes in the ranking and avoids null
            // counts.
            sites.keySet().forEach((site) -> {
                counts.put(site, 0);
            });

            String line;
            int i=0;
            while ((line=reader.readLine())!=null) {
                // This is tested after the header is read, so with a limit of 1000, records 0 to
                // 999 are scanned and the 1001st header ends the loop.
                if(i++>=numOfRecords){
					break;
				}
                // Only the sequence line is kept; the next two reads skip the separator and
                // quality lines.
                String seq=reader.readLine();
				line=reader.readLine();
				line=reader.readLine();
                for (Map.Entry<String, String> entry : sites.entrySet()) {
                    String enzyme = entry.getKey();
                    String pattern = entry.getValue();

                    try {
                        // find() counts a read at most once per enzyme, however many copies of the
                        // motif it holds.
                        if (Pattern.compile(pattern).matcher(seq).find()) {
                            counts.put(enzyme, counts.get(enzyme) + 1);
                        }
                    } catch (PatternSyntaxException e) {
                        System.err.println("Invalid pattern for " + enzyme + ": " + pattern);
                    }
                }
            }
            reader.close();

            List<Map.Entry<String, Integer>> candidate = new ArrayList<>(counts.entrySet());
            candidate.sort((a, b) -> b.getValue().compareTo(a.getValue()));
            System.out.println("-------------------------------------------------");
			// Since Arima hits include the MboI/DpnII hits, this compares MboI/DpnII hits with
			// Arima-only hits. Arima 300 and MboI/DpnII 100 gives 100 < 200, so Arima is picked;
			// 150 and 100 gives 100 < 50, which is false, so MboI/DpnII is picked.
			if ("Arima".equals(candidate.get(0).getKey())&&"MboI/DpnII".equals(candidate.get(1).getKey())) {
				if(counts.get("MboI/DpnII")<counts.get("Arima")-counts.get("MboI/DpnII")){
						System.out.printf("The predicted restriction enzyme is \033[35m%s\033[0m\n", candidate.get(0).getKey());
				}else{
					System.out.printf("The predicted restriction enzyme is \033[35m%s\033[0m\n", candidate.get(1).getKey());
				}
            } else {
                System.out.printf("The predicted restriction enzyme is \033[35m%s\033[0m\n", candidate.get(0).getKey());
            }
			System.out.println("-------------------------------------------------");
			for (Map.Entry<String, Integer> entry : counts.entrySet()) {
                if (!"Arima".equals(entry.getKey())) {
                    System.out.printf("%s: %d\n", entry.getKey(), entry.getValue());
                } else {
                    System.out.printf("%s: %d (It contains %d result of MboI/DpnII)\n", entry.getKey(), entry.getValue(), counts.get("MboI/DpnII"));
                }
            }
			System.out.println("-------------------------------------------------");
		} catch (IOException ex) {
			Logger.getLogger(HiCRestrictionEnzymePrediction.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

}
