/*
 * Works out recommended sequencing depths for a genome assembly from the assembly target, ploidy
 * and heterozygosity rate. The process method fills a new RecommendSize with the inputs and the
 * chosen HiFi, Hi-C and ultra-long depth ranges, and RecommendSize then turns those depths into
 * data sizes and a report.
 */
package brasalor.bioDoer.NGSDataAnalysis.SequencingDataRecommand;

public class AssemblyGenomeDataSizeRecommand
{
    public enum AssemblyObject
    {
        Mininum, Draft, Haplotyped_Resolved, Haplotyped_T2T;
    }

    /**
     * Assembly target is checked first and heterozygosity second, in three bands: below 1.0, below
     * 3.0, and everything else. For example, heteRate 1.2 with Draft gives HiFi 30–40X and Hi-C
     * 30–60X. nSize is only stored here and does not affect which depths are chosen.
     */
    public RecommendSize process(double nSize, boolean polypoid,double heteRate,AssemblyObject assemblyObject)
    {
        RecommendSize curRs=new RecommendSize();
        curRs.nSize=nSize;
        curRs.polypoid=polypoid;
        curRs.heterozygosityRate=heteRate;
        curRs.assemblyObject=assemblyObject;
        
        if (assemblyObject==AssemblyObject.Mininum)
        {
            if (heteRate<1.0)
            {
                curRs.hifiDepthLow=8.0;
                curRs.hifiDepthHigh=12.0;
                curRs.hicDepthLow=30.0;
                curRs.hicDepthHigh=60.0;
            }
            else if (heteRate<3.0)
            {
                curRs.hifiDepthLow=15.0;
                curRs.hifiDepthHigh=20.0;
                curRs.hicDepthLow=30.0;
                curRs.hicDepthHigh=60.0;                
            }
            else //high
            {
                curRs.hifiDepthLow=30.0;
                curRs.hifiDepthHigh=30.0;
                curRs.hicDepthLow=60.0;
                curRs.hicDepthHigh=100.0;                
            }
            
            // Only HiFi depths double for polyploid, and Hi-C stays as set. For example, Mininum
            // with heteRate 0.5 becomes HiFi 16–24X.
            if (polypoid)
            {
                curRs.hifiDepthLow=2*curRs.hifiDepthLow;
                curRs.hifiDepthHigh=2*curRs.hifiDepthHigh;
            }
        }
        else if (assemblyObject==AssemblyObject.Draft)
        {
            if (heteRate<1.0)
            {
                curRs.hifiDepthLow=15.0;
                curRs.hifiDepthHigh=20.0;
                curRs.hicDepthLow=30.0;
                curRs.hicDepthHigh=60.0;
            }
            else if (heteRate<3.0)
            {
                curRs.hifiDepthLow=30.0;
                curRs.hifiDepthHigh=40.0;
                curRs.hicDepthLow=30.0;
                curRs.hicDepthHigh=60.0;                
            }
            else //high
            {
                curRs.hifiDepthLow=45.0;
                curRs.hifiDepthHigh=60.0;
                curRs.hicDepthLow=60.0;
                curRs.hicDepthHigh=100.0;                
            }
            
            if (polypoid)
            {
                curRs.hifiDepthLow=2*curRs.hifiDepthLow;
                curRs.hifiDepthHigh=2*curRs.hifiDepthHigh;
            }
        }
        else //haplotype resolved
        {
            curRs.hifiDepthLow=60.0;
            curRs.hifiDepthHigh=60.0;
            curRs.hicDepthLow=60.0;
            curRs.hicDepthHigh=100.0;
            
            if (assemblyObject==AssemblyObject.Haplotyped_T2T)
            {
                curRs.ulDepthLow=30.0;
                curRs.ulDepthHigh=40.0;
            }
        }
        
        
        return curRs;

    }
    
    /**
     * Worked example: nSize 2.0 with T2T gives HiFi 60X (120.0), Hi-C 60–100X (120.0–200.0) and
     * ultra-long 30–40X (60.0–80.0). The data sizes are in whatever unit nSize uses.
     */
    public static void main(String[] args)
    {
        AssemblyGenomeDataSizeRecommand agdsr=new AssemblyGenomeDataSizeRecommand();
        System.err.println(agdsr.process(2.0, false, 1.2, AssemblyGenomeDataSizeRecommand.AssemblyObject.Haplotyped_T2T).getReportString());
    }
}
