/*
 * Builds and writes a code directory blob: a header, a NUL-terminated identifier, the special-slot
 * digests, then the code-page digests. Special slots come in through addSlot and sit in a TreeSet
 * ordered by descending index. Code slots come from setPagedData, which hashes each page, or from
 * setPrecomputedData, which takes one ready digest. The data size set there also picks the
 * version, and the version fixes the header size. Call a data setter before write so that the
 * declared length matches the bytes emitted.
 */
package com.install4j.codesign2;

import com.install4j.certificate.DigestAlgorithm;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class CodeDirectory implements CodeBlob {
    private static final long UNSIGNED_INT_MAX = 0xFFFFFFFFL;
    private static final int VERSION_20100 = 0x20100;
    private static final int VERSION_20200 = 0x20200;
    private static final int VERSION_20300 = 0x20300;

    public static final int VERSION = 0x00000002;

    private byte[] identifierBytes;

    // Slots.
    private List<HashSlot> slots = new ArrayList<>();
    /**
     * HashSlot compares by index only, so adding the same BlobType twice keeps the first digest.
     */
    private TreeSet<HashSlot> sortedSlots = new TreeSet<>();
    private int maxSlotIndex = 0;

    private long dataSize;
    private int pageSizeLog2;
    private int version = VERSION_20100;
    private int flags;

    private final DigestAlgorithm digestAlgorithm;

    public CodeDirectory(String identifier, int pageSizeLog2, DigestAlgorithm digestAlgorithm) {
        this.pageSizeLog2 = pageSizeLog2;
        this.digestAlgorithm = digestAlgorithm;
        identifierBytes = identifier.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Adds a slot with the provided data.
     *
     * @param blobType the slot
     * @param buffer   the data
     */
    public void addSlot(BlobType blobType, ByteBuffer buffer) {
        // The digest is computed now, and computing it consumes the buffer's remaining bytes.
        HashSlot slot = new HashSlot(blobType.getCode(), digestAlgorithm, buffer);
        sortedSlots.add(slot);
        if (blobType.getCode() > maxSlotIndex) {
            maxSlotIndex = blobType.getCode();
        }
    }

    /**
     * Sets the data size.
     *
     * @param dataSize the size
     */
    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
        // Sizes past 32 bits need the 64-bit code limit, so the version rises; a later, smaller
        // size does not lower it again.
        if (this.dataSize > UNSIGNED_INT_MAX) {
            this.version = VERSION_20300;
        }
    }

    /**
     * Called to set the data for instant paged calculation.
     *
     * @param buffer the data to hash
     */
    public void setPagedData(ByteBuffer buffer) {
        setDataSize(buffer.limit());
        slots.clear();
        if (pageSizeLog2 == 0) {
            slots.add(new HashSlot(slots.size() + 1, digestAlgorithm, buffer));
        } else {
            // Each pass moves the limit one page further, and the new slot hashes up to that
            // limit. For example, 4096-byte pages over 10000 bytes give limits 4096, 8192 and
            // 10000, and slots 1 to 3. An empty buffer still yields one slot.
            int pageSize = 1 << pageSizeLog2;
            buffer.limit(0);
            do {
                buffer.limit((int) Math.min(dataSize, buffer.limit() + pageSize));
                slots.add(new HashSlot(slots.size() + 1, digestAlgorithm, buffer));
            } while (buffer.limit() < dataSize);
        }
    }


    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Called to load a pre-calculated hash when the pageSize == 0.
     *
     * @param dataSize the size of the hashed data
     * @param digest   the digest
     */
    public void setPrecomputedData(long dataSize, byte[] digest) {
        setDataSize(dataSize);
        slots.clear();
        if (pageSizeLog2 == 0) {
            slots.add(new HashSlot(slots.size() + 1, digestAlgorithm, null).setDigest(digest));
        } else {
            throw new UnsupportedOperationException("can only be called with pageSize == 0");
        }
    }

    @Override
    public int size() {
        int size = headerSize() + identifierBytes.length + 1 + digestAlgorithm.getLengthBytes() * (maxSlotIndex + slots.size());
        if (slots.size() != 0) {
            return size;
        }
        // Before any code slots exist, their count is estimated from dataSize so that space can be
        // reserved: one slot when unpaged, otherwise ceil(dataSize / pageSize). For example, 10000
        // bytes in 4096-byte pages add three digests.
        if (dataSize > 0) {
            if (pageSizeLog2 == 0) {
                size += digestAlgorithm.getLengthBytes();
            } else {
                int pageSize = 1 << pageSizeLog2;
                size = (int) (size + digestAlgorithm.getLengthBytes() *
                        ((dataSize + pageSize - 1) / pageSize));
            }
        }
        return size;
    }

    private int headerSize() {
        // The base header is 0x30 bytes; later versions append fields, reaching 0x30 + 4 + 12 = 64
        // bytes at VERSION_20300.
        int size = 0x30;
        if (version >= VERSION_20200) {
            size += 4;
        }
        if (version >= VERSION_20300) {
            size += 4 + 8;
        }
        return size;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(0xFADE0C02); // code directory magic
        output.writeInt(size());

        output.writeInt(version);
        output.writeInt(flags);

        // Code digests start after the special slots. For example, a 48-byte header, a 3-byte
        // identifier plus its terminator and five 20-byte special slots put them at 152.
        output.writeInt(size() - slots.size() * digestAlgorithm.getLengthBytes()); // hashOffset

        output.writeInt(headerSize()); // identOffset

        output.writeInt(maxSlotIndex);
        output.writeInt(slots.size());

        long tmpCodeLimitLong = 0;
        // Larger sizes write -1 here and carry the real value in codeLimit64, which is present
        // because setDataSize raised the version.
        if (dataSize > UNSIGNED_INT_MAX) {
            output.writeInt(-1);
            tmpCodeLimitLong = dataSize;
        } else {
            output.writeInt((int) dataSize);
        }

        output.writeByte(digestAlgorithm.getLengthBytes());
        output.writeByte(digestTypeCode());
        output.writeByte(0); // platform
        output.writeByte(pageSizeLog2);

        output.writeInt(0); // spare2

        output.writeInt(0); // scatterOffset

        if (version >= VERSION_20200) {
            output.writeInt(0); // teamOffset
        }

        if (version >= VERSION_20300) {
            output.writeInt(0); // spare3
            output.writeLong(tmpCodeLimitLong); // codeLimit64
        }

        output.write(identifierBytes);
        output.writeByte(0);

        // Writing from the highest index down puts slot n exactly n digests before hashOffset;
        // indices never added are written as zero bytes.
        byte[][] digests = new byte[maxSlotIndex][];
        for (HashSlot slot : sortedSlots) {
            digests[slot.getIndex() - 1] = slot.getDigest();
        }
        for (int i = digests.length - 1; i >= 0; i--) {
            byte[] digest = digests[i];
            if (digest == null) {
                digest = new byte[digestAlgorithm.getLengthBytes()];
            }
            output.write(digest);
        }

        for (HashSlot slot : slots) {
            output.write(slot.getDigest());
        }
    }

    private int digestTypeCode() {
        // Any algorithm other than SHA1 or SHA2 throws, at the first write.
        switch (digestAlgorithm) {
            case SHA1:
                return 1;
            case SHA2:
                return 2;
        }
        throw new IllegalArgumentException("unsupported digest algorithm " + digestAlgorithm);
    }
}
