/*
 * Turns a sample-sequencing XML metadata dump into two tab-separated tables: one row per
 * experiment package with run accessions, descriptors, derived download paths and sample
 * attributes, plus a per-study title and abstract table. process first counts root lines to decide
 * whether the input is one document or several concatenated ones, splitting the latter into
 * temporary files. It then hands each document to parseSingleRootXML, which shares the two open
 * writers so all rows land in the same outputs. The caller must set both files before calling
 * process.
 */
package brasalor.bioIO.SRAtools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import sybeLia.ArgsParser;
import sybeLia.DevTools;
import sybeLia.FileReader.BioFileReader;

public class ParseSRAXml2Table {
	private File inSRAxmlFile;
	private File outTableFile;
	public File getInSRAxmlFile() {
		return inSRAxmlFile;
	}
	public void setInSRAxmlFile(File inSRAxmlFile) {
		this.inSRAxmlFile = inSRAxmlFile;
	}
	public File getOutTableFile() {
		return outTableFile;
	}
	public void setOutTableFile(File outTableFile) {
		this.outTableFile = outTableFile;
	}
	
	/**
	 * Base locations that the per-run path segments are appended to; the exchange one is keyed by
	 * experiment accession, the other two by run accession.
	 */
	private String DDBJFTPLink="ftp://ftp.ddbj.nig.ac.jp/ddbj_database/dra/sralite/ByExp/litesra";
	private String NCBIFTPLink="ftp://ftp-trace.ncbi.nih.gov/sra/sra-instant/reads/ByRun/sra";
	private String NCBIASCPLink="anonftp@ftp-private.ncbi.nlm.nih.gov:/sra/sra-instant/reads/ByRun/sra";
	
	public void process() throws JDOMException, IOException {
		BufferedWriter bw=new BufferedWriter(new FileWriter(this.outTableFile));
		// The study table goes next to the main table, named after its absolute path, and has no
		// header row.
		BufferedWriter studyinfoBw=new BufferedWriter(new FileWriter(this.outTableFile.getAbsolutePath()+".StudyInfo.tab.xls"));
		
		int count=0;
		BioFileReader bio=new BioFileReader(this.inSRAxmlFile);
		String inLine="";
		// Only lines exactly equal to the bare opening tag count, so a root line with attributes
		// or surrounding spaces is not seen as a root.
		while((inLine=bio.readLine())!=null){
			if(inLine.equals("<EXPERIMENT_PACKAGE_SET>")){
				count ++;
			}
		}
		bio.close();
		if(count <=1){
			this.parseSingleRootXML(inSRAxmlFile,bw,studyinfoBw);
		}else{
			// the input holds several concatenated documents: split each root into its own temp XML file
			DevTools.recordLog("Found more than one root.");
			ArrayList<File> allFiles=new ArrayList<>();
			BioFileReader bio1=new BioFileReader(this.inSRAxmlFile);
			BufferedWriter iterbw=null;
			// Lines before the first root tag are dropped because no part writer exists yet.
			while((inLine=bio1.readLine())!=null){
				// Each part gets its own declaration below; the input's own ones would land in the previous part.
				if(inLine.startsWith("<?xml")) continue;
				if(inLine.equals("<EXPERIMENT_PACKAGE_SET>")){
					if(iterbw!=null){
						iterbw.close();
					}
					// Parts go to the default temp directory; the count above being at least two
					// guarantees the writer is open at the final close.
					File tmpFile=File.createTempFile("Tmp.SRA", "xml");
					allFiles.add(tmpFile);
					iterbw=new BufferedWriter(new FileWriter(tmpFile));
					iterbw.write("<?xml version=\"1.0\" ?>\n");
				}
				if(iterbw!=null){
					iterbw.write(inLine);
					iterbw.newLine();
				}
			}
			bio1.close();
			iterbw.close();
			// Each part is parsed separately, so the header row is written once per part into the
			// shared table.
			for(File curFile:allFiles){
				System.err.println("curFile:"+curFile.getAbsolutePath());
				this.parseSingleRootXML(curFile,bw,studyinfoBw);
			}

		}
		bw.close();
		studyinfoBw.close();
	}
	
