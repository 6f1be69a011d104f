/*
 * Guesses a file's charset by trial decoding, giving each candidate a strict decoder. It returns
 * the first candidate under which some 1 MiB chunk of the file, decompressed for .gz names,
 * decodes without error, or null if none does. The public detect methods differ only in the
 * candidate list, and process decodes a whole file with one named charset and prints the outcome.
 */
package sybeLia.FileReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.SortedMap;
import java.util.zip.GZIPInputStream;

public class CharsetDetector {

    public Charset detectCharset(File f) {
        Charset charset = null;

        SortedMap<String, Charset> charsets = Charset.availableCharsets();
        ArrayList<String> availableCharSet = new ArrayList<>();
        availableCharSet.addAll(charsets.keySet());
        
        String[] charsetsToBeTested = {"windows-1253", "ISO-8859-7", "ISO-8859-1", "GBK", "UTF-8"};
        // Inserting each name at index 0 reverses this array, so the trial order starts UTF-8,
        // GBK, ISO-8859-1, ISO-8859-7, windows-1253 and then every installed charset by sorted
        // name, some of them a second time.
        for (String quickCharset : charsetsToBeTested) {
            availableCharSet.add(0, quickCharset);
        }

        // Because an ISO-8859-1 decoder maps every byte, any readable file stops here by the third
        // candidate at the latest; only when the file cannot be read does the loop run through the
        // whole list.
        for (String name : availableCharSet) {
            charset = detectCharset(f, Charset.forName(name));
            if (charset != null) {
                break;
            }
        }

        return charset;
    }

    public Charset detectCharset(File f, String[] charsets) {

        Charset charset = null;

        // Names are tried in the given order; an empty array or no match gives null.
        for (String charsetName : charsets) {
            charset = detectCharset(f, Charset.forName(charsetName));
            if (charset != null) {
                break;
            }
        }

        return charset;
    }

    public void process(File inFile, String charSetName) throws IOException {
        // The whole file is decoded as one buffer, without gzip handling.
        byte[] data = Files.readAllBytes(inFile.toPath());

        CharsetDecoder decoder = Charset.forName(charSetName).newDecoder();
        decoder.onMalformedInput(CodingErrorAction.REPORT);
        decoder.onUnmappableCharacter(CodingErrorAction.REPORT);

        try {
            decoder.decode(ByteBuffer.wrap(data));
            System.out.println("Finished Detected charset: " + charSetName);
        } catch (CharacterCodingException e) {
            // Both branches print the tested name; only the prefix tells success from a coding
            // error.
            System.out.println("Detected charset: " + decoder.charset().name());
        }
    }

    private Charset detectCharset(File f, Charset charset) {
        Charset detectedCharset = null;

        try {
            BufferedInputStream input;
            if (f.getName().endsWith(".gz")) {
                input = new BufferedInputStream(new GZIPInputStream(new FileInputStream(f)));
            } else {
                input = new BufferedInputStream(new FileInputStream(f));
            }
            CharsetDecoder decoder = charset.newDecoder();
            decoder.reset();

            // Reads in 1 MiB chunks. The charset is accepted as soon as one chunk decodes, and
            // later chunks are not checked. Only the bytes read into the buffer are decoded, so a
            // partly filled last chunk carries nothing over from the chunk before.
            byte[] buffer = new byte[1024 * 1024];
            // An empty file decodes under every charset.
            boolean identified = f.length() == 0;
            int readNum;
            // The read comes before the identified test, so one extra chunk is read after a match.
            while (((readNum = input.read(buffer)) != -1) && (!identified)) {
                identified = identify(buffer, readNum, decoder);
            }

            input.close();

            if (identified) {
                detectedCharset = charset;
            } else {
                detectedCharset = null;
            }
        } catch (Exception e) {
            detectedCharset = null;
        }

        return detectedCharset;
    }

    private boolean identify(byte[] bytes, int length, CharsetDecoder decoder) {
        try {
            // The decode(ByteBuffer) convenience method resets the decoder and treats the slice as
            // complete input; decoders from newDecoder report malformed and unmappable input by
            // default, which surfaces here as CharacterCodingException.
            decoder.decode(ByteBuffer.wrap(bytes, 0, length));
        } catch (CharacterCodingException e) {
            return false;
        }
        return true;
    }

    public static void main(String[] args) {
        CharsetDetector cd = new CharsetDetector();
        // Prints the charset detected for a fixed file.
        Charset detectedCharSet = cd.detectCharset(new File("C:\\Users\\user\\.TBtools\\.Plugin\\文件中转站\\GUI.config.txt"));
        System.err.println("dectedCharSet:" + detectedCharSet);
    }

    public static void main2(String[] args) throws IOException {
        File f = new File("C:\\Users\\user\\Desktop\\着丝粒\\FimoOut\\副本辣椒种质资源.txt");
        CharsetDetector cd = new CharsetDetector();
        Charset charset = cd.detectCharset(f);
        System.err.println("charset:" + charset);

        if (charset != null) {
            try {
                // Reads the file raw, without gzip handling, echoing it one char at a time in the
                // detected charset.
                InputStreamReader reader = new InputStreamReader(new FileInputStream(f), charset);

                int c = 0;
                while ((c = reader.read()) != -1) {
                    System.out.print((char) c);
                }

                reader.close();
            } catch (FileNotFoundException fnfe) {
                fnfe.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        } else {
            System.out.println("Unrecognized charset.");
        }
    }

    public static void main1(String[] args) {
        SortedMap<String, Charset> charsets = Charset.availableCharsets();

        ArrayList<String> availableCharSet = new ArrayList<>();
        availableCharSet.addAll(charsets.keySet());
        
        for (Charset charset : charsets.values()) {
            try {

                // newEncoder throws UnsupportedOperationException for charsets that can only
                // decode; those are skipped silently.
                CharsetEncoder encoder = charset.newEncoder();
                float maxBytesPerChar = encoder.maxBytesPerChar();
                System.out.println("Character set: " + charset.displayName());
                System.out.println("Max bytes per character: " + maxBytesPerChar);
            } catch (UnsupportedOperationException e) {
            }
        }
    }
}
