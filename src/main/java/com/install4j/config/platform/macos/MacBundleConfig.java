/*
 * Shared base for macOS bundle installer media types. It keeps an installer name template, a
 * volume name template, a compressDmg flag and the top-level files, takes its JRE file set from
 * RequiredVmSettings and defaults the install directory to the project's full name. Names are
 * stored as templates and expanded only on request, and the installer name can also be resolved
 * against project variables and the active config. Settings are read and written superclass first,
 * then the three own keys, then TopLevelFiles.
 */
package com.install4j.config.platform.macos;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.jre.JreSettingsBase;
import com.install4j.config.jre.RequiredVmSettings;
import com.install4j.config.mediatype.InstallerMediaType;

import java.io.File;

import org.jdom2.Element;

public abstract class MacBundleConfig extends InstallerMediaType implements VolumeConfig {


    private static final String INSTALLER_NAME_KEY = "installerName";
    private static final String COMPRESS_DMG_KEY = "compressDmg";

    private TopLevelFiles topLevelFiles;

    /**
     * The default nests a compiler variable inside an i18n key, so full resolution needs both the
     * expansion and the resolve step of resolveInstallerName.
     */
    private String installerName = "${i18n:InstallerName(${compiler:sys.fullName})}";
    private String volumeName = "${compiler:sys.shortName}";

    private boolean compressDmg = false;


    protected MacBundleConfig(ArchiveSource project, String id) {
        super(project, id);
        // Created once; readSettings refills it in place, so getTopLevelFiles always returns the
        // same object.
        topLevelFiles = new TopLevelFiles(project);
    }

    @Override
    protected String getDefaultInstallDir() {
        return "${compiler:sys.fullName}";
    }

    public String getInstallerName(boolean expand) {
        // Passes expand for both flags. getInstallerName(false) yields the raw template, and
        // getInstallerName(true) runs both the expansion and the project resolution.
        return resolveInstallerName(expand, expand);
    }

    /**
     * The order matters: variables are expanded first, then the project variables and the i18n
     * messages of the principal language resolve whatever remains. With both flags false the
     * stored template is returned as is.
     */
    public String resolveInstallerName(boolean expand, boolean resolveDefaultVariables) {
        String replaced = expandVariables(installerName, expand);
        if (resolveDefaultVariables) {
            // Project variables are resolved before compiler variables for media are replaced.
            // This step needs the project to have an active config.
            replaced = getProject().getActiveConfig().replaceCompilerVariablesForMedia(getProject().getVariables().resolve(replaced));
        }
        return replaced;
    }

    /**
     * The installed bundle is the installation directory, without the ".app" suffix.
     */
    @Override
    public String getBundlePath(boolean expand) {
        return getInstallDir(expand);
    }

    public String getAppBundleName(boolean expand) {
        // Same value as getInstallerName, so the app bundle is named after the installer.
        return getInstallerName(expand);
    }

    /**
     * The installer name as the bundle shows it; see resolveInstallerName.
     */
    public String getDisplayName(boolean expand, boolean resolveDefaultVariables) {
        return resolveInstallerName(expand, resolveDefaultVariables);
    }

    public void setInstallerName(String installerName) {
        fireStringChange(INSTALLER_NAME_KEY, this.installerName, installerName);
        this.installerName = installerName;
    }

    @Override
    public String getVolumeName(boolean expand) {
        return expandVariables(volumeName, expand);
    }

    @Override
    public void setVolumeName(String volumeName) {
        // This literal equals VOLUME_NAME_KEY, the key that readSettings and writeSettings use for
        // the volume name.
        fireStringChange("volumeName", this.volumeName,volumeName);
        this.volumeName = volumeName;
    }


    public void setCompressDmg(boolean compressDmg) {
        fireChange(COMPRESS_DMG_KEY, this.compressDmg,compressDmg);
        this.compressDmg = compressDmg;
    }

    public boolean isCompressDmg() {
        return compressDmg;
    }

    @Override
    public String getPlatformKey() {
        return "macos";
    }

    @Override
    public String getPlatform() {
        return getPlatformKey();
    }

    @Override
    public JreSettingsBase createFileSet() {
        return new RequiredVmSettings(getProject());
    }

    @Override
    public TopLevelFiles getTopLevelFiles() {
        return topLevelFiles;
    }

    @Override
    protected void readSettings(Element element) {
        super.readSettings(element);
        installerName = readString(element, INSTALLER_NAME_KEY, installerName);
        volumeName = readString(element, VOLUME_NAME_KEY, volumeName);
        compressDmg = readBoolean(element, COMPRESS_DMG_KEY, compressDmg);
        topLevelFiles.readSettings(element);
    }

    @Override
    protected void writeSettings(Element element) {
        super.writeSettings(element);
        writeString(element, INSTALLER_NAME_KEY, installerName);
        writeString(element, VOLUME_NAME_KEY, volumeName);
        writeBoolean(element, COMPRESS_DMG_KEY, compressDmg);

        topLevelFiles.writeSettings(element);
    }

    @Override
    public void updatePaths(File oldProjectFolder, File newProjectFolder) {
        super.updatePaths(oldProjectFolder, newProjectFolder);
        // Only FileEntry sources are rebased; symlink targets keep their text.
        topLevelFiles.relocateFiles(oldProjectFolder, newProjectFolder);
    }
}
