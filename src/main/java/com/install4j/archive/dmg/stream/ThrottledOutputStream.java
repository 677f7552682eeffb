package com.install4j.archive.dmg.stream;

import com.install4j.archive.dmg.HfsOptions;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * Turns the raw bytes of a disk written to it into a UDIF disk image (a ".dmg" file): the data is
 * cut into chunks of 256 KiB that the WriteThrottle encodes, chunks of zeros are left out, and
 * close appends the block map as a property list, an optional code signature and the "koly"
 * trailer. The disk size must be a multiple of 512 bytes.
 */
public class ThrottledOutputStream extends OutputStream {
    private static final int SECTOR_SIZE = 512;
    private static final int CHUNK_SECTORS = 512;
    private static final int CHUNK_SIZE = CHUNK_SECTORS * SECTOR_SIZE;
    /**
     * The decompression buffer in sectors that a reader needs for one chunk.
     */
    private static final int BUFFERS_NEEDED = CHUNK_SECTORS + 8;
    private static final int CHUNK_ZERO = 0x00000002;
    private static final int CHUNK_END = 0xFFFFFFFF;
    private static final int CHECKSUM_CRC32 = 2;
    /**
     * "ER", the signature of the driver descriptor that starts a disk with a partition map.
     */
    private static final int DRIVER_DESCRIPTOR_SIGNATURE = 0x4552;

    private final OutputStream target;
    private final OutputStream dataOut;
    private final WriteThrottle throttle;
    private final HfsOptions options;

    private final byte[] chunk = new byte[CHUNK_SIZE];
    private int chunkLength;
    private long sectorCount;
    private long dataForkLength;
    private final List<long[]> chunkEntries = new ArrayList<>();
    /**
     * CRC32 of the stored data fork and of the disk data before encoding.
     */
    private final CRC32 dataChecksum = new CRC32();
    private final CRC32 diskChecksum = new CRC32();
    private boolean partitioned;
    private boolean closed;

    public ThrottledOutputStream(OutputStream out, WriteThrottle throttle, HfsOptions options) throws IOException {
        this.target = out;
        this.throttle = throttle;
        this.options = options;
        this.dataOut = options != null ? options.wrap(out) : out;
    }

    @Override
    public void write(int b) throws IOException {
        chunk[chunkLength++] = (byte)b;
        if (chunkLength == CHUNK_SIZE) {
            writeChunk();
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            int count = Math.min(len, CHUNK_SIZE - chunkLength);
            System.arraycopy(b, off, chunk, chunkLength, count);
            chunkLength += count;
            off += count;
            len -= count;
            if (chunkLength == CHUNK_SIZE) {
                writeChunk();
            }
        }
    }

    private void writeChunk() throws IOException {
        if (chunkLength % SECTOR_SIZE != 0) {
            throw new IOException("disk size is not a multiple of " + SECTOR_SIZE + " bytes");
        }
        if (sectorCount == 0) {
            partitioned = ((chunk[0] & 0xFF) << 8 | (chunk[1] & 0xFF)) == DRIVER_DESCRIPTOR_SIGNATURE;
        }
        diskChecksum.update(chunk, 0, chunkLength);
        int sectors = chunkLength / SECTOR_SIZE;
        int type;
        byte[] encoded;
        if (isZero(chunk, chunkLength)) {
            type = CHUNK_ZERO;
            encoded = new byte[0];
        } else {
            type = throttle.getChunkType();
            encoded = throttle.encode(chunk, chunkLength);
        }
        chunkEntries.add(new long[] {type, sectorCount, sectors, dataForkLength, encoded.length});
        dataOut.write(encoded);
        dataChecksum.update(encoded);
        dataForkLength += encoded.length;
        sectorCount += sectors;
        chunkLength = 0;
    }

