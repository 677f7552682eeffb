/*
 * Builds the Debian package variant of the Linux installer. It opens both script buffers inherited
 * from LinuxInstaller with a shell header, hands the package metadata to DebPackageBuilder, and
 * ends both buffers with an exit line.
 */
package com.install4j.unixscript;

import com.ejt.framework.util.ProgressRange;
import com.install4j.archive.AbstractArchiveWriter;
import com.install4j.deb.DebPackageBuilder;
import com.install4j.build.BuildContext;
import com.install4j.config.ProjectSettings;
import com.install4j.config.mediatype.LinuxDebMediaType;

import java.io.IOException;
import java.io.OutputStream;

public class DebInstaller extends LinuxInstaller {
    public DebInstaller(LinuxDebMediaType mediaType, BuildContext context) {
        super(mediaType, context);
    }

    /**
     * Makes the install location the working directory, so later relative commands resolve there;
     * a trailing slash is stripped first, e.g. "/opt/app/" becomes "/opt/app".
     */
    private void appendHeader(StringBuffer buffer) {
        buffer.append("#!/bin/sh\n");
        buffer.append("I4J_INSTALL_LOCATION=\"" + stripTrailingSlash(getConfig().getInstallDir(true)) + "\"\n");
        
        buffer.append("cd \"$I4J_INSTALL_LOCATION\"\n");
    }
    
    @Override
    protected AbstractArchiveWriter createPackageWriter(OutputStream fileDestination, ProgressRange progressRange) throws IOException {
        // The headers go in when the writer is created; anything appended to these buffers before
        // this call would end up above the shebang line.
        appendHeader(installScript);
        appendHeader(postInstallScript);
        ProjectSettings projectSettings = getProject().getSettings();
        LinuxDebMediaType media = (LinuxDebMediaType) getConfig();
        // Without a configured architecture, the package is declared as "all".
        String architecture = media.isArchitectureSet() ? media.getArchitecture(true) : "all";
        // A context property named useConfigFiles overrides the media type's setting.
        boolean useConfigFiles = getContext().getBooleanProperty("useConfigFiles", ((LinuxDebMediaType)getConfig()).isUseConfigFiles());
        return new DebPackageBuilder(fileDestination, progressRange, getContext(), getProgress(), media.isBzip(), projectSettings.getShortName(true), projectSettings.getVersion(true), projectSettings.getPublisher(true), ((LinuxDebMediaType) getConfig()).getDescription(true), ((LinuxDebMediaType) getConfig()).getMaintainerEmail(true), media.getDependencies(true), architecture, getLauncherDir(), useConfigFiles);
    }

    @Override
    protected void appendFooter() {
        installScript.append("exit 0\n");
        postInstallScript.append("exit 0\n");
    }

    @Override
    protected String getArchiveName() {
        return getBaseName() + ".deb";
    }

    @Override
    protected boolean isPackaged() {
        return true;
    }
}
