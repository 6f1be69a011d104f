/*
 * Runs a forward search of the query proteins against the subjects, collects every subject that
 * was hit, and runs a reverse search of only those subjects against the query set. It then joins
 * the two ranked lists into one table. search() either drives DIAMOND, converts its tabular output
 * and keeps the best hits, or calls QuickBlastP directly. Either way, it then drops hits below the
 * coverage cutoff and repeated IDs. The setters must be called before conductBlast(). The numeric
 * cutoffs are kept as strings and parsed only inside search, so a malformed value fails there with
 * a NumberFormatException.
 */
package brasalor.bioDoer.BLAST.ReciprocalBlast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import brasalor.bioDoer.BLAST.BLASTUtils.QuickBlastP;
import brasalor.bioIO.BlastXml.BlastXmlToSelfDefinedTable;
import brasalor.bioIO.BlastXml.HitForSelfDefinedTable;
import sybeLia.DevTools;

/**
 * Searches the query proteins against the subject set (BLASTP, or DIAMOND), the subjects hit
 * back against the query set, and writes &lt;prefix&gt;_&lt;query&gt;_and_&lt;subject&gt;.ID.Mapping.Result.xls:
 * Query_ID, the subject's rank among the query's hits, Subject_ID, the query's rank among the
 * subject's hits (NA when absent), a query hit back by the subject, and Hit or NoHit.
 */
public class ReciprocalBlast {

    private File inQueryFile;
    private File inSubjectFile;
    private String outDirAndPrefix;
    /**
     * How many best hits each query keeps in both directions, and so the largest rank that can
     * appear in the table.
     */
    private int retainBestHitNum = 5;
    private int numOfThread = 2;
    /**
     * Parsed as a double and passed to the best-hit selection as the identity cutoff.
     */
    private String minIndentity = "0";
    private boolean cleanTmp = true;
    private boolean useDiamond = false;
    private ArrayList<String> limitedQuerySet = new ArrayList<String>();
    private String evalue = "1e-5";
    /**
     * Compared against each hit's query coverage; the default of 0 drops no hit with non-negative
     * coverage.
     */
    private String minWeightedCov = "0";

    public void setInQueryFile(File inQueryFile) {
        this.inQueryFile = inQueryFile;
    }

    public void setInSubjectFile(File inSubjectFile) {
        this.inSubjectFile = inSubjectFile;
    }

    public void setOutDirAndPrefix(String outDirAndPrefix) {
        this.outDirAndPrefix = outDirAndPrefix;
    }

    public void setRetainBestHitNum(int retainBestHitNum) {
        this.retainBestHitNum = retainBestHitNum;
    }

    public void setNumOfThread(int numOfThread) {
        this.numOfThread = numOfThread;
    }

    public void setMinIndentity(String minIndentity) {
        this.minIndentity = minIndentity;
    }

    /**
     * Whether DIAMOND's intermediate files beside the prefix are deleted.
     */
    public void setCleanTmp(boolean cleanTmp) {
        this.cleanTmp = cleanTmp;
    }

    public void setUseDiamond(boolean useDiamond) {
        this.useDiamond = useDiamond;
    }

    /**
     * Only these query IDs are searched forward; empty means all.
     */
    public void setLimitedQuerySet(ArrayList<String> limitedQuerySet) {
        this.limitedQuerySet = limitedQuerySet;
    }

    public void setEvalue(String evalue) {
        this.evalue = evalue;
    }

    public void setMinWeightedCov(String minWeightedCov) {
        this.minWeightedCov = minWeightedCov;
    }

