/*
 * Wraps the diamond command-line aligner: the subject protein file is built into a diamond
 * database, and the query file is searched against it with blastp in the chosen output format.
 * Callers set the files and options, then call compare, which marks the bundled binaries
 * executable and runs buildIndex before blast. That order matters because buildIndex sets
 * indexName, which blast reads. Both steps place a linked or copied input file beside the output
 * file and pass bare file names to the shell command, together with the output directory.
 */
package brasalor.bioDoer.BLAST.ReciprocalBlast;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.util.ArrayList;

import sybeLia.CopyFileUtil;
import sybeLia.DeleteFileUtil;
import sybeLia.SystemCommander;
import sybeLia.getProgramPath;

public class DiamondWrapper {
    private File querySeq;
    private File subjectSeq;

    public File getQuerySeq() {
        return querySeq;
    }

    public void setQuerySeq(File querySeq) {
        this.querySeq = querySeq;
    }

    public File getSubjectSeq() {
        return subjectSeq;
    }

    public void setSubjectSeq(File subjectSeq) {
        this.subjectSeq = subjectSeq;
    }

    public double getEvalue() {
        return evalue;
    }

    public void setEvalue(double evalue) {
        this.evalue = evalue;
    }

    public int getNumberOfHits() {
        return numberOfHits;
    }

    public void setNumberOfHits(int numberOfHits) {
        this.numberOfHits = numberOfHits;
    }

    public int getNumberOfHsp() {
        return numberOfHsp;
    }

    public void setNumberOfHsp(int numberOfHsp) {
        this.numberOfHsp = numberOfHsp;
    }

    public int getNumberOfThreads() {
        return numberOfThreads;
    }

    public void setNumberOfThreads(int numberOfThreads) {
        this.numberOfThreads = numberOfThreads;
    }

    public OUTFORMAT getOutFormat() {
        return outFormat;
    }

    public void setOutFormat(OUTFORMAT outFormat) {
        this.outFormat = outFormat;
    }

    public File getOutFile() {
        return outFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }

    /**
     * Its parent directory receives the input links, the database and the results. A bare file
     * name with no directory part makes getParentFile return null, and both steps would then fail.
     */
    private File outFile;
    /**
     * Set by buildIndex to the subject link in the output directory; buildIndex treats a file with
     * this name plus ".dmnd" as an existing database.
     */
    private File indexName;

    /**
     * Each constant holds the argument text placed after --outfmt in the blastp command.
     */
    public enum OUTFORMAT {
        Pairwise("0"),
        BlastXML("5"),
        BlastTab("6"),
        /** Tabular with the lengths and scores that BlastXmlToSelfDefinedTable.tab2table reads. */
        BlastTabStat("6 qseqid qlen sseqid slen evalue bitscore score qstart qend sstart send nident length"),
        DAA("100"),
        SAM("101");

        private String para;

        OUTFORMAT(String para) {
            this.para = para;
        }

        public String getFormat() {
            return para;
        }
    }

    /**
     * Concatenated into the command through Java's double-to-string conversion, so 1e-5 would
     * appear there as 1.0E-5.
     */
    private double evalue = 0.001;
    private int numberOfHits = 10;
    private int numberOfHsp = 500;
    private int numberOfThreads = 2;
    private OUTFORMAT outFormat = OUTFORMAT.BlastXML;
    /**
     * Defaults to a bin folder next to the running jar.
     */
    private String bin = getProgramPath.getJarRealPath(DiamondWrapper.class)+File.separator+"bin";

