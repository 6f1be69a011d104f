/*
 * Holds one annotation line as its nine tab-separated columns, each kept as a plain string, plus
 * the attributes split into keys with ordered value sets and the raw line the record came from.
 * There is no parsing or checking here: callers fill the fields through the setters. Printing the
 * record goes through GXFWriter and always produces GFF3 layout, whatever format the input was.
 */
package brasalor.bioIO.GXF;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * One GFF3 or GTF record. Start and end are kept as the input's strings.
 */
public class GXF {

    private String chrId;
    private String source;
    private String feature;
    /**
     * Coordinates are not checked or converted, so a "." or any other text passes through as
     * given.
     */
    private String start;
    private String end;
    private String score;
    private String strand;
    private String phase;
    /**
     * Each key maps to a set of values, so a value repeated under one key is kept once, in
     * first-seen order; the map starts empty, never null, unless setAttributes is given null.
     */
    private LinkedHashMap<String, LinkedHashSet<String>> attributes = new LinkedHashMap<String, LinkedHashSet<String>>();
    /**
     * The raw input line, stored for reference; nothing in this class reads it.
     */
    private String originalRegord;

    public String getChrId() {
        return chrId;
    }

    public void setChrId(String chrId) {
        this.chrId = chrId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStrand() {
        return strand;
    }

    public void setStrand(String strand) {
        this.strand = strand;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    /**
     * The live attribute map, in input order; empty when the line has none.
     */
    public LinkedHashMap<String, LinkedHashSet<String>> getAttributes() {
        return attributes;
    }

    public void setAttributes(LinkedHashMap<String, LinkedHashSet<String>> attributes) {
        // The given map replaces the default and is stored as is, so later edits to it show up in
        // this record.
        this.attributes = attributes;
    }

    /**
     * The input line this record was read from.
     */
    public String getOriginalRegord() {
        return originalRegord;
    }

    public void setOriginalRegord(String originalRegord) {
        this.originalRegord = originalRegord;
    }

    /**
     * The record as a GFF3 line.
     */
    @Override
    public String toString() {
        // A record read from GTF input is still printed in GFF3 style here.
        return GXFWriter.toLine(this, GussorOfGtfAndGff.FileType.GFF3);
    }
}
