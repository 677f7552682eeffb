/*
 * Drives an install4j build from start to finish: it checks the project, loads code-signing keys,
 * builds each selected media file into its own numbered temporary directory and then compresses
 * and moves each result into the media output directory. Compression runs inline or on a fixed
 * thread pool, with the thread count capped by the available heap. When it is done, it writes
 * md5sums, output.txt and an optional update descriptor into every output directory it used, and
 * deletes the temporary build directory unless temp files are kept. Several pieces of state are
 * filled during build() and read later by writeOutputs() and the per-file tasks: outputDirs, the
 * usedFileNames set, the packer and the signing caches.
 */
package com.install4j.build;

import com.ejt.framework.io.StreamCopier;
import com.ejt.framework.gui.GuiUtils;
import com.ejt.framework.util.ProgressRange;
import com.ejt.framework.util.StringUtils;
import com.exe4j.BuildLog;
import com.exe4j.build.BuildTask;
import com.exe4j.common.ExeException;
import com.exe4j.util.PathResolver;
import com.exe4j.variables.VariableException;
import com.exe4j.variables.VariableLookup;
import com.install4j.Install4JApplication;
import com.install4j.archive.ArchiveCancelledException;
import com.install4j.archive.ArchiveSink;
import com.install4j.api.Util;
import com.install4j.api.context.UserCanceledException;
import com.install4j.build.io.KeystorePlatform;
import com.install4j.build.io.LzmaCompressor;
import com.install4j.build.io.MediaFileBuilder;
import com.install4j.build.io.Pack200Packer;
import com.install4j.build.io.MessageFormatter;
import com.install4j.build.io.ProgressReporter;
import com.install4j.jar.modules.JarModuleProcessor;
import com.install4j.script.ScriptCompiler;
import com.install4j.certificate.CertificateSource;
import com.install4j.certificate.CertificateSourceException;
import com.install4j.certificate.PasswordException;
import com.install4j.certificate.Pkcs11CertificateSource;
import com.install4j.certificate.Pkcs12CertificateSource;
import com.install4j.codesign.DeveloperIdKeyLoader;
import com.install4j.signing.SigningCertificate;
import com.install4j.signing.WindowsKeyStoreEntry;
import com.install4j.config.ApplicationConfig;
import com.install4j.config.CommonSettings;
import com.install4j.config.InstallerGuiConfig;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.VariableResolver;
import com.install4j.config.jre.BundleSettings;
import com.install4j.config.jre.IncludedJreSettings;
import com.install4j.config.mediatype.InstallerMediaType;
import com.install4j.config.mediatype.MediaType;
import com.install4j.config.settings.CodeSigningConfig;
import com.install4j.config.settings.ProjectConfig;
import com.install4j.config.settings.WindowsKeySource;
import com.install4j.config.variables.Variable;
import com.install4j.gui.jredownload.JreEntry;
import com.install4j.gui.jredownload.JreRepository;
import com.install4j.gui.views.filechooser.InputDialog;
import com.install4j.runtime.installer.config.update.UpdateDescriptorEntryImpl;
import com.install4j.runtime.installer.config.update.UpdateDescriptorImpl;
import com.install4j.runtime.installer.helper.console.ConsoleImpl;
import com.install4j.runtime.util.VersionCheck;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.jdom2.JDOMException;

public class BuildContext extends BuildTask implements ArchiveSink.Cancellable {
    
    /**
     * Prefix for JVM system properties that serve as fallbacks for "sys.ext." project variables,
     * and also for the failOnExpiration switch read in checkExpiration.
     */
    private final static String PROPERTY_PREFIX = "install4j.";
    public static final String OUTPUT_FILE_NAME = "output.txt";
    /**
     * Taken when the context is constructed, so every media file in one build shares the same
     * timestamp value.
     */
    private long startTime = new Date().getTime();

    private ProjectTemplateConfig config;
    private InstallerMode mode;
    private List<MediaType> selectedMediaFiles;
    /**
     * A set, so media files that share one output directory cause the summary files to be written
     * there only once.
     */
    private Set<File> outputDirs = new HashSet<>();
    private Pack200Packer packer;
    /**
     * Supplied by the caller and changed here: sources that no longer match the configuration are
     * removed, and newly opened sources are added, so the caller's map can carry unlocked keys
     * into a later build.
     */
    private Map<KeystorePlatform, CertificateSource> certificateSources;
    /**
     * Platforms whose cached source has been checked against the current configuration during this
     * build; findSigningSource returns these without comparing them again.
     */
    private EnumSet<KeystorePlatform> verifiedPlatforms = EnumSet.noneOf(KeystorePlatform.class);
    private MediaFileBuilder mediaFileBuilder = new MediaFileBuilder();
    /**
     * Shared by every builder's createOutput call so that names already taken in this build are
     * visible to the builders.
     */
    private Set<String> usedFileNames = new HashSet<>();
    /**
     * Computed at the start of build(); it is the default for isModularRuntime, which therefore
     * reports false if called before build().
     */
    private boolean anyModular;
    /**
     * Lazily created by getBuildUuidFile and reused afterwards.
     */
    private File uuidFile;

    public BuildContext(ProjectTemplateConfig config, BuildLog log, InstallerMode mode, List<MediaType> selectedMediaFiles,
                        Map<KeystorePlatform, CertificateSource> certificateSources) {
        super(log, Install4JApplication.getInstance(), config);
        this.config = config;
        this.mode = mode;
        this.selectedMediaFiles = selectedMediaFiles;
        this.certificateSources = certificateSources;
    }

    public InstallerMode getMode() {
        return mode;
    }

    public long getTimestamp() {
        // A project that includes all components by default reports 0 rather than the build start
        // time.
        return config.getComponentsConfig().includeAllByDefault() ? 0 : startTime;
    }

    public File resolveJre(String jreName, boolean generate64Bit) throws FileNotFoundException, ExeException {
        return JreRepository.getInstance().resolveJreBundle(jreName, config, generate64Bit);
    }

