/*
 * Configures a macOS build in which each launcher is installed on its own: GUI launchers as
 * separate .app bundles, other launchers as plain executables. populateFileOptions gives every
 * launcher executable a file option, plus a .command file for console launchers. normalizePath
 * appends .app to paths that name a GUI launcher. No single-bundle sections are written.
 */
package com.install4j.launcher.platform;

import com.exe4j.config.ExecutableSettings;
import com.exe4j.config.LauncherType;
import com.install4j.api.context.OverwriteMode;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.build.io.JreSettings;
import com.install4j.config.files.FileSpec;
import com.install4j.config.launcher.LauncherConfig;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jdom2.Element;

public class MacMultiLauncher extends AbstractMacPlatform {
    /**
     * Built on the first normalizePath call and kept afterwards, so launchers changed later are
     * not reflected.
     */
    private Set<String> guiBundleTargets;

    public MacMultiLauncher(InstallerMediaBuilder installerMediaBuilder) {
        super(installerMediaBuilder);
    }

    @Override
    protected void populateFileOptions(Map<String, Object> fileOptions) {
        for (LauncherConfig launcherConfig : getProject().getLaunchers()) {
            String launcherPath = getLauncherPath(launcherConfig);
            // An existing FileSpec is updated in place; otherwise a new one replaces whatever
            // value is stored.
            Object fileSpecObject = fileOptions.get(launcherPath);
            final FileSpec fileSpec = fileSpecObject instanceof FileSpec ? (FileSpec) fileSpecObject : new FileSpec(getRootConfig());
            fileSpec.setOverwriteMode(getRootConfig().getDefaultOptions().getOverwriteMode());
            // GUI bundle binaries always get 755; other launchers use their configured Unix mode.
            fileSpec.setUnixMode(launcherConfig.getExeConfig().getExecutableSettings().getLauncherType() == LauncherType.GUI ? "755" : launcherConfig.getUnixMode());
            fileSpec.setExecutable(true);
            fileSpec.setIncludeInBuild(true);
            // Launchers that are not required become optional files.
            if (!launcherConfig.isRequired()) {
                fileSpec.setOptional(true);
            }
            fileOptions.put(launcherPath, fileSpec);

            // Console launchers also get a companion file at the launcher path plus .command, e.g.
            // bin/tool.command for bin/tool, which is always overwritten.
            if (launcherConfig.getExeConfig().getExecutableSettings().getLauncherType() == LauncherType.CONSOLE) {
                String newPath = launcherPath + ".command";
                Object newFileSpecObject = fileOptions.get(newPath);
                FileSpec newFileSpec = newFileSpecObject instanceof FileSpec ? (FileSpec) newFileSpecObject : new FileSpec(getRootConfig());
                newFileSpec.setOverwriteMode(OverwriteMode.ALWAYS);
                newFileSpec.setUnixMode(launcherConfig.getUnixMode());
                newFileSpec.setExecutable(true);
                newFileSpec.setIncludeInBuild(true);
                fileOptions.put(newPath, newFileSpec);
            }
        }
    }

    private String getLauncherPath(LauncherConfig launcherConfig) {
        ExecutableSettings exeSettings = launcherConfig.getExeConfig().getExecutableSettings();
        // For a GUI launcher in directory bin, the path is the external root prefix plus
        // bin/<name>.app/Contents/MacOS/<binary>. A directory of . or blank drops the directory
        // part.
        if (exeSettings.getLauncherType() == LauncherType.GUI) {
            String baseName = launcherConfig.getExecutableName(true, true);
            String dir = exeSettings.getExecutableDirectory(true).trim();
            if (dir.equals(".")) {
                dir = "";
            }
            if (dir.length() > 0) {
                dir += "/";
            }

            return JreSettings.getExternalRootPrefix(launcherConfig, getProject()) + dir + baseName + ".app/Contents/MacOS/" + launcherConfig.getMacBundleBinary(true);
        } else {
            return launcherConfig.buildExecutablePath(true, getProject(), true, true);
        }
    }

    @Override
    protected String normalizePath(String location) {
        // Collects both variants of each non-external GUI launcher's path, which differ in the
        // third argument of buildExecutablePath.
        if (guiBundleTargets == null) {
            guiBundleTargets = new HashSet<>();
            for (LauncherConfig launcherConfig : getProject().getLaunchers()) {
                if (!launcherConfig.isExternal() && launcherConfig.getExeConfig().getExecutableSettings().getLauncherType() == LauncherType.GUI) {
                    guiBundleTargets.add(launcherConfig.buildExecutablePath(true, getProject(), true, true));
                    guiBundleTargets.add(launcherConfig.buildExecutablePath(true, getProject(), false, true));
                }
            }
        }
        // A matching path gets .app appended unless it already ends with .app in any case, e.g.
        // bin/Foo becomes bin/Foo.app.
        if (guiBundleTargets.contains(location) && !location.toLowerCase().endsWith(".app")) {
            return location + getExecutableSuffix(true);
        } else {
            return location;
        }
    }

    @Override
    protected boolean getInstallerFile() {
        return false;
    }

    @Override
    protected String getExecutableSuffix(boolean includeExtension) {
        // Without the extension flag the suffix is empty.
        return includeExtension ? ".app" : "";
    }

    @Override
    protected void writeGeneralSections(Element macSpecific) {

    }
}
