/*
 * Builds a Debian package in the ar container format from archive entries. Entries added with
 * addEntry go straight into a compressed tar held in a temporary file, and the tar builder records
 * each file's digest and the total size as it goes. The MessageListener callbacks do not log
 * anything: each one stores its text as one of the maintainer scripts. finish then writes the ar
 * members debian-binary, control.tar.gz and the data tar, in that order, building the control
 * archive from the collected digests, size, conffile paths and scripts.
 */
package com.install4j.deb;

import com.ejt.framework.util.ProgressRange;
import com.ejt.framework.util.StringUtils;
import com.exe4j.BuildLog;
import com.exe4j.runtime.util.FileUtil;
import com.install4j.a.tar.TarBuilder;
import com.install4j.archive.AbstractArchiveWriter;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.FileEntry;
import com.install4j.archive.MessageListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.ar.ArArchiveEntry;
import org.apache.commons.compress.archivers.ar.ArArchiveOutputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

/**
 * All addEntry calls and all MessageListener callbacks must come before finish, because finish
 * reads the tar builder's digests and size and the stored scripts exactly once.
 */
public class DebPackageBuilder extends AbstractArchiveWriter implements MessageListener {
    /**
     * Used for postinst and prerm when no script was set, so those two members always exist;
     * postrm and preinst are left out when unset.
     */
    private static final String DEFAULT_SCRIPT = "#!/bin/sh\n\n";

    public static final String ARCH_ALL = "all";

    private final OutputStream archiveOut;
    private final boolean useBzip2;
    private final String depends;
    private final String maintainer;
    private final String packageName;
    private final String version;
    private final String description;
    private final String architecture;
    /**
     * Null when conffile recording is off, otherwise newline-separated entry paths for the
     * conffiles member.
     */
    private final StringBuilder conffileList;
    /**
     * These four scripts are set only through the MessageListener callbacks; a later call for the
     * same script replaces the earlier text.
     */
    private String postinstScript;
    private String preinstScript;
    private String postrmScript;
    private String prermScript;

    private final TarBuilder dataPayload;
    private final File dataTempFile;
    /**
     * The 0.8 to 1 slice of the overall progress, used while the data tar is copied into the ar
     * file; the same-named local in the constructor is the separate 0 to 0.8 slice.
     */
    private final ProgressRange dataProgressRange;

