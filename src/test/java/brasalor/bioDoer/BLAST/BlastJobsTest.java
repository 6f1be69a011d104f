/*
 * Runs CompareTwoSeqSet over small FASTA files written into the temporary folder given by
 * testutil.FileTest, then reads back what BLAST wrote. The first test covers picking blastp for
 * protein and blastn for DNA, a subject name containing a space, format 0 with extra options, and
 * a custom makeblastdb. The second checks the result codes for an unknown program and a failing
 * option. The third passes XML output to BlastXMLSummaryTable and checks that its rows have the
 * same width.
 */
package brasalor.bioDoer.BLAST;

import brasalor.bioIO.BlastXml.BlastXMLSummaryTable;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import static org.junit.Assert.*;

public class BlastJobsTest extends testutil.FileTest {

    /**
     * A nucleotide sequence used as both query and subject, so blastn reports one full-length
     * identical hit.
     */
    static final String DNA = "GCTAAAGACAATTACATAACATACACGTCAGCACGAAACTTGTTGGCCCAGTGTGAATCGCTTAAGGGTTAAGTAAGTGTGATGCATACGCC"
            + "TTTACTTGCTGTGTCCACCCCATCGGACTGGCATTTTTATTACACTCAGAAACAGAAC";

    @Test
    public void compareTwoSeqSetPicksBlastpOrBlastnAndHandlesSpacedNames() throws Exception {
        File q = write("q.fa", ">q1\n" + DiamondWrapperTest.P1 + "\n");
        File s = write("my subject.fa", ">s1 desc\n" + DiamondWrapperTest.P1 + "\n");
        File out = new File(tmp.getRoot(), "out.tab");
        // A BLAST settings file placed next to the inputs must still exist after the run.
        File ownConfig = write(".ncbirc", "; the user's own BLAST settings\n");
        CompareTwoSeqSet.main(new String[]{"--query", q.getPath(), "--subject", s.getPath(), "--outBlastResult", out.getPath(), "--outFmt", "6"});
        assertTrue(ownConfig.exists());
        List<String> rows = Files.readAllLines(out.toPath());
        // An identical protein gives 100.000 percent identity, with 285 as the alignment length in
        // the fourth column.
        assertTrue(rows.toString(), rows.get(0).startsWith("q1\ts1\t100.000\t285\t"));
        File qn = write("qn.fa", ">n1\n" + DNA + "\n");
        File sn = write("sn.fa", ">n2\n" + DNA + "\n");
        File outN = new File(tmp.getRoot(), "outN.tab");
        CompareTwoSeqSet.main(new String[]{"--query", qn.getPath(), "--subject", sn.getPath(), "--outBlastResult", outN.getPath(), "--outFmt", "6"});
        // For DNA, the alignment length equals DNA.length(), a full-length match.
        assertTrue(Files.readAllLines(outN.toPath()).get(0).startsWith("n1\tn2\t100.000\t" + DNA.length() + "\t"));
        // a hit count in a pairwise format, with more options
        File outP = new File(tmp.getRoot(), "out.txt");
        CompareTwoSeqSet.main(new String[]{"--query", qn.getPath(), "--subject", sn.getPath(), "--outBlastResult", outP.getPath(),
            "--outFmt", "0", "--numOfHits", "1", "--otherBlastOpts", "-dust no"});
        assertTrue(new String(Files.readAllBytes(outP.toPath())).contains(">n2"));
        // a makeblastdb given by its path is the one run
        File makeDb = write("my-makeblastdb", "#!/bin/sh\ntouch \"$(dirname \"$0\")/used\"\nexec makeblastdb \"$@\"\n");
        makeDb.setExecutable(true);
        CompareTwoSeqSet.main(new String[]{"--query", qn.getPath(), "--subject", write("sp.fa", ">n3\n" + DNA + "\n").getPath(),
            "--outBlastResult", outN.getPath(), "--outFmt", "6", "--specifiedMakeDBProg", makeDb.getPath()});
        assertTrue(new File(tmp.getRoot(), "used").exists());
    }

    @Test
    public void missingOrFailingBlastIsReported() throws Exception {
        CompareTwoSeqSet c = new CompareTwoSeqSet();
        c.setQueryFasta(write("q.fa", ">q1\nMKV\n"));
        c.setSubjectFasta(write("s.fa", ">s1\nMKV\n"));
        c.setOutBlastResult(new File(tmp.getRoot(), "o"));
        // An unknown program name yields NoBlastProgInEnvironment. Then blastp with an option
        // BLAST does not know yields FAIL, and no output file is left behind.
        c.setSpecifiedBlastType("noSuchBlastProgram");
        assertEquals(CompareTwoSeqSet.ResultType.NoBlastProgInEnvironment, c.compare());
        c.setSpecifiedBlastType("blastp");
        c.setOtherBlastDbOpts("-no_such_option 1");
        assertEquals(CompareTwoSeqSet.ResultType.FAIL, c.compare());
        assertFalse(new File(tmp.getRoot(), "o").exists());
    }

    @Test
    public void blastXmlSummaryRowsHaveOneWidth() throws Exception {
        // q3 hits only p, whose one-letter description leaves no word to count
        File q = write("q.fa", ">q1\n" + DiamondWrapperTest.P1 + "\n>q2\nWWWWWWWWWWHHHHHHHHHHWWWWWWWWWW\n>q3\n" + testutil.Seqs.protein(7, 150) + "\n");
        // s1 and s2 share the words Serine and kinase in their descriptions, while p's description
        // is a single letter.
        File s = write("s.fa", ">s1 Serine kinase\n" + DiamondWrapperTest.P1 + "\n>s2 Serine kinase kinase\n"
                + DiamondWrapperTest.P1.substring(0, 200) + "\n>p\n" + testutil.Seqs.protein(7, 150) + "\n");
        File xml = new File(tmp.getRoot(), "o.xml");
        CompareTwoSeqSet.main(new String[]{"--query", q.getPath(), "--subject", s.getPath(), "--outBlastResult", xml.getPath(), "--outFmt", "5"});
        File tab = new File(tmp.getRoot(), "sum.tab");
        BlastXMLSummaryTable.main(new String[]{"--inXML", xml.getPath(), "--outTab", tab.getPath()});
        List<String> rows = Files.readAllLines(tab.toPath());
        // One row per query, nine tab fields each. q1 lists description words by count, kinase
        // three times and Serine twice over s1 and s2. Next come the hit descriptions, and NA
        // fills the remaining columns.
        assertEquals(3, rows.size());
        assertEquals("q1\tkinase(3)\tSerine(2)\ts1 Serine kinase\ts2 Serine kinase kinase\tNA\tNA\tNA\tNA", rows.get(0));
        // Splitting with limit -1 keeps trailing empty fields, so the width comparison counts
        // empty cells too.
        assertEquals(rows.get(0).split("\t", -1).length, rows.get(1).split("\t", -1).length);
        // q3 has empty word-count columns but the same nine fields: q3, two empties, p, then five
        // NA.
        assertEquals("q3\t\t\tp\tNA\tNA\tNA\tNA\tNA", rows.get(2));
    }
}
