/*
 * Runs a local NCBI BLAST search of a query FASTA against a subject FASTA and copies the result to
 * a chosen file. Callers fill the fields through setters (main does this from command-line
 * options) and then call compare(). compare() guesses each file's molecule type, picks a blast
 * program and checks that makeblastdb and that program both exit with zero on "-h". It then builds
 * a database beside the subject unless one exists, runs the search in that directory and removes
 * its temporary files. Most outcomes come back as a ResultType value.
 */
package brasalor.bioDoer.BLAST;

import brasalor.bioIO.FastX.GuessMolecularType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import sybeLia.ArgsParser;
import sybeLia.CommandExecutor;
import sybeLia.CommandResult;
import sybeLia.CommandStream;
import sybeLia.CopyFileUtil;
import sybeLia.EnvirmentVarTest;
import sybeLia.OsShellCommander;
import sybeLia.StringTools;
import sybeLia.SystemCommander;

public class CompareTwoSeqSet
{
    /**
     * Result of compare(): SUCCESS or FAIL follows the exit code of the blast run, and the two
     * No... values say which external program failed its "-h" check.
     */
    public enum ResultType
    {
        SUCCESS,WhiteSpaceInDBFile,NoBlastProgInEnvironment,NoMakeBlastDBInEnvironment,FAIL
    }
    /**
     * Query FASTA. Its molecule type is half of the guessed blast program, and it is copied beside
     * the subject when it sits in another directory.
     */
    private File queryFasta;

    public File getQueryFasta()
    {
        return queryFasta;
    }

    public void setQueryFasta(File queryFasta)
    {
        this.queryFasta = queryFasta;
    }
    
    public void setQueryFasta(String queryFastaFile)
    {
        this.queryFasta = new File(queryFastaFile);
    }
    /**
     * Subject FASTA that the database is built from. compare() may swap this field for a hard link
     * with an ASCII-only name, so after a call it can point at that link.
     */
    private File subjectFasta;

    public File getSubjectFasta()
    {
        return subjectFasta;
    }

    public void setSubjectFasta(File subjectFasta)
    {
        this.subjectFasta = subjectFasta;
    }
    public void setSubjectFasta(String subjectFasta)
    {
        this.subjectFasta = new File(subjectFasta);
    }

    public int getThreadNum()
    {
        return threadNum;
    }

    public void setThreadNum(int threadNum)
    {
        this.threadNum = threadNum;
    }
    /**
     * Parsed with Integer.parseInt, so non-numeric text throws NumberFormatException.
     */
    public void setThreadNum(String threadNum)
    {
        this.threadNum = Integer.parseInt(threadNum);
    }

    public File getOutBlastResult()
    {
        return outBlastResult;
    }

    public void setOutBlastResult(File outBlastResult)
    {
        this.outBlastResult = outBlastResult;
    }
    /**
     * The file receives output in whatever format outFmt selects.
     */
    public void setOutBlastResult(String outXML)
    {
        this.outBlastResult =new File(outXML);
    }

    public String getSpecifiedBlastType()
    {
        return specifiedBlastType;
    }

    /**
     * Null or empty lets compare() pick the program from the two molecule types. Any other value
     * is used as given.
     */
    public void setSpecifiedBlastType(String specifiedBlastType)
    {
        this.specifiedBlastType = specifiedBlastType;
    }

    public String getOtherMakeDbOpts()
    {
        return otherMakeDbOpts;
    }

    public void setOtherMakeDbOpts(String otherMakeDbOpts)
    {
        this.otherMakeDbOpts = otherMakeDbOpts;
    }

    public String getOtherBlastDbOpts()
    {
        return otherBlastDbOpts;
    }

    /**
     * compare() prepends hit-count options to this field itself, so after a call its value
     * includes them.
     */
    public void setOtherBlastDbOpts(String otherBlastDbOpts)
    {
        this.otherBlastDbOpts = otherBlastDbOpts;
    }

