/*
 * Parses FASTA36 -m 10 output into Iteration, Hit and Hsp objects, one query at a time. The
 * constructor reads the first query ahead, and each iterator call returns that query while reading
 * the next, so iteration passes through the file once and cannot restart. getChrLenMap grows as
 * queries are read. read() tracks which part of an alignment it is in through a section number and
 * routes "; key: value" lines and sequence lines to match.
 */
package brasalor.bioIO.FastaAligner;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.FileReader.BioFileReader;

/**
 * Streams the queries of FASTA36 "-m 10" output (".gz" read too), one Iteration at a time.
 */
public class Fasta36m10Reader implements Iterable<Iteration> {

    /**
     * Matches a query start such as "  1>>>seq1 some text - 250 nt", capturing "seq1 some text" as
     * the description.
     */
    private static final Pattern QUERY = Pattern.compile("^\\s*\\d+>>>(.*) - \\d+ \\S+$");
    /**
     * Splits a "; fa_frame: f" line into key "fa_frame" and value "f".
     */
    private static final Pattern KEY = Pattern.compile("^; (\\S+): *(.*)$");
    private final BufferedReader br;
    private final HashMap<String, Integer> chrLenMap = new HashMap<String, Integer>();
    /**
     * The query the iterator returns next, or null once the file is exhausted.
     */
    private Iteration next;

    public Fasta36m10Reader(File inFile) throws IOException {
        br = new BioFileReader(inFile).br;
        next = read();
    }

    /**
     * The length of every library sequence met so far, by name.
     */
    public HashMap<String, Integer> getChrLenMap() {
        return chrLenMap;
    }

    @Override
    public Iterator<Iteration> iterator() {
        return new Iterator<Iteration>() {
            @Override
            public boolean hasNext() {
                return next != null;
            }

            @Override
            public Iteration next() {
                if (next == null) {
                    throw new NoSuchElementException();
                }
                Iteration cur = next;
                try {
                    // Reads one query ahead. Iterator.next cannot throw checked exceptions, so
                    // read errors surface as UncheckedIOException.
                    next = read();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                return cur;
            }
        };
    }

    /**
     * Sections of an alignment: 0 scores, 1 query, 2 library sequence, 3 consensus line.
     */
    private Iteration read() throws IOException {
        Iteration ita = null;
        Hit hit = null;
        Hsp hsp = null;
        int section = 0;
        String line;
        while ((line = br.readLine()) != null) {
            Matcher q = QUERY.matcher(line);
            // Lines before the first query header are skipped.
            if (ita == null) {
                if (q.matches()) {
                    ita = new Iteration();
                    ita.description = q.group(1);
                }
                continue;
            }
            // A ">>><<<" line ends the current query and returns it, leaving the rest of the file
            // for the next call.
            if (line.startsWith(">>><<<")) {
                return ita;
            } else if (line.startsWith(">>>")) {
                continue;
            } else if (line.startsWith(">>") || line.startsWith(">--")) {
                if (line.startsWith(">>")) {
                    hit = new Hit();
                    ita.hitArr.add(hit);
                }
                // A ">--" line starts another alignment to the same library sequence and reuses
                // the previous HSP's subject name, so it must follow a ">>" line within the query.
                String name = line.startsWith(">>") ? line.substring(2) : hsp.subjectName;
                hsp = new Hsp();
                hsp.subjectName = name;
                hit.hspArr.add(hsp);
                section = 0;
            } else if (hsp == null) {
                continue;
            } else if (line.startsWith(">")) {
                // Within an alignment, the first ">" line opens the query sequence and a later one
                // opens the library sequence.
                section = section == 0 ? 1 : 2;
            } else if (line.startsWith("; al_cons:")) {
                section = 3;
            } else if (line.startsWith(";") && section != 3) {
                Matcher kv = KEY.matcher(line);
                if (kv.matches()) {
                    // Score-section keys are kept as written. In the library section only
                    // al_start/al_stop (prefixed "subject_") and sq_len are kept, and
                    // query-section keys are dropped.
                    if (section == 0) {
                        hsp.values.put(kv.group(1), kv.group(2).trim());
                    } else if (section == 2 && kv.group(1).startsWith("al_st")) {
                        hsp.values.put("subject_" + kv.group(1), kv.group(2).trim());
                    } else if (section == 2 && kv.group(1).equals("sq_len")) {
                        // Records the library sequence's length under the name from its ">>" line;
                        // a repeat of the name overwrites the earlier entry.
                        chrLenMap.put(hsp.subjectName, Integer.parseInt(kv.group(2).trim()));
                    }
                }
            } else if (section == 1) {
                hsp.queryAln.append(line.trim());
            } else if (section == 2) {
                hsp.subjectAln.append(line.trim());
            } else if (section == 3 && !line.isEmpty()) {
                hsp.cons.append(line);
            }
        }
        // At end of input the stream is closed and the unfinished query is returned, or null when
        // none started, which ends the iteration.
        br.close();
        return ita;
    }
}
