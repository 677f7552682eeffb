/*
 * Base for archive writers that collect entries first and write them later. It keeps a sorted set
 * of entries with no duplicates, the total byte count of the file entries and, optionally, MD5
 * digests. A subclass such as the cpio writer walks getEntries when it finishes and reports the
 * bytes it writes through advance. advance checks for cancellation and passes progress to the
 * listener each time the whole percent changes. For digests, a subclass wraps each file's input
 * with wrapStream before reading it and calls recordDigest once the file has been read. The
 * BuildLog methods pass through to the optional listener, so a null listener silences messages and
 * progress.
 */
package com.install4j.archive;

import com.ejt.framework.util.ProgressRange;
import com.exe4j.BuildLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * @noinspection HardCodedStringLiteral
 */
public abstract class AbstractArchiveWriter implements BuildLog, ArchiveSink {
    protected ProgressRange progressReporter;
    protected ArchiveSink.Cancellable cancelCheck;
    protected BuildLog listener;
    private long totalSize;
    private long bytesDone;
    /**
     * The last whole percent sent to the listener; advance reports progress only when this value
     * changes.
     */
    private long lastPercent;

    private boolean finished = false;
    private SortedSet<ArchiveEntry> entries = new TreeSet<ArchiveEntry>();
    private StringBuilder digestLog = new StringBuilder();
    protected MessageDigest digest;

    /**
     * When nonzero, getEntryTime returns this value instead of each file's modification time.
     */
    private long fixedSize;

    public AbstractArchiveWriter(ProgressRange progressReporter, ArchiveSink.Cancellable cancelCheck, BuildLog listener) {
        this(progressReporter, cancelCheck, listener, false);
    }

    public AbstractArchiveWriter(ProgressRange progressReporter, ArchiveSink.Cancellable cancelCheck, BuildLog listener, boolean digestEnabled) {
        this.progressReporter = progressReporter;
        this.cancelCheck = cancelCheck;
        this.listener = listener;

        // If MD5 is unavailable, the stack trace is printed and digest stays null, which turns
        // wrapStream and recordDigest into no-ops.
        if (digestEnabled) {
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }

    public void setFixedSize(long fixedSize) {
        this.fixedSize = fixedSize;
    }

    /**
     * Returns fixedSize when it is nonzero; otherwise returns the file's lastModified, or 0 for a
     * null file, because fixedSize is 0 at that point.
     */
    public final long getEntryTime(File file) {
        if (fixedSize == 0) {
            if (file != null) {
                return file.lastModified();
            }
        }
        return fixedSize;
    }

    protected long getFixedSize() {
        return fixedSize;
    }

    @Override
    public void setProgressReporter(ProgressRange progressReporter) {
        this.progressReporter = progressReporter;
    }


    @Override
    public boolean addEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        // The TreeSet rejects an entry equal to one already present under ArchiveEntry's natural
        // ordering; such a duplicate returns false and adds nothing to the total. Only FileEntry
        // instances count toward the total size.
        if (entries.add(entry)) {
            if (entry instanceof FileEntry) {
                FileEntry fileEntry = (FileEntry) entry;
                addSize(fileEntry);
            }

            return true;
        }
        return false;
    }

    protected void addSize(FileEntry entry) {
        totalSize += entry.getEffectiveSize();
    }

    protected final void setTotalSize(long size) {
        this.totalSize = size;
    }

    @Override
    public long getTotalSize() {
        return totalSize;
    }

    public void checkCanceled() {
        if (isCanceled2())
            throw new ArchiveCancelledException();
    }

    public boolean isCanceled2() {
        if (cancelCheck != null) {
            return cancelCheck.isCanceled();
        } else {
            return false;
        }
    }

    @Override
    public void logMessage(String s, boolean b) {
        if (listener != null)
            listener.logMessage(s, b);
    }

    @Override
    public void setProgress(String s, float v) {
        if (listener != null)
            listener.setProgress(s, v);
    }

    @Override
    public void logWarning(String s) {
        if (listener != null)
            listener.logWarning(s);
    }

    @Override
    public void logError(String s) {
        if (listener != null)
            listener.logError(s);
    }

    @Override
    public void flush() {
        if (listener != null)
            listener.flush();
    }

    public void advance(long numBytes) {
        // Cancellation is checked before counting and surfaces as the unchecked
        // ArchiveCancelledException.
        checkCanceled();
        bytesDone += numBytes;
        if (progressReporter != null && listener != null) {
            // Example: with totalSize 1000, bytesDone moving from 12 to 19 stays at 1 percent and
            // sends nothing; reaching 20 sends map(0.02).
            long newPercent = 100 * bytesDone / totalSize;
            if (newPercent != lastPercent) {
                lastPercent = newPercent;
                listener.setProgress(null, progressReporter.map((float) bytesDone / totalSize));
            }
        }
    }

    @Override
    public void finish() throws IOException, InterruptedException {
        // A second call throws, so this base version marks a writer as finished at most once.
        if (finished) {
            throw new RuntimeException("already finished");
        } else {
            finished = true;
        }
    }

    /**
     * This is the live set, not a copy; iterating it yields the entries in sorted order.
     */
    public final SortedSet<ArchiveEntry> getEntries() {
        return entries;
    }

    /**
     * Each byte becomes two lowercase hex digits, high nibble first, with the leading zero kept:
     * 0x0A gives "0a", and the negative byte 0xAB gives "ab" because each nibble is masked to
     * 0..15.
     */
    protected static String toHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte aByte : bytes) {
            result.append(Integer.toHexString((aByte >> 4) & 0x0F));
            result.append(Integer.toHexString(aByte & 0x0F));
        }
        return result.toString();
    }

    protected void recordDigest(FileEntry fe) {
        if (digest != null) {
            String name = fe.getName();
            if (name.startsWith("/"))
                name = name.substring(1);
            // digest() returns the hash of everything read through the stream wrapped since
            // wrapStream reset it, then resets again. Each line holds the hex hash, a space and
            // the name with one leading slash removed.
            digestLog.append(toHex(digest.digest())).append(" ").append(name).append('\n');
        }
    }

    protected InputStream wrapStream(InputStream is) {
        if (digest != null) {
            // The reset makes the digest cover only this stream; because the digest is shared,
            // each wrapped stream must be read and recorded before the next one is wrapped.
            digest.reset();
            return new DigestInputStream(is, digest);
        } else {
            return is;
        }
    }

    public String getDigestLog() {
        return digestLog.toString();
    }
}
