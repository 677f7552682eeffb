/*
 * Writes entries as a cpio archive in the "070702" checksum form. addEntry only collects entries;
 * finish writes each one in sorted order as an ASCII hex header, the NUL-terminated name and the
 * data, each padded to 4 bytes. It then writes a TRAILER!!! entry and pads the whole output to a
 * multiple of 512 bytes. Each file is read twice, once for the header checksum and once for the
 * data, and the data copy reports progress and checks cancellation through advance. finish flushes
 * but does not close the stream it was given.
 */
package com.install4j.archive.cpio;

import com.ejt.framework.util.ProgressRange;
import com.ejt.framework.util.StringUtils;
import com.exe4j.BuildLog;
import com.install4j.archive.AbstractArchiveWriter;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.FileEntry;
import com.install4j.archive.LinkEntry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * @noinspection HardCodedStringLiteral, HardCodedStringLiteral
 */
public class CpioArchiveWriter extends AbstractArchiveWriter {
    private static final String MAGIC = "070702";
    private static final String TRAILER_NAME = "TRAILER!!!";
    private static final int MODE_REGULAR = 0100000;
    private static final int MODE_DIRECTORY = 0040000;
    private static final int MODE_SYMLINK = 0120000;
    private static final int BLOCK_SIZE = 512;
    private static final int ALIGNMENT = 4;
    private DataOutputStream out;

    public CpioArchiveWriter(OutputStream out, ProgressRange progressReporter, ArchiveSink.Cancellable cancelCheck, BuildLog listener) {
        super(progressReporter, cancelCheck, listener);
        this.out = new DataOutputStream(new BufferedOutputStream(out));
    }

    private void writeEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        writeHeader(entry);
        writeData(entry);
    }

    @Override
    public void finish() throws IOException, InterruptedException {
        for (ArchiveEntry entry : getEntries()) {
            writeEntry(entry);
        }
        // The trailer is a FileEntry with a null file, so its header has the regular type, size 0,
        // mtime 0 and checksum 0.
        writeEntry(new FileEntry(TRAILER_NAME, 0, null));
        // out.size() counts every byte written through this writer, so this padding makes the
        // total a multiple of 512.
        alignTo(out.size(), BLOCK_SIZE);
        out.flush();
    }

    private void writeHeader(ArchiveEntry entry) throws IOException {
        int startSize = out.size();

        long checksum = 0;
        out.writeBytes(MAGIC);
        // The header is MAGIC followed by thirteen 8-digit hex fields: inode 0, mode, uid 0, gid
        // 0, link count 1, mtime in seconds, size, four device numbers all 0, name length
        // including the NUL, and checksum.
        out.writeBytes(toHexField(0));
        long fileMode;
        long fileSize = 0;
        long mtime = 0;
        int fileType;
        if (entry instanceof FileEntry) {
            FileEntry fileEntry = (FileEntry) entry;
            File file = fileEntry.getFile();
            fileType = MODE_REGULAR;

            if (file != null) {
                checksum = fileChecksum(fileEntry);
                mtime = getEntryTime(file);
                if (file.isDirectory()) {
                    fileType = MODE_DIRECTORY;
                } else {
                    fileSize = file.length();
                }
            }

        } else {
            LinkEntry fileEntry = (LinkEntry) entry;

            checksum = byteSum(fileEntry.getLinkName());
            fileSize = fileEntry.getLinkName().getBytes(StandardCharsets.UTF_8).length;
            // A symlink has no file to take a time from, so the current time is used.
            mtime = new Date().getTime();
            fileType = MODE_SYMLINK;
        }
        // The type bits are ORed with the entry's permission bits: regular 0100000 with 0644 gives
        // 0100644, which is hex 81a4.
        fileMode = (long) (fileType | entry.getMode());
        out.writeBytes(toHexField(fileMode));
        out.writeBytes(toHexField(0));
        out.writeBytes(toHexField(0));
        out.writeBytes(toHexField(1));
        out.writeBytes(toHexField(mtime / 1000));
        out.writeBytes(toHexField(fileSize));
        out.writeBytes(toHexField(0));
        out.writeBytes(toHexField(0));
        out.writeBytes(toHexField(0));
        out.writeBytes(toHexField(0));
        out.writeBytes(toHexField(entry.getName().getBytes(StandardCharsets.UTF_8).length + 1));
        out.writeBytes(toHexField(checksum));
        out.write(entry.getName().getBytes(StandardCharsets.UTF_8));
        out.writeByte(0); // null termination
        // The fixed header is 110 bytes, so the name "ab" plus its NUL makes 113 bytes and gets 3
        // padding bytes, while "a" makes 112 and gets none.
        alignTo(out.size() - startSize, ALIGNMENT);
    }

    private void writeData(ArchiveEntry entry) throws IOException, InterruptedException {
        int startSize = out.size();
        if (entry instanceof LinkEntry) {
            out.write(((LinkEntry) entry).getLinkName().getBytes(StandardCharsets.UTF_8));
        } else if (entry instanceof FileEntry) {
            FileEntry fileEntry = (FileEntry) entry;
            // Directories and the trailer write no data; only the padding step below runs, and it
            // adds nothing.
            if (fileEntry.getFile() != null && !fileEntry.getFile().isDirectory()) {
                InputStream fin = new BufferedInputStream(new FileInputStream(fileEntry.getFile()));
                try {
                    long toRead = fileEntry.getFile().length();
                    byte[] temp = new byte[16384];
                    while (toRead > 0) {
                        // The loop reads exactly the length taken before it starts; read may
                        // return fewer bytes than asked, so it repeats until that count is
                        // reached.
                        int actuallyRead = fin.read(temp, 0, (int) Math.min(toRead, temp.length));
                        out.write(temp, 0, actuallyRead);
                        toRead -= actuallyRead;
                        // advance may throw ArchiveCancelledException during the copy; the finally
                        // block still closes the input.
                        advance(actuallyRead);
                    }
                } finally {
                    fin.close();
                }
            }
        }
        alignTo(out.size() - startSize, ALIGNMENT);
    }

    private void alignTo(int bytes, int alignTo) throws IOException {
        int offset = bytes % alignTo;
        // The outer modulo stops an already aligned size from getting a full block of padding: 8
        // bytes at alignment 4 get 0, and 9 bytes get 3.
        int padding = (alignTo - offset) % alignTo;
        for (int i = 0; i < padding; i++) {
            out.write(0);
        }
    }

    private static String toHexField(long val) {
        // Lowercase hex, left-padded with '0' to eight characters; for example, 195 becomes
        // 000000c3.
        return StringUtils.padLeft(Long.toString(val, 16), '0', 8);
    }

    public static long byteSum(String name) {
        long result = 0;
        for (byte b : name.getBytes(StandardCharsets.UTF_8)) {
            // The unsigned byte sum is kept modulo 2^32 to fit the 8-digit field; "ab" gives 97 +
            // 98 = 195.
            result = (result + (b & 0xff)) % 0x100000000l;
        }
        return result;
    }

    public static long fileChecksum(FileEntry fileEntry) throws IOException {
        if (fileEntry.getFile() != null && !fileEntry.getFile().isDirectory()) {
            long result = 0;

            InputStream fin = new BufferedInputStream(new FileInputStream(fileEntry.getFile()));
            long toRead = fileEntry.getFile().length();
            // Reads one byte at a time through the buffer and sums the same way as byteSum;
            // directories and null files give 0.
            for (long i = 0; i < toRead; i++) {
                result = (result + fin.read()) % 0x100000000l;
            }
            fin.close();
            return result;
        } else {
            return 0;
        }
    }
}
