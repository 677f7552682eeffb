/*
 * Builds an RPM package from the entries collected by the base writer, writing them as a cpio
 * payload twice. The first pass writes plain cpio into a temporary file only to measure its size.
 * The second pass writes gzip-compressed cpio behind the header that RpmWriter produces. Metadata
 * setters and log callbacks are forwarded to that RpmWriter, and finish() hands it this builder
 * and the measured size before any header is written. finish() then rewrites the header once the
 * payload's SHA-256 is known, digests the header with SHA-1 and SHA-256 and the whole file with
 * MD5, and writes lead, signature and the file's contents to the target stream, which it closes.
 */
package com.install4j.a.rpm;

import com.ejt.framework.io.ByteCountingStream;
import com.ejt.framework.io.DigestOutputStream2;
import com.ejt.framework.io.StreamCopier;
import com.ejt.framework.util.ProgressRange;
import com.exe4j.BuildLog;
import com.exe4j.runtime.util.NullOutputStream;
import com.install4j.archive.AbstractArchiveWriter;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.MessageListener;
import com.install4j.archive.cpio.CpioArchiveWriter;
import com.install4j.build.io.MessageFormatter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPOutputStream;

public class RpmArchiveBuilder extends AbstractArchiveWriter implements MessageListener {

    private DataOutputStream out;
    private String leadName;
    private RpmWriter rpmWriter;
    /**
     * Passed on to rpmWriter.addEntries in finish(), together with this builder.
     */
    private final boolean signed;

    public static final String DEFAULT_OS = "linux";
    public static final String DEFAULT_ARCH = "i386";

    public RpmArchiveBuilder(
            String name,
            String version,
            String release,
            String os, String arch,
            String leadName,
            OutputStream out,
            boolean signed,
            ArchiveSink.Cancellable cancelTest,
            BuildLog log,
            ProgressRange progressReporter) throws IOException {
        super(progressReporter, cancelTest, log, false);
        this.signed = signed;
        this.leadName = leadName;
        // Buffered; nothing reaches the caller's stream until the last phase of finish(), which
        // also closes it.
        this.out = new DataOutputStream(new BufferedOutputStream(out));
        // Null or blank values fall back to the defaults, so an os of "  " becomes "linux" and a
        // null arch becomes "i386".
        if (os == null || os.trim().length() == 0) {
            os = DEFAULT_OS;
        }
        if (arch == null || arch.trim().length() == 0) {
            arch = DEFAULT_ARCH;
        }
        rpmWriter = new RpmWriter(name, version, release, os, arch);
    }

    @Override
    public void setProgressReporter(ProgressRange progressReporter) {
        this.progressReporter = progressReporter;
    }

    public void setSummary(String summary) {
        rpmWriter.setSummary(summary);
    }

    public void setLicense(String license) {
        rpmWriter.setLicense(license);
    }

    public void setDescription(String description) {
        rpmWriter.setDescription(description);
    }

    public void setVendor(String vendor) {
        rpmWriter.setVendor(vendor);
    }

    public void setUrl(String url) {
        rpmWriter.setUrl(url);
    }

    /**
     * Makes the package relocatable from the given installation directory.
     */
    public void setPrefix(String prefix) {
        rpmWriter.setPrefix(prefix);
    }

    /**
     * MessageListener callbacks are handed straight to rpmWriter.
     */
    @Override
    public void logInfo(String message) {
        rpmWriter.logInfo(message);
    }

    @Override
    public void logWarning(String message) {
        rpmWriter.logWarning(message);
    }

    @Override
    public void logError(String message) {
        rpmWriter.logError(message);
    }

    @Override
    public void logVerbose(String message) {
        rpmWriter.logVerbose(message);
    }

    public void setChangelog(String changelog) {
        rpmWriter.setChangelog(changelog);
    }

    public void setRequires(String requires) {
        rpmWriter.setRequires(requires);
    }

    public void addFiles(String[] files) {
        rpmWriter.addFiles(files);
    }

    public void setProvides(String provides) {
        rpmWriter.setProvides(provides);
    }

    public void setConflicts(String conflicts) {
        rpmWriter.setConflicts(conflicts);
    }

    public void setObsoletes(String obsoletes) { rpmWriter.setObsoletes(obsoletes); }

    /**
     * Streams every entry as cpio to out. finish() calls this twice, once to measure and once to
     * compress, so both calls must produce the same cpio bytes for the recorded uncompressed size
     * to match the compressed payload.
     */
    private void writePayload(OutputStream out, boolean compress, ProgressRange progressRange) throws IOException, InterruptedException {
        CpioArchiveWriter cpioBuilder = new CpioArchiveWriter(out, progressRange, cancelCheck, listener);
        cpioBuilder.setFixedSize(getFixedSize());
        for (ArchiveEntry _entry : getEntries()) {
            // Each entry is cloned so the "." prefix is applied to a copy and not to the stored
            // entry. Without the clone, the second call would turn "/opt/app" into "../opt/app"
            // instead of "./opt/app".
            ArchiveEntry entryToAdd = _entry.clone();
            entryToAdd.setPath("." + entryToAdd.getPath());
            listener.log((compress ? "compressing " : "adding ") + MessageFormatter.formatHeading(entryToAdd.toString()), true);
            cpioBuilder.addEntry(entryToAdd);
        }
        cpioBuilder.finish();
    }

