/*
 * Turns an installer media configuration into an installer executable and its content files.
 * createOutput first sets the localized messages, compiles launchers unless a test installer is
 * being updated, and fills the fileTree field with installer content, the optional uninstaller,
 * the JRE bundle and an optionally packed user.jar. The callable it returns compresses the
 * component sets, hands the tree to the subclass's writeContentFile, and then builds the debug
 * installer. fileTree grows through all these steps and is the shared state they work on. messages
 * is set only at the start of createOutput, and createDefaultLauncher reads it.
 */
package com.install4j.build;

import com.ejt.framework.io.CountingInputStream;
import com.ejt.framework.util.ProgressRange;
import com.ejt.framework.util.StringUtils;
import com.exe4j.BuildLog;
import com.exe4j.config.ApplicationSettings;
import com.exe4j.config.ExeConfig;
import com.exe4j.common.ExeException;
import com.install4j.Install4JApplication;
import com.install4j.archive.TarExtractor;
import com.install4j.a.tar.TarBuilder;
import com.install4j.build.io.ComponentIdentifier;
import com.install4j.build.io.CustomResourcesBuilder;
import com.install4j.build.io.DebugInstallerBuilder;
import com.install4j.build.io.FileTree;
import com.install4j.build.io.JreSettings;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.component.AbstractComponentConfig;
import com.install4j.config.jre.IncludedJreSettings;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.ContentFilesType;
import com.install4j.config.mediatype.InstallerMediaType;
import com.install4j.config.mediatype.MediaType;
import com.install4j.runtime.beans.applications.InstallerApplication;
import com.install4j.runtime.beans.applications.UninstallerApplication;
import com.install4j.runtime.installer.frontend.Messages;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.jdom2.JDOMException;
import org.jooq.lambda.Unchecked;
import org.jooq.lambda.fi.util.function.CheckedConsumer;

public abstract class ExeInstallerBuilder extends InstallerMediaBuilder {

    protected static final String WINDOWS_TEMPLATE = "winins_template.exe4j";

    protected static final String INSTALLER_CLASS_NAME = "com.install4j.runtime.installer.Installer";

    /**
     * Icon files taken from the application resource directory when the uninstaller has no custom
     * icon.
     */
    private static final String[] UNINSTALL_ICONS = new String[]{"uninstall_16.png", "uninstall_32.png", "uninstall_48.png", "uninstall_128.png", "uninstall_256.png"};
    /**
     * Null until createOutput sets it. createDefaultLauncher dereferences it when formatting the
     * menu entry.
     */
    private ResourceBundle messages;
    private FileTree fileTree;

    protected ExeInstallerBuilder(InstallerMediaType config, BuildContext context) {
        super(config, context);
        fileTree = FileTree.createRoot();
    }

