/*
 * Tracks the hashing of one file with one algorithm. update feeds in bytes and recomputes a
 * percentage; then done stores the uppercase hex digest, or failed stores an error message in its
 * place. The mutators are synchronized and the read fields are volatile, so another thread can
 * poll progress and digest while hashing runs.
 */
package dzy.moper3.hash.model;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestInfo {

    private final String filename;
    private final String algorithm;
    private final long fileSize;
    private volatile String digest = "";
    private volatile int progress = 0;
    private volatile long fileRead = 0;
    private MessageDigest messageDigest;

    public DigestInfo(String filename, long fileSize, String algorithm) {
        this.filename = filename;
        this.algorithm = algorithm;
        this.fileSize = fileSize;
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public String getFilename() {
        return filename;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getDigest() {
        return digest;
    }

    public int getProgress() {
        return progress;
    }

    public synchronized void update(byte[] buf, int offset, int len) {
        messageDigest.update(buf, offset, len);
        fileRead += len;
        // fileSize must be positive because it is the divisor. For example, 50 of 200 bytes read
        // gives 5000 / 200 = 25. Multiplying before dividing keeps whole-percent precision.
        progress = (int) ((fileRead * 100) / fileSize);
    }

    public synchronized void done() {
        byte[] digest = messageDigest.digest();
        // Clearing the digest ends this object's use, so any later update or done would hit null.
        messageDigest = null;
        progress = 100;
        this.digest = toHexString(digest);
    }

    public synchronized void failed(String message) {
        messageDigest = null;
        progress = 100;
        this.digest = message;
    }

    private static String toHexString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : bytes) {
            // Masking makes the byte unsigned, so -1 prints as FF; each byte gives exactly two
            // digits.
            stringBuilder.append(String.format("%02X", b & 0x0FF));
        }
        return stringBuilder.toString();
    }
}
