/*
 * Configures a Windows build: it adds an empty windowsSpecific element and makes sure that paths
 * naming a non-external launcher carry the .exe extension. The set of launcher paths is collected
 * on the first normalizePath call and reused afterwards, so launchers changed later are not
 * reflected.
 */
package com.install4j.launcher.platform;

import com.exe4j.common.ExeException;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.config.launcher.LauncherConfig;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom2.Element;

public class WindowsPlatform extends ConfigXmlWriter {
    private Set<String> launcherNames;

    public WindowsPlatform(InstallerMediaBuilder installerMediaBuilder) {
        super(installerMediaBuilder);
    }

    @Override
    protected void writeTypeSpecificContent(Element windowsSpecialization) {
        windowsSpecialization.addContent(new Element("windowsSpecific"));
    }

    @Override
    protected String getExecutableSuffix(boolean includeExtension) {
        // The extension is returned whether or not includeExtension is set.
        return ".exe";
    }

    @Override
    protected final String adjustLocation(String name) {
        return name + ".exe";
    }

    @Override
    protected String normalizePath(String location) throws IOException, ExeException {
        // Both variants of each launcher path, which differ in the third argument of
        // buildExecutablePath, are collected.
        if (launcherNames == null) {
            launcherNames = new HashSet<>();
            List<LauncherConfig> launchers = getProject().getLaunchers();
            for (LauncherConfig launcher : launchers) {
                if (!launcher.isExternal()) {
                    launcherNames.add(launcher.buildExecutablePath(true, getProject(), false, false));
                    launcherNames.add(launcher.buildExecutablePath(true, getProject(), true, false));
                }
            }
        }
        // For example, bin/app becomes bin/app.exe, while bin/App.EXE stays unchanged because the
        // check ignores case; paths of unknown launchers pass through untouched.
        if (launcherNames.contains(location) && !location.toLowerCase().endsWith(".exe")) {
            return adjustLocation(location);
        } else {
            return location;
        }
    }
}
