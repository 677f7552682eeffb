/*
 * Builds a plain gzipped tar archive of the installation through TarBuilder, without the Linux
 * package scripts. It adds the Mac library files when the unixMacCompatibility property allows it.
 */
package com.install4j.unixscript;

import com.ejt.framework.util.ProgressRange;
import com.install4j.archive.AbstractArchiveWriter;
import com.install4j.a.tar.TarBuilder;
import com.install4j.build.BuildContext;
import com.install4j.macos.MacBundler;
import com.install4j.launcher.platform.ConfigXmlWriter;
import com.install4j.launcher.platform.NoOpPlatform;
import com.install4j.config.mediatype.UnixArchiveMediaType;
import com.exe4j.common.ExeException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class TarGzInstaller extends UnixInstaller {
    private static final String PLATFORM_NAME = "unix";

    public TarGzInstaller(UnixArchiveMediaType mediaType, BuildContext context) {
        super(mediaType, context);
    }

    @Override
    protected AbstractArchiveWriter createPackageWriter(OutputStream fileDestination, ProgressRange progressRange) throws IOException {
        // Entries written by TarBuilder pass through this gzip stream, so they are compressed as
        // they are streamed to the destination.
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(new BufferedOutputStream(fileDestination));
        return new TarBuilder(gzipOutputStream, progressRange, getContext(), getProgress(), getLauncherDir());
    }

    @Override
    protected String getArchiveName() {
        return getBaseName() + ".tar.gz";
    }

    @Override
    public String getTypeName() {
        return PLATFORM_NAME;
    }

    @Override
    protected ConfigXmlWriter createFilter() throws ExeException {
        return new NoOpPlatform(this);
    }

    /**
     * The library files are added with mode 0644 only after the base class has added the launchers
     * and the optional font.
     */
    @Override
    protected void addDefaultFiles() throws ExeException, IOException, InterruptedException {
        super.addDefaultFiles();
        if (MacCompatUnixInstaller.isMacCompatible(getContext())) {
            for (File file : MacBundler.getMacLibraryFiles()) {
                addFileEntry(file, 0644);
            }
        }
    }    
}
