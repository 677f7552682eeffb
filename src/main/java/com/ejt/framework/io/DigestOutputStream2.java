package com.ejt.framework.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Passes all bytes to the output and to a message digest. Closing the stream does not finish
 * the digest, so the caller may still read it from the digest object.
 */
public class DigestOutputStream2 extends FilterOutputStream {
    private final MessageDigest digest;

    public DigestOutputStream2(OutputStream out, MessageDigest digest) {
        super(out);
        this.digest = digest;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        digest.update((byte)b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        digest.update(b, off, len);
    }

    /**
     * Finishes the digest of the bytes written and returns it; the digest starts anew after that.
     */
    public byte[] getDigest() {
        return digest.digest();
    }
}
