/*
 * Runs a reciprocal protein search between a query set and a subject set, then turns the mapping
 * table it produces into one graded line per query ID. main fills the fields from command-line
 * options and calls process. process runs ReciprocalBlast first and only then reads its mapping
 * table, so every setter must be called before process. Grading makes five passes over that table,
 * from Excellent down to Poor. A shared set of already written query IDs keeps each ID at the best
 * grade any of its rows earns.
 */
package brasalor.bioDoer.BLAST.ReciprocalBlast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;

import sybeLia.ArgsParser;

/*
   根据不同的匹配情况，将ID的匹配情况进行分级，否则不能区别不同的ID匹配程度。
   分级从高到低使用了以下方式：
   Excellent: 正向和反向都是一对一的匹配
   Good: ID有一对一的匹配关系，但不是双向一对一的匹配
   Average: ID有多对一的匹配关系，但不是双向匹配
   Fair:ID有一对多的匹配关系，但不是双向匹配
   Poor:ID被找到，但是与其相对应的ID无法搜索到。
   ID完全没有被搜索到，不会被标注出。
 */
public class BestIDConverter {
    /**
     * Query protein file; its name is also part of the mapping-table path that process reads.
     */
    File queryPep;
    public File getQueryPep() {
        return queryPep;
    }
    public void setQueryPep(File queryPep) {
        this.queryPep = queryPep;
    }
    public File getSubjectPep() {
        return subjectPep;
    }
    public void setSubjectPep(File subjectPep) {
        this.subjectPep = subjectPep;
    }
    public File getOutFileAndPrefix() {
        return outFileAndPrefix;
    }
    public void setOutFileAndPrefix(File outFileAndPrefix) {
        this.outFileAndPrefix = outFileAndPrefix;
    }
    public int getNumberOfThread() {
        return numberOfThread;
    }
    public void setNumberOfThread(int numberOfThread) {
        this.numberOfThread = numberOfThread;
    }
    public boolean isUseDiamond() {
        return useDiamond;
    }
    public void setUseDiamond(boolean useDiamond) {
        this.useDiamond = useDiamond;
    }
    File subjectPep;
    File outFileAndPrefix;
    /**
     * Passed straight to ReciprocalBlast; main parses it with Integer.parseInt, so a non-numeric
     * --threads value fails before any search runs.
     */
    int numberOfThread;
    boolean useDiamond=false;

    public void process() throws IOException, Exception {
        //执行BLAST
        ReciprocalBlast rb = new ReciprocalBlast();
        rb.setInQueryFile(queryPep);
        rb.setInSubjectFile(subjectPep);
        rb.setOutDirAndPrefix(outFileAndPrefix.getAbsolutePath());
        rb.setRetainBestHitNum(5);
        rb.setNumOfThread(numberOfThread);
        rb.setMinIndentity("0");
        rb.setCleanTmp(true);
        rb.setUseDiamond(useDiamond);
        rb.conductBlast();

        //开始赋分。
        File mappingConfidenceFile = new File(outFileAndPrefix + ".IDconverted.Result.xls");
        // Holds query IDs already written. Passes run from best grade to worst, so a later row for
        // the same ID at a lower grade is skipped.
        HashSet<String> seenIdSet = new HashSet<>();
        BufferedWriter bw = new BufferedWriter(new FileWriter(mappingConfidenceFile));
        bw.write("Query_ID\tSubject_ID\tQuality");
        bw.newLine();
        // conductBlast must already have written this table; if it is absent, the FileReader in
        // the first pass throws and process ends before closing the output writer.
        File idMappingResult = new File(outFileAndPrefix.getAbsolutePath()+"_"+queryPep.getName()+"_and_"+subjectPep.getName()+".ID.Mapping.Result.xls");
        //按照以下的顺序进行赋分
        for(String level:new String[]{"Excellent", "Good", "Average", "Fair","Poor"}){
            BufferedReader br = new BufferedReader(new FileReader(idMappingResult));
            String inLine;
            while ((inLine=br.readLine())!=null){
                // Columns used: 0 is the query ID, 2 the subject ID, 1 and 3 are compared with
                // "1", and 5 with "Hit". A non-header row with fewer than six tab-separated fields
                // throws ArrayIndexOutOfBoundsException.
                String[] cols = inLine.split("\t");
                if(cols[0].equals("Query_ID")){
                    continue;
                }
                String flag="";
                // Example: a row with column 5 "Hit", column 1 "1" and column 3 "2" is graded
                // Good. Any row whose column 5 is not "Hit" is Poor, whatever the other columns
                // hold.
                if(cols[5].equals("Hit")){
                    if(cols[1].equals("1") && cols[3].equals("1")){
                        flag= "Excellent";
                    }else if(cols[1].equals("1")){
                        flag= "Good";
                    }else if(cols[3].equals("1")){
                        flag= "Average";
                    }else{
                        flag= "Fair";
                    }
                }else{
                    flag="Poor";
                }

                // A row is written only in the pass that matches its grade, so the file lists all
                // Excellent lines first, then Good, and so on.
                if(flag.equals(level) && !seenIdSet.contains(cols[0])){
                    seenIdSet.add(cols[0]);
                    bw.write(cols[0]+"\t"+cols[2]+"\t"+flag);
                    bw.newLine();
                }
            }
            br.close();
        }

        bw.close();

    }

    public static void main(String[] args) throws Exception {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inQuery","Set Input Query Protein Set");
        ap.addArgs("--Subject","Set Input Subject Protein Set");
        ap.addArgs("--OutPrefix","Set Output Path to File Prefix");
        ap.addArgs("--threads","Set Number of Threads for BLAST");
        // Defaults to "false"; Boolean.parseBoolean yields true only for "true" in any letter
        // case.
        ap.addArgs("--useDiamond", "Whether to use Diamond Instead of BLASTP", "false");
        if(ap.parseArgs(args)){
            File queryPep = new File(ap.getValue("--inQuery"));
            File subjectPep = new File(ap.getValue("--Subject"));
            File outPrefix = new File(ap.getValue("--OutPrefix"));
            int threads = Integer.parseInt(ap.getValue("--threads"));
            boolean useDiamond= Boolean.parseBoolean(ap.getValue("--useDiamond"));
            BestIDConverter bic = new BestIDConverter();

            bic.setNumberOfThread(threads); // 设置线程
            bic.setQueryPep(queryPep);
            bic.setSubjectPep(subjectPep);
            bic.setOutFileAndPrefix(outPrefix);
            bic.setUseDiamond(useDiamond);
            bic.process();

        }else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
