package brasalor.bioIO.BlastXml;

public class BlastConstants {

    /**
     * The BLAST program, from BlastOutput_program.
     */
    public enum BlastType {
        /**
         * toType maps any unrecognised program name to BlastP.
         */
        BlastN, BlastP, BlastX, tBlastN, tBlastX
    }
}