    public String getOutFmt()
    {
        return outFmt;
    }

    /**
     * Must parse as an int whenever numberOfBlastHit is set, because compare() compares it with 4.
     */
    public void setOutFmt(String outFmt)
    {
        this.outFmt = outFmt;
    }

    public String getEvalue()
    {
        return evalue;
    }

    public void setEvalue(String evalue)
    {
        this.evalue = evalue;
    }

    public String getNumberOfBlastHit()
    {
        return numberOfBlastHit;
    }

    /**
     * Empty keeps BLAST's defaults. Otherwise it becomes -num_descriptions/-num_alignments for
     * outFmt up to 4, or -max_target_seqs for higher formats.
     */
    public void setNumberOfBlastHit(String numberOfBlastHit)
    {
        this.numberOfBlastHit = numberOfBlastHit;
    }

    public String getNumberOfAlignment()
    {
        return numberOfAlignment;
    }

    /**
     * Read only when numberOfBlastHit is set and outFmt is at most 4. Empty reuses the hit count
     * for -num_alignments.
     */
    public void setNumberOfAlignment(String numberOfAlignment)
    {
        this.numberOfAlignment = numberOfAlignment;
    }

    public void setSpecifiedMakeDBProg(String specifiedMakeDBProg)
    {
        this.specifiedMakeDBProg = specifiedMakeDBProg;
    }

    public boolean isIsCleanBuiltDb()
    {
        return isCleanBuiltDb;
    }

    /**
     * When true, every file in the subject's directory whose name starts with the subject name
     * plus ".TBtoolsDB" is deleted after the search, so the next call rebuilds the database.
     */
    public void setIsCleanBuiltDb(boolean isCleanBuiltDb)
    {
        this.isCleanBuiltDb = isCleanBuiltDb;
    }
    /**
     * Defaults used when a setter is not called. main passes its own option defaults instead, such
     * as 1e-5 for evalue.
     */
    private String specifiedMakeDBProg="makeblastdb";
    private String specifiedBlastType="";
    private int threadNum=2;
    private String evalue="10";
    private File outBlastResult;
    private String otherMakeDbOpts="";
    private String otherBlastDbOpts="";
    private String outFmt="5";
    private String numberOfBlastHit="";
    private String numberOfAlignment="";
    private boolean isCleanBuiltDb=false;
    