    public void conductBlast() throws Exception {
        LinkedHashMap<String, ArrayList<String>> forward = search(inQueryFile, inSubjectFile, limitedQuerySet);
        // A LinkedHashSet keeps first-seen order and drops repeats, so each subject is searched
        // back only once.
        LinkedHashSet<String> subjectsHit = new LinkedHashSet<String>();
        for (ArrayList<String> hits : forward.values()) {
            subjectsHit.addAll(hits);
        }
        // The reverse search is skipped when nothing was hit, because search treats an empty ID
        // list as "search every sequence".
        LinkedHashMap<String, ArrayList<String>> reverse = subjectsHit.isEmpty()
                ? new LinkedHashMap<String, ArrayList<String>>()
                : search(inSubjectFile, inQueryFile, new ArrayList<String>(subjectsHit));
        // For example, prefix "out/run" with query "a.fa" and subject "b.fa" gives
        // "out/run_a.fa_and_b.fa.ID.Mapping.Result.xls".
        File out = new File(outDirAndPrefix + "_" + inQueryFile.getName() + "_and_" + inSubjectFile.getName() + ".ID.Mapping.Result.xls");
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(out))) {
            bw.write("Query_ID\tQuery_Rank\tSubject_ID\tSubject_Rank\tSubject_Hit_Query\tReciprocal\n");
            for (String query : forward.keySet()) {
                ArrayList<String> hits = forward.get(query);
                for (int i = 0; i < hits.size(); i++) {
                    String subject = hits.get(i);
                    ArrayList<String> back = reverse.containsKey(subject) ? reverse.get(subject) : new ArrayList<String>();
                    // indexOf gives -1 when the query is absent, so backRank becomes 0 and prints
                    // as NA. A query that is third in the subject's list prints 3.
                    int backRank = back.indexOf(query) + 1;
                    String head = query + "\t" + (i + 1) + "\t" + subject + "\t" + (backRank > 0 ? Integer.toString(backRank) : "NA") + "\t";
                    String tail = "\t" + (backRank > 0 ? "Hit" : "NoHit") + "\n";
                    // A subject with no reverse hits still gets one row, with NA in the
                    // Subject_Hit_Query column, so every forward hit appears in the table.
                    if (back.isEmpty()) {
                        bw.write(head + "NA" + tail);
                    }
                    // One row is written per reverse hit. A forward pair whose subject has k
                    // reverse hits gives k rows sharing the same ranks and Reciprocal value.
                    for (String backHit : back) {
                        bw.write(head + backHit + tail);
                    }
                }
            }
        }
        DevTools.recordLog("ID mapping written to " + out.getAbsolutePath());
    }

    /**
     * The IDs each query hits, best first, after the identity and coverage cutoffs.
     */
    private LinkedHashMap<String, ArrayList<String>> search(File query, File subject, ArrayList<String> ids) throws Exception {
        // An empty array means that no subset is taken.
        String[] idArr = ids.toArray(new String[0]);
        LinkedHashMap<String, ArrayList<HitForSelfDefinedTable>> hits;
        if (useDiamond) {
            ArrayList<File> tmpFiles = new ArrayList<File>();
            // When IDs are given, a FASTA of just those records is written; it is added to the
            // temporary files further down.
            File queryFa = idArr.length == 0 ? query : QuickBlastP.fastaSubSetFile(query, idArr);
            // Named after the query file, so the forward and reverse runs write separate files
            // when the two inputs have different names.
            File tab = new File(outDirAndPrefix + ".diamond." + query.getName() + ".tab");
            File table = new File(tab + ".table");
            tmpFiles.add(tab);
            tmpFiles.add(table);
            DiamondWrapper dw = new DiamondWrapper();
            dw.setQuerySeq(queryFa);
            dw.setSubjectSeq(subject);
            dw.setOutFile(tab);
            dw.setNumberOfThreads(numOfThread);
            dw.setEvalue(Double.parseDouble(evalue));
            // DIAMOND is asked for up to 500 hits; the best-hit step then trims them to
            // retainBestHitNum.
            dw.setNumberOfHits(500);
            dw.setOutFormat(DiamondWrapper.OUTFORMAT.BlastTabStat);
            dw.compare();
            // Rewrites DIAMOND's tabular output into the table layout that bestHits reads.
            BlastXmlToSelfDefinedTable.tab2table(tab, table);
            hits = QuickBlastP.bestHits(table, retainBestHitNum, Double.parseDouble(minIndentity));
            if (queryFa != query) {
                tmpFiles.add(queryFa);
            }
            // Collects files in the output folder whose names start with the subject file name
            // (each run of non-word characters turned into "_") followed by ".link".
            for (File f : tab.getParentFile().listFiles()) {
                if (f.getName().startsWith(subject.getName().replaceAll("\\W+", "_") + ".link")) {
                    tmpFiles.add(f);
                }
            }
            // Without cleanTmp, the tab file, the table, the subset FASTA and the matched link
            // files are left on disk.
            if (cleanTmp) {
                for (File f : tmpFiles) {
                    f.delete();
                }
            }
        } else {
            hits = QuickBlastP.quickBLASTP(query, subject, numOfThread, Double.parseDouble(evalue), retainBestHitNum,
                    Double.parseDouble(minIndentity), idArr);
        }
        double minCov = Double.parseDouble(minWeightedCov);
        LinkedHashMap<String, ArrayList<String>> ids2hits = new LinkedHashMap<String, ArrayList<String>>();
        for (String q : hits.keySet()) {
            ArrayList<String> kept = new ArrayList<String>();
            for (HitForSelfDefinedTable hit : hits.get(q)) {
                // Hit IDs of the generic "gnl|BL_ORD_ID|" form carry no real accession, so the
                // first word of the hit definition is used as the ID instead.
                String id = hit.getHitId().startsWith("gnl|BL_ORD_ID|") ? hit.getHitDef().split("\\s+")[0] : hit.getHitId();
                // Both the coverage cutoff and the repeat check apply. A subject listed again
                // keeps only its first position, so the ranks derived from list positions stay
                // consecutive.
                if (Double.parseDouble(hit.getQueryCovBySubject()) >= minCov && !kept.contains(id)) {
                    kept.add(id);
                }
            }
            ids2hits.put(q, kept);
        }
        return ids2hits;
    }
}
