/*
 * Holds the four output files that GenomeAnalysisInit.process returns.
 */
package brasalor.bioIO.BioSoftPipeServer;

import java.io.File;

public class GenomeAnalysisInitResultantFile {
    public File cdsFile;
    public File pepFile;
    public File genomeFile;
    public File gxfFile;
}
