/*
 * Splits one CCS input into several FASTA chunks, decodes each chunk on its own thread, and then
 * joins the per-chunk outputs into the finished and failed decode files. The index files,
 * prefixes, suffixes, end bases and output files inherited from the parent worker must be set
 * before process runs, because each per-chunk worker copies them. Each task writes only its own
 * temp result and fail files. The only state the tasks share is the first-failure slot, which they
 * write under a lock. Merging and cleanup happen only after every task has ended and none has
 * failed.
 */
package brasalor.bioDoer.CCSdebarcode.DecodeSuite;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import sybeLia.DevTools;

/**
 * Extends DecodeWorker but decodes nothing itself. Its inherited settings act as the template for
 * the per-chunk workers, and its finished and failed files receive the merged output.
 */
public class DecodeWorkerMulCPU extends DecodeWorker {

    /**
     * @return the numberOfThreads
     */
    public int getNumberOfThreads() {
        return numberOfThreads;
    }

    /**
     * @param numberOfThreads the numberOfThreads to set
     */
    public void setNumberOfThreads(int numberOfThreads) {
        this.numberOfThreads = numberOfThreads;
    }

    /**
     * @return the tmpDir
     */
    public File getTmpDir() {
        return tmpDir;
    }

    /**
     * @param tmpDir the tmpDir to set
     */
    public void setTmpDir(File tmpDir) {
        this.tmpDir = tmpDir;
    }

    /**
     * @return the cleanTmp
     */
    public boolean isCleanTmp() {
        return cleanTmp;
    }

    /**
     * @param cleanTmp the cleanTmp to set
     */
    public void setCleanTmp(boolean cleanTmp) {
        this.cleanTmp = cleanTmp;
    }

    /**
     * Sets both the number of FASTA chunks requested from the splitter and the pool size, so task
     * i always handles chunk i.
     */
    private int numberOfThreads = 4;
    /**
     * When null, process sets it to the finished decode file's directory. That value then stays
     * for later calls, even if the finished file changes.
     */
    private File tmpDir = null;
    /**
     * Deletion happens only after a successful merge. When a task fails, process throws before
     * reaching the cleanup, so the chunk and per-task files are left in tmpDir.
     */
    private boolean cleanTmp = true;

