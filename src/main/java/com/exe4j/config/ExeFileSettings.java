package com.exe4j.config;

import com.exe4j.config.model.CustomCodeEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The files that an installer executable carries: the files of the installation root and the
 * setup files that the installer needs to run. The builder fills the live lists.
 */
public class ExeFileSettings {
    private final List<CustomCodeEntry> files = new ArrayList<>();
    private final List<CustomCodeEntry> setupFiles = new ArrayList<>();

    public List<CustomCodeEntry> getFiles() {
        return files;
    }

    public List<CustomCodeEntry> getSetupFiles() {
        return setupFiles;
    }
}
