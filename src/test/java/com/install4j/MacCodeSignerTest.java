/*
 * Signs a copy of the built macOS launcher stub twice with one MacCodeSigner and checks the result
 * by parsing the file by hand. assertSigned walks the little-endian Mach-O load commands to find
 * the signature's place and the end of __LINKEDIT. It then reads the big-endian signature blobs
 * and recomputes a SHA-256 hash for every page before the signature. The second signing must
 * reproduce the first file byte for byte.
 */
package com.install4j;

import com.install4j.certificate.DigestAlgorithm;
import com.install4j.certificate.RetryPolicy;
import com.install4j.codesign.MacCodeSigner;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Signs the application stub of the installation the way a macOS bundle build does (ad hoc, without a
 * certificate) and reads back the signature: its load command, the grown __LINKEDIT segment and the
 * page hashes of the code directory. A signed stub is signed again in place of its old signature.
 */
class MacCodeSignerTest {
    @TempDir
    File dir;

    @Test
    void signsTheStubAndReplacesAnOldSignature() throws Exception {
        File stub = new File(dir, "JavaApplicationStub");
        Files.copy(new File("target/macos/JavaApplicationStub.new").toPath(), stub.toPath());
        int unsignedLength = (int) stub.length();
        MacCodeSigner signer = new MacCodeSigner(null, dir, DigestAlgorithm.SHA2, DigestAlgorithm.SHA2, new RetryPolicy(null, 1, 3));
        signer.setIdentifier("com.example.hello");

        signer.sign(stub);
        byte[] signed = Files.readAllBytes(stub.toPath());
        assertSigned(signed, unsignedLength);

        // Signing the signed file again must give identical bytes, so the old signature is
        // replaced, not kept beside a new one or appended to.
        signer.sign(stub);
        assertArrayEquals(signed, Files.readAllBytes(stub.toPath()));
    }

    private static void assertSigned(byte[] file, int unsignedLength) throws Exception {
        ByteBuffer in = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
        int signatureOffset = -1;
        int signatureSize = 0;
        long linkeditEnd = 0;
        int offset = 32;
        for (int i = 0; i < in.getInt(16); i++) {
            if (in.getInt(offset) == 29) {
                signatureOffset = in.getInt(offset + 8);
                signatureSize = in.getInt(offset + 12);
            } else if (in.getInt(offset) == 0x19 && new String(file, offset + 8, 10).equals("__LINKEDIT")) {
                // File offset plus file size gives where __LINKEDIT ends, which must be the end of
                // the file once the signature is added.
                linkeditEnd = in.getLong(offset + 40) + in.getLong(offset + 48);
            }
            offset += in.getInt(offset + 4);
        }
        // The signature starts at the unsigned length rounded up to 8: an unsigned length of 1001
        // gives (1001 + 7) / 8 * 8 = 1008.
        assertEquals((unsignedLength + 7) / 8 * 8, signatureOffset);
        assertEquals(file.length, signatureOffset + signatureSize);
        assertEquals(file.length, linkeditEnd);

        ByteBuffer blob = ByteBuffer.wrap(file).order(ByteOrder.BIG_ENDIAN);
        assertEquals(0xFADE0CC0, blob.getInt(signatureOffset));
        // The first index entry's type at +12 must be 0, and its offset at +16, counted from the
        // signature start, leads to the code directory.
        assertEquals(0, blob.getInt(signatureOffset + 12));
        int directory = signatureOffset + blob.getInt(signatureOffset + 16);
        assertEquals(0xFADE0C02, blob.getInt(directory));
        int hashOffset = directory + blob.getInt(directory + 16);
        int identifierOffset = directory + blob.getInt(directory + 20);
        assertEquals("com.example.hello", new String(file, identifierOffset, "com.example.hello".length()));
        int codeSlots = blob.getInt(directory + 28);
        assertEquals(signatureOffset, blob.getInt(directory + 32));
        // The byte at +39 of the code directory holds the page size as a power of two.
        int pageSize = 1 << blob.get(directory + 39);
        // There is one slot per page up to the signature offset, rounding up: an offset of 10000
        // with 4096-byte pages needs 3 slots.
        assertEquals((signatureOffset + pageSize - 1) / pageSize, codeSlots);
        for (int i = 0; i < codeSlots; i++) {
            // The last page ends at the signature offset, so in that example it covers bytes 8192
            // to 10000; each slot is a 32-byte SHA-256 hash.
            byte[] page = Arrays.copyOfRange(file, i * pageSize, Math.min((i + 1) * pageSize, signatureOffset));
            byte[] slot = Arrays.copyOfRange(file, hashOffset + i * 32, hashOffset + (i + 1) * 32);
            assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(page), slot, "page " + i);
        }
    }
}
