package com.ejt.framework.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Copying, reading, writing and deleting of streams, files and directories, and a few helpers for
 * binary file formats.
 */
public class StreamCopier {
    private static final int BUFFER_SIZE = 64 * 1024;

    /**
     * Told about the bytes copied by the copy methods that take it.
     */
    public interface ProgressListener {
        /**
         * Called after each block with the number of bytes of that block. Throwing
         * InterruptedException ends the copy.
         */
        void progressPerformed(long count) throws InterruptedException;
    }

    /**
     * Copies the rest of the input to the output; neither stream is closed.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    /**
     * Copies the rest of the input to the output and reports each block to the listener; neither
     * stream is closed.
     */
    public static void copy(InputStream in, OutputStream out, ProgressListener listener) throws IOException, InterruptedException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            if (listener != null) {
                listener.progressPerformed(count);
            }
        }
    }

    /**
     * Same as {@link #copy(InputStream, OutputStream)}.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        copy(in, out);
    }

    /**
     * Same as {@link #copy(InputStream, OutputStream, ProgressListener)}.
     */
    public static void copyWithProgress(InputStream in, OutputStream out, ProgressListener listener) throws IOException, InterruptedException {
        copy(in, out, listener);
    }

    /**
     * Copies the content of a file to the output stream, which stays open.
     */
    public static void copy(File source, OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(source)) {
            copy(in, out);
        }
    }

    /**
     * Same as {@link #copyFile(File, File)}.
     */
    public static void copy(File source, File target) throws IOException {
        copyFile(source, target);
    }

    /**
     * Copies a file, or the content of a directory into the target directory.
     *
     * @param recursive true to copy the subdirectories of a directory too
     */
    public static void copy(File source, File target, boolean recursive) throws IOException {
        if (source.isDirectory()) {
            copyDirectory(source, target, recursive);
        } else {
            copyFile(source, target);
        }
    }

    /**
     * Copies a file with its modification time and permissions, replacing the target and creating
     * its parent directories.
     */
    public static void copyFile(File source, File target) throws IOException {
        createParent(target);
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
    }

    /**
     * Copies a file like {@link #copyFile(File, File)} and reports each block to the listener.
     */
    public static void copyFile(File source, File target, ProgressListener listener) throws IOException, InterruptedException {
        createParent(target);
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copy(in, out, listener);
        }
        target.setLastModified(source.lastModified());
        if (source.canExecute()) {
            target.setExecutable(true, false);
        }
    }

    /**
     * Copies a text file and replaces every match of a pattern with the value at the same index.
     * The text is read and written as ISO-8859-1, so all bytes outside the matches stay as they
     * are. An executable source gives an executable target.
     */
    public static void copyFile(File source, File target, Pattern[] patterns, String[] values) throws IOException {
        String text = new String(Files.readAllBytes(source.toPath()), StandardCharsets.ISO_8859_1);
        for (int i = 0; i < patterns.length; i++) {
            text = patterns[i].matcher(text).replaceAll(Matcher.quoteReplacement(values[i]));
        }
        createParent(target);
        Files.write(target.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
        if (source.canExecute()) {
            target.setExecutable(true, false);
        }
    }

    /**
     * Writes the rest of the stream to the file and closes the stream.
     */
    public static void copyToFile(InputStream in, File target) throws IOException {
        createParent(target);
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            copy(input, out);
        }
    }

    /**
     * Copies the content of a directory and its subdirectories into the target directory.
     */
    public static void copyDirectory(File source, File target) throws IOException {
        copyDirectory(source, target, true);
    }

    /**
     * Copies the content of a directory into the target directory, which is created if needed.
     *
     * @param recursive true to copy the subdirectories too, false for the files only
     */
    public static void copyDirectory(File source, File target, boolean recursive) throws IOException {
        File[] children = source.listFiles();
        if (children == null) {
            throw new IOException("Cannot read directory " + source);
        }
        if (!target.isDirectory() && !target.mkdirs()) {
            throw new IOException("Cannot create directory " + target);
        }
        for (File child : children) {
            File childTarget = new File(target, child.getName());
            if (child.isDirectory()) {
                if (recursive) {
                    copyDirectory(child, childTarget, true);
                }
            } else {
                copyFile(child, childTarget);
            }
        }
    }

    /**
     * Moves a file, replacing the target; across file systems it is copied and deleted.
     */
    public static void moveFile(File source, File target) throws IOException {
        createParent(target);
        Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Deletes a file, or a directory with all its content. Symbolic links are deleted, not
     * followed. Returns false if something could not be deleted.
     */
    public static boolean deleteRecursively(File file) {
        Path path = file.toPath();
        if (Files.isDirectory(path) && !Files.isSymbolicLink(path)) {
            cleanDirectory(file);
        }
        return file.delete() || !Files.exists(path, LinkOption.NOFOLLOW_LINKS);
    }

    /**
     * Same as {@link #deleteRecursively(File)}.
     */
    public static boolean deleteDirectory(File directory) {
        return deleteRecursively(directory);
    }

    /**
     * Same as {@link #deleteRecursively(File)}.
     */
    public static boolean delete(File file) {
        return deleteRecursively(file);
    }

    /**
     * Deletes the content of a directory and keeps the directory. Returns false if something could
     * not be deleted.
     */
    public static boolean cleanDirectory(File directory) {
        boolean ok = true;
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= deleteRecursively(child);
            }
        }
        return ok;
    }

    /**
     * Returns true if the name of the file ends with one of the names, so a whole name and a
     * suffix such as ".bak" both exclude it.
     */
    public static boolean isExcluded(File file, Collection<String> excludedNames) {
        if (excludedNames != null) {
            for (String excludedName : excludedNames) {
                if (file.getName().endsWith(excludedName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the path of the file relative to the directory, with ".." steps where needed. A
     * file on another root, for example another drive, is returned as an absolute file.
     */
    public static File getRelativeFile(File file, File baseDirectory) {
        Path path = file.getAbsoluteFile().toPath().normalize();
        Path base = baseDirectory.getAbsoluteFile().toPath().normalize();
        if (path.getRoot() == null || !path.getRoot().equals(base.getRoot())) {
            return path.toFile();
        }
        Path relative = base.relativize(path);
        return relative.toString().isEmpty() ? new File(".") : relative.toFile();
    }

    public static byte[] readBytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    public static byte[] readFile(String fileName) throws IOException {
        return readBytes(new File(fileName));
    }

    /**
     * Reads a text file in UTF-8.
     */
    public static String readFile(File file) throws IOException {
        return new String(readBytes(file), StandardCharsets.UTF_8);
    }

    /**
     * Same as {@link #readFile(File)}.
     */
    public static String readText(File file) throws IOException {
        return readFile(file);
    }

    /**
     * Returns a buffer with the content of the file, positioned at 0.
     */
    public static ByteBuffer readToByteBuffer(File file) throws IOException {
        return ByteBuffer.wrap(readBytes(file));
    }

    /**
     * Writes a text file in UTF-8, replacing its content.
     */
    public static void writeFile(File file, String text) throws IOException {
        createParent(file);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reads from the channel until the buffer is full or the channel ends.
     */
    public static void readFully(ReadableByteChannel channel, ByteBuffer buffer) throws IOException {
        while (buffer.hasRemaining()) {
            if (channel.read(buffer) < 0) {
                break;
            }
        }
    }

    /**
     * Writes all remaining bytes of the buffer to the channel.
     */
    public static void writeFully(WritableByteChannel channel, ByteBuffer buffer) throws IOException {
        while (buffer.hasRemaining()) {
            channel.write(buffer);
        }
    }

    /**
     * Replaces CR LF line ends of a text file with LF.
     */
    public static void convertToUnixLineEndings(File file) throws IOException {
        String text = new String(readBytes(file), StandardCharsets.ISO_8859_1);
        Files.write(file.toPath(), text.replace("\r\n", "\n").getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * Replaces LF line ends of a text file with CR LF; existing CR LF line ends stay.
     */
    public static void convertToWindowsLineEndings(File file) throws IOException {
        String text = new String(readBytes(file), StandardCharsets.ISO_8859_1);
        Files.write(file.toPath(), text.replaceAll("(?<!\r)\n", "\r\n").getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * Rounds up to the next multiple of the block size, for example 13 with block size 8 to 16.
     */
    public static long roundUp(long value, long blockSize) {
        return (value + blockSize - 1) / blockSize * blockSize;
    }

    /**
     * Reverses the byte order, for reading and writing little-endian values.
     */
    public static int swapInt(int value) {
        return Integer.reverseBytes(value);
    }

    public static short swapShort(short value) {
        return Short.reverseBytes(value);
    }

    private static void createParent(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create directory " + parent);
        }
    }
}
