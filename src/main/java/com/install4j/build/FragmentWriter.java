/*
 * Copies a launcher content fragment into a PrintWriter, either as inline text or line by line
 * from a file, and can collect the same output into a String.
 */
package com.install4j.build;

import com.ejt.framework.io.LinePrintWriter;
import com.ejt.framework.io.StreamCopier;
import com.exe4j.common.ExeException;
import com.exe4j.util.PathResolver;
import com.install4j.config.launcher.ContentSource;
import com.install4j.config.launcher.ContentSourceMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

public class FragmentWriter {
    public static void writeFragment(PrintWriter writer, ContentSource contentSource) throws ExeException {
        // A null source, an unrecognised mode or an empty file name writes nothing.
        if (contentSource != null) {
            ContentSourceMode mode = contentSource.getMode();
            if (mode == ContentSourceMode.DIRECT) {
                writer.println(contentSource.getContent(true));
            } else if (mode == ContentSourceMode.FILE) {
                String fragmentFileName = contentSource.getFile(true);
                if (!fragmentFileName.isEmpty()) {
                    try {
                        // The file name is resolved relative to the content source, and any read
                        // failure becomes an ExeException naming that file.
                        File fragmentFile = PathResolver.resolveFile(fragmentFileName, contentSource).getCanonicalFile();

                        // The whole file is read into memory and decoded as ISO-8859-1, which maps
                        // each byte to one char, then re-emitted so each line ends with the
                        // writer's own line separator.
                        BufferedReader bufferedReader = new BufferedReader(new StringReader(new String(StreamCopier.readBytes(fragmentFile), StandardCharsets.ISO_8859_1)));
                        String currentLine;
                        while ((currentLine = bufferedReader.readLine()) != null) {
                            writer.println(currentLine);
                        }
                    } catch (IOException ioException) {
                        throw new ExeException("the fragment file '" + fragmentFileName + "' cannot be read.", ioException);
                    }
                }
            }

        }
    }

    public static String fragmentAsString(ContentSource contentSource) throws ExeException {
        StringWriter stringWriter = new StringWriter(16);
        LinePrintWriter printWriter = new LinePrintWriter(stringWriter);
        writeFragment(printWriter, contentSource);
        // Flushing first makes sure all printed text has reached the StringWriter buffer before it
        // is read.
        printWriter.flush();
        return stringWriter.getBuffer().toString();
    }
}