    @Override
    public void finish() throws IOException, InterruptedException {
        super.finish();
        listener.log("Preparing archive:", true);
        listener.pushPrefix("  ");
        // One temporary file serves both passes: the second FileOutputStream truncates it, and the
        // outer finally deletes it.
        File temp = File.createTempFile("i4j", ".tmp");
        try {
            final long uncompressedSize;
            try (ByteCountingStream out = new ByteCountingStream(new BufferedOutputStream(new FileOutputStream(temp)))) {
                // First pass: plain cpio is counted byte by byte and fills progress from 0 to 0.3.
                // The bytes themselves are discarded when the file is reopened.
                writePayload(out, false, new ProgressRange(0, 0.3f, progressReporter));
                uncompressedSize = out.getCount();
            } finally {
                listener.popPrefix();
            }

            listener.log("Archive has " + getEntries().size() + " entries", true);
            listener.log("Uncompressed archive size is " + uncompressedSize + " bytes", true);
            // Header data is handed to rpmWriter only now, after the entry count and uncompressed
            // size are known.
            rpmWriter.addEntries(this, signed);
            rpmWriter.setUncompressedSize(uncompressedSize);
            listener.log("Compressing archive:", true);
            listener.pushPrefix("  ");
            byte[] md5;
            byte[] sha1;
            byte[] sha256;
            try {
                try {
                    try (OutputStream out = new BufferedOutputStream(new FileOutputStream(temp))) {
                        // Writes a provisional header ahead of the payload; at this point the
                        // payload digest has not been set yet.
                        rpmWriter.writeTo(out);
                        // SHA-256 sits below the gzip stream, so it covers the compressed payload
                        // bytes and not the cpio data.
                        DigestOutputStream2 digestOutputStream = new DigestOutputStream2(out, MessageDigest.getInstance("SHA-256"));
                        GZIPOutputStream gzipOut = new GZIPOutputStream(digestOutputStream);
                        writePayload(gzipOut, true, new ProgressRange(0.3f, 0.9f, progressReporter));
                        // finish() pushes the remaining compressed bytes and the gzip trailer
                        // through the digest stream before getDigest() is read. The file stream is
                        // left for the try-with-resources to close.
                        gzipOut.finish();
                        rpmWriter.setPayloadDigest(digestOutputStream.getDigest());
                    }
                } finally {
                    listener.popPrefix();
                }
                final MessageDigest sha1Digest = MessageDigest.getInstance("SHA-1");
                final MessageDigest sha256Digest = MessageDigest.getInstance("SHA-256");

                // rewrite the header at the start of the file and digest it
                try (OutputStream out = new DigestOutputStream2(new DigestOutputStream2(new FileOutputStream(new RandomAccessFile(temp, "rw").getFD()), sha1Digest), sha256Digest)) {
                    // The file is opened without truncation and written from offset 0, so only the
                    // header bytes are replaced and SHA-1 and SHA-256 cover just the header. This
                    // relies on the new header having the same length as the provisional one;
                    // otherwise payload bytes would be overwritten or left behind.
                    rpmWriter.writeTo(out);
                }
                sha1 = sha1Digest.digest();
                sha256 = sha256Digest.digest();
                listener.log("Updating digests", true);
                try (InputStream in = new BufferedInputStream(new FileInputStream(temp))) {
                    // MD5, in contrast, covers the whole file, header plus compressed payload, by
                    // copying it into a discarding stream.
                    DigestOutputStream2 out = new DigestOutputStream2(new NullOutputStream(), MessageDigest.getInstance("MD5"));
                    StreamCopier.copy(in, out);
                    md5 = out.getDigest();
                }
            } catch (NoSuchAlgorithmException e) {
                // MD5, SHA-1 and SHA-256 are required in every Java runtime, so this exception is
                // only rethrown unchecked.
                throw new RuntimeException(e);
            }

            listener.log("Writing RPM lead", true);
            // Final output order is lead, then signature, then the temporary file, all going to
            // the buffered target stream.
            RpmLead lead = new RpmLead(leadName);
            lead.writeTo(out);
            listener.log("Writing RPM signature", true);
            // The size recorded is header plus compressed payload, cast to int, and the digests
            // are the three computed above.
            RpmSignature signature = new RpmSignature((int) temp.length(), md5, sha1, sha256);
            signature.writeTo(out);
            listener.log("Writing archive", true);
            // The copy fills the last part of progress, from 0.9 to 1.
            ProgressRange progressRange = new ProgressRange(0.9f, 1, progressReporter);
            try (InputStream in = new BufferedInputStream(new FileInputStream(temp))) {
                long totalBytes = 0;
                long length = temp.length();
                byte[] buffer = new byte[16384];
                // Copies exactly the file's length, checking for cancellation after each block so
                // that a cancel stops the copy with InterruptedException.
                while (totalBytes < length) {
                    int read = in.read(buffer);
                    out.write(buffer, 0, read);
                    totalBytes += read;
                    listener.setProgress(null, progressRange.scale((float) totalBytes / length));
                    if (cancelCheck != null && cancelCheck.isCanceled()) {
                        throw new InterruptedException();
                    }
                }
            }
        } finally {
            // Runs on success, failure or cancellation: the temporary file is removed and the
            // target stream is closed.
            temp.delete();
            out.close();
        }
    }
}
