/*
 * Holds one process-wide LinkedList of DigestInfo entries. getInfoList returns that list itself,
 * so callers add to it, read it and clear it directly, as MainActivity does on back.
 */
package dzy.moper3.hash.model;

import java.util.LinkedList;
import java.util.List;

public class DigestInfoFactory {
    private static final DigestInfoFactory factory = new DigestInfoFactory();

    public static DigestInfoFactory getInstance() {
        return factory;
    }

    private DigestInfoFactory() {
    }

    private final List<DigestInfo> infoList = new LinkedList<>();

    public List<DigestInfo> getInfoList() {
        return infoList;
    }
}
