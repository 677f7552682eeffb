package com.exe4j.util.prefs;

/**
 * A directory that a file chooser remembers, so that the next chooser opens there.
 */
public class DirectorySetting {
    private String directory;

    /**
     * Returns the remembered directory, the user's home directory before one was set.
     */
    public String getDirectory() {
        return directory != null ? directory : System.getProperty("user.home");
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }
}