    @Override
    public void build() throws ExeException, InterruptedException {
        super.build();

        // True if at least one launcher is compiled as modular; the lambda parameter shadows the
        // config field only inside the lambda.
        anyModular = config.getPropertyConfig().getLaunchers().stream().anyMatch(config -> config.getSettings().getCompiler().isModular());
        final List<MediaType> allMediaTypes = config.getBeanConfig().getMediaTypes();

        try {
            // Opens the signing key stores and asks for passwords before any media file is built,
            // so a wrong or cancelled password stops the build early.
            prepareSigning(allMediaTypes);

            try {
                // Numbers the per-media-file temp directories set1, set2 and so on, in the order
                // the media files are processed.
                int mediaFileVarValue = 1;
                checkJavaVersion();
                checkMergedProjects();

                checkEnvironment();

                checkCancelled();

                float startProgress = 0;
                // Each media file gets an equal share of overall progress; for example, 4 selected
                // files give a step of 0.25. Math.max keeps an empty selection from dividing by
                // zero.
                final float step = 1.0f / Math.max(1, (selectedMediaFiles == null ? allMediaTypes.size() : selectedMediaFiles.size()));
                if (selectedMediaFiles != null && selectedMediaFiles.size() == 0) {
                    log.println(MessageFormatter.formatWarning("Nothing to do, no media files have been selected for building."), false);
                }
                packer = new Pack200Packer(this, getBooleanProperty("segmentLimit", false), buildDirectory);
                ProgressReporter reporter = new ProgressReporter(log, mode.isVerbose());

                // When true, compressible tasks are counted and later sorted before parallel
                // compression; this never happens for full builds or test installer builds.
                boolean prepareCompression = !mode.isFullBuild() && mode.getBuildType() != BuildType.TEST_INSTALLER && config.getApplicationConfig().isLzmaDisabled();

                int compressibleTasks = 0;
                List<MediaType> mediaFiles = new ArrayList<>();
                for (MediaType mediaType : allMediaTypes) {
                    checkCancelled();
                    if (selectedMediaFiles != null && !selectedMediaFiles.contains(mediaType)) {
                        continue;
                    }
                    if (mediaType.isEnabled() && !CommonSettings.getInstance().isApplicationTemplates()) {
                        log.println("Skipping media file '" + MessageFormatter.formatText(mediaType.getDisplayName(true)) + "', this type is only supported in " +
                                "the Multi-Platform Edition of install4j.", false);
                        continue;
                    }
                    mediaFiles.add(mediaType);
                    if (prepareCompression && mediaType instanceof InstallerMediaType) {
                        compressibleTasks++;
                    }
                }
                // First sizing of the thread pool, without a warning, to decide whether
                // compression is deferred at all; a single thread means each file is compressed
                // right after it is built, and the reporter is then disabled.
                boolean compress = getCompressorThreads(mediaFiles.size(), compressibleTasks, false) > 1;
                if (!compress) {
                    reporter.setEnabled(false);
                }
                List<MediaFileTask> compressTasks = new ArrayList<>();
                // Reset so that the count reflects what the created tasks report as compressible,
                // rather than the earlier InstallerMediaType guess.
                compressibleTasks = 0;
                for (MediaType mediaType : mediaFiles) {
                    InstallerMediaBuilder builder = mediaType.createBuilder(this);
                    // Java evaluates arguments left to right, so the first range is (0, step) and
                    // startProgress then holds step; with a step of 0.25 the ranges are (0, 0.25),
                    // (0.25, 0.5) and so on.
                    builder.setProgress(reporter.createScaledProgress(startProgress, startProgress += step));
                    MediaFileTask task = buildMediaFile(mediaFileVarValue++, builder);
                    if (prepareCompression && task.isCompressible()) {
                        compressibleTasks++;
                    }
                    if (compress) {
                        compressTasks.add(task);
                    } else {
                        task.compress();
                    }
                }
                // Second sizing, with the warning enabled, using the real compressible count; it
                // does nothing when compressTasks is empty.
                compress(compressTasks, prepareCompression, getCompressorThreads(mediaFiles.size(), compressibleTasks, true));
            } catch (ExeException | ArchiveCancelledException | InterruptedException e) {
                throw e;
            } catch (Throwable e) {
                throw new ExeException(e);
            } finally {
                // Runs on success and failure alike, so no media builder or script class loader
                // from this build stays attached to the shared config or compiler.
                config.setMediaContext(null);
                ScriptCompiler.getInstance().setClassLoader((URLClassLoader) null);
            }

            // Reached only when every media file succeeded; a failure skips all summary files.
            writeOutputs();
        } finally {
            JarModuleProcessor.clearCache();
            // A null build directory means super.build() did not set one up, so there is nothing
            // to delete.
            if (buildDirectory != null && buildDirectory.isDirectory() && !mode.isKeepTempFiles()) {
                log.setProgress("Cleaning up", 1);
                cleanUp();
            }
        }
    }

    private void compress(List<MediaFileTask> tasks, boolean compressBeforeSavingToTempDir, int compressorThreads) throws Throwable {
        if (!tasks.isEmpty()) {
            // Sorting happens only in the prepareCompression case; otherwise tasks run in the
            // order the media files were built.
            if (compressBeforeSavingToTempDir) {
                sortTasks(tasks);
            }
            log.println("Compressing " + tasks.size() + " media files with " + compressorThreads + " threads:", false);
            ExecutorService executorService = Executors.newFixedThreadPool(compressorThreads);
            try {
                // invokeAll waits until every task has finished. get() then rethrows the first
                // failure in list order as an ExecutionException, and its cause is thrown so
                // callers see the task's own exception type.
                for (Future<?> future : executorService.invokeAll(tasks)) {
                    future.get();
                }
            } catch (ExecutionException e) {
                throw e.getCause();
            } finally {
                // Always shuts the pool down; because invokeAll has already waited, this only
                // releases the worker threads.
                executorService.shutdownNow();
            }
        }
    }

    /**
     * Orders archive media builders first. Among non-archive builders, compressible tasks come
     * before non-compressible ones. Two archive builders compare equal, and List.sort is stable,
     * so their original order is kept.
     */
    private void sortTasks(List<MediaFileTask> tasks) {
        tasks.sort((o1, o2) -> {
            boolean o1IsAm = o1.builder instanceof ArchiveMediaBuilder;
            int i = Boolean.compare(o2.builder instanceof ArchiveMediaBuilder, o1IsAm);
            if (i == 0 && !o1IsAm) {
                i = Boolean.compare(o2.isCompressible(), o1.isCompressible());
            }
            return i;
        });
    }

