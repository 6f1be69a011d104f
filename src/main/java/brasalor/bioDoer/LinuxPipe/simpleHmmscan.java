/*
 * Searches a protein sequence file against a chosen subset of Pfam HMM profiles by driving the
 * HMMER command-line tools. The caller sets the four File fields and then calls process. process
 * extracts the profiles named in the ID list into a temporary HMM file beside the output, runs
 * hmmpress on it, and places the protein file in the same directory under a shell-safe name. It
 * then runs hmmsearch there with Pfam-style table output. Both tools run with the output directory
 * as their working directory, so their command lines name files only by bare name.
 */
package brasalor.bioDoer.LinuxPipe;

import brasalor.bioIO.BioSoftPipeServer.MuscleServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import sybeLia.CommandExecutor;
import sybeLia.CommandResult;
import sybeLia.CommandStream;
import sybeLia.CopyFileUtil;
import sybeLia.OsShellCommander;
import sybeLia.SystemCommander;

public class simpleHmmscan {

    /**
     * Full profile database that hmmInfoExtracter filters down to the requested IDs.
     */
    private File pfamHmmA;
    /**
     * Protein file to search; process only links or copies it, never writes to it.
     */
    private File targetPep;
    private File pfamIdList;
    /**
     * May be set to an existing directory, in which case process replaces it with a default-named
     * file inside that directory; its parent directory receives every temporary and result file.
     */
    private File finalOutFile;

    /**
     * @return the pfamHmmA
     */
    public File getPfamHmmA() {
        return pfamHmmA;
    }

    /**
     * @param pfamHmmA the pfamHmmA to set
     */
    public void setPfamHmmA(File pfamHmmA) {
        this.pfamHmmA = pfamHmmA;
    }

    /**
     * @return the targetPep
     */
    public File getTargetPep() {
        return targetPep;
    }

    /**
     * @param targetPep the targetPep to set
     */
    public void setTargetPep(File targetPep) {
        this.targetPep = targetPep;
    }

    /**
     * @return the pfamIdList
     */
    public File getPfamIdList() {
        return pfamIdList;
    }

    /**
     * @param pfamIdList the pfamIdList to set
     */
    public void setPfamIdList(File pfamIdList) {
        this.pfamIdList = pfamIdList;
    }

    /**
     * @return the finalOutFile
     */
    public File getFinalOutFile() {
        return finalOutFile;
    }

    /**
     * @param finalOutFile the finalOutFile to set
     */
    public void setFinalOutFile(File finalOutFile) {
        this.finalOutFile = finalOutFile;
    }

    public simpleHmmscan() {
    }

