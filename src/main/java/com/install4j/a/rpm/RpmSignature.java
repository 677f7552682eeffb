/*
 * Builds the RPM signature header from the size of header plus payload, an MD5 of that data and
 * hex SHA-1 and SHA-256 values of the header, and writes it padded with zero bytes to an 8-byte
 * boundary.
 */
package com.install4j.a.rpm;

import com.install4j.archive.rpm.tag.RpmByteArrayTag;
import com.install4j.archive.rpm.tag.RpmIntArrayTag;
import com.install4j.archive.rpm.tag.RpmStringTag;

import java.io.IOException;
import java.io.OutputStream;

class RpmSignature extends RpmHeader {
    public static final int TAG_SIZE = 1000;
    public static final int TAG_MD5 = 1004;
    public static final int TAG_SHA1 = 269;
    public static final int TAG_SHA256 = 273;

    /**
     * MD5 is stored as raw bytes, while the two SHA values are stored as hex strings via
     * RpmWriter.toHex.
     */
    public RpmSignature(int rpmFileSize, byte[] md5, byte[] sha1, byte[] sha256Header) {
        int[] size = new int[]{rpmFileSize};

        addTag(new RpmIntArrayTag(TAG_SIZE, size));
        addTag(new RpmByteArrayTag(TAG_MD5, md5));
        addTag(new RpmStringTag(TAG_SHA1, RpmWriter.toHex(sha1)));
        addTag(new RpmStringTag(TAG_SHA256, RpmWriter.toHex(sha256Header)));
    }

    @Override
    public void writeTo(OutputStream _out) throws IOException {
        super.writeTo(_out);
        // padding
        int mod = getSize() % 8;
        // Pads with zero bytes up to the next multiple of 8. A size of 100 gives mod 4 and 4 pad
        // bytes; a size of 96 gives mod 0 and, because of the outer % 8, no padding rather than 8.
        int aligned = (8 - mod) % 8;
        for (int i = 0; i < aligned; i++) {
            _out.write(0);
        }

    }
}
