package com.exe4j.util;

import com.exe4j.config.BaseDirectoryProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

/**
 * Resolves the paths of a project: a relative path is taken against the base directory of the
 * configuration that holds it, an absolute path stays as it is.
 */
public class PathResolver {
    // "name@2x.png" is the 200% variant of "name.png", "name@150pct.png" the 150% variant
    private static final Pattern SCALE_SUFFIX = Pattern.compile("@(\\d+)(x|pct)");

    private PathResolver() {
    }

    /**
     * Returns the file for the path. Without a base directory a relative path is taken against
     * the working directory.
     */
    public static File resolve(String path, BaseDirectoryProvider baseDirectoryProvider) {
        File file = new File(path);
        if (file.isAbsolute()) {
            return file;
        }
        File baseDirectory = baseDirectoryProvider != null ? baseDirectoryProvider.getBaseDirectory() : null;
        return baseDirectory != null ? new File(baseDirectory, path) : file.getAbsoluteFile();
    }

    public static File resolveFile(String path, BaseDirectoryProvider baseDirectoryProvider) {
        return resolve(path, baseDirectoryProvider);
    }

    /**
     * Returns false for an empty path and for a path whose file does not exist.
     */
    public static boolean fileExists(String path, BaseDirectoryProvider baseDirectoryProvider) {
        return path != null && !path.trim().isEmpty() && resolve(path.trim(), baseDirectoryProvider).exists();
    }

    /**
     * Returns true if the path names an existing file or directory.
     */
    public static boolean isValidPath(String path, BaseDirectoryProvider baseDirectoryProvider) {
        return fileExists(path, baseDirectoryProvider);
    }

    /**
     * Returns the CRC-32 of the file's content in base 36, so that files with different content
     * get different names. Read errors are thrown as UncheckedIOException.
     */
    public static String checksum(File file) {
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[8192];
        try (InputStream in = Files.newInputStream(file.toPath())) {
            int count;
            while ((count = in.read(buffer)) > 0) {
                crc.update(buffer, 0, count);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Long.toString(crc.getValue(), 36);
    }

    /**
     * Returns the high-resolution variants next to an image, keyed by their scale in percent: for
     * "splash.png" these are files like "splash@2x.png" (200) or "splash@150pct.png" (150).
     */
    public static Map<Integer, File> findScaledVariants(File imageFile) {
        Map<Integer, File> variants = new TreeMap<>();
        File dir = imageFile.getAbsoluteFile().getParentFile();
        String name = imageFile.getName();
        int dotPos = name.lastIndexOf('.');
        String baseName = dotPos >= 0 ? name.substring(0, dotPos) : name;
        String extension = dotPos >= 0 ? name.substring(dotPos) : "";
        File[] candidates = dir != null ? dir.listFiles() : null;
        if (candidates == null) {
            return variants;
        }
        for (File candidate : candidates) {
            String candidateName = candidate.getName();
            if (candidate.isFile() && candidateName.startsWith(baseName + "@") && candidateName.endsWith(extension)) {
                String suffix = candidateName.substring(baseName.length(), candidateName.length() - extension.length());
                Matcher matcher = SCALE_SUFFIX.matcher(suffix);
                if (matcher.matches()) {
                    int value = Integer.parseInt(matcher.group(1));
                    variants.put(matcher.group(2).equals("x") ? value * 100 : value, candidate);
                }
            }
        }
        return variants;
    }
}
