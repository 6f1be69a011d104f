/*
 * Prepares a genome and its gene annotation for later analysis, writing everything into one
 * working directory. The genome is hard-linked there (or copied when linking fails). Two feature
 * IDs are predicted from the annotation and used to filter it down to representative features,
 * pull out their CDS and translate them to protein. The genome, CDS, protein and filtered
 * annotation are then rewritten with idPrefix into the final files, and the intermediate files are
 * removed. wkDirectory, inGenome and inGxf must be set before process() is called, and main does
 * exactly that from the command line.
 */
package brasalor.bioIO.BioSoftPipeServer;

import brasalor.bioDoer.GXFUtils.GXFToRepresentativeGXF;
import brasalor.bioDoer.GXFUtils.GxfIDAppender;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaIndex.FastaIDAppender;
import brasalor.bioIO.FastX.FastaReader;
import brasalor.bioIO.GFF.ExtractFeaturefromGFF3andGenome;
import brasalor.bioIO.GTF.ExtractFeaturefromGTFandGenome;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;
import brasalor.bioIO.ORF.Translater;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.util.ArrayList;

import sybeLia.ArgsParser;
import sybeLia.CopyFileUtil;
import sybeLia.DeleteFileUtil;
import sybeLia.DevTools;

public class GenomeAnalysisInit  {

    /**
     * Target folder for the link, the temporary files and the four outputs; process() creates it
     * when it is absent.
     */
    private File wkDirectory;
    private File inGenome;
    private File inGxf;

    public File getWkDirectory() {
        return wkDirectory;
    }

    public void setWkDirectory(File wkDirectory) {
        this.wkDirectory = wkDirectory;
    }

    public File getInGenome() {
        return inGenome;
    }

    public void setInGenome(File inGenome) {
        this.inGenome = inGenome;
    }

    public File getInGxf() {
        return inGxf;
    }

    public void setInGxf(File inGxf) {
        this.inGxf = inGxf;
    }

    public String getIdPrefix() {
        return idPrefix;
    }

    public void setIdPrefix(String idPrefix) {
        this.idPrefix = idPrefix;
    }
    /**
     * Passed to the ID appenders for all four outputs; main always sets it from --idPrefix, whose
     * default is also an empty string.
     */
    private String idPrefix = "";

    /**
     * The three File fields are used directly, so a null one ends in a NullPointerException.
     */
    public GenomeAnalysisInitResultantFile process() throws IOException, InterruptedException {
        ArrayList<File> tmpFileArr = new ArrayList<File>();
        // mkdirs runs only when the path is missing; a path that exists as a plain file passes
        // here and is rejected by the next check.
        if (!this.wkDirectory.exists() && !this.wkDirectory.mkdirs()) {
            throw new IOException("Can't create an output directory with path \n [" + this.wkDirectory.getAbsolutePath() + "]");
        }
        if (!this.wkDirectory.isDirectory() || !this.wkDirectory.canWrite()) {
            throw new IOException("Please set a valid working directory.\n" + this.wkDirectory.getAbsolutePath() + " is not a valid Directory.");
        }
        // A hard link avoids copying the genome; an existing file with this name is reused as is,
        // whatever its contents.
        File genomeLink = new File(this.wkDirectory, this.inGenome.getName() + ".link");
        if (!genomeLink.exists()) {
            try {
                Files.createLink(genomeLink.toPath(), inGenome.toPath());
            } catch (FileSystemException e) {
                System.err.println("...Fail to create link from " + this.inGenome.getAbsolutePath() + " to " + genomeLink.getAbsolutePath() + " .\nNow Copy File to Destination Position.");
                CopyFileUtil.copyFile(inGenome.getAbsolutePath(), genomeLink.getAbsolutePath(), true);
            }

        }
        System.err.println("===> Predict Representative Feature IDs.... <===");
        // The first predicted ID drives both the filtering and the CDS extraction, and the second
        // only the extraction; a missing one aborts before any temporary file is made.
        String predictIDs[] = GXFToRepresentativeGXF.predictIds(this.inGxf);
        if (predictIDs[0] == null || predictIDs[1] == null) {
            throw new IOException("Annotation file of " + this.inGxf.getAbsolutePath() + " do not posses CDS<=>Parent/transcript_id.");
        }
        System.err.println("For Genome:" + predictIDs[0] + "\t" + predictIDs[1]);
        System.err.println("===> Finished Representative Feature IDs.... <===");

        System.err.println("===> Get Representative GXF files.... <===");
        // createTempFile needs a prefix of at least three characters, so a genome file name
        // shorter than that throws IllegalArgumentException. Every temporary file is listed in
        // tmpFileArr so it can be removed at the end.
        File representativeGxf = File.createTempFile(inGenome.getName(), ".gxf", this.wkDirectory);
        tmpFileArr.add(representativeGxf);
        GXFToRepresentativeGXF.filter(this.inGxf, representativeGxf, predictIDs[0], "(.*exon.*)|(.*UTR.*)");
        System.err.println("===> Finished Representative GXF files.... <===");
        System.err.println("===> Finished Extract Gene Position Info. .... <===");
        System.err.println("===> Get Representative CDS files.... <===");
        File cds = File.createTempFile(inGenome.getName(), ".cds", this.wkDirectory);
        tmpFileArr.add(cds);
        // Reads the linked genome and the filtered annotation, so it must run after the filter
        // step above.
        getCDSFiles(genomeLink, representativeGxf, predictIDs, cds);
        System.err.println("===> Finished Representative CDS files.... <===");
        System.err.println("===> Get Representative Protein files.... <===");
        File pep = File.createTempFile(inGenome.getName(), ".pep", this.wkDirectory);
        tmpFileArr.add(pep);
        cds2pep(cds, pep);
        System.err.println("===> Finished Representative Protein files.... <===");
        // Only a trailing .fasta or .fna is stripped: Ath.fasta becomes Ath.genome.fa, while
        // Ath.fa becomes Ath.fa.genome.fa.
        File finalGenome = new File(this.wkDirectory, this.inGenome.getName().replaceAll("\\.f(ast|n)a$", "") + ".genome.fa");
        FastaIDAppender.process(genomeLink, finalGenome, idPrefix);
        File finalCds = new File(this.wkDirectory, this.inGenome.getName().replaceAll("\\.f(ast|n)a$", "") + ".cds");
        File finalPep = new File(this.wkDirectory, this.inGenome.getName().replaceAll("\\.f(ast|n)a$", "") + ".pep");
        // A trailing gtf, gff or gff3 suffix is removed and the name always ends in .gff3, so
        // genes.gtf becomes genes.representative.gff3.
        File finalGxf = new File(this.wkDirectory, this.inGxf.getName().replaceAll(".g(t|f)f3?$", "") + ".representative.gff3");
        // The final CDS, protein and annotation files are the temporary ones rewritten with
        // idPrefix.
        FastaIDAppender.process(cds, finalCds, idPrefix);
        FastaIDAppender.process(pep, finalPep, idPrefix);
        GxfIDAppender.process(representativeGxf,finalGxf,idPrefix);
        // Runs only after every final file is written, because the appenders read these temporary
        // files.
        for (File curFile : tmpFileArr) {
            DeleteFileUtil.deleteFile(curFile.getAbsolutePath());
        }
        // Deleting a hard link leaves the original genome in place; when the fallback made a copy,
        // the copy is what gets removed.
        if (genomeLink.exists()) {
            genomeLink.deleteOnExit();
            genomeLink.delete();
            DevTools.recordLog("Delete Tmp Genome Fasta File Link: " + genomeLink.getName());
        }
        // Side files named after the link are removed too; the printed boolean is false when a
        // file was absent or could not be deleted.
        System.err.println(new File(genomeLink.getAbsolutePath() + ".TBtools.fa").delete());
        System.err.println(new File(genomeLink.getAbsolutePath() + ".TBtools.fa.fai").delete());

        // Only the four final paths are returned; none of the temporary files is.
        GenomeAnalysisInitResultantFile gairf = new GenomeAnalysisInitResultantFile();
        gairf.genomeFile = finalGenome;
        gairf.cdsFile = finalCds;
        gairf.pepFile = finalPep;
        gairf.gxfFile = finalGxf;
        return  gairf;
    }

