/*
 * Compresses one file into a stand-alone LZMA stream. The stream starts with the encoder
 * properties, then the uncompressed size, then the compressed data. Encoder parameters come from
 * the compression level and two optional build properties. When a progress range is given, each
 * encoder callback checks for cancellation and reports the share of input read. A cancel throws a
 * private unchecked exception out of the encoder, which surfaces as InterruptedException.
 */
package com.install4j.build.io;

import SevenZip.Compression.LZMA.Encoder;
import SevenZip.ICodeProgress;

import com.ejt.framework.util.ProgressRange;
import com.exe4j.BuildLog;
import com.install4j.build.BuildContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LzmaCompressor {

    /**
     * Unchecked so the progress lambda can throw it through the encoder; it is caught only around
     * the encoder's Code call.
     */
    private static class CompressionCancelled extends RuntimeException {
    }

    public static void compressFile(File packed, File packedLzma, ProgressRange range, BuildLog log, BuildContext context, int compressionLevel) throws IOException, InterruptedException {

        final long inFileLength = packed.length();
        final InputStream inputStream = new BufferedInputStream(new FileInputStream(packed));
        final OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(packedLzma));
        try {
            Encoder encoder = new Encoder();
            configureEncoder(context, encoder, compressionLevel);

            encoder.WriteCoderProperties(outputStream);
            // uncompressed size as 8 bytes, little endian
            long fileSize = packed.length();
            // Writes the length least significant byte first, e.g. 1000 (0x3E8) becomes E8 03 00
            // 00 00 00 00 00.
            for (int i = 0; i < 8; i++) {
                outputStream.write((byte) (fileSize >> (8 * i)));
            }

            // Without a range no callback is installed, so cancellation is not checked while
            // encoding.
            ICodeProgress progress = range == null ? null : (inSize, outSize) -> {
                if (context.isCanceled()) {
                    throw new CompressionCancelled();
                }

                // Maps the fraction of input consumed into the range, e.g. half the file read
                // reports the range's midpoint.
                log.progress(null, range.scale((float) inSize / (float) inFileLength));
            };

            try {
                encoder.Code(inputStream, outputStream, -1, -1, progress);
            } catch (CompressionCancelled e) {
                throw new InterruptedException();
            }
        } finally {
            // Nested so the output stream is still closed when closing the input fails.
            try {
                inputStream.close();
            } finally {
                outputStream.close();
            }
        }
    }

    private static void configureEncoder(BuildContext context, Encoder encoder, int compressionLevel) {
        int dictionarySize = getDictionarySize(context);
        int algorithm;
        // Levels up to 6 pick algorithm 0, 7 and 8 pick 1, and 9 or higher pick 2.
        if (compressionLevel <= 6) {
            algorithm = 0;
        } else if (compressionLevel <= 8) {
            algorithm = 1;
        } else {
            algorithm = 2;
        }
        encoder.SetAlgorithm(algorithm);
        encoder.SetDictionarySize(dictionarySize);
        encoder.SetNumFastBytes(context.getIntProperty("lzmaNumFastBytes", 32));
        encoder.SetMatchFinder(1);
        int lc = 3;
        int lp = 0;
        int pb = 2;
        encoder.SetLcLpPb(lc, lp, pb);
        // No end marker is written, because the size in the header tells the decoder where the
        // data stops.
        encoder.SetEndMarkerMode(false);
    }

    public static int getDictionarySize(BuildContext context) {
        // The property is a base-2 logarithm: the default 23 gives 8,388,608 bytes (8 MiB).
        return 1 << context.getIntProperty("lzmaDictionaryLogSize", 23);
    }


}
