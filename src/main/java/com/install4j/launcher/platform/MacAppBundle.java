/*
 * Configures a build in which the whole installation lives inside one .app bundle, driven by a
 * single chosen launcher. Relative install paths are moved below the bundle's
 * Contents/Resources/app/ directory, and the chosen launcher's own path maps to the bundle itself.
 * The bundle binary gets an executable file option. The launcher is looked up by the ID held in
 * the media configuration, and a missing launcher fails the build.
 */
package com.install4j.launcher.platform;

import com.ejt.framework.util.XmlUtil;
import com.exe4j.common.ExeException;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.macos.BundleNameProvider;
import com.install4j.config.files.FileSpec;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.InstallerMediaType;
import com.install4j.config.mediatype.LauncherReference;

import java.util.Map;

import org.jdom2.Element;

public class MacAppBundle extends AbstractMacPlatform {
    public static final String RESOURCES_DIR = "Contents/Resources/app/";

    public MacAppBundle(InstallerMediaBuilder installerMediaBuilder) {
        super(installerMediaBuilder);
    }

    @Override
    protected void populateFileOptions(Map<String, Object> fileOptions) throws ExeException {
        // An existing FileSpec for the binary is updated in place; any other value under that key
        // is replaced with a new one. Either way the binary ends up executable with mode 755 and
        // the project's default overwrite mode.
        String executablePath = getExecutablePath();
        Object fileSpecObject = fileOptions.get(executablePath);
        final FileSpec fileSpec = fileSpecObject instanceof FileSpec ? (FileSpec) fileSpecObject : new FileSpec(getRootConfig());
        fileSpec.setOverwriteMode(getRootConfig().getDefaultOptions().getOverwriteMode());
        fileSpec.setUnixMode("755");
        fileSpec.setExecutable(true);
        fileSpec.setIncludeInBuild(true);
        fileOptions.put(executablePath, fileSpec);
    }

    @Override
    protected final String getEntryPrefix() {
        // For bundle name MyApp this gives MyApp.app/Contents/Resources/app/.
        return getAppName() + ".app/" + RESOURCES_DIR;
    }

    @Override
    protected String normalizePath(String location) throws ExeException {
        // Absolute paths and paths containing a variable are left alone. With bundle name MyApp,
        // lib/a.jar becomes MyApp.app/Contents/Resources/app/lib/a.jar, while the chosen
        // launcher's executable path becomes MyApp.app.
        if (!location.startsWith("/") && !location.contains("${")) {
            if (location.equals(getSingleBundleLauncher().buildExecutablePath(true, getProject(), false, true))) {
                return getAppName() + ".app";
            }
            return getEntryPrefix() + location;
        } else {
            return location;
        }
    }

    private LauncherConfig getSingleBundleLauncher() throws ExeException {
        // A launcher deleted after the media was configured causes an ExeException naming its ID.
        LauncherConfig singleBundleLauncher = getRootConfig().getLaunchers().findLauncher(getLauncherId());
        if (singleBundleLauncher == null) {
            throw new ExeException("The launcher with ID " + getLauncherId() + " has been deleted.");
        }
        return singleBundleLauncher;
    }

    private String getLauncherId() {
        // Requires the media configuration to be a LauncherReference.
        return ((LauncherReference) getProject().getConfig()).getLauncherId();
    }

    protected String getExecutablePath() throws ExeException {
        // Points at the binary inside the bundle's Contents/MacOS directory.
        return getAppName() + ".app/Contents/MacOS/" + getSingleBundleLauncher().getMacBundleBinary(true);
    }

    @Override
    protected String formatDefaultDirectory(InstallerMediaType installerFormConfig) {
        // An empty custom base directory falls back to the {appdir} placeholder.
        final String baseDir = installerFormConfig.getCustomInstallBaseDir(true);
        if (baseDir.length() > 0) {
            return baseDir;
        }
        return "{appdir}";
    }

    @Override
    protected boolean getInstallerFile() {
        return true;
    }

    @Override
    protected void writeGeneralSections(Element macSpecificElement) throws ExeException {
        XmlUtil.setValue(macSpecificElement, "singleBundleName", getAppName() + ".app");
        XmlUtil.setValue(macSpecificElement, "singleBundleLauncherId", getSingleBundleLauncher().getId());
    }

    private String getAppName() {
        // Requires the builder to be a BundleNameProvider.
        return ((BundleNameProvider) getProject()).getBundleName();
    }
}
