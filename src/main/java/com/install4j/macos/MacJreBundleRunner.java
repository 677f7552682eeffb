/*
 * Builds a DMG-style folder medium whose launchers run against a JRE bundle inside the hidden
 * support directory. It reuses the DMG builder but swaps in a multi-launcher config filter. It
 * writes launch scripts with MacBundler, signing them only when the folder configuration asks for
 * it.
 */
package com.install4j.macos;

import com.ejt.framework.util.ProgressRange;
import com.exe4j.common.ExeException;
import com.install4j.build.BuildContext;
import com.install4j.build.io.KeystorePlatform;
import com.install4j.launcher.platform.ConfigXmlWriter;
import com.install4j.launcher.platform.MacMultiLauncher;
import com.install4j.certificate.CertificateSource;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.platform.macos.FolderConfig;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jooq.lambda.fi.util.function.CheckedConsumer;

public class MacJreBundleRunner extends MacosDmgBuilder {

    public MacJreBundleRunner(FolderConfig folderConfig, BuildContext context) {
        super(folderConfig, context);
    }

    @Override
    protected ConfigXmlWriter createFilter() throws ExeException {
        return new MacMultiLauncher(this);
    }

    @Override
    protected void compileLauncher(LauncherConfig launcher, ProgressRange progressRange, List<String> generatedVmOptionsFiles, Map<String, String> localizedBundles) throws ExeException, InterruptedException, IOException {
        // jreBundle is false here, so without a certificate the GUI bundle stays unsigned instead
        // of being signed ad hoc.
        MacBundler.writeLaunchScripts(launcher, this, signingSource(), false, generatedVmOptionsFiles, localizedBundles);
    }

    @Override
    protected void compileLaunchers(ProgressRange progressRange, List<String> generatedVmOptionsFiles, Map<String, String> localizedBundles) throws ExeException, InterruptedException, IOException {
        // After the parent's pass, every launcher gets its JVM parameters added and its launch
        // scripts written again. Those parameters must be added before writeLaunchScripts runs for
        // that launcher.
        super.compileLaunchers(progressRange, generatedVmOptionsFiles, localizedBundles);

        forEachLauncher((CheckedConsumer<LauncherConfig>) launcher -> {
            addLauncherJvmParameters(launcher);
            MacBundler.writeLaunchScripts(launcher, this, signingSource(), false, generatedVmOptionsFiles, localizedBundles);
        });
    }

    @Override
    protected String getJreDirName() {
        // The runtime lives in the jre subdirectory of the bundle's Contents/Home.
        return ".install4j/jre.bundle/Contents/Home/jre";
    }

    /**
     * Asks the build context for a macOS signing source only when the folder configuration enables
     * launcher signing; otherwise it returns null.
     */
    private CertificateSource signingSource() throws ExeException {
        return ((FolderConfig) getMediaConfig()).isSignLaunchers() ? getContext().getSigningSource(KeystorePlatform.MACOS, getProgress()) : null;
    }
}
