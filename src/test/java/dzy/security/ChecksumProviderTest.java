package dzy.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dzy.moper3.hash.model.DigestInfo;
import dzy.moper3.hash.util.Utils;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ChecksumProviderTest {

    /** Hashes "123456789" in two pieces, the second from an offset, as the app's DigestInfo does. */
    private static String digest(String algorithm) {
        byte[] bytes = "xx123456789".getBytes(StandardCharsets.US_ASCII);
        DigestInfo info = new DigestInfo("check", 9, algorithm);
        info.update(bytes, 2, 4);
        info.update(bytes, 6, 5);
        info.done();
        return info.getDigest();
    }

    @Test
    public void registeredChecksumsGiveTheirCheckValues() {
        // Utils registers the provider and files the checksums among the algorithms it offers.
        assertTrue(Utils.getBasicAlgorithms().contains("CRC32"));
        assertTrue(Utils.getOtherAlgorithms().containsAll(Arrays.asList("ADLER32", "CRC32C")));
        assertEquals("CBF43926", digest("CRC32"));
        assertEquals("091E01DE", digest("ADLER32"));
        assertEquals("E3069283", digest("CRC32C"));
    }
}