    public DebPackageBuilder(OutputStream archiveOut, ProgressRange progressRange, ArchiveSink.Cancellable cancellable,
                             BuildLog reporter, boolean useBzip2, String packageName, String version,
                             String maintainerName, String maintainerEmail, String depends, String description,
                             String architecture, boolean digesting, boolean recordUnixPermsAsConfFiles) throws IOException {
        super(progressRange, cancellable, reporter);
        this.archiveOut = archiveOut;
        this.useBzip2 = useBzip2;
        this.depends = depends;
        this.description = description;
        this.architecture = architecture;
        conffileList = recordUnixPermsAsConfFiles ? new StringBuilder() : null;

        // The email is appended in angle brackets only when it is non-blank, giving "name
        // <email>"; with a null or blank email the field is just the name.
        this.maintainer = maintainerName + ((maintainerEmail != null && maintainerEmail.trim().length() > 0) ? " <" + maintainerEmail + ">" : "");
        // Package names are lowercased and underscores become hyphens, e.g. "My_App" becomes
        // "my-app".
        this.packageName = packageName.toLowerCase().replace('_', '-');
        // Both hyphens and underscores become dots, e.g. "1.2-beta_3" becomes "1.2.beta.3".
        this.version = version.replace('-', '.').replace('_', '.');

        // The temp file holds the finished data tar until finish copies it into the ar output and
        // deletes it.
        dataTempFile = File.createTempFile("i4jdeb", "data");
        final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(dataTempFile));
        final OutputStream compressedOutputStream;
        // The compressor chosen here must match the member name finish picks from the same
        // useBzip2 flag.
        if (useBzip2) {
            compressedOutputStream = new BZip2CompressorOutputStream(bufferedOutputStream);
        } else {
            compressedOutputStream = new GZIPOutputStream(bufferedOutputStream);
        }
        final ProgressRange dataProgressRange;
        if (progressRange == null) {
            dataProgressRange = null;
        } else {
            // The tar-writing stage reports into the first 80% of the caller's range, leaving the
            // last 20% for copying the result.
            dataProgressRange = new ProgressRange(0f, .8f, progressRange);
        }
        // The tar builder writes into the compressor; its digest log later becomes md5sums and its
        // total size becomes Installed-Size.
        dataPayload = new TarBuilder(compressedOutputStream, dataProgressRange, cancellable, reporter, true, digesting);
        this.dataProgressRange = progressRange == null ? null : new ProgressRange(.8f, 1f, progressRange);
    }
    
    @Override
    public void setFixedSize(long fixedSize) {
        super.setFixedSize(fixedSize);
        // Forwarded so the data tar uses the same fixed size as this writer.
        dataPayload.setFixedSize(fixedSize);
    }

    @Override
    public void logInfo(String message) {
        // Info messages become the postinst script.
        postinstScript = message;
    }

    @Override
    public void logWarning(String message) {
        // Warning messages become the prerm script.
        prermScript = message;
    }

    @Override
    public void logError(String message) {
        // Error messages become the postrm script.
        postrmScript = message;
    }

    @Override
    public void logVerbose(String message) {
        // Verbose messages become the preinst script.
        preinstScript = message;
    }

    @Override
    public boolean addEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        // A path is recorded as a conffile only when the tar builder accepted the entry.
        boolean addAll = dataPayload.addEntry(entry);
        if (addAll && conffileList != null) {
            // Only FileEntry instances flagged isNoCompress are listed in conffiles.
            if (entry instanceof FileEntry && ((FileEntry) entry).isNoCompress()) {
                conffileList.append(entry.getPath()).append('\n');
            }
        }
        return addAll;
    }

    @Override
    public void finish() throws IOException, InterruptedException {
        super.finish();

        // Must finish before anything below, since buildControlArchive reads the digest log and
        // total size and the temp file must be complete before it is copied.
        dataPayload.finish();

        // The member order debian-binary, control, data is the order the Debian package format
        // requires.
        ArArchiveOutputStream aros = new ArArchiveOutputStream(archiveOut);
        byte[] version_bytes = "2.0\n".getBytes(StandardCharsets.UTF_8);
        ArArchiveEntry arArchiveEntry = new ArArchiveEntry("debian-binary", version_bytes.length);
        aros.putArchiveEntry(arArchiveEntry);
        aros.write(version_bytes);
        // The control archive is built only now, so it includes every script set before finish.
        final File controlTempFile = buildControlArchive();
        addArchiveMember(aros, controlTempFile, "control.tar.gz", null);
        controlTempFile.delete();
        // The data member name follows the compressor chosen in the constructor; only this copy
        // reports progress.
        addArchiveMember(aros, dataTempFile, useBzip2 ? "data.tar.bz2" : "data.tar.gz", dataProgressRange);
        dataTempFile.delete();

        aros.closeArchiveEntry();
        aros.close();
    }

    private File buildControlArchive() throws IOException {
        // Unlike the data tar, the control archive is always gzip-compressed, matching the fixed
        // member name control.tar.gz.
        File controlTempFile = File.createTempFile("i4jdeb", "control");
        TarArchiveOutputStream tar = new TarArchiveOutputStream(new GZIPOutputStream(new FileOutputStream(controlTempFile)));

        TarArchiveEntry control_file = new TarArchiveEntry("control");
        byte[] control_data = buildControlFile();
        control_file.setSize(control_data.length);
        control_file.setUserName("root");
        control_file.setGroupName("root");
        tar.putArchiveEntry(control_file);
        tar.write(control_data);
        tar.closeArchiveEntry();

        TarArchiveEntry md5sums_file = new TarArchiveEntry("md5sums");
        // Each file's digest, as collected by the tar builder while entries were added, becomes
        // the md5sums member.
        byte[] md5sums_data = dataPayload.getDigestLog().getBytes(StandardCharsets.UTF_8);
        md5sums_file.setSize(md5sums_data.length);
        md5sums_file.setUserName("root");
        md5sums_file.setGroupName("root");
        tar.putArchiveEntry(md5sums_file);
        tar.write(md5sums_data);
        tar.closeArchiveEntry();

        // An empty list adds no member, so conffiles appears only when at least one path was
        // recorded.
        if (conffileList != null && conffileList.length() > 0) {
            byte[] conffilesData = conffileList.toString().getBytes(StandardCharsets.UTF_8);
            TarArchiveEntry conffilesFile = new TarArchiveEntry("conffiles");
            conffilesFile.setSize(conffilesData.length);
            conffilesFile.setUserName("root");
            conffilesFile.setGroupName("root");
            tar.putArchiveEntry(conffilesFile);
            tar.write(conffilesData);
            tar.closeArchiveEntry();
        }

        final TarArchiveEntry postinst_file = new TarArchiveEntry("postinst");
        byte[] postinst_data = (postinstScript == null ? DEFAULT_SCRIPT: postinstScript).getBytes(StandardCharsets.UTF_8);
        postinst_file.setSize(postinst_data.length);
        postinst_file.setUserName("root");
        postinst_file.setGroupName("root");
        // Maintainer scripts get mode 0755 so they can be run as scripts after extraction.
        postinst_file.setMode(0755);// Octal
        tar.putArchiveEntry(postinst_file);
        tar.write(postinst_data);
        tar.closeArchiveEntry();

        TarArchiveEntry prerm_file = new TarArchiveEntry("prerm");
        byte[] prerm_data = (prermScript == null ? DEFAULT_SCRIPT : prermScript).getBytes(StandardCharsets.UTF_8);
        prerm_file.setSize(prerm_data.length);
        prerm_file.setUserName("root");
        prerm_file.setGroupName("root");
        prerm_file.setMode(0755);// Octal
        tar.putArchiveEntry(prerm_file);
        tar.write(prerm_data);
        tar.closeArchiveEntry();

        // postrm and preinst are written only when a script was set.
        if (postrmScript != null) {
            TarArchiveEntry postrm_file = new TarArchiveEntry("postrm");
            byte[] postrm_data = postrmScript.getBytes(StandardCharsets.UTF_8);
            postrm_file.setSize(postrm_data.length);
            postrm_file.setUserName("root");
            postrm_file.setGroupName("root");
            postrm_file.setMode(0755);// Octal
            tar.putArchiveEntry(postrm_file);
            tar.write(postrm_data);
            tar.closeArchiveEntry();
        }

        if (preinstScript != null) {
            TarArchiveEntry preinst_file = new TarArchiveEntry("preinst");
            byte[] preinst_data = preinstScript.getBytes(StandardCharsets.UTF_8);
            preinst_file.setSize(preinst_data.length);
            preinst_file.setUserName("root");
            preinst_file.setGroupName("root");
            preinst_file.setMode(0755);// Octal
            tar.putArchiveEntry(preinst_file);
            tar.write(preinst_data);
            tar.closeArchiveEntry();
        }

        tar.close();
        return controlTempFile;
    }

    private void addArchiveMember(ArArchiveOutputStream aros, File tempFile, String packageFileName, final ProgressRange progressRange) throws IOException {
        // The ar entry takes its size from the temp file, so the file must be fully written and
        // closed before this call.
        final ArArchiveEntry ar_entry = new ArArchiveEntry(tempFile, packageFileName);
        aros.putArchiveEntry(ar_entry);
        final FileInputStream fileInputStream = new FileInputStream(tempFile);
        final long totalCount = tempFile.length();
        FileUtil.pumpStream(fileInputStream, aros, new FileUtil.CopyProgressListener() {
            long currentCount = 0;

            @Override
            public boolean progressPerformed(long count) {
                currentCount += count;
                if (progressRange != null) {
                    // Progress is the share of bytes copied so far, e.g. 512 KB of a 2 MB file
                    // gives 0.25 of the given range.
                    progressRange.setProgress((float) currentCount / (float) totalCount);
                }
                // The listener answers false once isCanceled2 reports cancellation.
                return !isCanceled2();
            }
        });
        fileInputStream.close();
    }

    private byte[] buildControlFile() throws UnsupportedEncodingException {
        StringBuilder control_file = new StringBuilder();
        control_file.append("Package: ").append(packageName).append('\n');
        control_file.append("Version: ").append(version).append('\n');
        // Integer division rounds down to whole kilobytes, e.g. 5000 bytes gives 4.
        control_file.append("Installed-Size: ").append(dataPayload.getTotalSize() / 1024).append('\n');
        control_file.append("Priority: optional\n");
        control_file.append("Architecture: ").append(architecture).append("\n");
        control_file.append("Maintainer: ").append(maintainer).append('\n');
        // depends must be non-null here; an empty string leaves out the Depends field.
        if (!depends.isEmpty()) {
            control_file.append("Depends: ").append(depends).append('\n');
        }
        // English locale keeps day and month names the same whatever the default locale, e.g.
        // "Mon, 3 Jun 2024 10:00:00 +0000".
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        control_file.append("Date: ").append(format.format(new Date())).append('\n');
        // Without a description the package name is used, so the Description field is never empty.
        String descriptionText = packageName;
        if (description != null && !description.isEmpty()) {
            descriptionText = description;
        }
        // No space follows the colon here; the text is passed to StringUtils.wrap with width 63
        // and a single space, since continuation lines of a control field must start with a space.
        control_file.append("Description:").append(StringUtils.wrap(descriptionText, 63, " ")).append('\n');
        // A blank line ends the control paragraph.
        control_file.append('\n');
        return control_file.toString().getBytes(StandardCharsets.UTF_8);
    }

}
