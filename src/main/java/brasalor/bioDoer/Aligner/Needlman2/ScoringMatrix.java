/*
 * Loads a BLOSUM62 or DNAFULL substitution table into a map from "row-column" residue pairs to
 * integer scores. BLOSUM62() and DNAFULL() both call initializedScoringMatrix. That method opens
 * the path returned by getJarTextFile.getStripts, finds the header row, then reads each score row
 * and stores every score under both orders of its pair.
 */
package brasalor.bioDoer.Aligner.Needlman2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import sybeLia.getJarTextFile;

public class ScoringMatrix
{
    public static void main(String[] args) throws IOException
    {
        ScoringMatrix sm=new ScoringMatrix();
        System.err.println(sm.BLOSUM62());
    }
    
    public enum ScoringMatrixBlock
    {
        BLOSUM62,DNAFULL;
    }
    public HashMap<String, Integer> initializedScoringMatrix(ScoringMatrixBlock scoreMatrixBlock) throws FileNotFoundException, IOException
    {
        File scoreMatrixFile=null;
        if(scoreMatrixBlock==ScoringMatrixBlock.BLOSUM62)
        {
            scoreMatrixFile=new File(getJarTextFile.getStripts(getClass(),"/brasalor/bioDoer/Aligner/BLOSUM62.txt","BLOSUM62", "txt"));
            scoreMatrixFile.deleteOnExit();
        }else if(scoreMatrixBlock==ScoringMatrixBlock.DNAFULL)
        {
            scoreMatrixFile=new File(getJarTextFile.getStripts(getClass(),"/brasalor/bioDoer/Aligner/DNAFULL","DNAFULL", "txt"));
            scoreMatrixFile.deleteOnExit();
        }
        HashMap<String, Integer> c_c2Score=new HashMap<String, Integer>();
        BufferedReader br=new BufferedReader(new FileReader(scoreMatrixFile));
        String inLine=null;
        String[] headerNames=null;
        // The header is the first line that does not start with # and does start with a space. If
        // no line qualifies, this loop reads to the end and the map comes back empty.
        while((inLine=br.readLine())!=null)
        {
            if(!inLine.startsWith("#")&&inLine.startsWith(" "))
            {
                // The leading space makes the split start with an empty element, so header names
                // begin at index 1 and line up with score columns: " A R" becomes ["", "A", "R"].
                headerNames=inLine.split("\\s+");
                break;
            }
        }
        while((inLine=br.readLine())!=null)
        {
            if(inLine.startsWith("#"))continue;
            // A row such as "A 5 -1" splits to ["A", "5", "-1"], so curRow[j] is the score of
            // rowName against headerNames[j].
            String[] curRow=inLine.split("\\s+");
            for(int i=1;i<headerNames.length;++i)
            {
                String rowName=curRow[0];
                for(int j=1;j<curRow.length;++j)
                {
                    String colName=headerNames[j];
                    // Storing both "A-R" and "R-A" lets lookups use either order.
                    c_c2Score.put(rowName+"-"+colName, Integer.parseInt(curRow[j]));
                    c_c2Score.put(colName+"-"+rowName, Integer.parseInt(curRow[j]));
                }
            }
        }
        br.close();
        return c_c2Score;
    }
    public HashMap<String, Integer> BLOSUM62() throws FileNotFoundException, IOException
    {
        return this.initializedScoringMatrix(ScoringMatrixBlock.BLOSUM62);
    }
    public HashMap<String,Integer> DNAFULL() throws FileNotFoundException, IOException
    {
        return this.initializedScoringMatrix(ScoringMatrixBlock.DNAFULL);
    }
}
