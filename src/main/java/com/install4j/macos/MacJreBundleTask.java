/*
 * Builds a macOS archive that carries the application together with a JRE bundle. After the parent
 * resolves localization, it adds launchers that are not GUI launchers as plain executable entries,
 * then the common entries. GUI launchers are compiled into bundles through MacBundler with
 * jreBundle set, so they are always signed, with a certificate when one is configured and ad hoc
 * otherwise.
 */
package com.install4j.macos;

import com.ejt.framework.util.ProgressRange;
import com.exe4j.common.ExeException;
import com.exe4j.config.LauncherType;
import com.install4j.archive.FileEntry;
import com.install4j.build.BuildContext;
import com.install4j.build.io.JreSettings;
import com.install4j.build.io.KeystorePlatform;
import com.install4j.launcher.platform.ConfigXmlWriter;
import com.install4j.launcher.platform.MacMultiLauncher;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.MediaType;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class MacJreBundleTask extends AbstractMacosBuilder {

    public MacJreBundleTask(MediaType mediaType, BuildContext context) {
        super(mediaType, context);
    }

    @Override
    protected void resolveLocalization() throws ExeException, IOException, InterruptedException {
        super.resolveLocalization();

        // non-GUI launchers are added as plain executables
        for (LauncherConfig launcher : getLaunchers()) {
            // GUI launchers are skipped here because they are emitted as bundles by
            // compileLauncher.
            if (launcher.getExe4jConfig().getExecutableSettings().getLauncherType() != LauncherType.GUI) {
                String unixLauncher = JreSettings.getExecutablePath(launcher, null);
                // The Unix mode string is parsed as octal, so "755" becomes 493, and the file is
                // stored under its archive path.
                getArchiveSink().addEntry(new FileEntry(toArchivePath(unixLauncher), Integer.parseInt(launcher.getUnixMode(), 8), getLauncherFile(launcher)));
            }
        }
        addCommonEntries();
    }

    @Override
    protected String getJreBundlePrefix() {
        // The path is built on the archive root, so it lies inside the archive's top-level
        // directory and not at the archive top.
        return getArchiveRoot() + ".install4j/jre.bundle/";
    }

    @Override
    protected void compileLauncher(LauncherConfig launcher, ProgressRange progressRange, List<String> generatedVmOptionsFiles, Map<String, String> localizedBundles) throws ExeException, InterruptedException, IOException {
        // Passing true for jreBundle makes GUI launchers signed ad hoc when the context returns no
        // signing source.
        MacBundler.writeLaunchScripts(launcher, this, getContext().getSigningSource(KeystorePlatform.MACOS, getProgress()), true, generatedVmOptionsFiles, localizedBundles);
    }

    @Override
    protected String getJreDirName() {
        return ".install4j/jre.bundle/Contents/Home/jre";
    }

    @Override
    protected ConfigXmlWriter createFilter() throws ExeException {
        return new MacMultiLauncher(this);
    }
}
