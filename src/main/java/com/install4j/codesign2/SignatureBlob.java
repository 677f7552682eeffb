/*
 * Wraps a signature in an 8-byte header. Until setSignature is called, size reports a reserve so
 * that layouts can be computed before signing, and write refuses to run.
 */
package com.install4j.codesign2;

import java.io.DataOutput;
import java.io.IOException;

public class SignatureBlob implements CodeBlob {
    private int reservedSize;
    private byte[] signature;

    public SignatureBlob(int reservedSize) {
        this.reservedSize = reservedSize;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        if (signature == null) {
            throw new UnsupportedOperationException("signature not present");
        }
        output.writeInt(0xFADE0B01); // blob wrapper magic
        output.writeInt(size());
        output.write(signature);
    }

    @Override
    public int size() {
        if (signature == null) {
            // The reserve is half again the given size, so 8000 gives 12000.
            return (int) (reservedSize * 1.5);
        }
        return signature.length + 8;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }
}
