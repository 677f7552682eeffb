/*
 * Frames arbitrary bytes as a blob with an 8-byte header (the magic, then the total length) and
 * stores the framed array for RawBlob to write and size.
 */
package com.install4j.codesign2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class HeaderedBlob extends RawBlob {
    public HeaderedBlob(byte[] bytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length + 8);
        DataOutput dos = new DataOutputStream(out);
        try {
            dos.writeInt(0xFADE7171); // blob magic
            // The length counts the header, so 100 payload bytes give 108.
            dos.writeInt(bytes.length + 8);
            dos.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.bytes = out.toByteArray();
    }

    public byte[] getBytes() {
        return bytes;
    }
}
