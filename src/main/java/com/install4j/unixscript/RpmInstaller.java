/*
 * Builds the RPM variant of the Linux installer. It opens both script buffers with an
 * install-location header that honours RPM's relocation prefix, and it wraps the uninstall part in
 * a check of the first script argument. It then fills RpmArchiveBuilder with package metadata,
 * with the release fixed at "1" and several fields taken from context properties.
 */
package com.install4j.unixscript;

import com.ejt.framework.util.ProgressRange;
import com.install4j.archive.AbstractArchiveWriter;
import com.install4j.a.rpm.RpmArchiveBuilder;
import com.install4j.build.BuildContext;
import com.install4j.config.ProjectSettings;
import com.install4j.config.mediatype.LinuxRpmMediaType;

import java.io.IOException;
import java.io.OutputStream;

public class RpmInstaller extends LinuxInstaller {
    public RpmInstaller(LinuxRpmMediaType mediaType, BuildContext context) {
        super(mediaType, context);
    }


    /**
     * A non-empty RPM_INSTALL_PREFIX0 supplied by RPM is kept; only when it is empty does the
     * configured install directory, without its trailing slash, apply. There is no shebang line,
     * unlike the Debian header.
     */
    private void appendHeader(StringBuffer buffer) {
        buffer.append("if [ \"$RPM_INSTALL_PREFIX0\" = \"\" ]\n");
        buffer.append("then\n");
        buffer.append("RPM_INSTALL_PREFIX0=\"" + stripTrailingSlash(getConfig().getInstallDir(true)) + "\"\n");
        buffer.append("fi\n");
        buffer.append("I4J_INSTALL_LOCATION=\"$RPM_INSTALL_PREFIX0\"\n");
        
        buffer.append("cd \"$I4J_INSTALL_LOCATION\"\n");
    }

    @Override
    protected AbstractArchiveWriter createPackageWriter(OutputStream fileDestination, ProgressRange progressRange) throws IOException {
        appendHeader(installScript);
        appendHeader(postInstallScript);
        // This if is closed by the "fi" from appendFooter, so the pre-uninstall fragment and the
        // uninstall commands run only when the first script argument is "0".
        postInstallScript.append("if [ \"$1\" = \"0\" ] ; then\n");
        ProjectSettings projectSettings = getProject().getSettings();
        LinuxRpmMediaType media = (LinuxRpmMediaType) getConfig();

        getProgress().logMessage("Writing RPM meta data", true);

        boolean useConfigFiles = getContext().getBooleanProperty("useConfigFiles", ((LinuxRpmMediaType)getConfig()).isUseConfigFiles());

        RpmArchiveBuilder rpmArchiveBuilder = new RpmArchiveBuilder(
                projectSettings.getShortName(true), projectSettings.getVersion(true),
                "1",
                media.getOs(true), media.getArch(true),
                getArchiveName(),
                fileDestination,
                useConfigFiles, getContext(), getProgress(), progressRange);

        String configFiles = getContext().getProperty("configFiles", "");
        // The value is a space-separated list; consecutive spaces yield empty names, e.g. "a  b"
        // splits into "a", "" and "b".
        if (configFiles != null && configFiles.length() > 0) {
            rpmArchiveBuilder.addFiles(configFiles.split(" "));
        }

        String installDirStripped = stripTrailingSlash(getConfig().getInstallDir(true));

        // The prefix is the same stripped install directory that the script headers use as their
        // default.
        rpmArchiveBuilder.setPrefix(installDirStripped);
        rpmArchiveBuilder.setVendor(projectSettings.getPublisher(true));
        rpmArchiveBuilder.setUrl(projectSettings.getPublisherUrl(true));
        // The description defaults to the project's full name; license and summary are set only
        // when their properties exist.
        String description = getContext().getProperty("rpmDescription", projectSettings.getFullName(true));
        rpmArchiveBuilder.setDescription(description);
        String rpmLicense = getContext().getProperty("rpmLicense", null);
        if (rpmLicense != null) {
            rpmArchiveBuilder.setLicense(rpmLicense);
        }
        String rpmSummary = getContext().getProperty("rpmSummary", null);
        if (rpmSummary != null) {
            rpmArchiveBuilder.setSummary(rpmSummary);
        }
        return rpmArchiveBuilder;
    }

    /**
     * Closes the if opened in createPackageWriter; unlike the Debian footer, it adds no exit line
     * to either script.
     */
    @Override
    protected void appendFooter() {
        postInstallScript.append("fi\n");
    }

    @Override
    protected String getArchiveName() {
        return getBaseName() + ".rpm";
    }
}
