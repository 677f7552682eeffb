/*
 * Turns an archive-style media configuration into one archive file whose entries are written
 * through a writer that each subclass supplies. createOutput gives the first 5% of progress to
 * launcher compilation. createArchive then opens the output file through a DigestOutputStream and
 * fills the archive in a fixed order: the install directory chain, the .install4j directory,
 * launcher content and the runtime jar, build.uuid, the file sets and an optional JRE. The
 * returned ArchiveCallable works on the same archive later: it writes the downloadable component
 * files and their stats entry, runs afterContentWritten, then calls finish. The archive and
 * fileSelector fields stay null until createArchive runs, so every accessor and helper that reads
 * them depends on that call order.
 */
package com.install4j.build;

import com.ejt.framework.util.ProgressRange;
import com.exe4j.BuildLog;
import com.exe4j.common.ExeException;
import com.install4j.archive.AbstractArchiveWriter;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.FileEntry;
import com.install4j.archive.TarExtractor;
import com.install4j.build.io.CustomResourcesBuilder;
import com.install4j.build.io.FileSelector;
import com.install4j.build.io.FileSetCopier;
import com.install4j.build.io.FileTree;
import com.install4j.build.io.InstallFilePolicy;
import com.install4j.build.io.JreSettings;
import com.install4j.build.io.MessageFormatter;
import com.install4j.config.component.AbstractComponentConfig;
import com.install4j.config.components.ComponentConfig;
import com.install4j.config.jre.IncludedJreSettings;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.ArchiveMediaType;
import com.install4j.config.mediatype.MediaType;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class ArchiveMediaBuilder extends InstallerMediaBuilder {

    /**
     * Entry path of the installer's private directory. It is appended to the archive base name, so
     * every entry under it lands inside the install directory.
     */
    private static final String INSTALL4J_DIR = ".install4j/";

    /**
     * Writer created by createArchive and kept after it returns, because ArchiveCallable.call
     * reads this field to add entries and to finish the archive.
     */
    private AbstractArchiveWriter archive;
    private InstallFilePolicy fileSelector = null;
    /**
     * Separator placed between entry-name segments. separatorString holds the same character for
     * the endsWith check in getArchiveBaseName.
     */
    private char separator;
    private String separatorString;

    protected ArchiveMediaBuilder(MediaType config, BuildContext context, char separator) {
        super(config, context);
        this.separator = separator;
        this.separatorString = Character.toString(separator);
    }

    /**
     * Receives the buffered digest stream over the output file, together with the part of the
     * progress range that covers file copying.
     */
    protected abstract AbstractArchiveWriter createWriter(OutputStream out, ProgressRange progressRange) throws IOException, ExeException;

    /**
     * createArchive calls this only when the project has launchers, after custom resources have
     * been added and before the runtime jar is added.
     */
    protected abstract void writeContent() throws ExeException, IOException, InterruptedException;

    protected ArchiveSink getArchive() {
        return archive;
    }

    /**
     * Runs inside ArchiveCallable.call after the stats entry and just before archive.finish, so
     * entries added here still reach the archive.
     */
    protected void afterContentWritten() throws IOException, ExeException, InterruptedException {
    }

    protected String getArchiveBaseName() {
        // Appends a separator only when one is missing. With '/', "myapp" becomes "myapp/" and
        // "myapp/" stays as it is.
        return getArchiveMediaType().getInstallDir(true) + (getArchiveMediaType().getInstallDir(true).endsWith(separatorString) ? "" : separatorString);
    }

    @Override
    public final FileCallable createOutput(File outputFile, Set<String> uninstallerIds, ProgressRange progress) throws ExeException, InterruptedException, IOException {
        // compileLaunchers fills main32 and breakpointAddressMap, and both then pass into
        // createArchive, where initClassFilter may read them.
        Map<String, String> breakpointAddressMap = new HashMap<String, String>();
        List<String> main32 = new ArrayList<String>();
        ProgressRange compilationProgress = new ProgressRange(0f, 0.05f, progress);
        compileLaunchers(compilationProgress, main32, breakpointAddressMap);

        ProgressRange writeProgress = new ProgressRange(0.05f, 1f, progress);
        return createArchive(writeProgress, main32, uninstallerIds, breakpointAddressMap);
    }

    @Override
    protected boolean usesInstallerComponents() {
        return true;
    }

    /**
     * When true, the parent directories of the base name get mode 0755, and the search for
     * separators skips index 0.
     */
    protected boolean usesExecutablePermissions() {
        return false;
    }

    public ArchiveMediaType getArchiveMediaType() {
        return (ArchiveMediaType) super.getConfig();
    }

    /**
     * Only numeric ids reach the result. A non-numeric id has its stack trace printed and is
     * skipped. With onlyIfInstalled, an id is kept only if its config is an
     * AbstractComponentConfig marked downloadable. For example, ids "4" and "x" give {4} when "4"
     * passes the filter.
     */
    private Set<Integer> parseIds(Collection<String> ids, boolean onlyIfInstalled) {
        Set<Integer> result = new HashSet<Integer>();
        for (String id : ids) {
            ComponentConfig countComponentConfig = getProject().getComponents().getComponentById(id);
            if (onlyIfInstalled && !(countComponentConfig instanceof AbstractComponentConfig && ((AbstractComponentConfig) countComponentConfig).isDownloadable())) {
                continue;
            }
            try {
                result.add(Integer.parseInt(id));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private ArchiveCallable createArchive(ProgressRange writeProgress, List<String> main32, Set<String> uninstallerIds, Map<String, String> breakpointAddressMap) throws ExeException, IOException, InterruptedException {
        final BuildLog log = getProgress();
        log.info("Creating media file: ", false);
        log.pushIndent("  ");
        try {
            final File outputFile = new File(getBuildDirectory(), getAlternateName());

            // The excluded ids, and the downloadable ids that are not in the included list, end up
            // together in the not-selected set. For example, excluded {3} with downloadable {3,5}
            // gives componentConfigIds {5} and a not-selected set of {3,5}.
            Set<Integer> notSelectedComponentConfigIds = parseIds(getArchiveMediaType().getExcludedComponents(), false);
            Set<Integer> componentConfigIds = parseIds(getComponentIdsToAdd(), true);
            componentConfigIds.removeAll(notSelectedComponentConfigIds);
            notSelectedComponentConfigIds.addAll(componentConfigIds);

            // initClassFilter runs only when at least one component must be left out. Otherwise
            // the policy receives classFilter as it already is.
            if (!notSelectedComponentConfigIds.isEmpty()) {
                initClassFilter(main32, breakpointAddressMap);
            }
            fileSelector = new InstallFilePolicy(getRootFile(), classFilter, notSelectedComponentConfigIds);

            log.info("Creating archive " + MessageFormatter.formatHeading(outputFile.getPath()), true);
            DigestOutputStream out = new DigestOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile)), digest);
            log.pushIndent("  ");
            try {
                // The digest stream passes bytes through in either case, but it feeds the digest
                // only when the project asks for checksums.
                out.on(getProject().getApplicationInfo().isCreateChecksums());

                // When a JRE is bundled, file copying gets 20–100% of writeProgress, because
                // 10–20% is taken by addJre.
                ProgressRange filesProgress = getFilesProgress(writeProgress);

                archive = createWriter(out, filesProgress);
                archive.setFixedSize(getContext().getTimestamp());
                boolean firstRun = getContext().getBooleanProperty("firstRun", true);
                String baseName = getArchiveBaseName();

                // Adds an entry for every parent directory of the base name. With "opt/app/" and
                // startIndex -1, the first separator is at 3, so "opt" is added. The next one is
                // at 7, which is length-1, so the loop stops. With "/opt/app/", index 0 fails
                // nextIndex > 0 unless the search starts at 1, as it does when executable
                // permissions are used.
                int startIndex = usesExecutablePermissions() ? 0 : -1;
                int nextIndex = baseName.indexOf(separator, startIndex + 1);
                while (nextIndex > 0 && nextIndex < baseName.length() - 1) {
                    archive.addEntry(new FileEntry(baseName.substring(0, nextIndex), usesExecutablePermissions() ? 0755 : fileSelector.getFlags(getRootFile()), getBuildDirectory()));
                    nextIndex = baseName.indexOf(separator, nextIndex + 1);
                }

                archive.addEntry(new FileEntry(baseName, fileSelector.getFlags(getRootFile()), getBuildDirectory()));

                // The .install4j directory is needed both for launcher resources and for
                // build.uuid, so either condition creates it.
                boolean needsInstall4jDir = getLaunchers().size() > 0 || firstRun;
                if (needsInstall4jDir) {
                    archive.addEntry(new FileEntry(resolveEntryName(INSTALL4J_DIR), fileSelector.getFlags(getRootFile()), getBuildDirectory()));
                }

                if (getLaunchers().size() > 0) {
                    new CustomResourcesBuilder(true, false, getBitness(), this, createFilter()).addCustomContent(getFileTree(), getFileRegistryMap(), getLaunchers(), getCustomApplications());
                    writeContent();

                    // Runs before getRuntimeJarFile is read, so the jar added next is the one left
                    // after shrinkRuntime.
                    shrinkRuntime();

                    File runtimeJar = getRuntimeJarFile();
                    archive.addEntry(new FileEntry(resolveEntryName(".install4j/i4jruntime.jar"), 0644, runtimeJar));
                }
                if (firstRun) {
                    archive.addEntry(new FileEntry(resolveEntryName(INSTALL4J_DIR + "build.uuid"), 0644, getContext().getBuildUuidFile()));
                }
                copyFileSets();
                log.setProgress(null, writeProgress.getAbsoluteProgress(0.1f));
                addJre(new ProgressRange(0.1f, 0.2f, writeProgress));
                // Stats are written only when some downloadable components remain to be added and
                // a download URL is configured.
                boolean withStats = !componentConfigIds.isEmpty() && !getArchiveMediaType().getDownloadURL(true).isEmpty();

                assignDataFileName(uninstallerIds, withStats);
                // The output stream is not closed here. The callable keeps writing to the same
                // archive and ends it with archive.finish.
                return new ArchiveCallable(withStats, filesProgress, componentConfigIds, outputFile);
            } catch (Throwable t) {
                try {
                    out.close();
                } catch (IOException e) {
                    t.addSuppressed(e);
                }
                throw t;
            } finally {
                // Matches the second pushIndent. The outer finally matches the first, so the log
                // indent is restored on every path.
                log.popIndent();
            }
        } finally {
            log.popIndent();
        }
    }

    /**
     * Returns all project component ids except those listed as included in this media type.
     */
    private List<String> getComponentIdsToAdd() {
        List<String> componentConfigIds = getProject().getComponents().getComponentIds();
        componentConfigIds.removeAll(getArchiveMediaType().getIncludedComponents());
        return componentConfigIds;
    }

    /**
     * Adds the sizes of the component sets fully contained in toAdd, then splits the range by
     * size. Downloadable 30 and file size 70 give a ratio of 0.3, so component files get 0–0.3 and
     * the returned 0.3–1 range becomes the archive's reporter. When needsUncompressedCopy is true,
     * 30 counts as 60, giving about 0.46. With both sizes zero, both parts use the whole range.
     */
    private ProgressRange writeDownloadableComponents(ProgressRange progressRange, long fileSize, Set<Integer> toAdd, File statsFile) throws IOException, InterruptedException, ExeException {
        getProgress().info( "Creating downloadable components", false);
        long downloadableSize = 0;
        for (Set<Integer> set : classFilter.getComponentKeys()) {
            if (toAdd.containsAll(set)) {
                downloadableSize += classFilter.getComponentSize(set);
            }
        }

        float zipRatio;
        ProgressRange zipRange = progressRange;
        ProgressRange archiveRange = progressRange;

        if (downloadableSize + fileSize > 0) {
            long downloadableOutputSize = needsUncompressedCopy() ? downloadableSize * 2 : downloadableSize;
            zipRatio = downloadableOutputSize / (float) (downloadableOutputSize + fileSize);
            zipRange = new ProgressRange(zipRatio, 1f, progressRange);
            archiveRange = new ProgressRange(0f, zipRatio, progressRange);
        }

        Properties properties = new Properties();
        String prefix = getMediaFilePattern();

        int count = 0;
        float done = 0;
        for (Set<Integer> set : classFilter.getComponentKeys()) {
            if (toAdd.containsAll(set)) {
                // A null tree and a fresh set are passed, so component files are not recorded in
                // any file tree or download set here. done carries the running progress into the
                // next call.
                done = writeComponentFile(archiveRange, null, new HashSet<String>(), properties, prefix, count, downloadableSize, done, set);
                count++;
            }
        }
        properties.setProperty("dirName", getDataFileName());
        properties.setProperty("setCount", String.valueOf(count));

        FileOutputStream statsOutputStream = new FileOutputStream(statsFile);
        try {
            properties.store(statsOutputStream, "install4j content files");
        } finally {
            statsOutputStream.close();
        }
        return zipRange;
    }

    private void copyFileSets() throws IOException, InterruptedException {
        // Copies the root file set under the base name, then each child directory whose name
        // starts with ".i4j_external_", with the same policy and separator.
        FileSetCopier.copyFileSet(archive, getRootFile(), getArchiveBaseName(), true, fileSelector, getContext(), separator, getBuildDirectory());
        // external file sets
        for (FileTree child : getRootFile().getChildren()) {
            if (child.isDirectory() && child.getName().startsWith(".i4j_external_")) {
                FileSetCopier.copyFileSet(archive, child, getArchiveBaseName(), true, fileSelector, getContext(), separator, getBuildDirectory());
            }
        }
    }

    private ProgressRange getFilesProgress(ProgressRange writeProgress) {
        if (!isSupported()) {
            return writeProgress;
        } else {
            return new ProgressRange(0.2f, 1f, writeProgress);
        }
    }

    /**
     * Does nothing unless a JRE is supported. Otherwise it adds the JRE directory entry with mode
     * 0755 and extracts the bundle under that entry through jre_temp in the build directory,
     * applying the JRE filter and getFileMode.
     */
    private void addJre(ProgressRange writeProgress) throws IOException, InterruptedException, ExeException {
        if (isSupported()) {
            IncludedJreSettings jre = (IncludedJreSettings) getArchiveMediaType().getFileSet();

            JreSettings.warnOnJreVersion(this);
            String jrePath = jre.getBundlePath(true);
            getProgress().info("Adding JRE (" + jrePath + ")", false);

            File extractionDir = new File(getBuildDirectory(), "jre_temp");
            //noinspection ResultOfMethodCallIgnored
            extractionDir.mkdir();

            File jreArchiveFile = getContext().resolveJre(jrePath, true);

            archive.addEntry(new FileEntry(getJreEntryName(), 0755, extractionDir));
            TarExtractor.extract(archive, jreArchiveFile, getJreEntryName(), extractionDir, separator, writeProgress, getProgress(), getContext(), createJreFilter(jrePath, jreArchiveFile), getFileMode());
        }
    }

    /**
     * Mode handed to TarExtractor for the extracted JRE entries.
     */
    protected int getFileMode() {
        return 0600;
    }

    protected String getJreEntryName() {
        return getArchiveBaseName() + "jre/";
    }

    @Override
    public FileTree getFileTree() {
        // Points the shared file tree at the .install4j node of the root, so
        // CustomResourcesBuilder places launcher resources in that directory.
        return getRootFile().addDirectory(INSTALL4J_DIR);
    }

    protected final String resolveEntryName(String entryPath) {
        return getArchiveBaseName() + entryPath;
    }

    /**
     * The callback cannot throw checked exceptions, so each one is wrapped in a RuntimeException
     * and unwrapped below. Its cause is rethrown as IOException or InterruptedException, and any
     * other RuntimeException passes through unchanged.
     */
    private void addImageVariants(LauncherConfig config) throws IOException, InterruptedException {
        try {
            JreSettings.forEachImageVariant(config, getConfig().getPlatform().equals("macos"), (path, file) -> {
                try {
                    archive.addEntry(new FileEntry(resolveEntryName(INSTALL4J_DIR) + path, 0644, file));
                } catch (IOException | InterruptedException e) {
                    throw new RuntimeException(e);
                }
            });
        } catch (RuntimeException e) {
            if (e.getCause() instanceof IOException) {
                throw (IOException)e.getCause();
            } else if (e.getCause() instanceof InterruptedException) {
                throw (InterruptedException)e.getCause();
            } else {
                throw e;
            }
        }
    }

    protected final void addAllLauncherImages() throws IOException, InterruptedException {
        for (LauncherConfig config : getLaunchers()) {
            addImageVariants(config);
        }
    }

    protected void addFileEntry(File file, int mode) throws IOException, InterruptedException {
        // Places the file under .install4j using only its name, so two files with the same name
        // map to the same entry path.
        getArchive().addEntry(new FileEntry(resolveEntryName(INSTALL4J_DIR + file.getName()), mode, file));
    }

    protected InstallFilePolicy getFileSelector() {
        return fileSelector;
    }

    protected final boolean shouldFailLargeTar() {
        return getContext().getBooleanProperty("failLargeTar", false);
    }

    @Override
    public boolean hasCustomizations() {
        // Customizations count only when at least one component is outside the included list.
        return super.hasCustomizations() && !getComponentIdsToAdd().isEmpty();
    }

    @Override
    public boolean isEnabledFor(AbstractComponentConfig component) {
        return super.isEnabledFor(component) && getComponentIdsToAdd().contains(component.getId());
    }

    @Override
    public MediaType getConfig() {
        return getArchiveMediaType();
    }

    /**
     * Holds what createArchive decided, so that the remaining work can run later on the same
     * archive writer.
     */
    public class ArchiveCallable implements FileCallable {
        private final boolean withStats;
        private final ProgressRange progress;
        private final Set<Integer> componentIds;
        private final File outputFile;

        public ArchiveCallable(boolean withStats, ProgressRange progress, Set<Integer> componentIds, File outputFile) {
            this.withStats = withStats;
            this.progress = progress;
            this.componentIds = componentIds;
            this.outputFile = outputFile;
        }

        public boolean isWithStats() {
            return withStats;
        }

        @Override
        @NotNull
        public File call() throws Exception {
            if (withStats) {
                File statsFile = new File(getBuildDirectory(), "stats.properties");
                // After the component files are written, the archive's progress moves to the
                // remaining range that writeDownloadableComponents returns.
                archive.setProgressReporter(writeDownloadableComponents(progress, archive.getTotalSize(), componentIds, statsFile));
                // The stats entry is added only if the properties file was actually written.
                if (statsFile.isFile()) {
                    archive.addEntry(new FileEntry(resolveEntryName(INSTALL4J_DIR + "stats.properties"), 0644, statsFile));
                }
            }
            afterContentWritten();
            archive.finish();
            return outputFile;
        }
    }
}
