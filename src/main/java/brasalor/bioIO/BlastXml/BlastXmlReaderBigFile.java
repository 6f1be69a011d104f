/*
 * Wraps a StAX reader over the file and keeps one Iteration read ahead. The constructor reads the
 * first one, getNext returns the held one and reads the following one, and hasNext reports whether
 * one is held. Each Iteration is built from start and end tags as they stream past, with its hits
 * and HSPs filled in along the way. The stream and reader are closed once the document runs out.
 */
package brasalor.bioIO.BlastXml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Streams the <Iteration> elements of a BLAST (or DIAMOND) XML file, one query at a time, so a
 * large file is never held whole (".gz" read too).
 */
public class BlastXmlReaderBigFile {

    private final InputStream in;
    private final XMLStreamReader xml;
    /**
     * The query already read and waiting to be returned; null once the file is exhausted.
     */
    private Iteration next;
    /** From BlastOutput_program; BlastP when the file does not say. */
    BlastConstants.BlastType blastType = BlastConstants.BlastType.BlastP;

    public BlastXmlReaderBigFile(File inXml) throws IOException, XMLStreamException {
        in = inXml.getName().endsWith(".gz") ? new GZIPInputStream(new FileInputStream(inXml)) : new FileInputStream(inXml);
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // DTD and external entity support are turned off, so the parser does not load or expand
        // outside content named in the file.
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        xml = factory.createXMLStreamReader(in);
        // Because this reads ahead, blastType is already set when the constructor returns,
        // provided BlastOutput_program comes before the first Iteration.
        next = readIteration();
    }

    public boolean hasNext() {
        return next != null;
    }

    public Iteration getNext() throws XMLStreamException, IOException {
        Iteration cur = next;
        next = readIteration();
        return cur;
    }

    private Iteration readIteration() throws XMLStreamException, IOException {
        Iteration ita = null;
        Hit hit = null;
        Hsp hsp = null;
        while (xml.hasNext()) {
            int event = xml.next();
            // End tags attach finished objects: an Hsp to its Hit and a Hit to its Iteration. The
            // Iteration end tag returns the finished query.
            if (event == XMLStreamConstants.END_ELEMENT) {
                String name = xml.getLocalName();
                if (name.equals("Iteration")) {
                    return ita;
                } else if (name.equals("Hit") && ita != null) {
                    ita.hitArr.add(hit);
                    hit = null;
                } else if (name.equals("Hsp") && hit != null) {
                    hit.getHitHspArr().add(hsp);
                    hsp = null;
                }
                continue;
            }
            if (event != XMLStreamConstants.START_ELEMENT) {
                continue;
            }
            String name = xml.getLocalName();
            if (name.equals("Iteration")) {
                ita = new Iteration();
            } else if (name.equals("Hit")) {
                hit = new Hit();
            } else if (name.equals("Hsp")) {
                hsp = new Hsp();
            } else if (name.equals("BlastOutput_program")) {
                // getElementText reads through the element's own end tag, so text-only elements
                // like this never produce an END_ELEMENT event in the loop.
                blastType = toType(xml.getElementText());
            } else if (name.equals("Iteration_query-def") && ita != null) {
                ita.queryDef = xml.getElementText();
            } else if (name.equals("Iteration_query-len") && ita != null) {
                ita.queryLen = xml.getElementText();
            } else if (hsp != null && name.startsWith("Hsp_")) {
                hsp.values.put(name, xml.getElementText());
            } else if (hit != null && name.equals("Hit_num")) {
                hit.setHitNum(xml.getElementText());
            } else if (hit != null && name.equals("Hit_id")) {
                hit.setHitId(xml.getElementText());
            } else if (hit != null && name.equals("Hit_def")) {
                hit.setHitDef(xml.getElementText());
            } else if (hit != null && name.equals("Hit_accession")) {
                hit.setHitAccession(xml.getElementText());
            } else if (hit != null && name.equals("Hit_len")) {
                hit.setHitLen(xml.getElementText());
            }
        }
        // Reached only when the document ends without another Iteration end tag. Returning null
        // makes hasNext false.
        xml.close();
        in.close();
        return null;
    }

    private static BlastConstants.BlastType toType(String program) {
        // Matching ignores case and surrounding spaces; any program not listed, including blastp
        // itself, maps to BlastP.
        switch (program.trim().toLowerCase()) {
            case "blastn":
                return BlastConstants.BlastType.BlastN;
            case "blastx":
                return BlastConstants.BlastType.BlastX;
            case "tblastn":
                return BlastConstants.BlastType.tBlastN;
            case "tblastx":
                return BlastConstants.BlastType.tBlastX;
            default:
                return BlastConstants.BlastType.BlastP;
        }
    }
}
