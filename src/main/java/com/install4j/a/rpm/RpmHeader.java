package com.install4j.a.rpm;

import com.install4j.archive.rpm.tag.RpmTag;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * An RPM header structure: magic, index entries sorted by tag and the data store. The header is
 * one region: its first index entry is the region tag, whose trailer ends the data store.
 */
public class RpmHeader {
    /**
     * The region tag of the signature header.
     */
    public static final int TAG_HEADER_SIGNATURES = 62;
    /**
     * The region tag of the main header.
     */
    public static final int TAG_HEADER_IMMUTABLE = 63;

    private static final byte[] MAGIC = {(byte)0x8e, (byte)0xad, (byte)0xe8, 0x01, 0, 0, 0, 0};
    private static final int INDEX_ENTRY_LENGTH = 16;

    private final int regionTag;
    private final List<RpmTag> tags = new ArrayList<>();

    /**
     * Creates a signature header.
     */
    public RpmHeader() {
        this(TAG_HEADER_SIGNATURES);
    }

    public RpmHeader(int regionTag) {
        this.regionTag = regionTag;
    }

    public void addTag(RpmTag tag) {
        tags.add(tag);
    }

    /**
     * Returns the number of bytes that writeTo writes.
     */
    public int getSize() {
        try {
            return toBytes().length;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(toBytes());
    }

    private byte[] toBytes() throws IOException {
        List<RpmTag> sorted = new ArrayList<>(tags);
        sorted.sort(Comparator.comparingInt(RpmTag::getTag));
        int indexCount = sorted.size() + 1;

        ByteArrayOutputStream indexBytes = new ByteArrayOutputStream();
        DataOutputStream index = new DataOutputStream(indexBytes);
        ByteArrayOutputStream storeBytes = new ByteArrayOutputStream();
        DataOutputStream store = new DataOutputStream(storeBytes);
        for (RpmTag tag : sorted) {
            while (store.size() % tag.getAlignment() != 0) {
                store.write(0);
            }
            writeIndexEntry(index, tag.getTag(), tag.getType(), store.size(), tag.getCount());
            tag.writeData(store);
        }
        // The region trailer has the form of an index entry; its negative offset gives the size
        // of the index that the region covers.
        int trailerOffset = store.size();
        writeIndexEntry(store, regionTag, RpmTag.TYPE_BIN, -indexCount * INDEX_ENTRY_LENGTH, INDEX_ENTRY_LENGTH);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(MAGIC);
        out.writeInt(indexCount);
        out.writeInt(store.size());
        writeIndexEntry(out, regionTag, RpmTag.TYPE_BIN, trailerOffset, INDEX_ENTRY_LENGTH);
        indexBytes.writeTo(out);
        storeBytes.writeTo(out);
        return bytes.toByteArray();
    }

    private static void writeIndexEntry(DataOutputStream out, int tag, int type, int offset, int count) throws IOException {
        out.writeInt(tag);
        out.writeInt(type);
        out.writeInt(offset);
        out.writeInt(count);
    }
}
