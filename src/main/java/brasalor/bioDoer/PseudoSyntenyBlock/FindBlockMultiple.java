/*
 * Runs the pairwise FindBlockDual search once for each subject genome and merges the results into
 * one tab file that VisualizePseudoSyntenyBlock.visualize reads. The query genome, query
 * annotation and query id set on this object through the inherited setters are shared by every
 * subject. The i-th subject genome file is paired with the i-th annotation file. Each result line
 * is written once as "label:line", with labels taken in order from the query genome's name and
 * then from each subject that returned a result. Set the query files, both subject lists, the
 * query id and outResultFile before calling processMultipleGenome.
 */
package brasalor.bioDoer.PseudoSyntenyBlock;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashSet;

import sybeLia.DevTools;

public class FindBlockMultiple extends FindBlockDual{					

	/**
	 * Subject genome sequences, indexed in step with inSubjectGxfFileArr. The loop length comes
	 * from the annotation list, so this list needs at least as many entries.
	 */
	private ArrayList<File> inSubjectGenomeFileArr;
	private ArrayList<File> inSubjectGxfFileArr;
	private File outResultFile;
	
	public ArrayList<File> getInSubjectGenomeFileArr() {
		return inSubjectGenomeFileArr;
	}

	public void setInSubjectGenomeFileArr(ArrayList<File> inSubjectGenomeFileArr) {
		this.inSubjectGenomeFileArr = inSubjectGenomeFileArr;
	}

	public ArrayList<File> getInSubjectGxfFileArr() {
		return inSubjectGxfFileArr;
	}

	public void setInSubjectGxfFileArr(ArrayList<File> inSubjectGxfFileArr) {
		this.inSubjectGxfFileArr = inSubjectGxfFileArr;
	}

	public File getOutResultFile() {
		return outResultFile;
	}

	public void setOutResultFile(File outResultFile) {
		this.outResultFile = outResultFile;
	}

	/**
	 * Runs one FindBlockDual per subject, then writes the distinct result lines to outResultFile
	 * and replaces any existing file.
	 */
	public void processMultipleGenome() throws InterruptedException, Exception{	
		ArrayList<String> resultArr = new ArrayList<>();
		ArrayList<String> genomeLabels = new ArrayList<>();
		// Label 0 is the query genome's file name with a trailing .fa, .fna or .fasta removed, so
		// "x.fna" becomes "x".
		genomeLabels.add(this.getInGenomeSequence_Query().getName().replaceAll("\\.f(n)?a(sta)?$", ""));
		// The bound comes from the annotation list, so a shorter genome list makes get throw
		// IndexOutOfBoundsException.
		for(int curI=0;curI<inSubjectGxfFileArr.size();curI++){
			File curSubjectGenomeFile = inSubjectGenomeFileArr.get(curI);
			File curSubjectGxfFile = inSubjectGxfFileArr.get(curI);
			// A new FindBlockDual is built for each subject, so no search state carries over from
			// one subject to the next.
			FindBlockDual fbd = new FindBlockDual();
			fbd.setInGenomeSequence_Query(this.getInGenomeSequence_Query());
			fbd.setInGxf_Query(this.getInGxf_Query());
			fbd.setInGenomeSequence_Subject(curSubjectGenomeFile);
			fbd.setInGxf_Subject(curSubjectGxfFile);
			fbd.setQueryId(this.getQueryId());			
			// process() returns newline-separated lines, split again below, or null when the
			// subject has no hit for the query gene; that subject then gives no line.
			String curResult = fbd.process();
			if (curResult == null) {
				continue;
			}
			resultArr.add(curResult);
			// Labels are added only for subjects that returned a result, so genomeLabels holds the
			// query plus one label for each entry of resultArr.
			genomeLabels.add(curSubjectGenomeFile.getName().replaceAll("\\.f(n)?a(sta)?$", ""));
		}
		DevTools.recordLog("resultArr:"+resultArr);		
		BufferedWriter bw = new BufferedWriter(new FileWriter(outResultFile));
		// Holds every line written so far, across all subjects; a line equal to an earlier one is
		// skipped, and only its first occurrence is kept.
		HashSet<String> curSet = new HashSet<>();
		// i advances once per written line, not once per subject result, so each written line
		// takes the next label in list order.
		int i=0;
		for(	String curResult : resultArr){
			for(String curLine : curResult.split("\n")){
				if(!curSet.contains(curLine)){
					bw.write(genomeLabels.get(i++)+":");
					bw.write(curLine);
					bw.newLine();
					curSet.add(curLine);
				}
			}
		}
		
		// Closing flushes the buffered writer; without it the last lines, or the whole file, may
		// never reach disk.
		bw.close();		
		
	}
	
	
	/**
	 * Not a program entry point because of its name; like main, it runs processMultipleGenome for
	 * each listed query id and writes "<queryId>.Result.tab.txt".
	 */
	public static void main1(String[] args) throws InterruptedException, Exception { 
		
		
		File inGenomeSequence_Query = new File("I:\\Delete\\genome_nogap.noempty_Chr_v2.fa");	File inGxf_Query = new File("I:\\Delete\\ddl.evm-4.renew-4.gff3");
		ArrayList<File> inGenomeFileArr = new ArrayList<File>();
		inGenomeFileArr.add(new File("I:\\Delete\\GW_genome.Chr.fasta"));
		inGenomeFileArr.add(new File("I:\\Delete\\HML_genome.Chr.fasta"));
		inGenomeFileArr.add(new File("I:\\Delete\\Rambutan_Chr_REduced_allhic_16.fasta"));
		inGenomeFileArr.add(new File("I:\\Delete\\Dimocarpus_longan.genome.fna"));
		inGenomeFileArr.add(new File("I:\\Delete\\FZXv2_genome.Chr.fasta"));
		ArrayList<File> inGxfFileArr = new ArrayList<File>();
		inGxfFileArr.add(new File("I:\\Delete\\GW_genome.Chr.gff3"));
		inGxfFileArr.add(new File("I:\\Delete\\HML_genome.Chr.gff3"));
		inGxfFileArr.add(new File("I:\\Delete\\rambutanv1.chr.gff3"));
		inGxfFileArr.add(new File("I:\\Delete\\Dimocarpus_longan.genome.gff3"));
		inGxfFileArr.add(new File("I:\\Delete\\FZXv2_genome.Chr.gff3"));

		for(	String queryId : new String[]{"Ca02G16810.t2"}	){
			File outFile = new File("I:\\Test2\\Test2\\"+queryId+".Result.tab.txt");
			FindBlockMultiple fbm = new FindBlockMultiple();
			fbm.setInGenomeSequence_Query(inGenomeSequence_Query);	fbm.setInGxf_Query(inGxf_Query);
			fbm.setInSubjectGenomeFileArr(inGenomeFileArr);	fbm.setInSubjectGxfFileArr(inGxfFileArr);
			fbm.setQueryId(queryId); fbm.setOutResultFile(outFile);
			fbm.processMultipleGenome();
		}	
		
	}
		