    /**
     * Any type other than GFF3 goes to the GTF extractor. Both branches pass the two predicted IDs
     * in the same order and print the summary that process returns.
     */
    private void getCDSFiles(File inGenome, File inGxf, String idSet[], File outCDS) throws IOException {
        GussorOfGtfAndGff.FileType curFileType = GussorOfGtfAndGff.predictFileType(inGxf);
        if (curFileType.equals(GussorOfGtfAndGff.FileType.GFF3)) {
            ExtractFeaturefromGFF3andGenome efgg = new ExtractFeaturefromGFF3andGenome();
            efgg.setGff3File(inGxf.getAbsolutePath());
            efgg.setOutFeatureFile(outCDS.getAbsolutePath());
            efgg.setInGenome(inGenome.getAbsolutePath());
            System.err.println(efgg.process(idSet[0], idSet[1], false).toString());
            efgg.close();
        } else {
            ExtractFeaturefromGTFandGenome efgg = new ExtractFeaturefromGTFandGenome();
            efgg.setGtfFile(inGxf.getAbsolutePath());
            efgg.setOutFeatureFile(outCDS.getAbsolutePath());
            efgg.setInGenome(inGenome.getAbsolutePath());
            System.err.println(efgg.process(idSet[0], idSet[1], false).toString());

        }

    }

    /**
     * Each CDS record becomes one protein record under its formatted ID. Whitespace is stripped
     * from the sequence first, so line breaks never reach the translator, which is shared by all
     * records.
     */
    private void cds2pep(File inCDS, File outPep) throws IOException {
        Translater tl = new Translater();
        FastaReader fr = new FastaReader(inCDS);
        BufferedWriter bw = new BufferedWriter(new FileWriter(outPep));
        while (fr.hasNext()) {
            Fasta curFa = fr.getNext();
            bw.write(">" + curFa.getFormatId() + "\n");
            bw.write(tl.translate(curFa.getSeq().replaceAll("\\s+", "")) + "\n");
        }
        bw.close();
    }

    /**
     * Need generate  file including genome seq, cds, pep, pos file
     *
     * @throws java.io.IOException
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        // --wkDir, --inGenome and --inGxf have no default; when parsing fails, the error and help
        // text are printed and nothing runs.
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--wkDir", "Set working directory");
        ap.addArgs("--inGenome", "Set genome sequence file");
        ap.addArgs("--inGxf", "Set gene structure annnotation file of genome");
        ap.addArgs("--idPrefix", "Specify id prefix for genome", "");

        if (ap.parseArgs(args)) {
            File wkdir = new File(ap.getValue("--wkDir"));
            File inGenome = new File(ap.getValue("--inGenome"));
            File inGxf = new File(ap.getValue("--inGxf"));
            String idPrefix = ap.getValue("--idPrefix");
            GenomeAnalysisInit gai = new GenomeAnalysisInit();
            gai.setInGenome(inGenome);
            gai.setInGxf(inGxf);
            gai.setIdPrefix(idPrefix);
            gai.setWkDirectory(wkdir);
            gai.process();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }

}
