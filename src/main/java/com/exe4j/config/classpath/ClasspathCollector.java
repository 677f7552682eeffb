/*
 * Turns the class path or module path of each executable in a list into one ConcreteClasspath and
 * leaves the contribution of each entry kind to subclasses. concreteClasspathEntries chooses
 * module path or class path once per call from buildInfo. It then asks each ExeConfig for its
 * entries as filtered for a build and hands every entry to collect. collect dispatches on the
 * entry's type to one of three abstract methods, all of which append to the same result.
 */
package com.exe4j.config.classpath;

import com.ejt.framework.classpath.ConcreteClasspath;
import com.exe4j.config.BuildInfo;
import com.exe4j.config.ConfigBean;
import com.exe4j.config.ConfigEntry;
import com.exe4j.config.ExeConfig;
import com.exe4j.config.JavaSettings;
import com.exe4j.config.classpath.entry.ArchiveEntry;
import com.exe4j.config.classpath.entry.DirectoryEntry;

import java.util.List;

/**
 * Collects the class path or module path entries of executables. Subclasses decide what each
 * kind of entry contributes.
 */
public abstract class ClasspathCollector implements FileCollector {

    /**
     * Collects the entries of every ExeConfig in installerExes, in order. Other beans are skipped.
     */
    @Override
    public ConcreteClasspath concreteClasspathEntries(BuildInfo buildInfo, List<ConfigBean> installerExes) {
        ConcreteClasspath result = new ConcreteClasspath();
        // A null buildInfo falls back to the class path.
        boolean modulePath = buildInfo != null && buildInfo.isModulePath();
        for (ConfigBean bean : installerExes) {
            if (bean instanceof ExeConfig) {
                JavaSettings javaSettings = ((ExeConfig) bean).getJavaSettings();
                // Passing true asks for the build view, which in ClassPath drops entries whose
                // path or variable name resolves to blank text.
                List<ConfigEntry> entries = (modulePath ? javaSettings.getModulePath() : javaSettings.getClassPath()).getEntries(true);
                for (ConfigEntry entry : entries) {
                    collect(entry, result);
                }
            }
        }
        return result;
    }

    private void collect(ConfigEntry entry, ConcreteClasspath result) {
        // The scan directory test comes first, so an entry that implements more than one of these
        // types goes to collectScanDirectory. An entry of none of them, such as ClassPath's path
        // list and environment variable entries, adds nothing.
        if (entry instanceof ScanDirectoryEntry) {
            collectScanDirectory((ScanDirectoryEntry) entry, result);
        } else if (entry instanceof DirectoryEntry) {
            collectDirectory((DirectoryEntry) entry, result);
        } else if (entry instanceof ArchiveEntry) {
            collectArchive((ArchiveEntry) entry, result);
        }
    }

    protected abstract void collectArchive(ArchiveEntry archiveEntry, ConcreteClasspath result);

    protected abstract void collectDirectory(DirectoryEntry directoryEntry, ConcreteClasspath result);

    protected abstract void collectScanDirectory(ScanDirectoryEntry scanDirectoryEntry, ConcreteClasspath result);
}
