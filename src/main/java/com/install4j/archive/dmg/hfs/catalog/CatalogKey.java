package com.install4j.archive.dmg.hfs.catalog;

import com.install4j.hfs.HfsFormat;

import java.io.DataOutput;
import java.io.IOException;
import java.text.Normalizer;

/**
 * An HFS+ catalog key: the parent folder's ID and the node name. Keys are ordered as the catalog
 * B-tree of a case-insensitive HFS+ volume orders them: by parent ID, then by the case-folded
 * name.
 */
public abstract class CatalogKey implements Comparable<CatalogKey> {
    private final int parentId;
    private final String name;
    private final String nodeName;

    protected CatalogKey(int parentId, String name) {
        this.parentId = parentId;
        this.name = name;
        this.nodeName = toNodeName(name);
    }

    /**
     * HFS+ stores names decomposed, and a ':' of a POSIX name is stored as '/'.
     */
    private static String toNodeName(String name) {
        return Normalizer.normalize(name, Normalizer.Form.NFD).replace(':', '/');
    }

    public int getParentId() {
        return parentId;
    }

    /**
     * Returns the name as given.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the name as it is stored on the volume.
     */
    public String getNodeName() {
        return nodeName;
    }

    public int getKeyLength() {
        // key length field, parent ID, name length and the UTF-16 characters
        return 2 + 4 + HfsFormat.utf16ByteLength(nodeName);
    }

    public void writeKey(DataOutput out) throws IOException {
        out.writeShort(getKeyLength() - 2);
        out.writeInt(parentId);
        HfsFormat.writeUtf16String(out, nodeName);
    }

    @Override
    public int compareTo(CatalogKey other) {
        int result = Integer.compareUnsigned(parentId, other.parentId);
        return result != 0 ? result : compareNames(nodeName, other.nodeName);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CatalogKey && compareTo((CatalogKey)o) == 0;
    }

    @Override
    public int hashCode() {
        int hash = parentId;
        for (int i = 0; i < nodeName.length(); i++) {
            int folded = fold(nodeName.charAt(i));
            if (folded != 0) {
                hash = 31 * hash + folded;
            }
        }
        return hash;
    }

    /**
     * Compares names the way HFS+ compares them: characters are case-folded, ignorable characters
     * are skipped and NUL sorts after every other character.
     */
    static int compareNames(String a, String b) {
        int i = 0;
        int j = 0;
        while (true) {
            int ca = 0;
            while (ca == 0 && i < a.length()) {
                ca = fold(a.charAt(i++));
            }
            int cb = 0;
            while (cb == 0 && j < b.length()) {
                cb = fold(b.charAt(j++));
            }
            if (ca != cb) {
                return ca - cb;
            }
            if (ca == 0) {
                return 0;
            }
        }
    }

    /**
     * Returns the folded value of a character, or 0 for a character that the comparison skips.
     */
    private static int fold(char c) {
        if (c == 0) {
            return 0xFFFF;
        }
        if ((c >= 0x200C && c <= 0x200F) || (c >= 0x202A && c <= 0x202E) || (c >= 0x206A && c <= 0x206F) || c == 0xFEFF) {
            return 0;
        }
        return Character.toLowerCase(c);
    }

    @Override
    public String toString() {
        return parentId + ":" + name;
    }
}
