/*
 * Holds one FASTA36 -m 10 alignment as Fasta36m10Reader fills it: the parsed "; key: value" pairs,
 * plus the query, library and consensus lines, each concatenated across lines.
 */
package brasalor.bioIO.FastaAligner;

import java.util.HashMap;

/**
 * One alignment of FASTA36 -m 10 output: its "; key: value" lines and the displayed sequences.
 */
public class Hsp {

    /**
     * Score keys as written (such as fa_frame or bs_ident), plus library-section al_start/al_stop
     * stored under a "subject_" prefix.
     */
    final HashMap<String, String> values = new HashMap<String, String>();
    final StringBuilder queryAln = new StringBuilder();
    final StringBuilder subjectAln = new StringBuilder();
    final StringBuilder cons = new StringBuilder();
    /**
     * The text after ">>" on the hit line, shared by that hit's ">--" alignments.
     */
    String subjectName;

    public String getSubjectName() {
        return subjectName;
    }

    public String getFa_frame() {
        return values.get("fa_frame");
    }

    public String getFa_z_score() {
        return values.get("fa_z-score");
    }

    public String getBs_ident() {
        return values.get("bs_ident");
    }

    public String getBs_overlap() {
        return values.get("bs_overlap");
    }

    /**
     * Both subject_ getters return null when the library section had no such line.
     */
    public String getSubject_al_start() {
        return values.get("subject_al_start");
    }

    public String getSubject_al_stop() {
        return values.get("subject_al_stop");
    }

    public String getQuery_alignment_string() {
        return queryAln.toString();
    }

    public String getSubject_alignment_string() {
        return subjectAln.toString();
    }

    public String getAl_cons() {
        return cons.toString();
    }
}
