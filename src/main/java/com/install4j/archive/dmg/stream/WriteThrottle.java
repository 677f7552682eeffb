package com.install4j.archive.dmg.stream;

import java.io.IOException;

/**
 * Encodes the chunks of a disk image's data fork.
 */
public interface WriteThrottle {
    /**
     * Returns the UDIF block chunk type of the encoded data, e.g. 0x80000005 for zlib.
     */
    int getChunkType();

    /**
     * Returns the encoded form of the first length bytes of data.
     */
    byte[] encode(byte[] data, int length) throws IOException;
}