    public void process() throws IOException, InterruptedException {
        // Only an existing directory is detected here; a path that does not exist yet is always
        // treated as the result file's name.
        if (this.finalOutFile.exists() && this.finalOutFile.isDirectory()) {
            this.finalOutFile = new File(this.finalOutFile, "TBtools.SimpleHMM.Result.xls");
        }
        // getAbsoluteFile comes first because a bare relative name such as "out.txt" has no
        // parent, and getParentFile would return null.
        String outDirFilePath = this.finalOutFile.getAbsoluteFile().getParentFile().getAbsolutePath();

        //从全局pfam库里先把需要的pfamID提取出来
        File tmpHmm = File.createTempFile("TBtools", ".hmm", new File(outDirFilePath));
        // The extractor writes only the profiles whose IDs appear in pfamIdList into tmpHmm.
        hmmInfoExtracter he = new hmmInfoExtracter();
        he.setInFile(this.pfamHmmA);
        he.setOutFile(tmpHmm);
        he.setIdList(this.pfamIdList);
        he.process();
        // An empty extract means no requested ID matched, and every later HMMER step would fail on
        // an empty profile file.
        if (tmpHmm.length() == 0) {
            throw new IOException("Input HMM is Empty. All pfam ID you provided could not be found in PFAM Profile database.");
        }

        //把pfam文件压制一下
        ArrayList<String> cmdList = OsShellCommander.getCommanderArrayList();
        // The bare temp name resolves only because the call below sets outDirFilePath as the
        // working directory.
        cmdList.add("hmmpress " + tmpHmm.getName());
        CommandStream csmStd = new CommandStream();
        CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERR(cmdList, outDirFilePath, csmStd);
        // Both output streams are drained on separate threads so the child cannot block on a full
        // pipe buffer before waitFor returns.
        new Thread() {
            @Override
            public void run() {
                try {
                    BufferedReader errBr = csmStd.getStdErrBr();
                    String inLine;
                    while ((inLine = errBr.readLine()) != null) {
                        System.err.println(inLine);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(MuscleServer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }.start();

        new Thread() {
            @Override
            public void run() {
                try {
                    BufferedReader errBr = csmStd.getStdOutBr();
                    String inLine;
                    while ((inLine = errBr.readLine()) != null) {
                        System.err.println(inLine);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(MuscleServer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

        }.start();
        // hmmsearch below needs the pressed index files, so this must finish first.
        csmStd.getProcess().waitFor();

        //再对pep进行改名
        String modFilePath = this.finalOutFile.getAbsoluteFile().getParent() + File.separator + toPlainFileName(this.targetPep.getName());
        // When the file is already in place under its plain name, it is used directly and is never
        // deleted at the end.
        if (!this.targetPep.getAbsoluteFile().getAbsolutePath().equals(modFilePath)) {
            ArrayList<String> commandArr = new ArrayList<>();
            // Starts from a copy of the shell prefix so the link command can be appended without
            // changing the shared prefix.
            for (String ss : OsShellCommander.getCommander()) {
                commandArr.add(ss);
            }
            SystemCommander.OsType curOsType = SystemCommander.getOsType();
            System.err.println(modFilePath);
            // mklink takes the new link first and the existing file second; both paths are quoted
            // because they can contain spaces.
            if (curOsType == SystemCommander.OsType.Windows) {
                commandArr.add("mklink");
                commandArr.add("\"" + modFilePath + "\"");
                commandArr.add("\"" + this.targetPep.getAbsolutePath() + "\"");
                System.err.println("commandArr:" + commandArr);
                CommandResult cr = CommandExecutor.excuCommandWithPipe(commandArr);
                System.err.println(cr.getExitID());
                System.err.println(cr.getStderr());
                System.err.println(cr.getStdout());
                //last function: copy the modified files
                if (cr.getExitID() != 0 && !CopyFileUtil.copyFile(this.targetPep.getAbsolutePath(), modFilePath, false)) {
                    System.err.println("[Warning]:Copy file failed...");
                }
            } else {
                // link takes the existing file first and the new hard link second, the reverse of
                // the Windows order; sh -c takes the whole command line as one argument.
                commandArr.add("link \"" + this.targetPep.getAbsolutePath() + "\" \"" + modFilePath + "\"");
                CommandResult cr = CommandExecutor.excuCommandWithPipe(commandArr);
                System.err.println(cr.getExitID());
                System.err.println(cr.getStderr());
                System.err.println(cr.getStdout());
                //last function: copy the modified files
                if (cr.getExitID() != 0 && !CopyFileUtil.copyFile(this.targetPep.getAbsolutePath(), modFilePath, false)) {
                    System.err.println("[Warning]:Copy file failed...");
                }
            }

        }

        //最终hmm比对
        ArrayList<String> cmdList1 = OsShellCommander.getCommanderArrayList();
        // The table is written to the plain-named version of finalOutFile's name in
        // outDirFilePath, so a name with spaces or shell characters produces a file whose name
        // differs from finalOutFile.
        cmdList1.add("hmmsearch --pfamtblout " + toPlainFileName(this.finalOutFile.getName()) + " " + tmpHmm.getName() + " " + new File(modFilePath).getName());
        System.err.println(cmdList1);
        CommandStream csmStd1 = new CommandStream();
        CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERR(cmdList1, outDirFilePath, csmStd1);
        new Thread() {
            @Override
            public void run() {
                try {
                    BufferedReader errBr = csmStd1.getStdErrBr();
                    String inLine;
                    while ((inLine = errBr.readLine()) != null) {
                        System.err.println(inLine);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(MuscleServer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }.start();

        new Thread() {
            @Override
            public void run() {
                try {
                    BufferedReader errBr = csmStd1.getStdOutBr();
                    String inLine;
                    while ((inLine = errBr.readLine()) != null) {
                        System.err.println(inLine);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(MuscleServer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

        }.start();
        // Waiting here ensures the linked protein file and the temporary HMM are not removed while
        // hmmsearch still reads them.
        csmStd1.getProcess().waitFor();
        
        System.err.println("target:"+this.targetPep.getAbsoluteFile().getAbsolutePath());
        System.err.println("subject:"+modFilePath);
        
        
        // This condition matches the one used when linking, so only a link or copy created above
        // is removed, never the caller's original file.
        if(!this.targetPep.getAbsoluteFile().getAbsolutePath().equals(modFilePath)){
            new File(modFilePath).delete();
        }
        tmpHmm.delete();

    }

    /**
     * Replaces runs of whitespace with "_", then replaces any character that is not a letter,
     * digit, dot, underscore, plus or hyphen with "_", then replaces a leading "-" so a tool
     * cannot read the name as an option; for example "my prot (1).fa" becomes "my_prot__1_.fa".
     */
    private static String toPlainFileName(String name) {
        return name.replaceAll("\\s+", "_").replaceAll("[^\\p{L}\\p{N}._+\\-]", "_").replaceFirst("^-", "_");
    }

    /**
     * Runs a full search with fixed sample inputs.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        File pfamHmmA = new File("D:\\BaiduYunDownload\\Pfam-A.hmm");
        File protein = new File("C:\\Users\\demoUser\\Desktop\\其他人的项目\\sampleProject\\互惠Blast\\Arabidopsis_thaliana.genome.fna.pep.fa");
        File idList = new File("D:\\BaiduYunDownload\\idList.txt");
        File outFile = new File("D:\\BaiduYunDownload\\pfamOut.txt");

        simpleHmmscan sh = new simpleHmmscan();
        sh.setPfamHmmA(pfamHmmA);
        sh.setTargetPep(protein);
        sh.setPfamIdList(idList);
        sh.setFinalOutFile(outFile);
        sh.process();

    }
}
