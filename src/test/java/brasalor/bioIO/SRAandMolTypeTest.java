/*
 * Checks two input readers: GuessMolecularType classifies FASTA files as nucleotide or protein,
 * and ParseSRAXml2Table turns SRA experiment-package XML into a tab-separated run table plus a
 * study table. pkg builds one package with fixed study, sample and library fields and a chosen
 * experiment, run and sample alias. root wraps packages in an XML declaration and one set element,
 * so two root results joined make a file holding two documents.
 */
package brasalor.bioIO;

import brasalor.bioIO.FastX.GuessMolecularType;
import brasalor.bioIO.SRAtools.ParseSRAXml2Table;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import static org.junit.Assert.*;

public class SRAandMolTypeTest extends testutil.FileTest {

    @Test
    public void guessesNucleotideAndProtein() throws Exception {
        // The file counts as nucleotide despite N bases, a header description and a short second
        // record reading MKV.
        assertTrue(GuessMolecularType.isNuclFile(write("n.fa", ">n1 some gene\nACGTACGTNNACGT\nACGTTTGCA\n>n2\nMKV\n")));
        assertTrue(GuessMolecularType.isProtFile(write("p.fa", ">p1\nMKTAYIAKQRQISFVKSHFSRQ\nLEERLGLIEV\n")));
    }

    private static String pkg(String srx, String srr, String alias) {
        return "<EXPERIMENT_PACKAGE><EXPERIMENT accession=\"" + srx + "\" alias=\"e\"><IDENTIFIERS><PRIMARY_ID>" + srx + "</PRIMARY_ID></IDENTIFIERS>"
                + "<TITLE>t</TITLE><STUDY_REF><IDENTIFIERS><PRIMARY_ID>SRP000001</PRIMARY_ID></IDENTIFIERS></STUDY_REF>"
                + "<DESIGN><SAMPLE_DESCRIPTOR><IDENTIFIERS><PRIMARY_ID>SRS1</PRIMARY_ID></IDENTIFIERS></SAMPLE_DESCRIPTOR>"
                + "<LIBRARY_DESCRIPTOR><LIBRARY_NAME>L</LIBRARY_NAME><LIBRARY_STRATEGY>RNA-Seq</LIBRARY_STRATEGY><LIBRARY_SOURCE>T</LIBRARY_SOURCE>"
                + "<LIBRARY_SELECTION>cDNA</LIBRARY_SELECTION></LIBRARY_DESCRIPTOR></DESIGN>"
                + "<PLATFORM><ILLUMINA><INSTRUMENT_MODEL>NovaSeq</INSTRUMENT_MODEL></ILLUMINA></PLATFORM></EXPERIMENT>"
                + "<STUDY><DESCRIPTOR><STUDY_TITLE>Leaf study</STUDY_TITLE><STUDY_ABSTRACT>abs</STUDY_ABSTRACT></DESCRIPTOR></STUDY>"
                + "<SAMPLE alias=\"" + alias + "\" accession=\"SRS1\"><SAMPLE_NAME><SCIENTIFIC_NAME>Oryza sativa</SCIENTIFIC_NAME></SAMPLE_NAME>"
                + "<SAMPLE_ATTRIBUTES><SAMPLE_ATTRIBUTE><TAG>tissue</TAG><VALUE>leaf</VALUE></SAMPLE_ATTRIBUTE></SAMPLE_ATTRIBUTES></SAMPLE>"
                + "<RUN_SET><RUN accession=\"" + srr + "\" published=\"2020-01-01\"/></RUN_SET></EXPERIMENT_PACKAGE>\n";
    }

    private static String root(String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<EXPERIMENT_PACKAGE_SET>\n" + body + "</EXPERIMENT_PACKAGE_SET>\n";
    }

    @Test
    public void sraXmlGivesRunAndStudyTablesWithSampleAlias() throws Exception {
        File xml = write("sra.xml", root(pkg("SRX000011", "SRR000011", "leafA") + pkg("SRX000012", "SRR000012", "leafB")));
        File out = new File(tmp.getRoot(), "runs.xls");
        ParseSRAXml2Table.main(new String[]{"--sraFullXML", xml.getPath(), "--outTab", out.getPath()});
        List<String> rows = Files.readAllLines(out.toPath());
        // A header row plus one row per run gives 3.
        assertEquals(3, rows.size());
        // A row starts with the run accession, the experiment accession and the experiment alias
        // "e".
        assertTrue(rows.get(1), rows.get(1).startsWith("SRR000011\tSRX000011\te\t"));
        // Column 13 of a run row holds the sample alias.
        assertEquals("leafB", rows.get(2).split("\t")[13]);
        // Sample attributes end the row as "[tag]:value".
        assertTrue(rows.get(2).endsWith("[tissue]:leaf"));
        // The study table's first line is accession, title and abstract, with no header row before
        // it.
        assertEquals("SRP000001\tLeaf study\tabs", Files.readAllLines(new File(out + ".StudyInfo.tab.xls").toPath()).get(0));
    }

    @Test
    public void twoRootXmlIsSplitAndParsed() throws Exception {
        // Two complete documents back to back, each with its own declaration and root, are not one
        // well-formed XML document; both runs and the second alias must still reach the table.
        File xml = write("two.xml", root(pkg("SRX000011", "SRR000011", "leafA")) + root(pkg("SRX000012", "SRR000012", "leafB")));
        File out = new File(tmp.getRoot(), "two.xls");
        ParseSRAXml2Table.main(new String[]{"--sraFullXML", xml.getPath(), "--outTab", out.getPath()});
        String table = new String(Files.readAllBytes(out.toPath()));
        assertTrue(table, table.contains("SRR000011\t") && table.contains("SRR000012\t") && table.contains("\tleafB\t"));
    }
}
