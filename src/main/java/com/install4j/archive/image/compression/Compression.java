/*
 * Provides the two chunk encodings a WriteThrottle can return. NONE copies a chunk's bytes
 * unchanged, and ZLIB deflates each chunk into a complete zlib stream of its own. Each constant
 * carries the UDIF chunk type that getChunkType reports.
 */
package com.install4j.archive.image.compression;

import com.install4j.archive.dmg.stream.WriteThrottle;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.Deflater;

/**
 * How the chunks of a disk image are stored.
 */
public enum Compression implements WriteThrottle {
    /**
     * Stored as they are (UDIF chunk type "raw").
     */
    NONE(0x00000001) {
        @Override
        public byte[] encode(byte[] data, int length) {
            // Returns a new array of exactly length bytes, leaving out whatever lies in data
            // beyond length.
            return Arrays.copyOf(data, length);
        }
    },
    /**
     * Compressed as zlib streams, as in a UDZO image.
     */
    ZLIB(0x80000005) {
        @Override
        public byte[] encode(byte[] data, int length) {
            Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION);
            try {
                deflater.setInput(data, 0, length);
                // finish marks the input as complete so the stream gets its trailer, and the loop
                // drains output until finished reports true.
                deflater.finish();
                ByteArrayOutputStream out = new ByteArrayOutputStream(length / 2 + 64);
                byte[] buffer = new byte[65536];
                while (!deflater.finished()) {
                    out.write(buffer, 0, deflater.deflate(buffer));
                }
                return out.toByteArray();
            } finally {
                // end in finally frees the Deflater's native memory, even when encoding fails.
                deflater.end();
            }
        }
    };

    private final int chunkType;

    Compression(int chunkType) {
        this.chunkType = chunkType;
    }

    @Override
    public int getChunkType() {
        return chunkType;
    }
}
