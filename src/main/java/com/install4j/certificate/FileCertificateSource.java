/*
 * Base for certificate sources read from a file. It snapshots the file's length and CRC-32 at
 * construction so callers can later ask with matchesFile whether a file still has the same
 * contents. It reports the file path as description and Bouncy Castle as provider.
 */
package com.install4j.certificate;

import java.io.File;
import java.io.IOException;
import java.security.Provider;
import java.util.zip.CRC32;

import com.ejt.framework.io.StreamCopier;

public abstract class FileCertificateSource extends CertificateSource {
    protected File file;
    private FileChecksum checksum;

    public static class FileChecksum {
        private int length;
        private long crc;

        /**
         * Reads the whole file into memory; a path that is not a regular file leaves length and
         * crc at zero.
         */
        public FileChecksum(File realFile) throws IOException {
            if (realFile.isFile()) {
                byte[] buf = StreamCopier.readBytes(realFile);
                this.length = buf.length;
                CRC32 checksum = new CRC32();
                checksum.update(buf);
                this.crc = checksum.getValue();
            }
        }

        public boolean matches(File realFile) throws IOException {
            if (realFile.isFile()) {
                byte[] buf = StreamCopier.readBytes(realFile);
                if (this.length == buf.length) {
                    CRC32 checksum = new CRC32();
                    checksum.update(buf);
                    return this.crc == checksum.getValue();
                } else
                    return false;
            } else {
                // A missing file matches only a zero snapshot, which an absent file and an empty
                // one both produce, since the CRC-32 of no bytes is 0.
                return this.length == 0 && this.crc == 0;
            }
        }
    }

    protected FileCertificateSource(File file) throws IOException {
        this.file = file;
        this.checksum = new FileChecksum(file);
    }

    public File getFile() {
        return file;
    }

    public boolean matchesFile(File realFile) throws IOException {
        return checksum.matches(realFile);
    }

    @Override
    public String getDescription() {
        return String.valueOf(getFile());
    }

    @Override
    public Provider getProvider() {
        return bouncyCastleProvider;
    }
}