	public void parseSingleRootXML(File inSRAxmlFile,BufferedWriter bw,BufferedWriter studyinfoBw) throws JDOMException, IOException {
		SAXBuilder builder=new SAXBuilder();
		// These features stop the parser from loading external entities or an external DTD while
		// building the tree.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = builder.build(inSRAxmlFile);
		Element rootEl = doc.getRootElement();
		// Every direct child of the root is treated as one experiment package; a package missing
		// any of the nested elements read below ends the parse with a NullPointerException.
		List<Element> allExperiment = rootEl.getChildren();
		
		StringBuilder headerSb=new StringBuilder();
		headerSb.append("runNum").append("\t").append("accession").append("\t").append("alias")
		.append("\t").append("expPrimaryID").append("\t").append("title").append("\t").append("studyID")
		.append("\t").append("published_time").append("\t").append("sampleID").append("\t").append("libraryName")
		.append("\t").append("libraryStrategy").append("\t").append("librarySource").append("\t").append("librarySelection")
		.append("\t").append("platform").append("\t").append("sampleAlias").append("\t").append("sampleAccession")
		.append("\t").append("ScientificName").append("\t").append("NCBI_SRA_Links")
		.append("\t").append("NCBI_HTTPS_Links").append("\t").append("DDBJ_Potential_SRR_Links").append("\t").append("NCBI_Aspera_Links");
		headerSb.append("\t").append("Attrs...");
		bw.write(headerSb.toString());
		bw.newLine();
		
		// Records studies already written to the study table; being local, it only removes repeats
		// within one document, not across split parts.
		HashSet<String> processedSRP=new HashSet<>();
		for(Element curExpPackage:allExperiment){
			StringBuilder printSb=new StringBuilder();
			Element curExp = curExpPackage.getChild("EXPERIMENT");
			String accession = curExp.getAttributeValue("accession");
			String alias = curExp.getAttributeValue("alias");
			String expPrimaryID = curExp.getChild("IDENTIFIERS").getChildText("PRIMARY_ID");
			String title = curExp.getChildText("TITLE");
			String studyID = curExp.getChild("STUDY_REF").getChild("IDENTIFIERS").getChildText("PRIMARY_ID");
			Element curDesign = curExp.getChild("DESIGN");
			String sampleID = curDesign.getChild("SAMPLE_DESCRIPTOR").getChild("IDENTIFIERS").getChildText("PRIMARY_ID");
			Element libDescriptor = curDesign.getChild("LIBRARY_DESCRIPTOR");
			String libraryName = libDescriptor.getChildText("LIBRARY_NAME");
			String libraryStrategy = libDescriptor.getChildText("LIBRARY_STRATEGY");
			String librarySource = libDescriptor.getChildText("LIBRARY_SOURCE");
			String librarySelection = libDescriptor.getChildText("LIBRARY_SELECTION");
			// Takes the first child of PLATFORM, whatever its name, and reads its instrument
			// model.
			String platform = ((Element) curExp.getChild("PLATFORM").getChildren().get(0)).getChildText("INSTRUMENT_MODEL");
			
			Element curSample = curExpPackage.getChild("SAMPLE");
			String sampleAlias = curSample.getAttributeValue("alias");
			String sampleAccession = curSample.getAttributeValue("accession");
			String scientificName = curSample.getChild("SAMPLE_NAME").getChildText("SCIENTIFIC_NAME");
			Element curRunSet = curExpPackage.getChild("RUN_SET");
			// A package with no runs gets no table row but its study can still be recorded below.
			if(curRunSet.getChildren("RUN").isEmpty()){
				System.err.println("printSb No RUN studyID:"+studyID);
			}else{
				// The published time comes from the first run only.
				String publishedTime = (((Element)curRunSet.getChildren("RUN").get(0)).getAttributeValue("published"));
				
				StringBuilder runNum=new StringBuilder();
				StringBuilder ncbiSraFtp=new StringBuilder();
				StringBuilder ddbjSraFtp=new StringBuilder();
				StringBuilder ncbiSraAscp=new StringBuilder();
				
				// Overwritten by every SRAFile url found across all runs, so only the last one
				// survives into the row.
				String ncbiHttpsLink="";			
				for(Object curRun:curRunSet.getChildren("RUN")){
					String curRunNum = ((Element)curRun).getAttributeValue("accession");
					runNum.append(curRunNum).append(",");
					// For run SRR1234567 and experiment SRX7654321, the primary path becomes
					// base/SRR/SRR123/SRR1234567/SRR1234567.sra and the exchange path becomes
					// base/SRX/SRX765/SRX7654321/SRR1234567/SRR1234567.sra; accessions shorter
					// than six characters throw here.
					String srrPrefix3 = curRunNum.substring(0, 3);
					String srrPrefix6 = curRunNum.substring(0, 6);
					String srxPrefix3 = accession.substring(0, 3);
					String srxPrefix6 = accession.substring(0, 6);
					ncbiSraFtp.append(this.NCBIFTPLink).append("/").append(srrPrefix3).append("/").append(srrPrefix6).append("/").append(curRunNum)
					.append("/").append(curRunNum).append(".sra");
					ncbiSraFtp.append(";");
					ddbjSraFtp.append(this.DDBJFTPLink).append("/").append(srxPrefix3).append("/").append(srxPrefix6).append("/").append(accession)
					.append("/").append(curRunNum).append("/").append(curRunNum).append(".sra");
					ddbjSraFtp.append(";");
					ncbiSraAscp.append(this.NCBIASCPLink).append("/").append(srrPrefix3).append("/").append(srrPrefix6).append("/").append(curRunNum)
					.append("/").append(curRunNum).append(".sra");
					ncbiSraAscp.append(";");
					
					Element sraFileArrEle = ((Element)curRun).getChild("SRAFiles");
					if(sraFileArrEle!=null){
						List<Element> sraFileEleArr = sraFileArrEle.getChildren("SRAFile");
						for(Element curSraRec:sraFileEleArr){
							if(curSraRec.getAttributeValue("url")!=null){
								ncbiHttpsLink = curSraRec.getAttributeValue("url");
							}
						}
					}
				}
				// Each list ends with a separator, so deleting the last character trims it, e.g.
				// "SRR1,SRR2," becomes "SRR1,SRR2"; this is only reached when at least one run
				// exists, so the builders are never empty.
				printSb.append(runNum.deleteCharAt(runNum.length()-1).toString()).append("\t").append(accession).append("\t").append(alias).append("\t").append(expPrimaryID)
				.append("\t").append(title).append("\t").append(studyID).append("\t").append(publishedTime).append("\t").append(sampleID)
				.append("\t").append(libraryName).append("\t").append(libraryStrategy).append("\t").append(librarySource).append("\t").append(librarySelection)
				.append("\t").append(platform).append("\t").append(sampleAlias).append("\t").append(sampleAccession)
				.append("\t").append(scientificName).append("\t").append(ncbiSraFtp.deleteCharAt(ncbiSraFtp.length()-1)).append("\t").append(ncbiHttpsLink)
				.append("\t").append(ddbjSraFtp.deleteCharAt(ddbjSraFtp.length()-1)).append("\t").append(ncbiSraAscp.deleteCharAt(ncbiSraAscp.length()-1));
				if(curSample.getChild("SAMPLE_ATTRIBUTES")!=null){
					Element curSampleAttr = curSample.getChild("SAMPLE_ATTRIBUTES");
					for(Object curAttr:curSampleAttr.getChildren("SAMPLE_ATTRIBUTE")){
						String tag = ((Element)curAttr).getChildText("TAG");
						String value = ((Element)curAttr).getChildText("VALUE");
						// Attributes whose tag starts with INSDC are left out of the row.
						if(tag.startsWith("INSDC")){
							continue;
						}
						// A 150-character value is cut to its first 100 characters plus "...",
						// keeping columns readable.
						if(value.length()>100){
							value=value.substring(0, 100)+"...";
						}
						// Each kept attribute adds its own column, so rows can have different
						// lengths under the single "Attrs..." header.
						printSb.append("\t").append("["+tag+"]:"+value);
						}
				}
				bw.write(printSb.toString());
				bw.newLine();
			}
			
			if(!processedSRP.contains(studyID)){
				processedSRP.add(studyID);
				// Study title and abstract are read from the package that first mentions the
				// study.
				String studyTitle = curExpPackage.getChild("STUDY").getChild("DESCRIPTOR")
				.getChildText("STUDY_TITLE");
				String studyAbstract = curExpPackage.getChild("STUDY").getChild("DESCRIPTOR")
						.getChildText("STUDY_ABSTRACT");
				studyinfoBw.write(studyID+"\t"+studyTitle+"\t"+studyAbstract);
				studyinfoBw.newLine();
			}
		}
	}

	public static void main(String[] args) throws JDOMException, IOException {
		ArgsParser ap=new ArgsParser();
		ap.addArgs("--sraFullXML", "set input SraExperimentPackage.xml download from NCBI SRA");
		ap.addArgs("--outTab", "set output info tab file");
		
		
		// When the two options parse, the input and output files are set and processed; otherwise
		// the parser's error and help text go to standard error.
		if(ap.parseArgs(args)){
			File inSRAxmlFile=new File(ap.getValue("--sraFullXML"));
			File outFile=new File(ap.getValue("--outTab"));
			ParseSRAXml2Table pst=new ParseSRAXml2Table();
			pst.setInSRAxmlFile(inSRAxmlFile);
			pst.setOutTableFile(outFile);
			pst.process();
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}

}
