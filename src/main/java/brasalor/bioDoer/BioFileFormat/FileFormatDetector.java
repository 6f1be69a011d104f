/*
 * Guesses the format of a sequencing or annotation file, plain or gzip-compressed, by reading the
 * start of its content rather than trusting its extension. GuessFileType runs every isXXX check in
 * a fixed order, prints a Yes/No table of the results, and returns the first format that passed.
 * Each check reopens the file through getInputStream, so every check reads from the beginning.
 * Most line-based checks accept after six good data lines, reject at the first bad one, and
 * otherwise accept a shorter file only if at least one data line passed.
 */
package brasalor.bioDoer.BioFileFormat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class FileFormatDetector {

	

	/**
	 * Runs GuessFileType on a fixed list of local files and prints each file name with the guessed
	 * type.
	 */
	public static void main(String[] args) {
		
		File[] testFileArr = new File[]{
				new File("C:\\Users\\jdoe\\Desktop\\test\\HNBL82.bam.sorted.bam"),
				new File("C:\\Users\\jdoe\\AppData\\Local\\Temp\\LaDecodeSuite10061008017606581573.sam"),
				new File("C:\\Users\\jdoe\\Desktop\\short\\SPAdes-3.15.5\\alpine\\usr\\local\\share\\spades\\test_dataset_truspades\\A_R2.fastq.gz"),
				new File("C:\\Users\\jdoe\\.TBtools\\.Plugin\\WGDI-ancestorv2\\bin\\ancestor\\amk.pep.fa"),
				new File("C:\\Users\\jdoe\\Desktop\\elovl项目\\data\\Zebra_Finch.genome.fa.gz"),
				new File("C:\\Users\\jdoe\\Desktop\\着丝粒\\mast_out\\mast.bed"),
				new File("C:\\Program Files (x86)\\ASUS\\ArmouryDevice\\dll\\AiSuiteSDK\\stress.csv"),
				new File("C:\\Program Files\\R\\R-4.3.2\\doc\\CRAN_mirrors.csv"),
				};
				
		for (File curFile : testFileArr) {
			BioFileType bif = GuessFileType(curFile);
			System.out.println(curFile.getName()+":"+bif);
		}

	}

	/**
	 * UNKNOW is returned when no check passes or when reading the file throws an IOException.
	 */
	public static enum BioFileType{
		BAM,SAM,FASTQ,FASTA,GFF3,GTF,VCF,CSV,BED,TSV,UNKNOW
	}
	
	/**
	 * All ten checks run even after one has passed, so the printed table always shows every
	 * result. Any IOException from a check or from opening the file stops the run, prints no table
	 * and yields UNKNOW.
	 */
	public static BioFileType GuessFileType(File inFile) {
		FileFormatDetector ffd = new FileFormatDetector();

        try {
        				
            // Insertion order is the priority order. A BED file also splits into a steady number
            // of tab fields, so it would pass isTSV too, but BED is put first and wins.
            LinkedHashMap<String, Boolean> formatResults = new LinkedHashMap<>();
            formatResults.put("BAM", ffd.isBAM(inFile));
            formatResults.put("SAM", ffd.isSAM(inFile));
            formatResults.put("FASTQ", ffd.isFASTQ(inFile));
            formatResults.put("FASTA", ffd.isFASTA(inFile));
            formatResults.put("GFF3", ffd.isGFF3(inFile));
            formatResults.put("GTF", ffd.isGTF(inFile));
            formatResults.put("VCF", ffd.isVCF(inFile));
            formatResults.put("BED", ffd.isBED(inFile));
            formatResults.put("TSV", ffd.isTSV(inFile));
            formatResults.put("CSV", ffd.isCSV(inFile));

            // getFirstTrueFormat never returns null, and every key, including its fallback
            // "UNKNOW", is spelled like a BioFileType constant, so the valueOf call below finds a
            // match.
            String firstTrueFormat = getFirstTrueFormat(formatResults);
            System.out.println("Guess File:" + inFile.getName() + " => " + (firstTrueFormat != null ? firstTrueFormat : "None"));
            printResultsTable(formatResults);
            return BioFileType.valueOf(firstTrueFormat);

        } catch (IOException e) {
            System.out.println("Error reading the file: " + e.getMessage());
        	return BioFileType.UNKNOW;

        }
	}

    /**
     * The %-9s column fits the longest key, "FASTQ" or "GFF3", padded to nine characters. Each
     * Boolean is shown as Yes or No.
     */
    private static void printResultsTable(LinkedHashMap<String, Boolean> results) {
        System.out.println("+-----------+-------+");
        System.out.println("| Format    | Valid |");
        System.out.println("+-----------+-------+");
        for (Map.Entry<String, Boolean> entry : results.entrySet()) {
            System.out.printf("| %-9s | %5s |\n", entry.getKey(), entry.getValue() ? "Yes" : "No");
        }
        System.out.println("+-----------+-------+");
    }

    /**
     * Walks the map in insertion order and returns the key of the first true entry. If none is
     * true, it returns the literal "UNKNOW" so the caller can still map it to the enum.
     */
    private static String getFirstTrueFormat(LinkedHashMap<String, Boolean> results) {
        for (Map.Entry<String, Boolean> entry : results.entrySet()) {
            if (entry.getValue()) {
                return entry.getKey();
            }
        }
        return "UNKNOW";
    }
    
	/**
	 * Reads only the first two bytes and compares them with the gzip magic numbers 0x1F 0x8B. A
	 * file shorter than two bytes reads as not compressed.
	 */
	public static boolean isGzip(File inFile) throws FileNotFoundException, IOException {
		FileInputStream fis = new FileInputStream(inFile);
        byte[] magic = new byte[2];
        int bytesRead = fis.read(magic, 0, 2);
        fis.close();  // 关闭文件输入流
        
        return bytesRead == 2 && magic[0] == (byte) 0x1F && magic[1] == (byte) 0x8B;
	}
	
	/**
	 * Opens the file once for the gzip test and again for reading, so the returned stream starts
	 * at byte zero. The caller owns the stream and must close it. Compressed files are inflated on
	 * the fly, so the checks see the decompressed text or bytes.
	 */
	public static InputStream getInputStream(File inFile) throws IOException {
		boolean isCompressed = isGzip(inFile);
        
        InputStream fis;
        if (isCompressed) {
            fis = new GZIPInputStream(new FileInputStream(inFile));
        } else {
        	fis = new FileInputStream(inFile);
        }
        
		return fis;
	}
	
    /**
     * Expects the four bytes B, A, M, 1 at the start of the inflated data, followed by a four-byte
     * header-text length that must not be negative.
     */
    public boolean isBAM(File inFile) throws IOException {
        InputStream fis = getInputStream(inFile);
        byte[] buffer = new byte[4];

        if (fis.read(buffer) != 4) {
        	fis.close();
        	return false;
        }
        String magicString = new String(buffer, "ASCII");
        if ("BAM\1".equals(magicString) && fis.read(buffer) == 4) {
            // The length is stored little-endian. For example, the bytes 10 00 00 00 give 16,
            // which passes.
            int l_text = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getInt();
            if (l_text >= 0) {
                // 简单的合理性检查，l_text 应为非负数
                fis.close();
                return true;
            }
        }

        fis.close();
        return false;
    }

    /**
     * Looks only at the first record: line one must start with '@' and line three with '+'. A file
     * with fewer than three lines fails because line3 is null.
     */
    public boolean isFASTQ(File inFile) throws IOException {
    	BufferedReader reader = new BufferedReader(new InputStreamReader(getInputStream(inFile)));
        String line1 = reader.readLine();

        if (line1 == null || !line1.startsWith("@")) {
        	reader.close();
        	return false;
        }

        // The sequence line and the quality line are consumed but not checked.
        reader.readLine();
        String line3 = reader.readLine();
        reader.readLine();

        if (line3 == null || !line3.startsWith("+")) {
            reader.close();

        	return false;
        }

        reader.close();
        return true;
    }
    
    // 判断file是否是FASTA文件，从file中读取有限量数据进行判别
    public boolean isFASTA(File inFile) throws IOException {
    	// Scans the file one character at a time through the default charset, so the whole file
    	// may be read if it has no '>' headers and fewer than 10000 counted characters. Header
    	// text is skipped until the next line break. Every other character except CR and LF counts
    	// as valid or invalid, including any text before the first '>'.
    	BufferedReader reader = new BufferedReader(new InputStreamReader(getInputStream(inFile)));
        int ch;
        boolean inHeader = false;
        int validCount = 0;
        int invalidCount = 0;
        // This joins the nucleotide codes and the amino-acid letters, so both DNA and protein
        // files can pass. Spaces and digits count as invalid.
        final String validChars = "ACGTURYSWKMBDHVNacgturyswkmbdhvn-ACDEFGHIKLMNPQRSTVWXYBJOUZ*";

        while ((ch = reader.read()) != -1) {
            char c = (char) ch;

            // 处理header行
            if (c == '>') {
                // validCount is reset at each header, but invalidCount is never reset. One invalid
                // character anywhere before a header therefore blocks this early accept for the
                // rest of the file. For example, "ACGT\n>b" returns true at the second '>'.
                if (validCount > 0 && invalidCount <= 0) {
                    reader.close();
                    return true;  // 找到有效序列数据，返回true
                }
                inHeader = true;
                validCount = 0;  // 重置计数器，准备检查接下来的序列
                continue;
            }

            // 换行后不再属于header行
            if (c == '\n' || c == '\r') {
                if (inHeader) {
                    inHeader = false;
                }
                continue;
            }

            // 当不在header行时，检查字符是否有效
            if (!inHeader) {
                if (validChars.indexOf(c) >= 0) {
                    validCount++;
                } else {
                    invalidCount++;
                }

                // 检查前10000个字符，有效字符应显著多于无效字符
                if (validCount + invalidCount >= 10000) {
                    // At least 10000 characters must be counted before this test runs. Because
                    // validCount restarts at headers, the total here is the residues since the
                    // last header plus every invalid character seen. Up to 100 invalid characters
                    // are tolerated.
                    if (invalidCount > 100)  {
                        reader.close();
                        return false;  // 无效字符过多
                    } else {
                        reader.close();
                        return true;  // 有效字符足够多且无效字符极少
                    }
                }
            }
        }

        reader.close();
        // A file ending before 10000 residues, e.g. one short record, is judged as at a header:
        // its last sequence must hold residues and no invalid character may have been seen.
        return validCount > 0 && invalidCount <= 0;
    }


    /**
     * Skips blank lines and '#' lines. Every other line must have exactly nine tab-separated
     * fields, integer start and end columns, a score that is '.' or a float, and an attribute
     * column holding '='.
     */
    public boolean isGFF3(File inFile) throws IOException {
    	BufferedReader reader = new BufferedReader(new InputStreamReader(getInputStream(inFile)));
        String line;
        int lineCount = 0;

        while ((line = reader.readLine()) != null) {
            // trim also strips tabs at the line ends, so a line with an empty ninth column splits
            // into fewer than nine fields and fails.
            line = line.trim();
            if (line.isEmpty()) {
                continue;  // 跳过空行
            }

            // 跳过头行
            if (line.startsWith("#")) {
                continue;
            }

            // 分割列，GFF3文件的标准是9个由制表符分隔的列
            String[] fields = line.split("\t");
            if (fields.length != 9) {
            	reader.close();
            	return false;
            }

            // 检查start, end, score列的基本有效性
            try {
                // 检查start和end列是否为整数
                Long.parseLong(fields[3]);
                Long.parseLong(fields[4]);
            } catch (NumberFormatException e) {
            	reader.close();
            	return false;
            }

            // score列可以是点或浮点数
            if (!fields[5].equals(".")) {
                if (!isValidFloat(fields[5])) {
                	reader.close();
                	return false;
                }
            }

            // 属性列(column 9)应是key-value对的集合，这里简化检查是否包含等号
            if (!fields[8].contains("=")) {
            	reader.close();
            	return false;
            }

            // 如果检查了足够多的行后没有问题，假设文件是GFF3格式
            lineCount++;
            // Six passing lines are enough to return true without reading further.
            if (lineCount > 5) {
                reader.close();
                return true;
            }
        }

        reader.close();
        return lineCount > 0;
    }

    // 辅助方法，检查一个字符串是否可以被解析为浮点数
    private boolean isValidFloat(String s) {
        // Accepts whatever Float.parseFloat accepts, such as "1e-5" or "NaN".
        try {
            Float.parseFloat(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Applies the same line rules as isGFF3, except the ninth column must pass
     * isValidGTFAttributes instead of merely containing '='.
     */
    public boolean isGTF(File inFile) throws IOException {
    	BufferedReader reader = new BufferedReader(new InputStreamReader(getInputStream(inFile)));
        String line;
        int lineCount = 0;

        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }

            // 检查GTF的基本结构：行必须有9列字段且属性字段格式正确
            String[] fields = line.split("\t");
            if (fields.length != 9) {
            	reader.close();
            	return false;
            }

            // 检查start和end字段
            try {
                Long.parseLong(fields[3]); // start
                Long.parseLong(fields[4]); // end
            } catch (NumberFormatException e) {
            	reader.close();
            	return false;
            }

            // score 是可选的，可以是点或浮点数
            if (!fields[5].equals(".") && !isValidFloat(fields[5])) {
            	reader.close();
            	return false;
            }

            // 属性字段应包含键值对，如 gene_id "xxx"; transcript_id "yyy";
            // 每个键值对由一个空格分隔，值由引号包围
            if (!isValidGTFAttributes(fields[8])) {
               reader.close();
               return false;
            }

            lineCount++;
            if (lineCount > 5) {
                reader.close();
                return true;
            }
        }

        reader.close();
        return lineCount > 0;
    }
    /**
     * Each ';'-separated pair must be a key, a space and a value. Example: gene_id "a b" and
     * exon_number 1 pass, while ID=abc fails.
     */
    private boolean isValidGTFAttributes(String attributes) {
        // String.split drops trailing empty strings, so an attribute column of only semicolons,
        // such as ";;", gives zero pairs and is rejected.
        String[] pairs = attributes.split(";");
        if (pairs.length == 0) {
        	return false;
        }

        for (String pair : pairs) {
            pair = pair.trim();
            if (pair.isEmpty()) {
            	continue;
            }
            // A value may be quoted (and hold spaces) or bare, as in exon_number 1.
            String[] kv = pair.split(" ", 2);
            // Tracing gene_id "g1": the pair splits at its first space into gene_id and "g1",
            // giving two parts, so it passes. A pair with no space gives one part and fails.
            if (kv.length != 2) {
            	return false;
            }
        }
        return true;
    }
    /**
     * Skips blank lines and '@' header lines. Each alignment line must have at least 11 tab
     * fields, numeric FLAG, POS and MAPQ, a CIGAR of '*' or length-operator pairs, a SEQ of '*' or
     * ACGTN letters, and a QUAL of '*' or the same length as SEQ.
     */
    public boolean isSAM(File inFile) throws IOException {
    	BufferedReader reader = new BufferedReader(new InputStreamReader(getInputStream(inFile)));
        String line;
        int dataLineCount = 0;

        while ((line = reader.readLine()) != null) {
            line = line.trim();

            // The '@' test runs on the trimmed line, so header lines are skipped before any field
            // count is taken.
            if (line.isEmpty() || line.startsWith("@")) {
                continue;
            }

            // SAM格式中非注释行的前11个字段是必要的，此处只简单检查字段数
            String[] fields = line.split("\t");
            if (fields.length < 11) {
            	reader.close();
            	return false;
            }

            // 简单检查一些字段的合理性，例如 FLAG, POS, MAPQ
            try {
                Integer.parseInt(fields[1]);  // FLAG
                Long.parseLong(fields[3]);    // POS
                Integer.parseInt(fields[4]);  // MAPQ
            } catch (NumberFormatException e) {
            	reader.close();
            	return false;
            }

            // CIGAR字段可能包含 '*' 或者遵循 CIGAR 格式
            if (!fields[5].equals("*")) {
                // For example, 10M2I5S matches as three length-operator pairs, while M10 or 10Q
                // fail.
                if (!fields[5].matches("([0-9]+[MIDNSHPX=])+")) {
                	reader.close();
                	return false;
                }
            }

            // SEQ字段通常包含碱基序列字符或可能是 '*'
            if (!fields[9].equals("*") && !fields[9].matches("[ACGTNacgtn]+")) {
            	reader.close();
            	return false;
            }

            // QUAL字段通常和SEQ字段长度一致或者是 '*'
            if (!fields[10].equals("*") && fields[9].length() != fields[10].length()) {
            	reader.close();
            	return false;
            }

            dataLineCount++;
            if (dataLineCount > 5) {
                reader.close();
                return true;
            }
        }
        reader.close();

        return dataLineCount > 0;
    }
    
    /**
     * Meta lines starting with "##" are skipped. A '#' line beginning with the eight standard
     * column names marks the header. Other '#' lines are skipped without marking it.
     */
    public boolean isVCF(File inFile) throws IOException {
    	BufferedReader reader = new BufferedReader(new InputStreamReader(getInputStream(inFile)));
        String line;
        boolean foundHeader = false;
        int dataLineCount = 0;

        while ((line = reader.readLine()) != null) {
            line = line.trim();

            if (line.isEmpty() || line.startsWith("##")) {
                continue;
            }

            if (line.startsWith("#")) {
                // 检查是否是有效的 VCF 头行
                if (line.startsWith("#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO")) {
                    foundHeader = true;
                }
                continue;
            }

            // A data line that appears before the column header rejects the file at once.
            if (!foundHeader) {
            	reader.close();
            	return false;
            }

            // 至少需要检查几个字段以确认是有效的数据行
            String[] fields = line.split("\t");
            if (fields.length < 8) {
            	reader.close();
            	return false;
            }

            // 检查某些必须的字段格式
            try {
                Long.parseLong(fields[1]);  // POS
            } catch (NumberFormatException e) {
            	reader.close();
            	return false;
            }

            dataLineCount++;
            if (dataLineCount > 5) {
                reader.close();
                return true;
            }
        }

        reader.close();
        // A file with a header but no data lines, or with no header at all, returns false here.
        return foundHeader && dataLineCount > 0;
    }

    /**
     * The first non-blank line fixes the expected column count, which must be at least two. Each
     * later line may have that many fields or one fewer.
     */
    public boolean isCSV(File inFile) throws IOException {
    	BufferedReader reader = new BufferedReader(new InputStreamReader(getInputStream(inFile)));
        String line;
        int lineCount = 0;
        int numberOfFields = -1;

        while ((line = reader.readLine()) != null) {
            line = line.trim();

            if (line.isBlank()) {
                continue;
            }

            // 按引号外的逗号分割
            String[] fields = line.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");

            // The split regex breaks only at commas followed by an even number of quotes up to the
            // line end, so commas inside quoted fields stay. For example, a,"b,c",d gives three
            // fields. Because split drops trailing empty fields, a row such as x,y, gives two
            // fields against a header of three, which the one-fewer allowance accepts.
            if (lineCount == 0) {
                numberOfFields = fields.length;
                if (numberOfFields<=1) {
                    reader.close();
                    return false;
                }
            } else if (fields.length != numberOfFields && fields.length != numberOfFields-1) {
                reader.close();
                return false;
            }

            lineCount++;
            if (lineCount > 5) {
                reader.close();
                return true;
            }
        }
        // This count is printed only when the file runs out before six lines are accepted.
        System.out.println("numberOfFields:"+numberOfFields);
        reader.close();
        return lineCount > 0;
    }
    
    /**
     * Skips blank lines and lines starting with "track" or "browser". Every other line needs at
     * least three tab fields, with integer start and end values where start is below end.
     */
    public boolean isBED(File inFile) throws IOException {
    	BufferedReader reader = new BufferedReader(new InputStreamReader(getInputStream(inFile)));
        String line;
        int dataLineCount = 0;

        while ((line = reader.readLine()) != null) {
            line = line.trim();

            if (line.isEmpty() || line.startsWith("track") || line.startsWith("browser")) {
                continue;
            }

            String[] fields = line.split("\t");
            if (fields.length < 3) {
            	reader.close();
            	return false;
            }

            // For example, chr1, 100, 200 passes, while chr1, 100, 100 fails because the start is
            // not below the end.
            try {
                Long.parseLong(fields[1]);  // Start
                Long.parseLong(fields[2]);  // End
            } catch (NumberFormatException e) {
            	reader.close();
            	return false;
            }
            // 简单检查chromStart小于chromEnd
            if (Long.parseLong(fields[1])>=Long.parseLong(fields[2])) {
            	reader.close();
            	return false;
            }

            dataLineCount++;
            if (dataLineCount > 5) {
                reader.close();
                return true;
            }
        }

        reader.close();
        return dataLineCount > 0;
    }

	
    /**
     * Works like isCSV but splits on tabs. The first non-empty line fixes the column count, which
     * must be at least two, and later lines may have that many fields or one fewer.
     */
    public boolean isTSV(File inFile) throws IOException {
    	BufferedReader reader = new BufferedReader(new InputStreamReader(getInputStream(inFile)));
        String line;
        int lineCount = 0;
        int numberOfFields = -1;

        while ((line = reader.readLine()) != null) {
            // trim removes leading and trailing tabs as well as spaces, so empty columns at either
            // edge of a line are not counted.
            line = line.trim();

            if (line.isEmpty()) {
                continue;
            }

            // The limit -1 keeps trailing empty fields, so a line such as a, tab, b, tab still
            // counts as three fields.
            String[] fields = line.split("\t", -1);

            if (lineCount == 0) {
                numberOfFields = fields.length;
                if (numberOfFields<=1) {
                    reader.close();
                    return false;
                }
            } else if (fields.length != numberOfFields && fields.length != numberOfFields-1) {
                reader.close();
                return false;
            }

            lineCount++;
            if (lineCount > 5) {
                reader.close();
                return true;
            }
        }

        reader.close();
        return lineCount > 0;
    }

}
