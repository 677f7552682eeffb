package com.install4j.hfs;

import com.ejt.framework.io.StreamCopier;
import com.install4j.archive.TarExtractor;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Helpers for writing HFS on-disk fields in big-endian form.
 */
public class HfsFormat {
    private static final long HFS_EPOCH_OFFSET = 2082844800;

    /**
     * Converts Java milliseconds to seconds since the HFS epoch. A zero date stays 0, e.g. 1000 ms
     * becomes 2082844801.
     */
    public static void writeDate(DataOutput out, long date) throws IOException {
        if (date == 0) {
            out.writeInt(0);
        } else {
            out.writeInt((int)(date / 1000 + HFS_EPOCH_OFFSET));
        }
    }

    /**
     * Writes a UTF-16-encoded string with a preceding length specification that is the number of encoded characters
     *
     * @param out The data output where to write it to
     * @param s   The string to write
     * @return The number of bytes that were written
     * @throws IOException If data can't be written to the given output stream
     */
    public static int writeUtf16String(DataOutput out, String s) throws IOException {
        int length = s.length();
        out.writeShort(length);
        out.writeChars(s);
        return length * 2 + 2;
    }

    /**
     * Two bytes per char plus the 2-byte length, e.g. "ab" gives 6.
     */
    public static int utf16ByteLength(String s) {
        return s.length() * 2 + 2;
    }

    /**
     * E.g. 5000 bytes with 4096-byte blocks gives 2.
     */
    public static long roundUpToBlocks(long byteCount, int blockSize) {
        long blocks = StreamCopier.roundUp(byteCount, blockSize) / blockSize;
        return blocks;
    }

    public static void writeBitmap(DataOutput out, int allocatedBlocks, int fileSize) throws IOException {
        writeBitmapWithFlag(out, allocatedBlocks, false, fileSize);
    }

    /**
     * Sets the first allocatedBlocks bits, most significant bit first, and pads the output to
     * fileSize bytes. E.g. 11 blocks gives 0xff followed by 0xe0. With writeLastBitFlag, the final
     * byte is 1.
     */
    public static void writeBitmapWithFlag(DataOutput out, int allocatedBlocks, boolean writeLastBitFlag, int fileSize) throws IOException {
        int fullBytes = allocatedBlocks / 8;
        for (int i = 0; i < fullBytes; i++) {
            out.writeByte(0xff);
        }
        if (fullBytes < fileSize) {
            int partial = 0;
            int bitCount = allocatedBlocks % 8;
            for (int i = 0; i < bitCount; i++) {
                partial = partial >>> 1;
                partial |= 0x80;
            }
            out.writeByte(partial);
        }
        // empty space
        if (writeLastBitFlag) {
            TarExtractor.writeZeros(out, fileSize - (fullBytes + 1) - 1);
            out.writeByte(1);
        } else {
            TarExtractor.writeZeros(out, fileSize - (fullBytes + 1));
        }
    }

    /**
     * Names longer than fieldSize are cut off. writeBytes keeps only the low byte of each char.
     */
    public static void writePaddedName(DataOutput out, String name, int fieldSize) throws IOException {
        if (fieldSize < name.length()) {
            out.writeBytes(name.substring(0, fieldSize));
        } else {
            out.writeBytes(name);
            TarExtractor.writeZeros(out, fieldSize - name.length());
        }
    }
}
