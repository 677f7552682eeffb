/*
 * Turns a finished installer build into its output files and records what the build produced. For
 * each media file, writeMediaFile copies the start file to the target and writes that media's
 * content files into a data directory beside it. A content file whose name and properties match
 * one registered by an earlier call is not copied again: the existing copy is moved into a shared
 * common_files.dat directory. For each media file, createMediaFile optionally runs the test
 * installer and removes the build directory. Outside test builds it also records a checksum, one
 * or more update-descriptor entries and an output entry. The instance keeps its maps and lists
 * across calls, so one instance must serve all media of a build for the duplicate detection and
 * the collected results to cover them together.
 */
package com.install4j.build.io;

import com.ejt.framework.io.ChecksumUtil;
import com.ejt.framework.io.StreamCopier;
import com.ejt.framework.util.ProgressRange;
import com.exe4j.BuildLog;
import com.exe4j.common.ExeException;
import com.install4j.Install4JApplication;
import com.install4j.api.Util;
import com.install4j.build.ArchiveMediaBuilder;
import com.install4j.build.BuildContext;
import com.install4j.build.BuildFile;
import com.install4j.build.BuildType;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.build.InstallerMode;
import com.install4j.build.UpdateDescriptorWriter;
import com.install4j.macos.MacosAddonBuilder;
import com.install4j.macos.MacosSingleBundleBuilder;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.jre.BundleSettings;
import com.install4j.config.jre.IncludedJreSettings;
import com.install4j.config.jre.JreSettingsBase;
import com.install4j.config.mediatype.MediaType;
import com.install4j.runtime.installer.config.update.UpdateDescriptorEntryImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class MediaFileBuilder {

    /**
     * Formats megabyte sizes with exactly one decimal place, for example 5242880 bytes as "5.0".
     */
    private static final DecimalFormat sizeFormat = new DecimalFormat("#0.0");

    /**
     * Content files registered by earlier writeMediaFile calls, keyed by BuildFile name; once a
     * duplicate is found, the list for that key is replaced by an immutable single-entry list.
     */
    private Map<String, List<BuildFile>> contentFilesByKey = new HashMap<String, List<BuildFile>>();
    /**
     * Canonical paths already passed to createMediaFile; used to reject a second build of the same
     * output file.
     */
    private Set<String> createdFilePaths = new HashSet<String>();
    /**
     * Checksums keyed by output file name, kept sorted by name; entries for shared content are
     * re-keyed when the file moves into the common directory.
     */
    private SortedMap<String, String> checksums = new TreeMap<String, String>();
    private List<UpdateDescriptorEntryImpl> updateEntries = new ArrayList<UpdateDescriptorEntryImpl>();
    private List<BuildContext.OutputEntry> mediaFiles = new ArrayList<BuildContext.OutputEntry>();
    /**
     * Makes sure the common directory is emptied only on its first use by this instance, so later
     * media don't wipe shared files that earlier media moved there.
     */
    private boolean firstCommonFile = true;

    /**
     * Fails with ExeException if the same canonical path was passed before. A test build stops
     * after the test run and the build-directory cleanup and records nothing. The build directory
     * is deleted only after the test run, because the test installer runs from it.
     */
    public synchronized void createMediaFile(final InstallerMediaBuilder builder, final File mediaFile) throws IOException, InterruptedException, ExeException {
        if (!createdFilePaths.add(mediaFile.getCanonicalPath())) {
            throw new ExeException("Media file " + mediaFile.getCanonicalPath() + " has already been created.");
        }
        ((ProgressReporter.ProgressScaler)builder.getProgress()).setBuffering(false);

        BuildContext installation = builder.getContext();

        InstallerMode installDef = installation.getMode();

        ProjectTemplateConfig projectTemplateConfig = installation.getConfig();
        MediaType mediaType = builder.getConfig();

        File buildDir = builder.getBuildDirectory();

        boolean testInstaller = installDef.getBuildType() == BuildType.TEST_INSTALLER;
        if (testInstaller) {
            MediaTestRunner.runInstallerTest(mediaFile, builder);
            builder.afterBuild();
        }

        // Runs for test and normal builds alike unless the mode asks to keep the build directory.
        if (!installDef.isKeepBuildDirectory()) {
            StreamCopier.deleteDirectory(buildDir);
        }

        if (!testInstaller) {
            String checksum;
            // Without checksums enabled, the update entry gets a null checksum.
            if (projectTemplateConfig.getApplicationConfig().isCreateChecksums()) {
                checksum = ChecksumUtil.getChecksum(builder.getDigest());
                checksums.put(mediaFile.getName(), checksum);
            } else {
                checksum = null;
            }

            addExternalFileNotice(builder);

            // includedJre stays empty unless a bundled JRE is included in the media and its
            // settings are IncludedJreSettings.
            JreSettingsBase fileSet = mediaType.getFileSet();
            String includedJre = "";
            if (installation.isJreBundled(mediaType) && fileSet.isIncludedJre() && fileSet instanceof IncludedJreSettings) {
                IncludedJreSettings includedJreSettings = (IncludedJreSettings) fileSet;
                includedJre = includedJreSettings.getIncludedJre(true);
            }

            UpdateDescriptorWriter.UpdateEntry updateEntry = createUpdateEntry(mediaType, builder, mediaFile, includedJre, mediaType.getDisplayedId(), checksum);
            updateEntries.add(
                    updateEntry
            );
            mediaFiles.add(new BuildContext.OutputEntry(mediaType, mediaFile));

            // Adds one extra update entry per comma-separated legacy id, trimmed; for example "a,
            // b" adds copies targeting "a" and "b" besides the entry for the displayed id.
            if (mediaType.isUseLegacyMediaFileIds()) {
                String[] split = mediaType.getLegacyMediaFileIds().split(",");
                for (String legacyMediaFileId : split) {
                    updateEntries.add(updateEntry.copyWithTargetMediaFileId(legacyMediaFileId.trim()));
                }
            }
        }
    }

    /**
     * Moves each shared content file from the build directory where it was first written into
     * common_files.dat and logs the resulting names. It relies on copyContentFiles having already
     * handled the current media.
     */
    private void copyCommonFiles(File baseBuildDir, List<BuildFile> commonFiles, InstallerMediaBuilder builder) throws ExeException, IOException, InterruptedException {
        BuildLog progress = builder.getProgress();

        File installationOutputDir = new File(baseBuildDir, "common_files.dat");
        if (commonFiles.size() > 0) {
            // mkdir's result is ignored; the directory may already exist from an earlier media
            // file.
            boolean mkdir = installationOutputDir.mkdir();
            if (firstCommonFile) {
                StreamCopier.cleanDirectory(installationOutputDir);
                firstCommonFile = false;
            }
            progress.logMessage("Using common content files from " + MessageFormatter.formatSuccess(installationOutputDir.getName()) + ":", false);
        }
        progress.pushIndent("  ");
        for (BuildFile contentFile : commonFiles) {
            File buildDataBuildDir = new File(baseBuildDir, contentFile.getVersion());
            File sourceFile = new File(buildDataBuildDir, contentFile.getFile().getName());
            File targetFile = new File(installationOutputDir, "common_files." + contentFile.getName() + ".dat");
            // Only the first media that shares the file still has the source; for later ones it
            // was already moved, so only the log line is written.
            if (sourceFile.exists()) {
                if (builder.getContext().getConfig().getApplicationConfig().isCreateChecksums()) {
                    // Re-keys the checksum recorded under the plain file name to the common file
                    // name, so the checksum list matches the moved file.
                    checksums.put(targetFile.getName(), checksums.remove(sourceFile.getName()));
                }
                StreamCopier.moveFile(sourceFile, targetFile);
            }
            progress.logMessage(MessageFormatter.formatSuccess(targetFile.getName()), false);
            // File.delete only removes an empty directory, so the version directory disappears
            // only once all its files have been moved out.
            if (buildDataBuildDir.isDirectory()) {
                buildDataBuildDir.delete();
            }
        }
        if (commonFiles.size() > 0) {
            progress.logMessage("", false);
        }
        progress.popIndent();
    }

    /**
     * Writes the media's own (non-shared) content files into the builder's data directory, with
     * progress reported through the shared monitor.
     */
    private void copyContentFiles(File baseBuildDir, InstallerMediaBuilder builder, List<BuildFile> files, List<BuildFile> commonFiles, BuildContext.FileProgressListener monitor) throws ExeException, IOException, InterruptedException {
        BuildLog progress = builder.getProgress();
        File installationOutputDir = new File(baseBuildDir, builder.getDataFileName());
        if (files.size() > 0) {
            boolean mkdir = installationOutputDir.mkdir();

            // Emptied first so that files from an earlier build into the same directory don't
            // linger.
            StreamCopier.cleanDirectory(installationOutputDir);
            progress.logMessage("Copying content files to " + MessageFormatter.formatSuccess(installationOutputDir.getName()) + ":", false);

            // Lists the file names under a notice because, for a customized media file, these data
            // files must be downloadable from the media's download URL.
            if (builder.hasCustomizations()) {
                progress.logMessage("", false);
                progress.logMessage(MessageFormatter.formatText("Important:") + " Please make sure that the following files can be downloaded from ", false);
                progress.logMessage("", false);
                progress.logMessage("    " + MessageFormatter.formatHeading(builder.getConfig().getDownloadURL(true)), false);
                progress.logMessage("", false);
            }

        } else if (commonFiles.size() > 0) {
            // When every content file turned out to be shared, the data directory is removed
            // entirely instead of left empty; with no files at all it is left untouched.
            StreamCopier.deleteDirectory(installationOutputDir);
        }
        progress.pushIndent("  ");
        for (BuildFile contentFile : files) {
            File file = contentFile.getFile();

            // Checksum is computed from the source before copying and keyed by the plain file
            // name, which copyCommonFiles may later re-key.
            if (builder.getContext().getConfig().getApplicationConfig().isCreateChecksums()) {
                checksums.put(file.getName(), ChecksumUtil.getChecksum(file));
            }
            StreamCopier.copyFile(file, new File(installationOutputDir, file.getName()), monitor);
            progress.logMessage(MessageFormatter.formatSuccess(file.getName()), false);
        }
        if (files.size() > 0) {
            progress.logMessage("", false);
        }
        progress.popIndent();
    }


    /**
     * Builds one media file in three steps: start file, then unique content files, then shared
     * ones. It then registers this media's unique files so later calls can detect duplicates of
     * them.
     */
    public synchronized void writeMediaFile(InstallerMediaBuilder builder, File start, File target, ProgressRange progressRange, File baseBuildDir) throws IOException, InterruptedException, ExeException {
        List<BuildFile> contentFiles = new ArrayList<BuildFile>(builder.getFiles());
        List<BuildFile> commonFiles = new ArrayList<BuildFile>();
        // collectNewContentSize also strips duplicates out of contentFiles into commonFiles, so
        // only unique files count toward the progress total.
        long newByteCount = start.length() + collectNewContentSize(contentFiles, commonFiles);

        // Byte-based progress for these copies is mapped into the last tenth (0.9 to 1.0) of the
        // caller's progress range.
        BuildContext.FileProgressListener monitor = builder.getContext().createProgressListener(newByteCount, builder.getProgress(), new ProgressRange(0.9f, 1f, progressRange));
        StreamCopier.copyFile(start, target, monitor);

        copyContentFiles(baseBuildDir, builder, contentFiles, commonFiles, monitor);

        copyCommonFiles(baseBuildDir, commonFiles, builder);

        // The clickable label is used only in GUI builds for a Windows .exe built on Windows, or a
        // .sh built on a platform that is neither Windows nor macOS.
        if (Install4JApplication.getInstance().isGuiBuild() &&
                ((Util.isWindows() && target.getName().endsWith(".exe")) || (!Util.isWindows() && !Util.isMacOS() && target.getName().endsWith(".sh")))) {
            builder.getProgress().logMessage("The name of the media file is " + MessageFormatter.formatLabeled(target.getCanonicalPath(), target.getName().trim()) + " (click to execute)", false);
        } else {
            builder.getProgress().logMessage("The name of the media file is " + MessageFormatter.formatSuccess(target.getName()) + ".", false);
        }
        builder.getProgress().logMessage("The size of the media file is " + formatSize(target.length()), false);

        // contentFiles now holds only the files that weren't duplicates, so only they become
        // candidates for later matches.
        for (BuildFile targetFile : contentFiles) {
            List<BuildFile> refs = contentFilesByKey.computeIfAbsent(targetFile.getName(), s -> new ArrayList<>());
            try {
                refs.add(targetFile);
            } catch (UnsupportedOperationException e) {
                // lists reduced to a single matched file are immutable
            }
        }
    }

    /**
     * Splits files in place: a file whose duplicate was registered earlier is removed and its
     * earlier match is added to commonFiles. The result is the total byte length of the remaining
     * files.
     */
    private long collectNewContentSize(List<BuildFile> files, List<BuildFile> commonFiles) {
        long seenContentSize = 0l;
        for (Iterator<BuildFile> it = files.iterator(); it.hasNext(); ) {
            BuildFile contentFile = it.next();
            BuildFile commonFile = findDuplicateContent(contentFile);
            if (commonFile != null) {
                commonFiles.add(commonFile);
                it.remove();
            } else {
                seenContentSize += contentFile.getFile().length();
            }
        }
        return seenContentSize;
    }

    /**
     * Returns the first file registered under the same name whose properties match, or null when
     * the name is unknown or nothing matches.
     */
    private BuildFile findDuplicateContent(BuildFile targetFile) {
        List<BuildFile> files = contentFilesByKey.get(targetFile.getName());
        if (files != null) {
            for (BuildFile file : files) {
                if (file.hasSameProperties(targetFile)) {
                    // Narrows the key to the matched file so later lookups compare only against
                    // the copy that is now shared.
                    contentFilesByKey.put(targetFile.getName(), Collections.singletonList(file));
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Returns the live list, so the caller sees entries added by later createMediaFile calls.
     */
    public List<UpdateDescriptorEntryImpl> getUpdateEntries() {
        return updateEntries;
    }

    public List<BuildContext.OutputEntry> getMediaFiles() {
        return mediaFiles;
    }

    public SortedMap<String, String> getChecksums() {
        return checksums;
    }

    /**
     * Logs a reminder only when the media bundles a JRE through BundleSettings, doesn't include it
     * in the media itself and has a non-empty download URL. In every other case it returns
     * silently.
     */
    private static void addExternalFileNotice(InstallerMediaBuilder builder) throws FileNotFoundException, ExeException {
        BuildLog progress = builder.getProgress();

        MediaType mediaType = builder.getConfig();
        JreSettingsBase fileSet = mediaType.getFileSet();
        if (!builder.getContext().isJreBundled(mediaType)) {
            return;
        }

        if (fileSet instanceof BundleSettings) {
            BundleSettings bundleSettings = (BundleSettings) fileSet;

            if (bundleSettings.isIncludedJre()) {
                return;
            }

            String jreUrl = bundleSettings.getJreUrl(true);
            if (jreUrl.length() == 0) {
                return;
            }
            // Resolves the local JRE bundle so the log can name the exact file that must be placed
            // at the URL.
            File externalJre = builder.getContext().resolveJre(bundleSettings.getBundleFileName(true), true);
            progress.logMessage("", false);
            progress.logMessage(MessageFormatter.formatText("Important:") + " Please make sure that the file", false);
            progress.logMessage("    " + MessageFormatter.formatHeading(externalJre.getPath()), false);
            progress.logMessage("can be downloaded from", false);
            progress.logMessage("    " + MessageFormatter.formatHeading(jreUrl), false);
        }


    }

    /**
     * Below one megabyte the size is shown in whole kilobytes using integer division. For example,
     * 512000 bytes gives "500 KB" and 1048575 bytes gives "1023 KB", while 1048576 bytes gives
     * "1.0 MB".
     */
    public static String formatSize(long l) {
        if (l / 1024 / 1024 > 0) {
            return sizeFormat.format((1.0 * l) / (1024.0 * 1024.0)) + " MB";
        } else {
            return String.valueOf(l / 1024) + " KB";
        }
    }

    /**
     * The archive flag is set only for ArchiveMediaBuilder, and the macOS flag only for the two
     * macOS builder types. The size is the media file's current length, so this must run after the
     * file is fully written.
     */
    private static UpdateDescriptorWriter.UpdateEntry createUpdateEntry(MediaType mediaType, InstallerMediaBuilder builder, File mediaFile, String includedJre, String id, String checksum) throws IOException {
        ProjectTemplateConfig projectTemplateConfig = builder.getContext().getConfig();
        return new UpdateDescriptorWriter.UpdateEntry(id, mediaFile.getName(), projectTemplateConfig.getApplicationConfig().getVersion(true), mediaFile.length(), checksum, includedJre, builder instanceof ArchiveMediaBuilder,
                builder instanceof MacosAddonBuilder || builder instanceof MacosSingleBundleBuilder, mediaType.getCompilerSettings(), projectTemplateConfig.getPathConfig().getDefaultDirectory(), projectTemplateConfig);
    }
}