    public String getBin() {
        return bin;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    /**
     * 先将subject构建为db，再用query进行比对
     */
    public void compare() throws IOException, InterruptedException {

        // Marks each file directly inside bin executable before diamond runs. A missing bin only
        // prints a notice, and both steps still run.
        if(new File(bin).exists()){
            for (File curFile : new File(bin).listFiles()) {
                curFile.setExecutable(true);
            }
        }else{
            System.err.println("BIN directory is not exists...Use environment soft.");
        }
        buildIndex();
        blast();
    }

    private void buildIndex() throws IOException, InterruptedException {
        // Non-word characters become underscores, so Athaaaa.fa becomes Athaaaa_fa.link in the
        // output directory.
        indexName = new File(outFile.getParentFile().getAbsolutePath() + File.separator + subjectSeq.getName().replaceAll("\\W+", "_") + ".link");
        if (!indexName.exists()) {
            try {
                // Files.createLink makes a hard link. When the file system refuses it with a
                // FileSystemException, the subject file is copied to the same path instead.
                Files.createLink(indexName.toPath(), subjectSeq.toPath());
            } catch (FileSystemException e) {
                System.err.println("...Fail to create link from " + subjectSeq.getAbsolutePath() + " to " + indexName.getAbsolutePath() + " .\nNow Copy File to Destination Position.");
                CopyFileUtil.copyFile(subjectSeq.getAbsolutePath(), indexName.getAbsolutePath(), true);
            }
        }
        // An existing database is reused without rebuilding, even if the subject file has changed
        // since it was built.
        if (new File(indexName.getAbsolutePath() + ".dmnd").exists()) {
            System.err.println("Index File Already Exists.");
            return;
        }
        // An unwritable output directory skips makedb, but compare still calls blast afterwards.
        if (!outFile.getParentFile().canWrite()) {
            System.err.println("Output Direcory is Not Writtable.");
            return;

        }

        // Passes bare file names, which refer to the intended files only within the output
        // directory handed to the runner along with bin.
        String command = "diamond makedb --threads " + Integer.toString(numberOfThreads) + " --db \"" + indexName.getName() + "\" --in \"" + indexName.getName() + "\"";
        SystemCommander sc = new SystemCommander();
        ArrayList<String> commandArr = new ArrayList<>();
        commandArr.add(command);
        sc.setCrossPlatformCommand(commandArr);
        sc.excuteCommandsAndOutputStdOrSte(outFile.getParentFile().getAbsolutePath(), bin);
        System.err.println("Index Building Finished.");
    }

    private void blast() throws IOException, InterruptedException {
        File queryLink = new File(outFile.getParentFile().getAbsolutePath() + File.separator + querySeq.getName().replaceAll("\\W+", "_") + ".link");

        if (!queryLink.exists()) {
            try {
                Files.createLink(queryLink.toPath(), querySeq.toPath());
            } catch (FileSystemException e) {
                System.err.println("...Fail to create link from " + querySeq.getAbsolutePath() + " to " + queryLink.getAbsolutePath() + " .\nNow Copy File to Destination Position.");
                CopyFileUtil.copyFile(querySeq.getAbsolutePath(), queryLink.getAbsolutePath(), true);
            }
        }
        ArrayList<String> commandArr = new ArrayList<>();
        // The output file name is not sanitized, so a name such as Hello World.txt relies on the
        // surrounding quotes. numberOfHits becomes --max-target-seqs.
        String command = "diamond blastp " +
                "--outfmt " + outFormat.getFormat() +
                " --threads " + Integer.toString(numberOfThreads) +
                " --max-target-seqs "+numberOfHits+
                " --evalue " + evalue +
                " --db \"" + indexName.getName() +
                "\" --query \"" + queryLink.getName() +
                "\" --out \"" + outFile.getName() +
                "\"";
        System.err.println("command:" + command);

        SystemCommander sc = new SystemCommander();
        commandArr.add(command);
        sc.setCrossPlatformCommand(commandArr);
        sc.excuteCommandsAndOutputStdOrSte(outFile.getParentFile().getAbsolutePath(), bin);
         // Only the query link is removed; the subject link stays, so a later run can reuse it
         // with its .dmnd database.
         DeleteFileUtil.deleteFile(queryLink.getAbsolutePath());
    }


    /**
     * Runs compare once with eight threads and the default XML format, on fixed paths whose names
     * contain spaces and non-ASCII characters.
     */
    public static void main(String[] args) throws IOException, InterruptedException {

        String querySeq = "C:\\Users\\sampleuser\\Documents\\Tencent Files\\10000000\\FileRecv\\TBtools-Diamond\\TBtools-Diamond\\测试 测试\\Athaaaa.fa";

        String subjectSeq = "C:\\Users\\sampleuser\\Documents\\Tencent Files\\10000000\\FileRecv\\TBtools-Diamond\\TBtools-Diamond\\测试共线性分析 空格 吧\\Arabidopsis_thaliana.genome.fna.longest.pep.fa";
        String outFile = "C:\\Users\\sampleuser\\Documents\\Tencent Files\\10000000\\FileRecv\\TBtools-Diamond\\TBtools-Diamond\\Hello World.txt";

        DiamondWrapper dw = new DiamondWrapper();
        dw.setQuerySeq(new File(querySeq));
        dw.setNumberOfThreads(8);
        dw.setSubjectSeq(new File(subjectSeq));
        dw.setOutFile(new File(outFile));
        dw.compare();

    }
}
