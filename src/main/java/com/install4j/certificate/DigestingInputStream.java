package com.install4j.certificate;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Feeds every byte read through it into a message digest.
 */
public class DigestingInputStream extends FilterInputStream {
    private final MessageDigest digest;

    public DigestingInputStream(InputStream in, MessageDigest digest) {
        super(in);
        this.digest = digest;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            digest.update((byte)b);
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int count = super.read(b, off, len);
        if (count > 0) {
            digest.update(b, off, count);
        }
        return count;
    }

    /**
     * Returns the digest of the bytes read so far and resets it.
     */
    public byte[] getDigest() {
        return digest.digest();
    }
}