    /**
     * Starts from the compressorThreads property (defaulting to the processor count), capped by
     * the number of media files. If the heap is limited and some tasks are compressible, it lowers
     * the count to what memory allows. For example, with an 8 MiB dictionary each compressor needs
     * 100663296 bytes; with a 1 GiB max heap and 200 MB in use the reserve is 293601280, so
     * (1073741824 - 293601280) / 100663296 gives 7 compressors.
     */
    private int getCompressorThreads(int mediaFilesToCompress, int numberOfCompressibleTasks, boolean warn) {
        int compressorThreads = Math.min(mediaFilesToCompress, getIntProperty("compressorThreads", Runtime.getRuntime().availableProcessors()));
        if (compressorThreads > 1 && numberOfCompressibleTasks > 0) {
            long maxMemory = Runtime.getRuntime().maxMemory();
            // Runtime.maxMemory returns Long.MAX_VALUE when the heap has no limit; in that case no
            // memory cap is applied.
            if (maxMemory < Long.MAX_VALUE) {
                // Requests garbage collection first so the used-memory figure below is closer to
                // live data.
                System.gc();
                // memory already in use plus a fixed reserve of 80 MB
                long requiredMemoryForAllCompressors = 83886080L + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
                int requiredMemoryPerCompressor = 12 * LzmaCompressor.getDictionarySize(this);
                // At least one compressor is always allowed, even if the estimate is zero or
                // negative.
                int availableCompressors = Math.max(1, (int)((maxMemory - requiredMemoryForAllCompressors) / requiredMemoryPerCompressor));
                // The count is lowered only when there are more compressible tasks than memory can
                // serve at once and memory allows fewer threads than planned.
                if (numberOfCompressibleTasks > availableCompressors) {
                    if (availableCompressors < compressorThreads) {
                        if (warn) {
                            String optionsFilePath;
                            if (Util.isMacOS()) {
                                optionsFilePath = "~/Library/Preferences/install4j.vmoptions";
                            } else {
                                optionsFilePath = new File(Install4JApplication.getInstance().getHomeDir(), "bin/install4j.vmoptions").getAbsolutePath();
                            }
                            // The suggested heap covers all compressible tasks at once, plus a
                            // second 80 MB reserve on top of the one already in
                            // requiredMemoryForAllCompressors.
                            log.println("The heap size limits the number of compressor threads. For a maximum of " + compressorThreads + " threads, set the -Xmx value to more than " +
                                    MediaFileBuilder.formatSize(requiredMemoryForAllCompressors + (long)requiredMemoryPerCompressor * numberOfCompressibleTasks + 83886080L) +
                                    " in " + optionsFilePath + ".", false);
                        }
                        compressorThreads = availableCompressors;
                    }
                }
            }
        }
        return compressorThreads;
    }

    /**
     * Test installer builds skip both the compression warnings and the signing setup. The variable
     * resolver steps at the end run for every build type.
     */
    private void prepareSigning(Collection<MediaType> mediaTypes) throws ExeException {
        if (mode.getBuildType() != BuildType.TEST_INSTALLER) {
            if (mode.isFullBuild()) {
                final ApplicationConfig applicationConfig = config.getApplicationConfig();
                if (applicationConfig.isLzmaDisabled()) {
                    log.println(MessageFormatter.formatWarning("[WARNING] LZMA compression has been disabled"), false);
                }
                if (applicationConfig.isPack200Disabled()) {
                    log.println(MessageFormatter.formatWarning("[WARNING] Pack200 compression has been disabled"), false);
                }
            }

            if (!mode.isSkipSigning()) {
                CodeSigningConfig codeSigningConfig = config.getApplicationConfig().getCodeSigningConfig();
                // A signing source is opened only if signing is enabled for the platform and at
                // least one selected media file has the matching type name.
                if (codeSigningConfig.isWindowsEnabled() && hasMediaFileType("windows", mediaTypes)) {
                    // The returned source is discarded here; the call is made for its side effects
                    // of caching the unlocked source and checking its expiry.
                    getSigningSource(KeystorePlatform.WINDOWS, log);
                }
                if (codeSigningConfig.isMacEnabled() && hasMediaFileType("macos", mediaTypes)) {
                    getSigningSource(KeystorePlatform.MACOS, log);
                }
            }
        }
        VariableResolver vc = config.getActiveConfig();
        // Resets the resolver for this build: the build date is fixed, no media file is active
        // yet, and messages go to this build's log.
        vc.initBuildDate();
        vc.setMediaContext(null);
        vc.setBuildLog(log);
    }

