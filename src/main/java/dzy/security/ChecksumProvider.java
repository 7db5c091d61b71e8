/*
 * Exposes three java.util.zip checksums as MessageDigest algorithms, so that
 * MessageDigest.getInstance finds them by name once this provider is registered. Each public
 * nested class only picks a Checksum for the shared ChecksumDigest. ChecksumDigest feeds every
 * update into that Checksum and turns its 32-bit value into a 4-byte digest.
 */
package dzy.security;

import java.security.MessageDigest;
import java.security.Provider;
import java.util.zip.Adler32;
import java.util.zip.CRC32;
import java.util.zip.CRC32C;
import java.util.zip.Checksum;

/**
 * Serves java.util.zip's checksums as MessageDigest algorithms: CRC32, ADLER32 and CRC32C. Each
 * digest is the checksum's four bytes, high byte first.
 */
public final class ChecksumProvider extends Provider {

    public ChecksumProvider() {
        super("Checksum", 1.0, "CRC32, ADLER32 and CRC32C MessageDigest algorithms");
        // Keys use the JCA "MessageDigest.NAME" form and map to class names, which the framework
        // instantiates through a public no-argument constructor.
        put("MessageDigest.CRC32", Crc32.class.getName());
        put("MessageDigest.ADLER32", Adler32Digest.class.getName());
        put("MessageDigest.CRC32C", Crc32c.class.getName());
    }

    public static final class Crc32 extends ChecksumDigest {
        public Crc32() {
            super("CRC32", new CRC32());
        }
    }

    public static final class Adler32Digest extends ChecksumDigest {
        public Adler32Digest() {
            super("ADLER32", new Adler32());
        }
    }

    public static final class Crc32c extends ChecksumDigest {
        public Crc32c() {
            super("CRC32C", new CRC32C());
        }
    }

    private abstract static class ChecksumDigest extends MessageDigest {

        private final Checksum checksum;

        ChecksumDigest(String algorithm, Checksum checksum) {
            super(algorithm);
            this.checksum = checksum;
        }

        @Override
        protected int engineGetDigestLength() {
            // Every checksum here is 32 bits, so the digest is always four bytes long.
            return 4;
        }

        @Override
        protected void engineUpdate(byte input) {
            checksum.update(input);
        }

        @Override
        protected void engineUpdate(byte[] input, int offset, int len) {
            checksum.update(input, offset, len);
        }

        @Override
        protected byte[] engineDigest() {
            long value = checksum.getValue();
            // The reset comes before the return because digest() must leave the engine ready for
            // the next message.
            checksum.reset();
            // Only the low 32 bits of the long are kept. For example, 0xCBF43926 becomes the bytes
            // CB F4 39 26.
            return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
        }

        @Override
        protected void engineReset() {
            checksum.reset();
        }
    }
}