    @Override
    public void process(File inCCSFile) throws IOException {
        if (tmpDir == null) {
            tmpDir = super.getFinishedDecodeFile().getParentFile();
        }
        // The chunk files are named from this path, so chunks from inputs with different names do
        // not share a prefix.
        File tmpFilePrefix = new File(tmpDir, inCCSFile.getName());
        DevTools.recordLog("Create Tmp File:" + tmpFilePrefix);
        File tmpFileArr[] = CCStoMultipleFastaFileSpliter.convertToMultipleFASTA(inCCSFile.getAbsolutePath(), tmpFilePrefix.getAbsolutePath(), numberOfThreads);
        File tmpResultFileArr[] = new File[numberOfThreads];
        File tmpFailFileArr[] = new File[numberOfThreads];
        for (int i = 0; i < numberOfThreads; i++) {
            // createTempFile adds a unique random part to each name, such as the input name plus
            // digits plus ".result", so tasks and repeated runs over the same input never reuse a
            // file.
            tmpResultFileArr[i] = File.createTempFile(inCCSFile.getName(), ".result", tmpDir);
            tmpFailFileArr[i] = File.createTempFile(inCCSFile.getName(), ".fail", tmpDir);
        }
        // The first I/O error of any task, raised once all tasks have ended.
        final IOException[] taskFailure = new IOException[1];
        //Create a fixed thread pool
        ExecutorService executor = Executors.newFixedThreadPool(numberOfThreads);
        for (int i = 0; i < numberOfThreads; i++) {
            // Create a task
            final int taskNumber = i;
            // Each task gets its own worker and its own result and fail files, so no output file
            // is written by two threads. Index settings and end bases are copied from this worker.
            executor.submit(() -> {
                try {
                    DevTools.recordLog("Executing Task " + taskNumber + " on Thread " + Thread.currentThread().getName());
                    DecodeWorker cm = new DecodeWorker();
                    // The lambda reads the inherited settings when the task runs, not when it is
                    // submitted, so they must not change while process is running.
                    cm.setEndBases(super.getEndBases());
                    cm.setFailDecodeFile(tmpFailFileArr[taskNumber]);
                    cm.setPlateIndexFile(super.getPlateIndexFile());
                    cm.setPoreIndexFile(super.getPoreIndexFile());
                    cm.setFinishedDecodeFile(tmpResultFileArr[taskNumber]);
                    cm.setPoreIndexPrefix(super.getPoreIndexPrefix());
                    cm.setPoreIndex_suffix(super.getPoreIndex_suffix());
                    cm.setPlateIndexPrefix(super.getPlateIndexPrefix());
                    cm.setPlateIndex_suffix(super.getPlateIndex_suffix());
                    cm.process(tmpFileArr[taskNumber]);
                    DevTools.recordLog("Finished Task " + taskNumber + " on Thread " + Thread.currentThread().getName());
                 } catch (IOException ex) {
                    // A failing task is logged and fails the run below, before any merge, so a
                    // chunk's missing or partial results are never reported as a finished decode.
                    Logger.getLogger(DecodeWorkerMulCPU.class.getName()).log(Level.SEVERE, null, ex);
                    // Several tasks may fail at about the same time, so the check and the store
                    // are done together under the lock, and only the first exception is kept.
                    synchronized (taskFailure) {
                        if (taskFailure[0] == null) {
                            taskFailure[0] = ex;
                        }
                    }
                }

            });
        }
        // Shut down the executor
        executor.shutdown();
        try {
            // Wait for all tasks to complete
            if (!executor.awaitTermination(60, TimeUnit.DAYS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            executor.shutdownNow();
            // Restores the interrupt flag that catching InterruptedException cleared, so callers
            // can still see the interruption.
            Thread.currentThread().interrupt();
        }
        if (taskFailure[0] != null) {
            throw taskFailure[0];
        }
        DevTools.recordLog("Finished Tasks on Multiple CPU...");
        DevTools.recordLog("Collectiing Result...");
        // Files are joined in task index order, so the output holds all of chunk 0's lines, then
        // all of chunk 1's, and so on.
        mergeFiles(tmpResultFileArr, super.getFinishedDecodeFile());
        mergeFiles(tmpFailFileArr, super.getFailDecodeFile());
        if (cleanTmp) {
            DevTools.recordLog("Cleaning Working Directory...");
            for (File curFile : tmpFileArr) {
                curFile.delete();
            }
            for (File curFile : tmpResultFileArr) {
                curFile.delete();
            }
            for (File curFile : tmpFailFileArr) {
                curFile.delete();
            }
        }
        DevTools.recordLog("All Job Finished...");
    }

    /**
     * Overwrites outputFile and copies each input line by line, ending every line with the
     * platform separator. Input line endings are therefore normalised, and a last line with no
     * newline gets one. An empty inputFiles array produces an empty output file.
     */
    public static void mergeFiles(File[] inputFiles, File outputFile) throws IOException {
        try (FileWriter writer = new FileWriter(outputFile)) {
            for (File inputFile : inputFiles) {
                try (BufferedReader reader = new BufferedReader(new FileReader(inputFile))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        writer.write(line + System.lineSeparator());
                    }
                } catch (IOException e) {
                    System.err.println("Error reading from file: " + inputFile);
                    throw e;
                }
            }
        } catch (IOException e) {
            System.err.println("Error writing to file: " + outputFile);
            throw e;
        }
    }

    /**
     * Runs one decode with 12 threads, fixed index flanks, 60 end bases and fixed file locations.
     */
    public static void main(String[] args) throws IOException {
        DecodeWorkerMulCPU cm = new DecodeWorkerMulCPU();
        cm.setEndBases(60);
        cm.setFailDecodeFile(new File("I:\\DemoDecodeConsensus\\reads拆分测试数据\\FailedDecoded.full.4.fa"));
        cm.setPlateIndexFile(new File("I:\\DemoDecodeConsensus\\reads拆分测试数据\\plate.tab.txt"));
        cm.setPoreIndexFile(new File("I:\\DemoDecodeConsensus\\reads拆分测试数据\\pos.tab.txt"));
        cm.setFinishedDecodeFile(new File("I:\\DemoDecodeConsensus\\reads拆分测试数据\\FinishedDecode.tab.full.4.xls"));
        cm.setPoreIndexPrefix("CTTG");
        cm.setPoreIndex_suffix("ATCGCCTGGCTCCACGCTCCGAGTT");
        cm.setPlateIndexPrefix("CGAC");
        cm.setPlateIndex_suffix("TACGCCTGGCTCCACGCTCCGTAGA");
        cm.setNumberOfThreads(12);
        cm.process(new File("I:\\DemoDecodeConsensus\\reads拆分测试数据\\PBL212601.bam"));
    }

}