    /**
     * Writes the per-directory summary files from data that MediaFileBuilder gathered while the
     * tasks ran. Every failure other than ExeException is wrapped in an ExeException.
     */
    public void writeOutputs() throws ExeException {
        try {
            if (mediaFileBuilder.getChecksums().size() > 0) {
                log.println("Writing " + MessageFormatter.formatHeading("md5sums") + ".", false);
                for (File outputDir : outputDirs) {
                    PrintWriter runPrintWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir, "md5sums")), StandardCharsets.UTF_8));
                    for (Map.Entry<String, String> e : mediaFileBuilder.getChecksums().entrySet()) {
                        // Each line is the checksum, a space, an asterisk and the file name; this
                        // is the binary-mode line format that md5sum -c reads.
                        runPrintWriter.println(e.getValue() + " *" + e.getKey());
                    }
                    runPrintWriter.close();
                }
            }

            if (mediaFileBuilder.getMediaFiles().size() > 0) {
                log.println("Writing " + MessageFormatter.formatHeading(OUTPUT_FILE_NAME) + ".", true);
                for (File outputDir : outputDirs) {
                    try {
                        PrintWriter textPrintWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir, OUTPUT_FILE_NAME)), StandardCharsets.UTF_8));

                        textPrintWriter.println("# List of generated media files. The columns are tab-separated:");
                        textPrintWriter.println("# id | media file type | display name | media file path");

                        for (OutputEntry mediaFile : mediaFileBuilder.getMediaFiles()) {
                            mediaFile.write(textPrintWriter);
                        }

                        textPrintWriter.close();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            log.setProgress("Cleaning up", 1);
            // Deletes the temporary build directory before the update descriptor is written;
            // cleanUp itself keeps the files when the mode says so.
            cleanUp();

            List<UpdateDescriptorEntryImpl> updateDescriptorEntries = new ArrayList<>(mediaFileBuilder.getUpdateEntries());
            if (updateDescriptorEntries.size() > 0) {
                // Orders update entries by the position of their media file in the project's media
                // list, so the descriptor follows project order and not the order in which
                // compression finished.
                updateDescriptorEntries.sort(Comparator.comparingInt(e -> config.getBeanConfig().getMediaTypes().indexOf(config.getBeanConfig().findMediaType(e.getNewMediaFileId()))));
                String updateDescriptorOutputFileName = getProperty("updatesFileName", "updates.xml");
                log.println("Writing " + MessageFormatter.formatHeading(updateDescriptorOutputFileName)  + ".", false);
                // Validated before any descriptor is written, so a bad base URL fails the build
                // without writing a partial set of updates.xml files.
                String updateBaseUrl = getUpdateBaseUrl();
                InstallerGuiConfig pathConfig = config.getPathConfig();
                for (File outputDir : outputDirs) {
                    File descriptorFile = new File(outputDir, updateDescriptorOutputFileName);
                    UpdateDescriptorWriter.writeDescriptor(new UpdateDescriptorImpl(updateDescriptorEntries, updateBaseUrl), descriptorFile, config);
                }

                String updateDescriptorUrl;
                try {
                    // Tries the resolved form of the descriptor URL first; if resolving throws,
                    // the unresolved text is used instead. The upload hint is shown only when the
                    // result is not blank.
                    updateDescriptorUrl = pathConfig.getAutoUpdateDescriptorUrl(true).trim();
                } catch (Exception e) {
                    updateDescriptorUrl = pathConfig.getAutoUpdateDescriptorUrl(false).trim();
                }
                if (!updateDescriptorUrl.isEmpty()) {
                    log.println("Please upload " + MessageFormatter.formatHeading(updateDescriptorOutputFileName) + " to " + MessageFormatter.formatLabeled(updateDescriptorUrl,
                            updateDescriptorUrl), false);
                    String target;
                    // An empty base URL means the media files are expected next to the descriptor.
                    if (updateBaseUrl.isEmpty()) {
                        target = "the same directory.";
                    } else {
                        target = MessageFormatter.formatLabeled(updateBaseUrl, updateBaseUrl);
                    }
                    log.println("and upload all generated media files to " + target, false);
                    log.println("", false);
                }
            }
        } catch (ExeException e) {
            throw e;
        } catch (Throwable e) {
            throw new ExeException(e);
        }
    }

    /**
     * Returns "" when the base URL feature is off or the value is blank. Otherwise the URL path
     * must be empty or end in "/": a bare host passes, a path of "/downloads" fails and
     * "/downloads/" passes. Text that java.net.URL cannot parse also fails.
     */
    public String getUpdateBaseUrl() throws ExeException {
        InstallerGuiConfig pathConfig = config.getPathConfig();
        String updateBaseUrl = pathConfig.isUseAutoUpdateBaseUrl() ? pathConfig.getAutoUpdateBaseUrl(true).trim() : "";
        if (!updateBaseUrl.isEmpty()) {
            try {
                String path = new URL(updateBaseUrl).getPath();
                if (!path.isEmpty() && !path.endsWith("/")) {
                    throw new ExeException("The base URL for update installers \"" + updateBaseUrl + "\" does not have a " +
                            "trailing \"/\" character");
                }
            } catch (MalformedURLException e) {
                throw new ExeException("The base URL for update installers \"" + updateBaseUrl + "\" is not a valid URL");
            }
        }
        return updateBaseUrl;
    }

    /**
     * Builds one media file into the temp subdirectory "set" plus the given number and prepares,
     * but does not run, its output step. The returned task later produces the final file and moves
     * it into place. For test installer builds, an existing media file with the builder's
     * alternate name must already be in the output directory.
     */
    private MediaFileTask buildMediaFile(int mediaFileVarValue, InstallerMediaBuilder builder) throws ExeException, IOException, InterruptedException, JDOMException {
        BuildLog mediaFileLog = builder.getProgress();

        boolean testMediaFile = mode.getBuildType() == BuildType.TEST_INSTALLER;

        String mediaFileDisplayName = builder.getConfig().getDisplayName(true);
        mediaFileLog.setProgress("Media file '" + mediaFileDisplayName + "'", 0);
        if (testMediaFile) {
            mediaFileLog.println("For testing the installer, the first suitable media file is updated with all changes except for files.", false);
            mediaFileLog.println("Using media file '" + MessageFormatter.formatText(mediaFileDisplayName) + "', to use a different media file, reorder the media files in the 'Media' step.", false);
            mediaFileLog.println("", false);
        } else {
            mediaFileLog.println("Creating media file '" + MessageFormatter.formatText(mediaFileDisplayName) + "':", false);
            mediaFileLog.indent("  ");
        }

        try {
            // mkdirs returns false if the directory already exists; the result is not checked, and
            // the build step is expected to fail on its own if the directory is unusable.
            File buildDir = new File(buildDirectory, "set" + mediaFileVarValue);
            buildDir.mkdirs();

            // The config now points at this builder while it builds; build() clears this again in
            // its finally block.
            config.setMediaContext(builder);
            builder.build(buildDir);

            File outputDir = prepareOutputDir();

            if (testMediaFile) {
                File alternativeFile = new File(outputDir, builder.getAlternateName()).getCanonicalFile();
                if (!alternativeFile.exists()) {
                    mediaFileLog.println(MessageFormatter.formatNote("The media file does not exist."), false);
                    mediaFileLog.println("", false);
                    mediaFileLog.println("The file " + MessageFormatter.formatHeading(alternativeFile.getPath()) + " could not be found.", false);
                    mediaFileLog.println("Please compile the media file '" + MessageFormatter.formatText(mediaFileDisplayName) + "' first.", false);
                    // ExeException(true) is used here after the reason has already been logged,
                    // and also for password cancellation below.
                    throw new ExeException(true);
                }
            } else {
                // Registers the root file with the builder's file registry, which is skipped for
                // test installers.
                builder.getFileRegistry().register(builder.getRootFile());
            }

            ProgressRange progressRange;
            if (config.getApplicationConfig().isPack200Disabled() && !mode.isFullBuild() && builder instanceof ArchiveMediaBuilder && !testMediaFile) {
                ProgressRange packRange;
                if (packer.hasPackedFiles()) {
                    packRange = new ProgressRange(0, 0.1f);
                    progressRange = new ProgressRange(0.1f, 1f);
                } else {
                    packRange = new ProgressRange(0, 0.3f);
                    progressRange = new ProgressRange(0.3f, 1);
                }
                builder.setFileMap(packer.packFiles(builder.getRootFile(), builder.getProgress(), packRange));
            } else {
                progressRange = new ProgressRange(0, 1);
            }

            // Moves this media file's progress to the start of the range that remains after
            // packing.
            mediaFileLog.setProgress(null, progressRange.scale(0));

            // The output step is given the first 90% of the remaining range.
            FileCallable task = builder.createOutput(outputDir, usedFileNames, new ProgressRange(0, 0.9f, progressRange));

            checkCancelled();
            mediaFileLog.println("", false);

            return new MediaFileTask(task, outputDir, builder, progressRange);
        } finally {
            // Unindents only in the non-test case, matching the indent made at the top.
            if (!testMediaFile) {
                mediaFileLog.unindent();
            }
        }
    }

    /**
     * Collects the extension names from two sources: project variables named "sys.ext.X" and
     * system properties named "install4j.X". Both give "X". A name found in both appears
     * only once.
     */
    public Set<String> getExtensionNames() {
        Set<String> result = getConfig().getApplicationConfig().getVariableConfig().getVariables().stream().map(Variable::getName).
                filter(n -> n != null && n.startsWith("sys.ext.")).map(n -> n.substring("sys.ext.".length())).collect(Collectors.toCollection(HashSet::new));
        String propertyPrefix = PROPERTY_PREFIX;
        result.addAll(System.getProperties().stringPropertyNames().stream().filter(n -> n.startsWith(propertyPrefix)).map(n -> n.substring(propertyPrefix.length())).
                collect(Collectors.toList()));
        return result;
    }

    /**
     * Resolution order: a defined project variable "sys.ext." plus the name, then the system
     * property "install4j." plus the name, then the default. A defined variable that evaluates to
     * null falls through to the system property.
     */
    public String getProperty(String propertyName, String defaultValue) throws VariableException {
        final VariableLookup variableLookup = getConfig().getVariableLookup();
        final String name = "sys.ext." + propertyName;
        final String value;
        if (variableLookup.isDefined(name)) {
            value = variableLookup.evaluate("extension variable " + name, name);
        } else {
            value = null;
        }
        if (value == null) {
            return System.getProperty(PROPERTY_PREFIX + propertyName, defaultValue);
        }
        return value;
    }

    public boolean getBooleanProperty(String propertyName, boolean defaultValue) throws VariableException {
        // Boolean.parseBoolean is true only for "true" in any letter case; any other value, such
        // as "yes", gives false and not the default.
        return Boolean.parseBoolean(getProperty(propertyName, String.valueOf(defaultValue)));
    }

    public int getIntProperty(String propertyName, int defaultValue) throws VariableException {
        try {
            // A value that is not an integer, such as "four", silently gives the default instead
            // of failing the build.
            return Integer.parseInt(getProperty(propertyName, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Compares the exact type name and ignores media files left out of a non-null selection; a
     * null selection means every media file counts.
     */
    private boolean hasMediaFileType(String requiredSubtype, Collection<MediaType> mediaFiles) {
        for (MediaType mediaFile : mediaFiles) {
            if (selectedMediaFiles != null && !selectedMediaFiles.contains(mediaFile)) {
                continue;
            }
            String subtype = mediaFile.getTypeName();
            if (subtype.equals(requiredSubtype)) {
                return true;
            }
        }

        return false;
    }

    private void checkJavaVersion() throws ExeException {
        // Fails the build when the project's minimum Java version is below 1.7.
        if (!VersionCheck.checkCompatible("1.7", config.getApplicationConfig().getJavaMinVersion(true))) {
            throw new ExeException("The Java minimum version for the project must be 1.7 or higher.");
        }
    }

    private void checkMergedProjects() throws IOException {
        String applicationId = config.getApplicationConfig().getApplicationId(true);
        List<? extends ProjectConfig> projects = config.getApplicationConfig().getMergedProjects().getProjects();
        for (ProjectConfig pc : projects) {
            if (pc.isEnabled()) {
                // Each enabled merged project is opened to read its application ID; a match with
                // the main project only logs a warning.
                if (applicationId.equals(config.openProject(pc).getApplicationConfig().getApplicationId(true))) {
                    log.println(MessageFormatter.formatWarning("[WARNING] The merged project \"" + pc.getName(true) + "\" has the same application ID as the main project. This can lead to problems at runtime."), false);
                }
            }
        }
    }

    @Override
    protected void cleanUp() {
        // The same keep-temp-files check as in build(), so calls from writeOutputs also respect
        // it.
        if (!mode.isKeepTempFiles()) {
            StreamCopier.delete(buildDirectory);
        }
    }

    public Pack200Packer getPacker() {
        return packer;
    }

    @Override
    protected String getName() {
        return "install4j";
    }

    private void checkEnvironment() throws ExeException {
        printHeader();

        log.println("", true);
        log.println("Directory for temporary media files is " + MessageFormatter.formatError(buildDirectory.toString()), true);

        if (mode.getBuildType() == BuildType.DRY_RUN) {
            log.println("Dry run only. Media output directory is not checked.", true);
        }
    }

    /**
     * The application-wide media directory override wins over the project setting. Dry runs
     * neither create the directory nor add it to outputDirs, so no summary files are written for
     * them.
     */
    private File prepareOutputDir() throws ExeException {
        String outputDir = Install4JApplication.getInstance().getMediaDirOverride();
        if (outputDir == null) {
            outputDir = resolvePath(config.getApplicationConfig().getMediaOutputDir(true)).getPath();
        }
        File out = new File(outputDir).getAbsoluteFile();
        if (mode.getBuildType() != BuildType.DRY_RUN) {
            if (!out.exists()) {
                if (!out.mkdirs()) {
                    throw new ExeException("Media file output directory " + out.getPath() + " cannot be created.");
                }

                log.println("Created media file output directory " + MessageFormatter.formatHeading(out.getPath()), false);
                log.println("", false);
            }

            log.println("Directory for final media files is " + MessageFormatter.formatError(out.toString()), true);

            outputDirs.add(out);
        }
        return out;
    }

    public ProjectTemplateConfig getConfig() {
        return config;
    }

    /**
     * Synchronized so that concurrent callers share a single file and UUID. The field is set only
     * after the write succeeds, so a failed write leaves it null and the next call tries again.
     */
    public synchronized File getBuildUuidFile() throws IOException {
        if (uuidFile == null) {
            File uuidFile = new File(buildDirectory, "build.uuid");
            try (OutputStream uuidOutputStream = new BufferedOutputStream(new FileOutputStream(uuidFile))) {
                final UUID buildUuid = UUID.randomUUID();
                // The file holds the random UUID in text form followed by a newline.
                uuidOutputStream.write(buildUuid.toString().getBytes(Charset.forName("UTF-8")));
                uuidOutputStream.write('\n');
            }
            this.uuidFile = uuidFile;
        }
        return uuidFile;
    }

    public FileProgressListener createProgressListener(long thisRunSize, BuildLog progress, ProgressRange progressRange) {
        return new FileProgressListener(thisRunSize, progress, progressRange);
    }

    /**
     * Returns null when signing is skipped or disabled for the platform. Otherwise it reuses a
     * cached source that matches the configuration, or opens a new one from the configured key
     * source and unlocks it. Expiry is checked on every call, whether the source was cached or
     * new.
     */
    public CertificateSource getSigningSource(KeystorePlatform platform, BuildLog buildLog) throws ExeException {
        if (mode.isSkipSigning()) {
            return null;
        }
        CodeSigningConfig codeSigningConfig = config.getApplicationConfig().getCodeSigningConfig();
        if (platform == KeystorePlatform.WINDOWS && !codeSigningConfig.isWindowsEnabled()) {
            return null;
        }
        if (platform == KeystorePlatform.MACOS && !codeSigningConfig.isMacEnabled()) {
            return null;
        }
        try {
            CertificateSource keyLoader = findSigningSource(platform, codeSigningConfig);
            if (keyLoader == null) {
                if (platform == KeystorePlatform.WINDOWS) {
                    // The Windows key source picks the loader; any value other than PKCS12, PKCS11
                    // or WINDOWS uses the separate key file plus certificate file pair.
                    if (codeSigningConfig.getWindowsKeySource() == WindowsKeySource.PKCS12) {
                        keyLoader = new Pkcs12CertificateSource(resolveCertificateFile(codeSigningConfig.getWindowsPkcs12File(true)));
                    } else if (codeSigningConfig.getWindowsKeySource() == WindowsKeySource.PKCS11) {
                        keyLoader = new Pkcs11CertificateSource(this, resolveCertificateFile(codeSigningConfig.getWindowsPkcs11Library(true)),
                                codeSigningConfig.getWindowsPkcs11Slot(true), codeSigningConfig.getPkcs11Identifier().getIssuer(true),
                                codeSigningConfig.getPkcs11Identifier().getSerial(true));
                    } else if (codeSigningConfig.getWindowsKeySource() == WindowsKeySource.WINDOWS) {
                        keyLoader = new WindowsKeyStoreEntry(
                                codeSigningConfig.getKeystoreIdentifier().getIssuer(true),
                                codeSigningConfig.getKeystoreIdentifier().getSerial(true)
                        );
                    } else {
                        keyLoader = new SigningCertificate(resolveCertificateFile(codeSigningConfig.getWindowsPvkFile(true)), resolveCertificateFile(codeSigningConfig.getWindowsSpcFile(true)));
                    }
                } else {
                    keyLoader = new DeveloperIdKeyLoader(resolveCertificateFile(codeSigningConfig.getMacPkcs12File(true)), getBooleanProperty("macosAcceptAllCerts", false));
                }

                String prompt = null;
                // Repeats until the loader is unlocked. A failed login stores its message as the
                // prompt shown with the next request.
                while (keyLoader.needsPassword()) {
                    String pwd;
                    boolean fromExe4j = false;
                    if (guiState.isGuiAvailable()) {
                        pwd = askKeystorePassword(platform, prompt);
                    } else {
                        // Without a GUI, a value registered for this platform in the application's
                        // platform suffix map is used before the console is asked.
                        String property = Install4JApplication.getInstance().getPlatformSuffixes().get(platform);
                        if (property != null) {
                            pwd = property;
                            fromExe4j = true;
                        } else {
                            pwd = askConsolePassword(platform, prompt);
                        }
                    }
                    // A null password is treated as cancellation of the build.
                    if (pwd == null) {
                        throw new ExeException(true);
                    }
                    try {
                        keyLoader.login(pwd);
                    } catch (PasswordException e) {
                        prompt = e.getMessage();
                        // A password that did not come from the user is never asked for again; a
                        // wrong one fails at once instead of looping.
                        if (fromExe4j) {
                            throw new ExeException(prompt + " (" + platform.getDisplayName() + ")");
                        }
                    }
                }
                // Cached and marked verified so later calls in this build, and the caller's map,
                // reuse the unlocked source.
                certificateSources.put(platform, keyLoader);
                verifiedPlatforms.add(platform);
            }

            checkExpiration(keyLoader, buildLog);

            return keyLoader;
        } catch (CertificateSourceException | IOException e) {
            throw new ExeException(e);
        }
    }

    private void checkExpiration(CertificateSource keyLoader, BuildLog buildLog) throws ExeException {
        String expirationMessage = keyLoader.checkValidity();
        if (expirationMessage != null) {
            // Boolean.getBoolean reads the system property install4j.failOnExpiration; only when
            // it is "true" does an expiry message fail the build instead of being logged as a
            // warning.
            if (Boolean.getBoolean(PROPERTY_PREFIX + "failOnExpiration")) {
                throw new ExeException(expirationMessage);
            } else {
                buildLog.println(MessageFormatter.formatWarning("[WARNING] " + expirationMessage), false);
            }
        }
    }

    /**
     * Returns the cached source only if it was already verified or still matches the current key
     * source settings, which means the same type and the same file, library, slot or identifiers.
     * A stale source is removed so that getSigningSource opens a fresh one.
     */
    private CertificateSource findSigningSource(KeystorePlatform platform, CodeSigningConfig codeSigningConfig) throws ExeException, IOException {
        CertificateSource source = certificateSources.get(platform);
        if (source != null) {
            if (verifiedPlatforms.contains(platform)) {
                return source;
            } else {
                boolean matches = false;
                if (platform == KeystorePlatform.WINDOWS) {
                    if (codeSigningConfig.getWindowsKeySource() == WindowsKeySource.PKCS12) {
                        if (source instanceof Pkcs12CertificateSource &&
                                ((Pkcs12CertificateSource)source).matchesFile(resolveCertificateFile(codeSigningConfig.getWindowsPkcs12File(true)))) {
                            matches = true;
                        }
                    } else if (codeSigningConfig.getWindowsKeySource() == WindowsKeySource.PKCS11) {
                        if (source instanceof Pkcs11CertificateSource &&
                                ((Pkcs11CertificateSource)source).matches(this, resolveCertificateFile(codeSigningConfig.getWindowsPkcs11Library(true)), codeSigningConfig.getWindowsPkcs11Slot(true),
                                        codeSigningConfig.getPkcs11Identifier().getIssuer(true), codeSigningConfig.getPkcs11Identifier().getSerial(true))) {
                            matches = true;
                        }
                    } else if (codeSigningConfig.getWindowsKeySource() == WindowsKeySource.WINDOWS) {
                        if (source instanceof WindowsKeyStoreEntry &&
                                ((WindowsKeyStoreEntry)source).matchesIdentifiers(codeSigningConfig.getKeystoreIdentifier().getIssuer(true),
                                        codeSigningConfig.getKeystoreIdentifier().getSerial(true))) {
                            matches = true;
                        }
                    } else if (source instanceof SigningCertificate &&
                            ((SigningCertificate)source).verify(resolveCertificateFile(codeSigningConfig.getWindowsPvkFile(true)), resolveCertificateFile(codeSigningConfig.getWindowsSpcFile(true)))) {
                        matches = true;
                    }
                } else {
                    if (source instanceof DeveloperIdKeyLoader && ((DeveloperIdKeyLoader)source).matchesFile(resolveCertificateFile(codeSigningConfig.getMacPkcs12File(true)))) {
                        matches = true;
                    }
                }
                if (matches) {
                    verifiedPlatforms.add(platform);
                    return source;
                } else {
                    certificateSources.remove(platform);
                }
            }
        }
        return null;
    }

    private File resolveCertificateFile(String certificateFilePath) throws ExeException {
        // Resolves the path against the project and fails the build if the file is absent, so
        // loaders are never built from missing files.
        final File certificateFile = PathResolver.resolve(certificateFilePath, config);
        if (!certificateFile.exists()) {
            throw new ExeException("The certificate file " + certificateFile.getPath() + " does not exist.");
        }
        return certificateFile;
    }

    public static String askKeystorePassword(KeystorePlatform platform, String prompt) {
        // An optional earlier error message goes in front of the request; a null return is handled
        // by getSigningSource as cancellation.
        return new InputDialog(GuiUtils.getParentFrame()).setMessage(
                (prompt != null ? prompt + " " : "") + "Enter the password for the " + platform.getDisplayName() + " key store. It will not be stored on disk.").
                setTitle("Enter Password").setPassword(true).show();
    }

    private String askConsolePassword(KeystorePlatform platform, String prompt) throws ExeException {
        ConsoleImpl console = ConsoleImpl.getInstance();
        try {
            if (prompt != null) {
                console.println(prompt);
            }

            // Before asking, tells the console user which command line option and ant attribute
            // supply the password without prompting.
            console.println(StringUtils.repeat("-",78));
            console.println("The private key is encrypted. To avoid manual intervention, set the");
            console.println("\"" + platform.getOptionName() + "\" command line option or the ");
            console.println("\"" + platform.getKeyName() + "\" ant task attribute. ");
            console.println(StringUtils.repeat("-", 78));

            return console.askPassword("Enter the password for the " + platform.getDisplayName() + " key store:", null);
        } catch (UserCanceledException e) {
            // Cancelling at the console ends the build the same way as a null GUI password.
            throw new ExeException(true);
        }
    }

    public boolean isNoPublicJres() {
        return getBooleanProperty("noPublicJres", false);
    }

    public boolean isInstallerReadVmOptions() {
        return getBooleanProperty("installerReadVmOptions", false);
    }

    public boolean isPerMonitorDpiAware() {
        return getBooleanProperty("forcePerMonitorDpiAwareness", false);
    }

    public boolean isModularRuntime() {
        // Defaults to whether any launcher is modular; the modularRuntime setting overrides this
        // either way.
        return getBooleanProperty("modularRuntime", anyModular);
    }

    public boolean isJreBundled(MediaType mediaType) {
        // A JRE counts as bundled only if JREs are not skipped in this mode and the file set has a
        // JRE path.
        return !getMode().isSkipJre() && mediaType.getFileSet().hasJrePath();
    }

    /**
     * Returns a Java 9+ target only for a bundled, included JRE whose repository version does not
     * start with "1."; for example, "11.0.2" qualifies and "1.8.0_202" gives OTHER. A missing
     * entry or version also gives OTHER. Only BundleSettings can choose install-only-if-necessary.
     */
    public JavaTarget getJavaTarget(MediaType mediaType) {
        if (isJreBundled(mediaType) && mediaType.getFileSet().isIncludedJre()) {
            IncludedJreSettings includedJreSettings = (IncludedJreSettings)mediaType.getFileSet();
            JreEntry jreEntry = JreRepository.getInstance().findEntry(includedJreSettings.getIncludedJre(true));
            if (jreEntry != null && jreEntry.getVersion() != null && !jreEntry.getVersion().startsWith("1.")) {
                if (includedJreSettings instanceof BundleSettings) {
                    if (((BundleSettings)includedJreSettings).isInstallOnlyIfNecessary()) {
                        return JavaTarget.JAVA9_PLUS_INSTALL_ONLY_IF_NECESSARY;
                    } else {
                        return JavaTarget.JAVA9_PLUS_ALWAYS;
                    }
                } else {
                    return JavaTarget.JAVA9_PLUS_ALWAYS;
                }
            }
        }
        return JavaTarget.OTHER;
    }

    public enum JavaTarget {
        JAVA9_PLUS_ALWAYS,
        JAVA9_PLUS_INSTALL_ONLY_IF_NECESSARY,
        OTHER,
    }

    /**
     * Turns byte counts from stream copying into a share of a progress range and also serves as a
     * cancellation point during long copies.
     */
    public class FileProgressListener implements StreamCopier.ProgressListener {
        private long thisRunDone;
        private long thisRunSize;
        private final BuildLog progress;
        private final ProgressRange progressRange;

        public FileProgressListener(long thisRunSize, BuildLog progress, ProgressRange progressRange) {
            this.thisRunSize = thisRunSize;
            this.progress = progress;
            this.progressRange = progressRange;
        }

        @Override
        public void progressPerformed(long progressIncrement) throws InterruptedException {
            checkCancelled();
            // Accumulates across calls, so the fraction is the total copied so far over
            // thisRunSize; for example, 50 of 200 bytes passes 0.25 to the range.
            thisRunDone += progressIncrement;
            progress.setProgress(null, progressRange.scale(thisRunDone/(float)thisRunSize));
        }
    }

    /**
     * One row of output.txt, written in the column order given in that file's header.
     */
    public static class OutputEntry {
        private MediaType mediaType;
        private File file;

        public OutputEntry(MediaType mediaType, File file) {
            this.mediaType = mediaType;
            this.file = file;
        }

        public void write(PrintWriter textPrintWriter) throws IOException {
            textPrintWriter.print(mediaType.getDisplayedId());
            textPrintWriter.print("\t");
            textPrintWriter.print(mediaType.getTypeName());
            textPrintWriter.print("\t");
            textPrintWriter.print(mediaType.getDisplayName(true));
            textPrintWriter.print("\t");
            // The canonical path is resolved at write time, so it can throw IOException, which
            // writeOutputs wraps.
            textPrintWriter.print(file.getCanonicalPath());
            textPrintWriter.println();
        }

    }

    /**
     * Runs the deferred output step for one media file, either directly or on the compression
     * pool, and moves the result to the output directory.
     */
    private class MediaFileTask implements Callable<File> {
        private final FileCallable callable;
        private final File targetDir;
        private final InstallerMediaBuilder builder;
        private final ProgressRange range;
        private final VariableResolver variables;

        public MediaFileTask(FileCallable callable, File targetDir, InstallerMediaBuilder builder, ProgressRange range) {
            this.callable = callable;
            this.targetDir = targetDir;
            this.builder = builder;
            this.range = range;
            // Takes a copy of the variable state at construction time, while this media file is
            // the active one, so work on another thread sees this file's values.
            this.variables = config.createConfigCopy();
        }

        public boolean isCompressible() {
            return callable instanceof CompressibleTask.Compressible && ((CompressibleTask.Compressible)callable).isCompressible();
        }

        public File compress() throws Exception {
            BuildLog progress = builder.getProgress();
            // The cast assumes the builder's progress came from
            // ProgressReporter.createScaledProgress. The returned flag selects past or present
            // wording for the heading line.
            boolean wasBuffered = ((ProgressReporter.ProgressScaler)progress).setBuffering(true);
            progress.println((wasBuffered ? "Compressed" : "Compressing") + " media file '" + MessageFormatter.formatText(builder.getConfig().getDisplayName(true)) + "':" , false);
            // The project's active config is this task's copy only while the output is produced
            // and moved, and it is reset to null afterwards, even if that fails.
            builder.getProject().setActiveConfig(variables);
            try {
                return moveToTarget();
            } finally {
                builder.getProject().setActiveConfig(null);
            }
        }

        private File moveToTarget() throws Exception {
            BuildLog progress = builder.getProgress();
            progress.indent("  ");
            File output = callable.call();
            File target = new File(targetDir, output.getName());
            // Test installer builds never move the output; they only set progress to done and
            // record the file at its target path.
            if (getMode().getBuildType() != BuildType.TEST_INSTALLER) {
                // If the output directory is missing or not writable, the file goes to an
                // "install4j" folder under java.io.tmpdir, and a warning is logged.
                if (!targetDir.isDirectory() || !targetDir.canWrite()) {
                    File tempDir = new File(System.getProperty("java.io.tmpdir"), "install4j");
                    tempDir.mkdir();
                    progress.println(MessageFormatter.formatWarning("[WARNING] Cannot write to directory ") + MessageFormatter.formatHeading(targetDir.getPath()) + MessageFormatter.formatWarning("."), false);
                    progress.println(MessageFormatter.formatWarning("[WARNING] Writing media file to ") + MessageFormatter.formatHeading(tempDir.getPath()) + MessageFormatter.formatWarning(" instead."), false);
                    progress.println("", false);
                    target = new File(tempDir, output.getName());
                }
                // A dry run logs that nothing is copied, but the media file is still recorded
                // below at its would-be target.
                if (mode.getBuildType() == BuildType.DRY_RUN) {
                    progress.println(MessageFormatter.formatText("Dry run only.") + " Media file is not copied to final destination.", false);
                } else {
                    progress.println("Moving media files to media directory " + MessageFormatter.formatError(target.getParentFile().getCanonicalPath()), false);
                    checkCancelled();
                    mediaFileBuilder.writeMediaFile(builder, output, target, range, targetDir);
                }
            }
            progress.setProgress(null, 1);
            // Records the file at its final location for the summary data later read by
            // writeOutputs.
            mediaFileBuilder.createMediaFile(builder, target);
            return target;
        }

        @Override
        public File call() throws Exception {
            return compress();
        }
    }
}
