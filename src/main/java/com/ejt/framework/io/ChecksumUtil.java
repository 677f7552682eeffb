/*
 * Computes MD5 checksums of files, reading in 64 KB blocks so that a large file need not fit in
 * memory. It turns digests into lower-case hex, two digits per byte.
 */
package com.ejt.framework.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 checksums as lower-case hex strings, as md5sum writes them.
 */
public class ChecksumUtil {

    public static String getChecksum(byte[] digest) {
        StringBuilder result = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // High nibble first, masked so that negative bytes still give 0-f: byte -1 (0xff)
            // gives "ff" and 10 gives "0a".
            result.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return result.toString();
    }

    /**
     * Returns the MD5 checksum of the content of the file.
     */
    public static String getChecksum(File file) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (InputStream in = Files.newInputStream(file.toPath())) {
                byte[] buffer = new byte[64 * 1024];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, count);
                }
            }
            return getChecksum(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this wraps an unexpected failure in the
            // declared IOException.
            throw new IOException(e);
        }
    }
}
