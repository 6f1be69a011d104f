/*
 * Holds one recommendation: the inputs given to process and the low/high depth for HiFi, Hi-C and
 * ultra-long reads. Each data-size method multiplies a depth by the haploid genome size nSize.
 * getReportString prints the inputs, then each depth range beside its data-size range, so every
 * field should be filled before it is called.
 */
package brasalor.bioDoer.NGSDataAnalysis.SequencingDataRecommand;

public class RecommendSize
{
    public double nSize;
    public boolean polypoid;
    public double heterozygosityRate;
    public AssemblyGenomeDataSizeRecommand.AssemblyObject assemblyObject;
    public double hifiDepthLow;
    public double hifiDepthHigh;
    public double hicDepthLow;
    public double hicDepthHigh;
    /**
     * When no ultra-long recommendation is made, both bounds stay at 0.0, and the report tests
     * ulDepthLow against 0.0 to decide whether to print them.
     */
    public double ulDepthLow;
    public double ulDepthHigh;
    
    /**
     * Data size is depth times genome size, in the same unit as nSize. For example, 15X with nSize
     * 2.0 gives 30.0.
     */
    public double hifiDataSizeLow()
    {
        return (hifiDepthLow*nSize);
    }
    
    public double hifiDataSizeHigh()
    {
        return (hifiDepthHigh*nSize);
    }
    
    public double hicDataSizeLow()
    {
        return (hicDepthLow*nSize);
    }
    
    public double hicDataSizeHigh()
    {
        return (hicDepthHigh*nSize);
    }
    
    
    public double ulDataSizeLow()
    {
        return (ulDepthLow*nSize);
    }
    
    public double ulDataSizeHigh()
    {
        return (ulDepthHigh*nSize);
    }
    
    public String getReportString()
    {
        StringBuilder sb=new StringBuilder();
        sb.append("============== Input Paramters =================");
        sb.append("\n");
        sb.append(" Genome Size of (1n): "+Double.toString(nSize));
        sb.append("\n");
        sb.append("Diploid or PolyPloid: "+(polypoid?"PloyPoid":"Diploid"));
        sb.append("\n"); 
        sb.append(" Heterozygosity Rate: "+Double.toString(heterozygosityRate));
        sb.append("\n"); 
        // assemblyObject must be non-null here, because toString is called on it directly.
        sb.append("     Assembly Object: "+assemblyObject.toString());
        sb.append("\n");
        sb.append("============== Output Recommendation =================");
        sb.append("\n");
        sb.append("          Hifi Depth: "+Double.toString(hifiDepthLow)+"X - "+Double.toString(hifiDepthHigh)+"X");
        sb.append("\n");
        sb.append("       Hifi DataSize: "+Double.toString(hifiDataSizeLow())+" - "+Double.toString(hifiDataSizeHigh()));
        sb.append("\n");
        sb.append("           HiC Depth: "+Double.toString(hicDepthLow)+"X - "+Double.toString(hicDepthHigh)+"X");
        sb.append("\n");
        sb.append("        HiC DataSize: "+Double.toString(hicDataSizeLow())+" - "+Double.toString(hicDataSizeHigh()));
        sb.append("\n");
        // Only ulDepthLow is tested, so a nonzero ulDepthHigh alone would not be printed. From
        // process, this section appears only for Haplotyped_T2T.
        if (ulDepthLow!=0.0)
        {
            sb.append("     UltraLong Depth: "+Double.toString(ulDepthLow)+"X - "+Double.toString(ulDepthHigh)+"X");
            sb.append("\n");
            sb.append("  UltraLong DataSize: "+Double.toString(ulDataSizeLow())+" - "+Double.toString(ulDataSizeHigh()));
            sb.append("\n");
        }
        sb.append("======== Master Craftsman - Lumen Edition  =========");
        return sb.toString();
    }
}
