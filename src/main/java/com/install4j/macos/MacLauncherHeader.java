/*
 * Fills the launcher header with macOS-specific values and adapts path handling to Unix rules.
 * After the base values, it stores the executable name, the vmoptions file name and flags for
 * debug mode, ad hoc signing and SWT under fixed numeric keys. Path lists use '/' and ':', only
 * paths starting with '/' count as absolute, and every value is escaped before the base class
 * processes it.
 */
package com.install4j.macos;

import com.ejt.framework.util.StringEscaper;
import com.exe4j.common.ExeException;
import com.exe4j.compiler.LauncherHeader;
import com.exe4j.config.ExecutableSettings;
import com.exe4j.config.LauncherSource;
import com.exe4j.config.VmSettings;
import com.install4j.build.io.FileTree;
import com.install4j.config.CommonSettings;
import com.install4j.config.launcher.LauncherConfig;

public class MacLauncherHeader extends LauncherHeader {

    /**
     * Passed to the header as a boolean value so the launcher knows it was signed ad hoc.
     */
    private boolean adhocSigning;
    private LauncherConfig launchConfig;

    public MacLauncherHeader(LauncherConfig launchConfig, LauncherSource sourceFile, String targetFile, boolean adhocSigning, FileTree installerFileTree) {
        super(launchConfig.getExe4jConfig(), sourceFile, targetFile, installerFileTree);
        this.adhocSigning = adhocSigning;
        this.launchConfig = launchConfig;
    }

    @Override
    protected void addValues() throws ExeException {
        // Base values are set first, so these keys are added after the common ones.
        super.addValues();
        ExecutableSettings executableSettings = config.getExecutableSettings();
        VmSettings vmSettings = config.getVmSettings();

        setValue(10001, executableSettings.getName(true));
        setValue(10002, vmSettings.getVmOptionsFile());
        // The debug flag comes from the project's action configuration, not from the executable
        // settings.
        setValue(148, formatBoolean(launchConfig.getProject().getActionConfig().isDebug()));
        setValue(10006, formatBoolean(adhocSigning));
        setValue(10007, formatBoolean(launchConfig.isSwtApp()));
    }

    @Override
    protected String convertPathList(String localDir) {
        // Converts Windows-style lists, so "lib\a.jar;lib\b.jar" becomes "lib/a.jar:lib/b.jar".
        return localDir.replace('\\', '/').replace(';', ':');
    }

    @Override
    protected boolean isAbsolutePath(String importEntry) {
        return importEntry.startsWith("/");
    }

    @Override
    protected String processValue(String value) {
        // Escaping happens before the base processing, so the base class receives the escaped
        // string.
        return super.processValue(StringEscaper.escape(value));
    }
}
