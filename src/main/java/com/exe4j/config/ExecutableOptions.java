package com.exe4j.config;

/**
 * The options of an executable that the native launcher builders set and read.
 */
public interface ExecutableOptions extends ApplicationSettings {
    /**
     * The directory of the executable relative to the application, unresolved.
     */
    String getExecutableDirectory();

    /**
     * The application directory as seen from the executable's directory.
     */
    String getAppDirectory(boolean resolve);

    /**
     * The way from the executable's directory up to the application directory, with the given
     * separator, "." if the executable lies in the application directory.
     */
    String getRelativePath(char separator);

    boolean isChangeWorkingDirectory();

    String getWorkingDirectory(boolean resolve);

    boolean isIconEnabled();

    void setIconFile(String iconFile);

    void setRedirectStderr(boolean redirectStderr);

    void setStderrFile(String stderrFile);

    void setX64(boolean x64);

    ExecutionLevel getExecutionLevel();

    void setExecutionLevel(ExecutionLevel executionLevel);

    void setDpiAware(DpiAwareness dpiAwareness);

    String getJreDownloadUrl();

    void setJreDownloadUrl(String jreDownloadUrl);

    /**
     * The uncompressed size of the downloaded JRE in bytes, 0 if unknown.
     */
    long getJreUncompressedSize();
}
