/*
 * Checks two utility round trips: JSON sealed by JsonEncryptor opens only with the same password,
 * and UltimateURLEncoder escapes a raw URL.
 */
package CalraBex.utils;

import org.junit.Test;
import static org.junit.Assert.*;

public class UtilsTest {
    @Test
    public void jsonEncryptorRoundTripNeedsThePassword() throws Exception {
        byte[] sealed = JsonEncryptor.compressAndEncrypt("{\"a\":1}", "secret");
        assertEquals("{\"a\":1}", JsonEncryptor.decryptAndDecompress(sealed, "secret"));
        try {
            JsonEncryptor.decryptAndDecompress(sealed, "wrong");
            fail("a wrong password opened it");
        } catch (Exception expected) {
            // a wrong key fails the padding or the gzip check
        }
    }

    @Test
    public void urlEncoderEncodesSpacesInPathAndQuery() throws Exception {
        // A space in the path becomes %20 and a space in the query becomes +, while @ becomes %40
        // in both parts; the second case has no path before its query.
        assertEquals("http://h.test/a%20b/x%40Stringtie%20Quantify.plugin?q=v+w",
                UltimateURLEncoder.encodeToURL("http://h.test/a b/x@Stringtie Quantify.plugin?q=v w").toString());
        assertEquals("http://h.test?q=v+w&k=a%40b", UltimateURLEncoder.encodeToURL("http://h.test?q=v w&k=a@b").toString());
    }
}
