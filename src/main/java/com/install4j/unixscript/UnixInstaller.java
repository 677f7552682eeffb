/*
 * Base for the Unix builders, which write a launcher shell script for each launcher and add the
 * finished launchers to an archive writer. addDefaultFiles sets the order. prepareBuild runs
 * first. Unless this is a dry run, regular launchers then go through setLauncherJvmParameters and
 * deferred launchers through prepareEntry. The optional i4jempty.ttf font is added last.
 * Subclasses override those two methods to add their own commands.
 */
package com.install4j.unixscript;

import com.ejt.framework.util.ProgressRange;
import com.install4j.Install4JApplication;
import com.install4j.archive.FileEntry;
import com.install4j.archive.TarExtractor;
import com.install4j.build.BaseInstallerBuilder;
import com.install4j.build.BuildContext;
import com.install4j.build.BuildType;
import com.install4j.build.io.FileTree;
import com.install4j.build.io.JreSettings;
import com.install4j.build.io.MessageFormatter;
import com.install4j.build.io.VmOptionsGenerator;
import com.install4j.macos.MacBundler;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.MediaType;
import com.exe4j.common.ExeException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public abstract class UnixInstaller extends BaseInstallerBuilder {
    private static final String PLATFORM_NAME = "unix";

    protected UnixInstaller(MediaType mediaType, BuildContext context) {
        super(mediaType, context, '/');
    }

    /**
     * In a dry run the script is still generated but is not added to the file tree. Otherwise the
     * vm options name is the entry's tree path plus ".vmoptions", e.g. bin/app gives
     * bin/app.vmoptions.
     */
    @Override
    protected void createLauncherEntry(LauncherConfig launcher, ProgressRange resourceAdapterProgress, List<String> deferredExecutables, Map<String, String> urlMapping) throws ExeException, InterruptedException {
        try {
            getProgress().logMessage("Generating launcher script file", false);
            String executableName = JreSettings.getExecutablePath(launcher, this);
            UnixScriptWriter scriptWriter = new UnixScriptWriter(launcher, this);
            scriptWriter.writeLauncherProperties(executableName);
            File scriptFile = scriptWriter.createLauncherScript(getBuildDirectory());
            if (getContext().getMode().getBuildType() == BuildType.DRY_RUN) {
                getProgress().logMessage(MessageFormatter.formatText("Dry run only.")+" Executable is not copied to final destination.", true);
            } else {
                FileTree scriptEntry = getRootFile().addEntry(executableName, scriptFile, true);
                String vmOptionsName = scriptEntry.getPath() + ".vmoptions";

                if (new VmOptionsGenerator(this).prepareVmOptions(getRootFile(), launcher, vmOptionsName, false)) {
                    deferredExecutables.add(vmOptionsName);
                }
            }
        } catch (IOException e) {
            throw new ExeException("Error creating script: " + e.getMessage());
        }
    }

    /**
     * The Unix mode string is parsed as octal, so "755" becomes 493 (rwxr-xr-x); a non-octal
     * string throws NumberFormatException.
     */
    protected void setLauncherJvmParameters(LauncherConfig launcher) throws IOException, ExeException, InterruptedException {
        getWriter().addEntry(new FileEntry(resolveEntryName(JreSettings.getExecutablePath(launcher, null)), Integer.parseInt(launcher.getUnixMode(), 8), findLauncherFile(launcher)));
    }

    /**
     * Empty hook for deferred launchers; LinuxInstaller overrides it.
     */
    protected void prepareEntry(LauncherConfig launcherConfig) {}

    /**
     * Launchers without a launcher file are skipped in both loops, and all regular launchers are
     * handled before any deferred one.
     */
    private void processLaunchers() throws IOException, ExeException, InterruptedException {
        for (LauncherConfig launcher : getLaunchers()) {
            File launcherFile = findLauncherFile(launcher);
            if (launcherFile != null) {
                setLauncherJvmParameters(launcher);
            }
        }
        for (LauncherConfig launcher : getDeferredLaunchers()) {
            File launcherFile = findLauncherFile(launcher);
            if (launcherFile != null) {
                prepareEntry(launcher);
            }
        }
    }

    @Override
    protected TarExtractor.NameMapper createJreFilter(String acceptedImageName, File imageDir) throws ExeException {
        return MacBundler.stripJreRootPrefix(acceptedImageName, imageDir, super.createJreFilter(acceptedImageName, imageDir));
    }

    @Override
    protected void addDefaultFiles() throws ExeException, IOException, InterruptedException {
        prepareBuild();
        // Dry runs skip adding launchers, in line with createLauncherEntry, which adds no script
        // in that mode.
        if (getContext().getMode().getBuildType() != BuildType.DRY_RUN) {
            processLaunchers();
        }

        // The font is added only if the resource file exists, with mode 0644.
        File i4jempty = new File(Install4JApplication.getInstance().getResourceDirectory(), "i4jempty.ttf");
        if (i4jempty.isFile()) {
            addFileEntry(i4jempty, 0644);
        }
    }

    @Override
    public String getTypeName() {
        return PLATFORM_NAME;
    }
}