    private static boolean isZero(byte[] data, int length) {
        for (int i = 0; i < length; i++) {
            if (data[i] != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void flush() throws IOException {
        dataOut.flush();
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        try {
            if (chunkLength > 0) {
                writeChunk();
            }
            byte[] plist = createPropertyList(createBlockMap()).getBytes(StandardCharsets.UTF_8);
            dataOut.write(plist);
            dataOut.flush();
            long signedLength = dataForkLength + plist.length;
            byte[] signature = options != null ? options.sign(signedLength) : null;
            if (signature != null) {
                target.write(signature);
            }
            target.write(createTrailer(plist.length, signedLength, signature == null ? 0 : signature.length));
        } finally {
            target.close();
        }
    }

    /**
     * Creates the "mish" block map of the whole disk.
     */
    private byte[] createBlockMap() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0x6D697368); // "mish"
        out.writeInt(1); // version
        out.writeLong(0); // first sector
        out.writeLong(sectorCount);
        out.writeLong(0); // data offset
        out.writeInt(BUFFERS_NEEDED);
        out.writeInt(0); // block descriptors
        out.write(new byte[24]); // reserved
        writeChecksum(out, diskChecksum.getValue());
        out.writeInt(chunkEntries.size() + 1);
        for (long[] entry : chunkEntries) {
            writeChunkEntry(out, (int)entry[0], entry[1], entry[2], entry[3], entry[4]);
        }
        writeChunkEntry(out, CHUNK_END, sectorCount, 0, dataForkLength, 0);
        return bytes.toByteArray();
    }

    private static void writeChunkEntry(DataOutputStream out, int type, long sector, long sectors, long offset, long length) throws IOException {
        out.writeInt(type);
        out.writeInt(0); // comment
        out.writeLong(sector);
        out.writeLong(sectors);
        out.writeLong(offset);
        out.writeLong(length);
    }

    /**
     * Writes a UDIF checksum: type, size in bits and 32 words, of which a CRC32 uses the first.
     */
    private static void writeChecksum(DataOutputStream out, long crc) throws IOException {
        out.writeInt(CHECKSUM_CRC32);
        out.writeInt(32);
        out.writeInt((int)crc);
        out.write(new byte[31 * 4]);
    }

    private String createPropertyList(byte[] blockMap) {
        String name = partitioned ? "whole disk (Apple_partition_scheme : 0)" : "whole disk (Apple_HFS : 0)";
        String data = Base64.getMimeEncoder(52, new byte[] {'\n'}).encodeToString(blockMap);
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
               "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
               "<plist version=\"1.0\">\n" +
               "<dict>\n" +
               "\t<key>resource-fork</key>\n" +
               "\t<dict>\n" +
               "\t\t<key>blkx</key>\n" +
               "\t\t<array>\n" +
               "\t\t\t<dict>\n" +
               "\t\t\t\t<key>Attributes</key>\n" +
               "\t\t\t\t<string>0x0050</string>\n" +
               "\t\t\t\t<key>CFName</key>\n" +
               "\t\t\t\t<string>" + name + "</string>\n" +
               "\t\t\t\t<key>Data</key>\n" +
               "\t\t\t\t<data>\n" + data + "\n\t\t\t\t</data>\n" +
               "\t\t\t\t<key>ID</key>\n" +
               "\t\t\t\t<string>-1</string>\n" +
               "\t\t\t\t<key>Name</key>\n" +
               "\t\t\t\t<string>" + name + "</string>\n" +
               "\t\t\t</dict>\n" +
               "\t\t</array>\n" +
               "\t</dict>\n" +
               "</dict>\n" +
               "</plist>\n";
    }

    /**
     * Creates the 512-byte "koly" trailer that ends the image.
     */
    private byte[] createTrailer(long plistLength, long signatureOffset, long signatureLength) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0x6B6F6C79); // "koly"
        out.writeInt(4); // version
        out.writeInt(512); // header size
        out.writeInt(1); // flags: flattened
        out.writeLong(0); // running data fork offset
        out.writeLong(0); // data fork offset
        out.writeLong(dataForkLength);
        out.writeLong(0); // resource fork offset
        out.writeLong(0); // resource fork length
        out.writeInt(1); // segment number
        out.writeInt(1); // segment count
        // The segment ID is derived from the content, so equal images get equal IDs.
        UUID segmentId = UUID.nameUUIDFromBytes(ByteBuffer.allocate(16).putLong(dataChecksum.getValue()).putLong(dataForkLength).array());
        out.writeLong(segmentId.getMostSignificantBits());
        out.writeLong(segmentId.getLeastSignificantBits());
        writeChecksum(out, dataChecksum.getValue());
        out.writeLong(dataForkLength); // property list offset
        out.writeLong(plistLength);
        out.write(new byte[64]); // reserved
        out.writeLong(signatureLength == 0 ? 0 : signatureOffset);
        out.writeLong(signatureLength);
        out.write(new byte[40]); // reserved
        // The master checksum is the CRC32 of the block maps' checksums; there is one block map.
        CRC32 master = new CRC32();
        master.update(ByteBuffer.allocate(4).putInt((int)diskChecksum.getValue()).array());
        writeChecksum(out, master.getValue());
        out.writeInt(1); // image variant: device image
        out.writeLong(sectorCount);
        out.write(new byte[12]); // reserved
        return bytes.toByteArray();
    }
}
