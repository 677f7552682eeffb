package com.install4j.api.unix;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Set;

/**
 * File system helpers for Unix-like platforms.
 */
public class UnixFileSystem {

    // The permission bits from the owner's read bit down to the others' execute bit.
    private static final PosixFilePermission[] PERMISSIONS = {
            PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_EXECUTE,
            PosixFilePermission.GROUP_READ, PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_EXECUTE,
            PosixFilePermission.OTHERS_READ, PosixFilePermission.OTHERS_WRITE, PosixFilePermission.OTHERS_EXECUTE
    };

    private UnixFileSystem() {
    }

    /**
     * Returns the shell of the user from the SHELL environment variable, or /bin/sh if it is not
     * set or does not exist.
     */
    public static String getShell() {
        String shell = System.getenv("SHELL");
        if (shell != null && !shell.isEmpty() && new File(shell).isFile()) {
            return shell;
        }
        return "/bin/sh";
    }

    /**
     * Returns the first executable file of that name in the directories of the PATH environment
     * variable, or null if there is none.
     */
    public static File findExecutableInPath(String executableName) {
        String path = System.getenv("PATH");
        if (path == null) {
            return null;
        }
        for (String directory : path.split(File.pathSeparator)) {
            if (!directory.isEmpty()) {
                File file = new File(directory, executableName);
                if (file.isFile() && file.canExecute()) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Sets the permissions of the file from an octal mode such as "755" or "0644". Where the file
     * system has no POSIX permissions, the owner's read, write and execute flags are applied.
     */
    public static void setMode(String mode, File file) throws IOException {
        int bits;
        try {
            bits = Integer.parseInt(mode.trim(), 8);
        } catch (NumberFormatException e) {
            throw new IOException("Invalid file mode " + mode);
        }
        Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);
        for (int i = 0; i < PERMISSIONS.length; i++) {
            if ((bits & (1 << (PERMISSIONS.length - 1 - i))) != 0) {
                permissions.add(PERMISSIONS[i]);
            }
        }
        try {
            Files.setPosixFilePermissions(file.toPath(), permissions);
        } catch (UnsupportedOperationException e) {
            file.setReadable(permissions.contains(PosixFilePermission.OWNER_READ));
            file.setWritable(permissions.contains(PosixFilePermission.OWNER_WRITE));
            file.setExecutable(permissions.contains(PosixFilePermission.OWNER_EXECUTE));
        }
    }
}
