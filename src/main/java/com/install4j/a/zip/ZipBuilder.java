/*
 * Writes collected file and directory entries into a zip archive through Apache Commons Compress,
 * optionally recording a hex digest per path. addEntry accepts only FileEntry objects and, with
 * large-file support off, rejects any over 4294967295 bytes. finish() writes the accepted entries
 * in order and closes the stream. The remaining getters report entry count, summed file length and
 * a comma-separated list of sizes over the same entries.
 */
package com.install4j.a.zip;

import com.ejt.framework.util.ProgressRange;
import com.exe4j.BuildLog;
import com.install4j.archive.AbstractArchiveWriter;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.FileEntry;
import com.install4j.build.io.MessageFormatter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public class ZipBuilder extends AbstractArchiveWriter {

    public static final String MIN_JAVA_VERSION = "1.7";
    public static final String LARGE_FILE_MESSAGE = "Large file support needs a minimum java target version of " + MIN_JAVA_VERSION + ".";

    private ZipArchiveOutputStream zipStream;
    private static final int BUFFER_SIZE = 1024 * 16;
    /**
     * When true, sizes beyond the 32-bit zip limit are passed on to the library instead of being
     * rejected in addEntry.
     */
    private boolean largeFileSupport = true;
    /**
     * Appended after a space to the too-large error message when not empty.
     */
    private String sizeHint = "";
    /**
     * Maps path to hex digest; it is filled during finish() only when the base class provides a
     * digest.
     */
    private Map<String, String> digests = new HashMap<>();

    public ZipBuilder(File out,
                      int zipMethod,
                      int level,
                      ArchiveSink.Cancellable cancelCheck,
                      BuildLog listener,
                      ProgressRange progressReporter) throws IOException {
        this(out, zipMethod, level, cancelCheck, listener, progressReporter, false);
    }

    public ZipBuilder(File out,
                      int zipMethod,
                      int level,
                      ArchiveSink.Cancellable cancelCheck,
                      BuildLog listener,
                      ProgressRange progressReporter,
                      boolean determineDigests
    ) throws IOException {
        super(progressReporter, cancelCheck, listener, determineDigests);
        // Writing to a File lets the library seek back and fill in sizes in the local headers.
        this.zipStream = new ZipArchiveOutputStream(out);
        this.zipStream.setMethod(zipMethod);
        this.zipStream.setLevel(level);
        this.zipStream.setEncoding("UTF-8");
    }

    /**
     * Stream variant: always deflate, with no digests.
     */
    public ZipBuilder(OutputStream out, int level, ArchiveSink.Cancellable cancelCheck, BuildLog listener, ProgressRange progressReporter) throws IOException {
        super(progressReporter, cancelCheck, listener, false);
        this.zipStream = new ZipArchiveOutputStream(out);
        this.zipStream.setMethod(ZipArchiveOutputStream.DEFLATED);
        this.zipStream.setLevel(level);
        this.zipStream.setEncoding("UTF-8");
    }

    public void setLargeFileSupport(boolean largeFileSupport) {
        this.largeFileSupport = largeFileSupport;
    }

    public void setSizeHint(String sizeHint) {
        this.sizeHint = sizeHint;
    }

    private void writeFileData(FileEntry fileEntry, OutputStream entryOut) throws IOException, InterruptedException {
        if (fileEntry.getFile() != null && !fileEntry.getFile().isDirectory()) {
            try (InputStream in = wrapStream(new BufferedInputStream(new FileInputStream(fileEntry.getFile())))) {
                long bytesLeft = fileEntry.getFile().length();
                byte[] buf = new byte[BUFFER_SIZE];
                while (bytesLeft > 0) {
                    int read = in.read(buf, 0, (int) Math.min(bytesLeft, buf.length));
                    entryOut.write(buf, 0, read);
                    bytesLeft -= read;
                    advance(read);
                }
            }
            recordDigest(fileEntry);
        } else if (digest != null) {
            digests.put(fileEntry.getPath(), "");
        }
    }

    @Override
    protected void recordDigest(FileEntry fileEntry) {
        if (digest != null) {
            // digest() returns the value and also resets the MessageDigest for the next file.
            digests.put(fileEntry.getPath(), toHex(digest.digest()));
        }
    }

    public Map<String, String> getDigests() {
        return digests;
    }

    @Override
    public boolean addEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        if (!(entry instanceof FileEntry)) {
            throw new IllegalArgumentException("only regular entries allowed.");
        }
        FileEntry fileEntry = (FileEntry) entry;
        // 4294967295 is 2^32 - 1, the largest size a classic zip header holds. For example, a
        // 5,000,000,000-byte file fails here, with the size hint appended when set.
        if (!largeFileSupport && fileEntry.getEffectiveSize() > 4294967295L) {
            throw new IllegalArgumentException("Single files can only be up to 4 GB in size." + (sizeHint.isEmpty() ? "" : " " + sizeHint));
        }
        return super.addEntry(entry);
    }

    private void writeEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        try {
            FileEntry fileEntry = (FileEntry) entry;
            logMessage("Writing " + MessageFormatter.formatHeading(entry.toString()), true);
            File file = fileEntry.getFile();
            // Entries whose file is null or no longer exists are skipped silently, and no zip
            // record is written for them.
            if (file != null && file.exists()) {
                zipStream.putArchiveEntry(createZipEntry(fileEntry));
                writeFileData(fileEntry, zipStream);
                zipStream.closeArchiveEntry();
            }
        } catch (IOException e) {
            // The exception is printed and then rethrown unchanged.
            e.printStackTrace();
            throw e;
        }

    }

    private ZipArchiveEntry createZipEntry(FileEntry entry) {
        File file = entry.getFile();
        String path = entry.getPath();
        // A trailing slash is what marks a directory entry in a zip.
        if (file.isDirectory() && !path.endsWith("/")) {
            path = path + "/";
        }
        ZipArchiveEntry zipEntry = new ZipArchiveEntry(path);
        long time = getEntryTime(file);
        // Subtracts the default zone's offset at that instant, so the local date-time fields
        // written to the entry show the UTC clock time. With a +1 hour zone, 12:00 UTC is passed
        // as 11:00 UTC, which is 12:00 local.
        zipEntry.setTime(time - TimeZone.getDefault().getOffset(time));
        // Every entry gets read, write and execute permission for all.
        zipEntry.setUnixMode(0777);
        if (file.isDirectory()) {
            // Directories carry no data, so they are stored with size and CRC set to zero up
            // front.
            zipEntry.setMethod(ZipArchiveOutputStream.STORED);
            zipEntry.setSize(0);
            zipEntry.setCrc(0);
        }
        return zipEntry;
    }

    @Override
    public void finish() throws IOException, InterruptedException {
        // Try-with-resources closes the stream, which writes the central directory, even when an
        // entry fails.
        try (ZipArchiveOutputStream zipStream = this.zipStream) {
            for (ArchiveEntry entry : getEntries()) {
                writeEntry(entry);
            }
        }
    }

    public int getEntryCount() {
        return getEntries().size();
    }

    public long getTotalFileSize() {
        long result = 0;
        for (ArchiveEntry entry : getEntries()) {
            // The cast holds because addEntry admits only FileEntry. Only regular files are
            // counted, so directories and missing files add nothing.
            File file = ((FileEntry) entry).getFile();
            if (file != null && file.isFile()) {
                result += file.length();
            }
        }
        return result;
    }

    public String getEntrySizes() {
        StringBuilder result = new StringBuilder();
        for (Iterator<ArchiveEntry> iterator = getEntries().iterator(); iterator.hasNext();) {
            FileEntry entry = (FileEntry) iterator.next();
            File file = entry.getFile();
            if (file != null && file.exists()) {
                if (result.length() > 0) {
                    result.append(",");
                }
                // Every existing entry, directories included, contributes its effective size;
                // three such entries of 10, 0 and 2048 give "10,0,2048".
                result.append(entry.getEffectiveSize());
            }
        }
        return result.toString();
    }

    public static void createLargeFile(String[] args) throws IOException {
        RandomAccessFile out = new RandomAccessFile("c:\\users\\jdoe\\large.dat", "rw");
        // Sizes the file at 5,000,000,000 bytes, above the 4294967295 limit checked in addEntry.
        out.setLength(5_000_000_000l);
        out.close();
    }
}
