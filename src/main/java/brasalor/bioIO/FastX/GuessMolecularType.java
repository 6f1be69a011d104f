/*
 * Guesses whether FASTA content is nucleotide or protein from the share of nucleotide letters near
 * the start of the first record. The File and path versions read the first record through
 * FastaChunkReader, wrap it in a Fasta and pass it to isNucl. Each protein check is the negation
 * of its nucleotide check.
 */
package brasalor.bioIO.FastX;

import brasalor.bioIO.FastX.FastaIndex.FastaChunkReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class GuessMolecularType {
    public static void main(String[] args) throws IOException {
        String filePath = "I:\\VirusDectectPipeline\\混合感染测试数据\\database\\PRRSV_BLASTDATABASE.fas";
        System.err.println(isNuclFile(filePath));
    }

    public static boolean isProtFile(String filePath) throws FileNotFoundException, IOException{
        return ! isNuclFile(filePath);
    }
    public static boolean isNuclFile(String filePath) throws FileNotFoundException, IOException{
        return isNuclFile(new File(filePath));
    }
    public static boolean isProtFile(File file) throws FileNotFoundException, IOException{
        return ! isNuclFile(file);
    }
    public static boolean isNuclFile(File file) throws FileNotFoundException, IOException{
         FastaChunkReader bfcr = new FastaChunkReader(file);
         StringBuilder idSb = new StringBuilder();
         // Id chunks are gathered first. Sequence chunks then follow until the next id chunk, so
         // only the first record is examined.
         while(bfcr.isIdChunk() && bfcr.hasNext()){
             idSb.append(bfcr.getNext());
         }
         StringBuilder seqSb = new StringBuilder();
         while(! bfcr.isIdChunk() && bfcr.hasNext()){
             seqSb.append(bfcr.getNext());
             // The length check runs after each append, so the collected sequence can exceed 2000
             // characters by up to one chunk.
             if(seqSb.length() > 2000) break;
         }
         Fasta curFa = new Fasta();
         curFa.setId(idSb.toString());
         curFa.setSeq(seqSb.toString());
         return isNucl(curFa);
    }
    public static boolean isProt(Fasta fasta) {
        return !isNucl(fasta);
    }

    public static boolean isNucl(Fasta fasta) {
        double atcgnCounts = 0;
        int enoughCount = 2000;
        int totalCounts = 0;
        // Shorter sequences get a window of their length minus one, so a 500-residue sequence has
        // its first 499 characters inspected.
        if(enoughCount > fasta.getSeq().length()){
            enoughCount = fasta.getSeq().length() - 1;
        }
        StringBuilder seq = new StringBuilder(fasta.getSeq().subSequence(0, enoughCount));
        for (int index = 0; index < seq.length(); index++) {
            char cc = seq.charAt(index);
            // Gaps count toward neither total, so aligned sequences are judged on their residues
            // alone. A window made only of gaps gives 0/0, which is NaN, and that compares false,
            // so the sequence is reported as protein.
            if (cc == '-') {
                continue;
            } else {
                totalCounts++;
                if (cc == 'A' || cc == 'a' || cc == 'C'
                        || cc == 'c' || cc == 'G' || cc == 'g' || cc == 'T' || cc == 't' || cc == 'U' || cc == 'u' || cc == 'N' || cc == 'n') {
                    atcgnCounts++;
                    if (totalCounts > enoughCount) {
                        break;
                    }
                }
            }
        }
        // The cut-off is 80%: 1600 A/C/G/T/U/N letters out of 2000 counted residues gives 0.8 and
        // a nucleotide result, while 1599 gives protein.
        if (atcgnCounts / totalCounts >= 0.8) {
            return true;
        }
        return false;
    }
}