	public static void main(String[] args) throws InterruptedException, Exception { 
		
		
		File inGenomeSequence_Query = new File("I:\\Test2\\Test2\\Onychostoma macrolepis.genome.fna");	File inGxf_Query = new File("I:\\Test2\\Test2\\Onychostoma macrolepis.genome.gff3");
		ArrayList<File> inGenomeFileArr = new ArrayList<File>();		
		inGenomeFileArr.add(new File("I:\\Test2\\Test2\\Bos taurus.genome.fa"));
		inGenomeFileArr.add(new File("I:\\Test2\\Test2\\Danio_rerio.genome.fa"));		
		inGenomeFileArr.add(new File("I:\\Test2\\Test2\\Eriocheir sinensis.genome.fa"));
		inGenomeFileArr.add(new File("I:\\Test2\\Test2\\Gallus_gallus.genome.fa"));
		inGenomeFileArr.add(new File("I:\\Test2\\Test2\\Homo_sapiens.genome.fa"));
		inGenomeFileArr.add(new File("I:\\Test2\\Test2\\Mus_musculus.genome.fa"));
		ArrayList<File> inGxfFileArr = new ArrayList<File>();		
		inGxfFileArr.add(new File("I:\\Test2\\Test2\\Bos taurus.genome.gff"));
		inGxfFileArr.add(new File("I:\\Test2\\Test2\\Danio_rerio.genome.gff"));		
		inGxfFileArr.add(new File("I:\\Test2\\Test2\\Eriocheir sinensis.genome.gff"));		
		inGxfFileArr.add(new File("I:\\Test2\\Test2\\Gallus_gallus.genome.gff"));
		inGxfFileArr.add(new File("I:\\Test2\\Test2\\Homo_sapiens.genome.gff"));
		inGxfFileArr.add(new File("I:\\Test2\\Test2\\Mus_musculus.genome.gff"));
		
		for(	String queryId : new String[]{"AT1G70000.2"}	){
			File outFile = new File("I:\\Test2\\Test2\\"+queryId+".Result.tab.txt");
			FindBlockMultiple fbm = new FindBlockMultiple();
			fbm.setInGenomeSequence_Query(inGenomeSequence_Query);	fbm.setInGxf_Query(inGxf_Query);
			fbm.setInSubjectGenomeFileArr(inGenomeFileArr);	fbm.setInSubjectGxfFileArr(inGxfFileArr);
			fbm.setQueryId(queryId); fbm.setOutResultFile(outFile);
			fbm.processMultipleGenome();
		}	
		
	}
}
