/*
 * Writes collected entries as a tar stream using Apache Commons Compress. addEntry only prepares
 * and stores each entry; nothing is written until finish(). finish() then writes the entries in
 * order and closes the tar stream. Regular files have their content copied in blocks with progress
 * and digest tracking, and symlinks become header-only records.
 */
package com.install4j.a.tar;

import com.ejt.framework.util.ProgressRange;
import com.exe4j.BuildLog;
import com.install4j.archive.AbstractArchiveWriter;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.FileEntry;
import com.install4j.archive.LinkEntry;
import com.install4j.build.io.MessageFormatter;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.archivers.tar.TarConstants;

public class TarBuilder extends AbstractArchiveWriter {

    private TarArchiveOutputStream tarStream;

    /**
     * Convenience constructor with digest determination turned off.
     */
    public TarBuilder(OutputStream out, ProgressRange progressReporter, ArchiveSink.Cancellable cancelCheck, BuildLog listener, boolean callOptimized) {
        this(out, progressReporter, cancelCheck, listener, false, callOptimized);
    }

    public TarBuilder(OutputStream out, ProgressRange progressReporter, ArchiveSink.Cancellable cancelCheck, BuildLog listener, boolean determineDigests, boolean callOptimized) {
        super(progressReporter, cancelCheck, listener, determineDigests);
        tarStream = new TarArchiveOutputStream(out, "UTF-8");
        // GNU long-name mode lets paths longer than the 100-character tar name field be stored
        // instead of rejected.
        tarStream.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
        // Unless callOptimized is set, POSIX big-number mode writes PAX headers for values that do
        // not fit the classic fields, such as files of 8 GiB or more. Otherwise the library
        // default stays, which fails on such values.
        if (!callOptimized) {
            tarStream.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);
        }
    }

    @Override
    public boolean addEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        // prepare() runs when the entry is added, before finish() reads any of its data.
        entry.prepare();
        return super.addEntry(entry);
    }

    /**
     * Copies exactly the length the file has at this moment, with Math.min keeping the last read
     * from going past it. For example, 20,000 bytes are read as 16,384 and then 3,616.
     */
    private void writeFileData(FileEntry fileEntry) throws IOException, InterruptedException {
        if (fileEntry.getFile() != null && !fileEntry.getFile().isDirectory()) {
            InputStream in = wrapStream(new BufferedInputStream(new FileInputStream(fileEntry.getFile())));
            try {
                long bytesLeft = fileEntry.getFile().length();
                byte[] buf = new byte[16384];
                while (bytesLeft > 0) {
                    int read = in.read(buf, 0, (int) Math.min(bytesLeft, buf.length));
                    tarStream.write(buf, 0, read);
                    bytesLeft -= read;
                    advance(read);
                }
            } finally {
                in.close();
            }
            // The digest is recorded only after all bytes have passed through the wrapped stream.
            recordDigest(fileEntry);
        }
    }

    private void writeEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        if (entry instanceof FileEntry) {
            FileEntry fileEntry = (FileEntry) entry;
            logMessage("Writing " + MessageFormatter.formatHeading(entry.toString()), true);
            // The File constructor takes size, modification time and type from disk; the name is
            // then replaced by the archive path.
            TarArchiveEntry tarEntry = new TarArchiveEntry(fileEntry.getFile());
            tarEntry.setName(fileEntry.getPath());
            applyEntryAttributes(fileEntry, tarEntry);
            tarStream.putArchiveEntry(tarEntry);
            writeFileData(fileEntry);
            tarStream.closeArchiveEntry();
        } else if (entry instanceof LinkEntry) {
            LinkEntry linkEntry = (LinkEntry) entry;
            logMessage("Writing symlink " + MessageFormatter.formatHeading(entry.toString()), true);
            // Symlink records carry only the target name and no data, so the entry is closed right
            // after its header.
            TarArchiveEntry tarEntry = new TarArchiveEntry(linkEntry.getPath(), TarConstants.LF_SYMLINK);
            tarEntry.setLinkName(linkEntry.getLinkTarget());
            applyEntryAttributes(linkEntry, tarEntry);
            tarStream.putArchiveEntry(tarEntry);
            tarStream.closeArchiveEntry();
        } else {
            // Any other entry type stops finish() here, after the earlier entries have already
            // been written.
            throw new UnsupportedOperationException("only regular and symlink entries allowed.");
        }
    }

    private void applyEntryAttributes(ArchiveEntry entry, TarArchiveEntry tarEntry) {
        // The owner name is blanked for every entry.
        tarEntry.setUserName("");
        tarEntry.setMode(entry.getMode());
        // A nonzero getFixedSize() value overrides the modification time; zero keeps the time
        // taken from the file or the entry's default.
        if (getFixedSize() != 0) {
            tarEntry.setModTime(getFixedSize());
        }
    }

    @Override
    public void finish() throws IOException, InterruptedException {
        for (ArchiveEntry entry : getEntries()) {
            writeEntry(entry);
        }
        // Closing writes the tar end-of-archive records and closes the underlying stream.
        tarStream.close();
    }

}