    /**
     * All external commands run with the subject's directory as working directory and bare file
     * names. The query, database, temporary output and config file therefore all have to live in
     * that directory.
     */
    public ResultType compare() 
            throws IOException, InterruptedException
    {
        
        // Temporary query copies to delete before returning.
        ArrayList<File> file2rm=new ArrayList<File>();
        String queryType;
        // Any file not judged nucleotide is treated as protein.
        if(GuessMolecularType.isNuclFile(queryFasta))
        {
            queryType="nucl";
        }else
        {
            queryType="prot";
        }
        String subjectType;
        if(GuessMolecularType.isNuclFile(subjectFasta))
        {
            subjectType="nucl";
        }else
        {
            subjectType="prot";
        }
        if(!StringTools.isPureVisableAscii(subjectFasta.getName()))//non-visible ASCII in subject file name, hard link it under an encoded name
        {
            
            // The link command is added after the words from OsShellCommander.getCommander().
            ArrayList<String> commandArr=new ArrayList<String>();
            for(String ss:OsShellCommander.getCommander())
            {
                commandArr.add(ss);
            }
            SystemCommander.OsType curOsType=SystemCommander.getOsType();
            String modFilePath=subjectFasta.getAbsoluteFile().getParent()+File.separator+StringTools.encodeNonVisableAsciiStrToIntStr(subjectFasta.getName());
            System.err.println(modFilePath);
            if(curOsType==SystemCommander.OsType.Windows)
            {
                // mklink /H takes the new link first and the target second, the reverse of the
                // Unix link command below.
                commandArr.add("mklink");
                commandArr.add("/H");
                commandArr.add(modFilePath);
                commandArr.add(subjectFasta.getAbsolutePath());
                CommandResult cr=CommandExecutor.excuCommandWithPipe(commandArr);
                System.err.println(cr.getExitID());
                System.err.println(cr.getStderr());
                System.err.println(cr.getStdout());
            }else//linux
            {
                // sh -c takes the whole command line as one argument.
                commandArr.add("link \"" + subjectFasta.getAbsolutePath() + "\" \"" + modFilePath + "\"");
                CommandResult cr=CommandExecutor.excuCommandWithPipe(commandArr);
                System.err.println(cr.getExitID());
                System.err.println(cr.getStderr());
                System.err.println(cr.getStdout());
            }
            // The exit code and output are only printed. From here on the encoded link name stands
            // for the subject everywhere.
            subjectFasta=new File(modFilePath);
        }
        //guess the blast type
        String blastType="";
        // An explicit program wins even if it does not fit the molecule types.
        if(((this.specifiedBlastType!=null))&&(!this.specifiedBlastType.isEmpty()))
        {
            blastType=this.specifiedBlastType;
        }else
        {
        
            // Example: a nucleotide query against a protein subject gives blastx.
            if(queryType.equals("nucl")&&subjectType.equals("nucl"))
            {
                blastType="blastn";
            }else if(queryType.equals("nucl")&&subjectType.equals("prot"))
            {
                blastType="blastx";
            }else if(queryType.equals("prot")&&subjectType.equals("nucl"))
            {
                blastType="tblastn";
            }else if(queryType.equals("prot")&&subjectType.equals("prot"))
            {
                blastType="blastp";
            }
        
        }
        // makeblastdb is checked first, so when both programs are missing the result is
        // NoMakeBlastDBInEnvironment.
        if(EnvirmentVarTest.isCommandReturnZero(specifiedMakeDBProg+" -h"))
        {
            if(EnvirmentVarTest.isCommandReturnZero(blastType+" -h"))
            {
                
                String blastDBdir=subjectFasta.getAbsoluteFile().getParent();
                File tmpConfigFile=null;
                if(SystemCommander.getOsType()==SystemCommander.OsType.Windows)
                {
                    tmpConfigFile=new File(blastDBdir,"ncbi.ini");
                }else
                {
                    tmpConfigFile=new File(blastDBdir,".ncbirc");
                }
                // A config file the user already keeps there is left alone, not deleted at the end.
                if(!tmpConfigFile.createNewFile())
                {
                    tmpConfigFile=null;
                }
                // Example: subject "genes.fa" gives database base "genes.fa.TBtoolsDB", so
                // makeblastdb writes files such as genes.fa.TBtoolsDB.nhr.
                String blastDBbase=subjectFasta.getName()+".TBtoolsDB";
                String queryDir=queryFasta.getAbsoluteFile().getParent();
                String queryFile = queryFasta.getName();
                // Commands get only bare names and run in blastDBdir, so a query elsewhere is
                // copied in under a temp name. Its deletion is queued both in file2rm and at JVM
                // exit.
                if(!queryDir.equals(blastDBdir))//copy query file next to the database
                {
                    File tmpQuery=File.createTempFile("TBtools", "query",new File(blastDBdir));
                    file2rm.add(tmpQuery);
                    tmpQuery.deleteOnExit();
                    CopyFileUtil.copyFile(queryFasta.getAbsolutePath(),tmpQuery.getAbsolutePath(),true);
                    queryFile=tmpQuery.getName();
                }
                // The command lines are joined with spaces, so whitespace would split the name.
                // Example: "my reads.fa" is hard-linked as "my_reads.fa" in blastDBdir, and the
                // link points at the original query path.
                if(queryFile.matches(".*\\s+.*"))//whitespace in queryFile
                {
                    
                    ArrayList<String> commandArr=new ArrayList<String>();
                    for(String ss:OsShellCommander.getCommander())
                    {
                        commandArr.add(ss);
                    }
                    SystemCommander.OsType curOsType=SystemCommander.getOsType();
                    String modFilePath=blastDBdir+File.separator+queryFile.replaceAll("\\s+", "_");
                    System.err.println(modFilePath);
                    System.err.println(queryFasta.getAbsolutePath());
                    if(curOsType==SystemCommander.OsType.Windows)
                    {
                        
                        commandArr.add("mklink");
                        commandArr.add("/H");
                        commandArr.add(modFilePath);
                        commandArr.add(queryFasta.getAbsolutePath());
                        CommandResult cr=CommandExecutor.excuCommandWithPipe(commandArr);
                        System.err.println("Links Status:"+cr.getExitID());
                    }else//linux
                    {
                        commandArr.add("link \"" + queryFasta.getAbsolutePath() + "\" \"" + modFilePath + "\"");
                        CommandResult cr=CommandExecutor.excuCommandWithPipe(commandArr);
                        System.err.println("Links Status:"+cr.getExitID());
                    }
                    // Switches to the underscore name so it matches the link just made.
                    queryFile = queryFile.replaceAll("\\s+", "_");
                }
                System.err.println("queryFile:\t"+queryFile);
                String commandToExcute="";
                File tmpOut;
                ArrayList<String> commands;
                
                boolean isSkipMakeBlastDb=false;
                // An existing header file means the database is reused. The volume-numbered ".00."
                // name is accepted for either molecule type, the single-volume name only for its
                // own type.
                if(
                        (subjectType.equals("nucl")&&new File(subjectFasta+".TBtoolsDB.nhr").exists())
                        ||new File(subjectFasta+".TBtoolsDB.00.nhr").exists()
                        )
                {
                    isSkipMakeBlastDb=true;
                }else if(
                        (subjectType.equals("prot")&&new File(subjectFasta+".TBtoolsDB.phr").exists())
                        ||new File(subjectFasta+".TBtoolsDB.00.phr").exists()
                        )
                {
                    isSkipMakeBlastDb=true;
                }
                if(isSkipMakeBlastDb)
                {
                    System.err.println("Datebases already exists...\nSkipping makeblastDatabase");
                }else
                {
                    
                    // On a 32-bit JVM the command adds -title and no -blastdb_version. Otherwise
                    // it asks for database version 4.
                    if(System.getProperty("sun.arch.data.model").equals("32"))
                    {
                        
                        commandToExcute=specifiedMakeDBProg+" -in "+subjectFasta.getName()+" -input_type fasta -dbtype "+subjectType +" -out "+blastDBbase+" "+" -title "+blastDBbase+" "+otherMakeDbOpts;
                    }else
                    {
                        commandToExcute=specifiedMakeDBProg+" -blastdb_version 4 -in "+subjectFasta.getName()+" -input_type fasta -dbtype "+subjectType +" -out "+blastDBbase+" "+otherMakeDbOpts;
                    }
                    // The whole command string is handed to OsShellCommander.getCommanderArrayList
                    // and runs in blastDBdir, so the bare subject name and database base resolve
                    // there.
                    commands=OsShellCommander.getCommanderArrayList(commandToExcute);
                    System.err.println(commands);
                    CommandStream csm=new CommandStream();
                    CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERR(commands, blastDBdir, csm);
                    CommandExecutor.processCommandStreamSTDOUTandSTDERR(csm);
                    // Blocks until makeblastdb ends. A nonzero exit throws InterruptedException
                    // and leaves the method before the search.
                    csm.getProcess().waitFor();
                    if(csm.getProcess().exitValue()!=0)
                    {
                        throw new InterruptedException("Something Error...");
                    }
                    System.err.println("csm.getProcess().exitValue():"+csm.getProcess().exitValue());
                }
                // Created in blastDBdir because -out receives only the bare name.
                tmpOut = File.createTempFile("TBtools", ".blastOut",new File(blastDBdir));
                // Example: numberOfBlastHit "50" with outFmt "5" prepends " -max_target_seqs 50 ".
                // With outFmt "0" and no alignment count it prepends " -num_descriptions 50
                // -num_alignments 50 ".
                if(!numberOfBlastHit.isEmpty())//num hits
                {
                    if(Integer.parseInt(outFmt)<=4)
                    {
                        if(numberOfAlignment.isEmpty())
                        {
                            otherBlastDbOpts=" -num_descriptions "+numberOfBlastHit+" -num_alignments "+numberOfBlastHit+" "+otherBlastDbOpts;
                        }else
                        {
                            otherBlastDbOpts=" -num_descriptions "+numberOfBlastHit+" -num_alignments "+numberOfAlignment +" "+otherBlastDbOpts;
                        }
                    }else
                    {
                        otherBlastDbOpts=" -max_target_seqs "+numberOfBlastHit+" "+otherBlastDbOpts;
                    }
                }
                // Example: blastp, query "q.fa", base "s.fa.TBtoolsDB", outFmt 5, two threads,
                // evalue 10 gives "blastp -query q.fa -db s.fa.TBtoolsDB -outfmt 5 -out <temp
                // name> -num_threads 2 -evalue 10".
                String BlastCommandToExcute =blastType+" -query "+queryFile+" -db "+blastDBbase+" -outfmt "+outFmt+"  -out "+tmpOut.getName() + " -num_threads " + threadNum + " -evalue "+evalue+" "+otherBlastDbOpts;
                System.err.println("[ExcuteCommand]: " +BlastCommandToExcute);
                ArrayList<String> curCMDs = OsShellCommander.getCommanderArrayList(BlastCommandToExcute);
                CommandStream cms = new CommandStream();
                CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERR(curCMDs,blastDBdir, cms);
                // Two threads read the child's stderr and stdout while this thread waits, so a
                // full pipe buffer cannot stall the search. Both streams are printed to System.err
                // with a tag.
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        BufferedReader br = cms.getStdErrBr();
                        
                        try
                        {
                            String errInfo;
                            while ((errInfo = br.readLine()) != null)
                            {
                                System.err.println("[StdErr]"+errInfo);
                            }
                        } catch (IOException ex)
                        {
                            Logger.getLogger(remoteblast.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }.start();
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        BufferedReader br = cms.getStdOutBr();
                        
                        try
                        {
                            String errInfo;
                            while ((errInfo = br.readLine()) != null)
                            {
                                System.err.println("[StdOut]"+errInfo);
                            }
                        } catch (IOException ex)
                        {
                            Logger.getLogger(remoteblast.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }.start();
                // A BLAST run that fails (a bad option, a broken database) leaves no result to copy.
                boolean isBlastOk = cms.getProcess().waitFor() == 0;
                if(isBlastOk)
                {
                    // Only the temp output in blastDBdir is copied to the requested path.
                    CopyFileUtil.copyFile(tmpOut.getAbsolutePath(),outBlastResult.getAbsolutePath(),true);
                }
                
                // Runs on both success and failure, after the search has finished with the
                // database.
                if(isCleanBuiltDb)
                {
                    File curDir=new File(blastDBdir);
                    for(File curFile:curDir.listFiles())
                    {
                        if(curFile.getName().startsWith(subjectFasta.getName()+".TBtoolsDB"))
                        {
                            curFile.delete();
                        }
                    }
                }
                // The temp output and the config file this call created are removed on both
                // success and failure.
                tmpOut.delete();
                if(tmpConfigFile!=null)
                {
                    tmpConfigFile.delete();
                }
                if(!file2rm.isEmpty())
                {
                    for(File curFile:file2rm)
                    {
                        curFile.delete();
                    }
                }
                // The exit code of the blast run alone picks SUCCESS or FAIL.
                return isBlastOk ? ResultType.SUCCESS : ResultType.FAIL;
                
            }else
            {
                if(!file2rm.isEmpty())
                {
                    for(File curFile:file2rm)
                    {
                        curFile.delete();
                    }
                }
                // Returned without running anything.
                return ResultType.NoBlastProgInEnvironment;
            }
        }else
        {
            if(!file2rm.isEmpty())
            {
                for(File curFile:file2rm)
                {
                    curFile.delete();
                }
            }
            // Returned before the blast program is even checked.
            return ResultType.NoMakeBlastDBInEnvironment;
        }

    }
    

    /**
     * Command-line entry point: maps each option onto the matching setter, then calls compare().
     * If parsing fails it prints the error and the help text instead.
     */
    public static void main(String[] args) throws IOException, InterruptedException
    {
        ArgsParser ap=new ArgsParser();
        ap.addArgs("--query","Set input query Fasta File");
        ap.addArgs("--subject","Set input subject Fasta File, which will be used to build a blastDB");
        
        ap.addArgs("--outBlastResult","Set output blast result File");
        ap.addArgs("--outFmt","Set output file format","5");
        ap.addArgs("--thread","Set number of threads to be used for blast step","2");
        
        // This default replaces the class default of "10" whenever main is used.
        ap.addArgs("--evalue","Set minimum E-value for BLAST search","1e-5");
        
        ap.addArgs("--numOfHits","Set number of Hits to be retained, empty means keep it as default for BLAST","");
        ap.addArgs("--numOfAligns","Set number of Alignment to be retained, empty means keep it as default for BLAST","");
        
        ap.addArgs("--otherMakeDbOpts","Set if u want to specified other opts in make blast db step","");
        
        ap.addArgs("--otherBlastOpts","Set if u want to specified other opts in blast step","");
        
        ap.addArgs("--specifiedBlastProg","if blast type is so specieous,like 'tblastx', specify it with this option","");
        ap.addArgs("--specifiedMakeDBProg","if makeblastdb is not in PATH, specify it with this options","");
        
        if(ap.parseArgs(args))
        {
            String queryFasta=ap.getValue("--query");
            String subjectFasta=ap.getValue("--subject");
            String resultFile=ap.getValue("--outBlastResult");
            String thread=ap.getValue("--thread");
            String speBlastProg=ap.getValue("--specifiedBlastProg");
            String speMakeDBProg=ap.getValue("--specifiedMakeDBProg");
            String otherDbOpts=ap.getValue("--otherMakeDbOpts");
            String otherBlastOpts=ap.getValue("--otherBlastOpts");
            
            String evalue=ap.getValue("--evalue");
            
            String numberOfHits=ap.getValue("--numOfHits");
            String numOfAligns=ap.getValue("--numOfAligns");
            
            String outFormat=ap.getValue("--outFmt");
            
            CompareTwoSeqSet cts=new CompareTwoSeqSet();
            cts.setQueryFasta(queryFasta);
            cts.setSubjectFasta(subjectFasta);
            cts.setOutBlastResult(resultFile);
            cts.setThreadNum(thread);
            // An empty --specifiedBlastProg lets compare() guess the program.
            cts.setSpecifiedBlastType(speBlastProg);
            // Empty keeps makeblastdb from PATH.
            if(!speMakeDBProg.isEmpty())
            {
                cts.setSpecifiedMakeDBProg(speMakeDBProg);
            }
            
            cts.setOtherMakeDbOpts(otherDbOpts);
            // Options from --otherBlastOpts end up after the hit-count options that compare()
            // adds.
            cts.setOtherBlastDbOpts(otherBlastOpts);
            
            cts.setEvalue(evalue);
            cts.setNumberOfBlastHit(numberOfHits);
            cts.setNumberOfAlignment(numOfAligns);
            
            cts.setOutFmt(outFormat);
            cts.compare();
        }else
        {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }

}