    /**
     * Reads every entry of the gzipped tar. main32 becomes true if any entry name ends in
     * ".jar.pack". The recorded size is the count of decompressed bytes the tar reader consumed,
     * cast to int.
     */
    protected static void readJreBundle(File jreBundle, ApplicationSettings winins) throws IOException {
        try {
            boolean main32 = false;
            try (FileInputStream fileInputStream = new FileInputStream(jreBundle);
                 CountingInputStream inputStream = new CountingInputStream(new GZIPInputStream(new BufferedInputStream(fileInputStream)));
                 TarArchiveInputStream tarArchiveInputStream = new TarArchiveInputStream(inputStream)) {
                TarArchiveEntry tarArchiveEntry;
                while ((tarArchiveEntry = tarArchiveInputStream.getNextTarEntry()) != null) {
                    if (tarArchiveEntry.getName().endsWith(".jar.pack")) {
                        main32 = true;
                    }
                }
                winins.setJreBundleSize((int) inputStream.getCount());
                winins.setJreBundlePacked(main32);
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new IOException("The JRE bundle " + jreBundle + " is damaged and cannot be read.", e);
        }
    }

    /**
     * downloadableComponents holds the ids collected while compressing. The returned file is what
     * the callable reports as its result.
     */
    protected abstract File writeContentFile(ProgressRange progress, FileTree tree, Set<String> downloadableComponents) throws InterruptedException, IOException, ExeException;

    /**
     * The JRE is added only when one is supported and the file set is bundled. It enters the tree
     * as "jre.tar.gz", possibly after being rewritten by transformJreBundle.
     */
    private void addJreBundle() throws IOException, InterruptedException, ExeException {
        boolean isJreIncluded = isSupported() && getInstallerMediaType().getFileSet().isBundled();

        if (isJreIncluded) {
            IncludedJreSettings fileSet = (IncludedJreSettings) getInstallerMediaType().getFileSet();
            JreSettings.warnOnJreVersion(this);
            String path = fileSet.getBundlePath(true);
            getProgress().info("Adding JRE (" + path + ")", false);

            File jreBundle = transformJreBundle(path, getContext().resolveJre(path, true));

            fileTree.addFile("jre.tar.gz", jreBundle);
        }
    }

    /**
     * When the JRE filter maps names, the bundle is extracted through the mapper and written again
     * as a gzipped tar with the same file name in the build directory. If that file already
     * exists, it is reused as it is. With the identity mapper, the original file is returned.
     */
    protected File transformJreBundle(String path, File jreBundle) throws ExeException, IOException, InterruptedException {
        TarExtractor.NameMapper mapper = createJreFilter(path, jreBundle);
        File tarredJre;
        if (mapper != TarExtractor.NameMapper.IDENTITY) {
            getProgress().info("Transforming JRE bundle", false);
            File extractionDir = new File(getBuildDirectory(), "jre_temp");
            //noinspection ResultOfMethodCallIgnored
            extractionDir.mkdir();

            tarredJre = new File(getBuildDirectory(), jreBundle.getName());
            if (!tarredJre.exists()) {
                try (GZIPOutputStream gzipOutputStream = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(tarredJre)))) {
                    TarBuilder tarBuilder = new TarBuilder(gzipOutputStream, new ProgressRange(0, 1), getContext(), BuildLog.SILENT, true);
                    // Entries go to the root of the new tar, separated by '/', with mode 0600, and
                    // without logging.
                    TarExtractor.extract(tarBuilder, jreBundle, "", extractionDir, '/', new ProgressRange(0, 1), BuildLog.SILENT, getContext(), mapper, 0600);
                    tarBuilder.finish();
                }
            }
        } else {
            tarredJre = jreBundle;
        }
        return tarredJre;
    }

    protected boolean isTestInstaller() {
        return getContext().getMode().getBuildType() == BuildType.TEST_INSTALLER;
    }

    @Override
    public final FileCallable createOutput(File outputFile, Set<String> uninstallerIds, ProgressRange progress) throws ExeException, InterruptedException, IOException {
        messages = getLocalization().getResourceBundle();

        List<String> main32 = new ArrayList<String>();
        Map<String, String> breakpointAddressMap = new HashMap<String, String>();

        final BuildLog log = getProgress();
        // A test installer skips launcher compilation and, later, compression, so only the content
        // preparation runs.
        boolean testMode = isTestInstaller();
        if (testMode) {
            log.info("Updating installer: ", false);
        } else {
            compileLaunchers(new ProgressRange(0, 0.05f, progress), main32, breakpointAddressMap);
            log.info("Creating media file: ", false);
        }
        log.pushIndent("  ");
        try {
            // Content writing gets 5–15% of the overall progress.
            ProgressRange writeProgress = new ProgressRange(0.05f, 0.15f, progress);
            writeInstallerContent(writeProgress, main32, breakpointAddressMap);
            // Unlike the archive builder, the class filter is always initialized here, because
            // compressFiles and needsExternalContent iterate its component keys.
            initClassFilter(main32, breakpointAddressMap);

            addJreBundle();

            // shrinkRuntime runs before packing, so the pack step sees the tree as it stands after
            // shrinking.
            shrinkRuntime();
            if (shouldPackUserJar(false)) {
                FileTree userJarEntry = getFileTree().getChild("user.jar");
                // If the packer returns null, the plain user.jar stays in the tree. Otherwise it
                // is replaced by "user.jar.pack".
                File userJarFile = getContext().getPacker().packFileTo(userJarEntry.getFile(), File.createTempFile("user", ".pack", getBuildDirectory()), getProgress(), null);
                if (userJarFile != null) {
                    userJarEntry.remove();
                    getFileTree().addFile("user.jar.pack", userJarFile);
                }
            }

            ProgressRange zipRange;
            ProgressRange archiveRange;
            // Compression gets 10–90% when an uncompressed copy is needed, and 10–50% otherwise.
            // Writing the content file gets the remaining part up to 100%.
            if (needsUncompressedCopy()) {
                zipRange = new ProgressRange(0.1f, 0.9f, progress);
                archiveRange = new ProgressRange(0.9f, 1f, progress);
            } else {
                zipRange = new ProgressRange(0.1f, 0.5f, progress);
                archiveRange = new ProgressRange(0.5f, 1f, progress);
            }

            // The second argument is true when any uncovered component set has to be written
            // outside the installer.
            assignDataFileName(uninstallerIds, needsExternalContent());

            return () -> {
                File outputFile1;
                // In test mode the result is a relative File built from the alternate name, and
                // nothing is written.
                if (testMode) {
                    outputFile1 = new File(getAlternateName());
                } else {
                    log.info("Compressing files", false);
                    Set<String> downloadableComponents = compressFiles(zipRange);
                    outputFile1 = writeContentFile(archiveRange, fileTree, downloadableComponents);

                    List<String> extraArgs = new ArrayList<String>();
                    addBuildArguments(extraArgs);
                    // The debug installer is built from the original outputFile argument, the
                    // inherited files, the shared tree and the extra arguments joined by spaces.
                    DebugInstallerBuilder.buildDebugInstaller(outputFile, this, outputFile1.getName(), files, fileTree, StringUtils.join(extraArgs, " "));
                }
                return outputFile1;
            };
        } finally {
            log.popIndent();
        }
    }

    @Override
    protected boolean usesInstallerComponents() {
        return false;
    }

    /**
     * True as soon as one component set not covered by the media type is either external or, for
     * DOWNLOADABLE content, a downloadable set.
     */
    private boolean needsExternalContent() {
        ContentFilesType contentFilesType = getInstallerMediaType().getContentFilesType();
        for (Set<Integer> set : classFilter.getComponentKeys()) {
            if (!ComponentIdentifier.coveredBy(set, getInstallerMediaType())) {
                if (contentFilesType == ContentFilesType.EXTERNAL ||
                        contentFilesType == ContentFilesType.DOWNLOADABLE && isDownloadableSet(set)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hook for subclasses to add arguments. The default adds none.
     */
    protected void addBuildArguments(List<String> extraArgs) {

    }

    /**
     * Each set the media type does not cover is written once. Sets that must be external get a
     * null tree, and the others are added to fileTree. count numbers the files, and done carries
     * the progress against totalSize. The stats are stored in a temporary file that enters the
     * tree as "stats.properties".
     */
    private Set<String> compressFiles(ProgressRange progress) throws IOException, InterruptedException, ExeException {
        Set<String> downloadableComponents = new HashSet<String>();
        ContentFilesType contentFilesType = getInstallerMediaType().getContentFilesType();
        if (needsUncompressedCopy()) {
            getProgress().info( "Applying LZMA compression", false);
        }

        Properties properties = new Properties();
        String prefix = getMediaFilePattern();

        int count = 0;
        long totalSize = classFilter.getSizeOutside(getInstallerMediaType());
        float done = 0;
        for (Set<Integer> set : classFilter.getComponentKeys()) {
            if (ComponentIdentifier.coveredBy(set, getInstallerMediaType())) {
                continue;
            }
            FileTree tree;
            if (contentFilesType == ContentFilesType.EXTERNAL ||
                (contentFilesType == ContentFilesType.DOWNLOADABLE && isDownloadableSet(set))) {
                tree = null;
            } else {
                tree = fileTree;
            }
            done = writeComponentFile(progress, tree, downloadableComponents, properties, prefix, count, totalSize, done, set);
            count++;
        }

        properties.setProperty("dirName", getDataFileName());
        properties.setProperty("setCount", String.valueOf(count));

        File statsFile = File.createTempFile("stats", ".prop", getBuildDirectory());
        FileOutputStream statsOutputStream = new FileOutputStream(statsFile);
        try {
            properties.store(statsOutputStream, "install4j content files");
        } finally {
            statsOutputStream.close();
        }

        fileTree.addFile("stats.properties", statsFile);
        return downloadableComponents;
    }

    /**
     * A set is downloadable only if it lacks id 0 and each member whose config is found is
     * downloadable and not in the included list. Ids without a config do not block, and an empty
     * set returns true. For example, {2,5} with 5 not downloadable returns false. A config id that
     * is not numeric makes parseInt throw.
     */
    private boolean isDownloadableSet(Set<Integer> set) {
        for (int integer : set) {
            if (integer == 0) {
                return false;
            }
            List<String> optionalIds = getInstallerMediaType().getIncludedComponents();
            for (AbstractComponentConfig config : getContext().getConfig().getComponents().getComponentConfigs()) {
                if (Integer.parseInt(config.getId()) == integer) {
                    if (!config.isDownloadable() || optionalIds.contains(config.getId())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public FileTree getFileTree() {
        return fileTree;
    }

    /**
     * prepareRoot runs first so subclasses can seed the tree. The uninstaller launcher is compiled
     * only when uninstallerMode is 1, the uninstaller application is enabled, and this media does
     * not disable "uninstaller".
     */
    private void writeInstallerContent(ProgressRange progress, List<String> main32, Map<String, String> breakpointAddressMap) throws IOException, InterruptedException, ExeException {
        FileTree rootFile = getFileTree();
        prepareRoot(rootFile);

        if (getContext().getConfig().getApplications().getUninstallerMode() == 1 && getProject().getApplications().getApplication(ApplicationType.UNINSTALL).isEnabled() && !getInstallerMediaType().getDisabledApplicationIds().contains("uninstaller")) {
            compileUninstaller(progress, main32, breakpointAddressMap);
        }
        new CustomResourcesBuilder(false, shouldPackUserJar(true), getBitness(), this, createFilter()).addCustomContent(rootFile, getFileRegistryMap(), getLaunchers(), getCustomApplications());
    }

    /**
     * Packing requires all of these: not a test installer, packing enabled in the project, a mode
     * that neither disables packing nor is a fast build, and no "install4j.copy" system property.
     * The argument does not affect the result.
     */
    protected boolean shouldPackUserJar(boolean b) {
        BuildContext context = getContext();
        InstallerMode mode = context.getMode();
        return !isTestInstaller() && context.getConfig().getApplicationInfo().isPackUserJar() && !mode.isPackDisabled() && !mode.isFastBuild() && System.getProperty("install4j.copy") == null;
    }

    protected void compileUninstaller(ProgressRange progress, List<String> main32, Map<String, String> breakpointAddressMap) throws ExeException, InterruptedException, IOException {
        // The launcher is added to getLaunchers before its entry is created, so later steps that
        // walk the launchers see the uninstaller.
        applyToUninstallerLauncher(launcher -> {
            getLaunchers().add(launcher);
            createLauncherEntry(launcher, progress, main32, breakpointAddressMap);
        });
    }

    /**
     * Does nothing when createDefaultLauncher returns null. The launcher alias is popped in
     * finally, even when the action throws. Unchecked rethrows the checked exceptions that the
     * consumer raises.
     */
    protected final void applyToUninstallerLauncher(CheckedConsumer<LauncherConfig> action) throws IOException, ExeException, InterruptedException {
        LauncherConfig config = createDefaultLauncher();
        if (config != null) {
            config.setUninstallerLauncher(true);
            boolean addedAlias = addLauncherAlias(config);
            try {
                Unchecked.consumer(action, Unchecked.RETHROW_ALL).accept(config);
            } finally {
                popLauncherAlias(config, addedAlias);
            }
        }
    }

    /**
     * Replaces '/', '\\', ':' and ';' with spaces, so "A/B:C" becomes "A B C".
     */
    protected static String sanitizeName(String applicationName) {
        applicationName = applicationName.replace('/', ' ');
        applicationName = applicationName.replace('\\', ' ');
        applicationName = applicationName.replace(':', ' ');
        applicationName = applicationName.replace(';', ' ');
        return applicationName;
    }

    @Override
    public LauncherConfig createDefaultLauncher() throws IOException {
        ApplicationConfig uninstaller = getProject().getApplications().getApplication(ApplicationType.UNINSTALL);
        UninstallerApplication uninstallerAppendix = (UninstallerApplication) uninstaller.getOrInstantiateBean();

        String name = getContext().getConfig().getApplicationInfo().getName(true);
        // messages must already be set by createOutput. The sanitized application name fills the
        // localized pattern.
        String menuName = Messages.format(messages.getString("UninstallerMenuEntry"), new Object[]{sanitizeName(name)});
        LauncherConfig config = createLauncher(uninstaller, uninstallerAppendix, "com.install4j.runtime.installer.Uninstaller", menuName);
        config.setMenuName(menuName);

        ExeConfig exeConfig = config.getExeConfig();
        ApplicationSettings exeRuntimeConfig = exeConfig.getApplicationSettings();
        // The working directory is "..", relative to the launcher's location.
        exeRuntimeConfig.setRelativeWorkingDirectory(true);
        exeRuntimeConfig.setWorkingDirectory("..");
        exeRuntimeConfig.setSingleInstance(getContext().getBooleanProperty("installerSingleInstance", true));
        exeRuntimeConfig.setUninstaller(true);

        if (!uninstallerAppendix.isUseCustomIcon()) {
            File root = Install4JApplication.getInstance().getResourceDir();
            List<File> iconFiles = new ArrayList<>();
            for (String path : UNINSTALL_ICONS) {
                iconFiles.add(new File(root, path));
            }
            config.setIconImageFiles(iconFiles);
        }
        // Uninstaller arguments are trimmed before they become the launcher's command line.
        exeConfig.getCommandLine().setArguments(uninstallerAppendix.getArguments().trim());

        return config;
    }

    protected void prepareRoot(FileTree rootFile) throws IOException {
    }

    /**
     * Joins the expanded installer VM parameters and the noddraw flag. The default-language flag
     * is added only when the project has no additional languages.
     */
    protected String getVmArguments() {
        StringBuilder vmArgs = new StringBuilder();
        vmArgs.append(expandPath(getInstallerApplication().getVmParameters(), getProject()));
        vmArgs.append(" -Dsun.java2d.noddraw=true");

        if (getProject().getApplicationInfo().getLanguageSettings().getAdditionalLanguages().size() == 0) {
            vmArgs.append(getLanguageArgument());
        }

        return vmArgs.toString();
    }

    protected InstallerApplication getInstallerApplication() {
        return (InstallerApplication)getProject().getApplications().getApplication(ApplicationType.INSTALL).getOrInstantiateBean();
    }

    protected String getLanguageArgument() {
        String languageId = getLocalization().getLanguageId();
        // English adds no argument. For "de", for example, the result is "
        // -Dinstall4j.defaultLanguage=de".
        if (languageId.equals("en")) {
            return "";
        } else {
            return " -Dinstall4j.defaultLanguage=" + languageId;
        }
    }

    protected ResourceBundle getMessages() {
        return messages;
    }

    public InstallerMediaType getInstallerMediaType() {
        return (InstallerMediaType) super.getConfig();
    }

    @Override
    public boolean hasCustomizations() {
        // Customizations apply only when content files are of type DOWNLOADABLE.
        return super.hasCustomizations() && 
                getInstallerMediaType().getContentFilesType() == ContentFilesType.DOWNLOADABLE;
    }

    @Override
    public boolean isEnabledFor(AbstractComponentConfig component) {
        // Components listed as included in this media type are never enabled for customization.
        return super.isEnabledFor(component) && 
                !getInstallerMediaType().getIncludedComponents().contains(component.getId());
    }

    /**
     * Loads the template from the resource directory with the project's compiler variables, and
     * reports an XML parse failure as an ExeException. The executable name becomes the media file
     * pattern.
     */
    protected ExeConfig loadWindowsTemplate() throws IOException, ExeException {
        String filePath = new File(Install4JApplication.getInstance().getResourceDir(), WINDOWS_TEMPLATE).getAbsolutePath();
        ExeConfig launcherConfig;
        try {
            launcherConfig = ExeConfig.load(filePath, getProject().getCompilerVariables());
        } catch (JDOMException e) {
            throw new ExeException(e);
        }
        ApplicationSettings exeConfig = launcherConfig.getApplicationSettings();
        exeConfig.setExecutableName(getMediaFilePattern());
        exeConfig.setSingleInstance(getContext().getBooleanProperty("installerSingleInstance", true));
        return launcherConfig;
    }

    @Override
    public MediaType getConfig() {
        return getInstallerMediaType();
    }
}
