/*
 * Unpacks a gzip-compressed tar file into an ArchiveSink. Each tar entry's name is normalized and
 * passed through a NameMapper, and for each entry kept, a FileEntry or LinkEntry is added to the
 * sink. Regular files are first copied out to numbered temporary files. Progress during copying is
 * measured in compressed bytes read from the tar file and mapped through the given ProgressRange,
 * and a cancel request raises InterruptedException. The class also provides helpers that write
 * runs of zero bytes.
 */
package com.install4j.archive;

import com.ejt.framework.io.CountingInputStream;
import com.ejt.framework.io.StreamCopier;
import com.ejt.framework.util.ProgressRange;
import com.exe4j.BuildLog;
import com.exe4j.common.ExeException;
import com.install4j.build.io.MessageFormatter;

import java.io.BufferedInputStream;
import java.io.DataOutput;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

public abstract class TarExtractor {

    /**
     * Nothing ever writes to this array, so it holds only zeros; both writeZeros methods use it as
     * their source.
     */
    private static final byte[] buffer = new byte[16384];

    private static final String tempFilePrefix = "i4jtar_";

    public static interface NameMapper {
        /**
         * check returns the name to store, or null to skip the entry; IDENTITY keeps every name
         * unchanged.
         */
        public static final NameMapper IDENTITY = new NameMapper() {
            public String check(String fileName) {
                return fileName;
            }
        };

        public String check(String effectiveFileName) throws ExeException;
    }

    private static class ExtractProgress implements StreamCopier.ProgressListener {
        private ProgressRange progressReporter;
        private BuildLog listener;
        private ArchiveSink.Cancellable cancelCheck;
        private long total;
        private CountingInputStream stream;

        public ExtractProgress(ProgressRange progressReporter, BuildLog listener, ArchiveSink.Cancellable cancelCheck, long total, CountingInputStream stream) {
            this.progressReporter = progressReporter;
            this.listener = listener;
            this.cancelCheck = cancelCheck;
            this.total = total;
            this.stream = stream;
        }

        @Override
        public void progressPerformed(long count) throws InterruptedException {
            // The fraction is compressed bytes read over the tar file's length, so it tracks the
            // position in the file rather than the bytes written out.
            listener.setProgress(null, progressReporter.map((float)stream.getBytesRead() / total));
            if (cancelCheck != null && cancelCheck.isCanceled())
                throw new InterruptedException();
        }
    }

    public static void extract(ArchiveSink generator, File tarFile, String destKey, File tempDir, char separatorChar, ProgressRange progressReporter,
                               BuildLog listener, ArchiveSink.Cancellable cancelCheck,
                               NameMapper nameMapper, int additionalAttrs) throws IOException, InterruptedException, ExeException {
        // The counting stream sits beneath the buffering and gzip layers, so getBytesRead counts
        // raw bytes read from the file.
        CountingInputStream stream = new CountingInputStream(new FileInputStream(tarFile));
        TarArchiveInputStream tais = new TarArchiveInputStream(new GZIPInputStream(new BufferedInputStream(stream)));

        ExtractProgress progress = new ExtractProgress(progressReporter, listener, cancelCheck, tarFile.length(), stream);

        int tempIndex = 0;
        TarArchiveEntry entry = tais.getNextTarEntry();
        while (entry != null) {
            String fileName = normalizeSeparators(entry.getName(), separatorChar);

            String effectiveFileName = nameMapper.check(fileName);
            if (effectiveFileName != null) {
                // destKey is joined without adding a separator, then separators are normalized
                // again so that any inside destKey match too.
                String key = normalizeSeparators(destKey + effectiveFileName, separatorChar);
                listener.logMessage("adding " + MessageFormatter.formatHeading(key), true);
                ArchiveEntry targetEntry;
                if (entry.isSymbolicLink()) {
                    // Masking with 0777 keeps only the permission bits: mode 0100644 with
                    // additionalAttrs 0111 gives 0755.
                    targetEntry = new LinkEntry(key, (entry.getMode() | additionalAttrs) & (0777), entry.getLinkName());
                } else {
                    File out;
                    if (entry.isDirectory()) {
                        // A directory has no data; pointing at tempDir makes the entry's file a
                        // directory, so size and naming logic treat the entry as one.
                        out = tempDir;
                    } else {
                        // The file is fully copied and closed before addEntry, because a sink such
                        // as AbstractArchiveWriter reads its length at that point. tempIndex gives
                        // each file a distinct name within one call.
                        out = new File(tempDir, tempFilePrefix + (tempIndex++));
                        OutputStream outputStream = new FileOutputStream(out);
                        StreamCopier.copy(tais, outputStream, progress);
                        outputStream.close();
                    }
                    targetEntry = new FileEntry(key, (entry.getMode() | additionalAttrs) & (0777), out);
                }
                generator.addEntry(targetEntry);
            }
            entry = tais.getNextTarEntry();
        }
        tais.close();
    }

    private static String normalizeSeparators(String fileName, char separatorChar) {
        // Both kinds of slash map to separatorChar: with '/', a\b/c becomes a/b/c.
        return fileName.replace('/', separatorChar).replace('\\', separatorChar);
    }

    public static void writeZeros(DataOutput dataOutput, long number) throws IOException {
        long remainingBytes = number;
        while (remainingBytes > 0) {
            // Writes in chunks of at most 16384 bytes: 20000 zeros go out as 16384 and then 3616.
            int currentBytes = (int)Math.min(remainingBytes, buffer.length);
            dataOutput.write(buffer, 0, currentBytes);
            remainingBytes -= currentBytes;
        }
    }

    public static void writeZeros(OutputStream outputstream, long number) throws IOException {
        long remainingBytes = number;
        while (remainingBytes > 0) {
            int currentBytes = (int)Math.min(remainingBytes, buffer.length);
            outputstream.write(buffer, 0, currentBytes);
            remainingBytes -= currentBytes;
        }
    }
}
