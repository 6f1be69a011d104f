package brasalor.bioDoer.BLAST;

/**
 * Names the logger of CompareTwoSeqSet's BLAST runs.
 */
public class remoteblast {
}
