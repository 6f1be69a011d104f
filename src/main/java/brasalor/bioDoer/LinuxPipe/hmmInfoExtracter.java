/*
 * Reads a set of IDs, one per trimmed line. It then scans the HMM file line by line, buffering
 * each record up to its "//" line, and writes the record out only if one of its NAME or ACC values
 * matched. All three setters must be called before process.
 */
package brasalor.bioDoer.LinuxPipe;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;

import sybeLia.FileReader.BioFileReader;

/**
 * Copies the HMMER3 records (from "HMMER3" to "//") whose NAME or ACC (with or without its
 * version) is in the ID list; the output is empty when none is.
 */
public class hmmInfoExtracter {

    private File inFile;
    private File outFile;
    private File idList;

    public void setInFile(File inFile) {
        this.inFile = inFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }

    public void setIdList(File idList) {
        this.idList = idList;
    }

    public void process() throws IOException, InterruptedException {
        HashSet<String> ids = new HashSet<String>();
        BioFileReader idReader = new BioFileReader(idList);
        for (String line; (line = idReader.readLine()) != null; ) {
            ids.add(line.trim());
        }
        idReader.close();
        BufferedReader br = new BioFileReader(inFile).br;
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(outFile))) {
            StringBuilder record = new StringBuilder();
            boolean wanted = false;
            for (String line; (line = br.readLine()) != null; ) {
                record.append(line).append('\n');
                // Splitting on whitespace turns "ACC   PF00001.23" into cols[1] = PF00001.23. The
                // trailing ".23" is stripped for a second lookup, so the list may hold either
                // form.
                String[] cols = line.trim().split("\\s+");
                if (cols.length > 1 && (cols[0].equals("NAME") || cols[0].equals("ACC"))) {
                    wanted |= ids.contains(cols[1]) || ids.contains(cols[1].replaceAll("\\.\\d+$", ""));
                }
                if (line.startsWith("//")) {
                    if (wanted) {
                        bw.write(record.toString());
                    }
                    // The buffer and flag reset at every "//", so one record's match never carries
                    // into the next, and lines after the last "//" are never written.
                    record.setLength(0);
                    wanted = false;
                }
            }
        }
        br.close();
    }
}
