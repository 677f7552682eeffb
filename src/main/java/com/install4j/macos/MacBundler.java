/*
 * Builds the macOS side of a media build: GUI launchers become app bundles, other launchers become
 * Unix scripts with optional .command wrappers, and top-level DMG files, bundle icons and JRE
 * archive paths are prepared. writeLaunchScripts is the entry point per launcher; for GUI
 * launchers it calls createLauncherBundle, then signLauncher, which hashes the bundle's resources
 * through buildBundleFiles. Signing of launchers and DMGs goes through createCodeSigner, which
 * reads the digest and timestamp settings from build-context properties. Most helpers are static
 * and share no state apart from the installation directory that locates bundled macOS resources.
 */
package com.install4j.macos;

import com.ejt.framework.io.DigestOutputStream2;
import com.ejt.framework.io.LineWriter;
import com.exe4j.BuildLog;
import com.exe4j.common.ExeException;
import com.exe4j.util.PathResolver;
import com.exe4j.config.ExecutableSettings;
import com.exe4j.config.LauncherType;
import com.exe4j.config.ConfigEntry;
import com.google.common.primitives.UnsignedLongs;
import com.install4j.Install4JApplication;
import com.install4j.archive.TarExtractor;
import com.install4j.archive.ArchiveSink;
import com.install4j.archive.FileEntry;
import com.install4j.archive.LinkEntry;
import com.install4j.archive.signing.SigningSink;
import com.install4j.build.BuildContext;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.build.io.FileTree;
import com.install4j.build.io.FileLists;
import com.install4j.build.io.JreSettings;
import com.install4j.build.io.MessageFormatter;
import com.install4j.build.io.VmOptionsGenerator;
import com.install4j.icns.IcnsFile;
import com.install4j.unixscript.UnixScriptWriter;
import com.install4j.certificate.CertificateSource;
import com.install4j.certificate.CertificateSourceException;
import com.install4j.certificate.DigestAlgorithm;
import com.install4j.certificate.Pkcs12CertificateSource;
import com.install4j.certificate.RetryPolicy;
import com.install4j.codesign.CodeResources;
import com.install4j.codesign.MacCodeSigner;
import com.install4j.signing.apple.CodeSigner;
import com.install4j.config.VariableResolver;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.files.FileSpec;
import com.install4j.config.jre.RequiredVmSettings;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.MediaType;
import com.install4j.config.platform.macos.ArchiveType;
import com.install4j.config.platform.macos.SymlinkEntry;
import com.install4j.config.platform.macos.TopLevelFiles;
import com.install4j.gui.jredownload.JreEntry;
import com.install4j.gui.jredownload.JreRepository;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.runtime.installer.platform.win32.Common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.jetbrains.annotations.Nullable;

public class MacBundler {

    public static final String MACOS_DIR = "macos";
    public static final String MACOS_BUNDLE_DIR = "macos";
    private static final String DS_STORE_DEFAULT_RESOURCE = "DS_Store.default";
    private static final String CERTS_DIR_NAME = "certs";
    public static final String APPLE_PARTITION_MAP_KEY = "applePartitionMap";

    /**
     * Chooses the output by launcher type: GUI launchers become a bundle and other types become a
     * shell script plus vmoptions file. Names of vmoptions files generated for script launchers
     * are appended to generatedVmOptionsFiles. localizedBundles receives one entry for each GUI
     * launcher that has its own macOS executable name. Every IOException is rethrown wrapped in an
     * ExeException.
     */
    public static void writeLaunchScripts(LauncherConfig launcher, InstallerMediaBuilder builder, CertificateSource certificateSource, boolean jreBundle, List<String> generatedVmOptionsFiles, Map<String, String> localizedBundles) throws ExeException {
        ExecutableSettings executableSettings = launcher.getExe4jConfig().getExecutableSettings();
        BuildContext context = builder.getContext();
        MediaType mt = builder.getConfig();
        try {
            FileTree targetRootFile = builder.getRootFile();
            String scriptName = JreSettings.getExecutablePath(launcher, builder);
            String vmOptionsName = scriptName + ".vmoptions";
            // The required-VM id prefix stays empty unless the media's JRE configuration is a
            // RequiredVmSettings.
            if (executableSettings.getLauncherType() == LauncherType.GUI) {
                String requiredVmIdPrefix = "";
                if (mt.getJreConfig() instanceof RequiredVmSettings) {
                    requiredVmIdPrefix = ((RequiredVmSettings) mt.getJreConfig()).getRequiredVmIdPrefix();
                }
                String executableName;
                String executableFilename;
                if (launcher.hasMacosExecutableName()) {
                    executableName = launcher.getMacosExecutableName(true);
                    executableFilename = launcher.resolveMacosExecutableName(true, false);
                    // Maps the launcher path built with the last flag true to the one built with
                    // it false, so the caller can relate the two forms of the bundle path.
                    localizedBundles.put(launcher.buildExecutablePath(true, builder, false, true), launcher.buildExecutablePath(true, builder, false, false));
                } else {
                    executableName = executableSettings.getExecutableName(true);
                    executableFilename = executableSettings.getExecutableFilename(true, false);
                }
                // The bundle is told it will be signed when a certificate is present or when
                // building for a JRE bundle; in the second case signLauncher signs ad hoc.
                MacBundleBuilder macBundleBuilder = createLauncherBundle(executableName, executableFilename, launcher, builder, targetRootFile, false, requiredVmIdPrefix, BundleType.LAUNCHER, certificateSource != null || jreBundle);
                signLauncher(macBundleBuilder, certificateSource, jreBundle);
                VmOptionsGenerator vmOptionsGenerator = new VmOptionsGenerator(builder);
                // Runs after signing and edits an existing vmoptions file in the root tree instead
                // of generating a new one as the script branch does.
                vmOptionsGenerator.adaptExisting(builder.getRootFile(), scriptName + ".vmoptions", false);
            } else {
                UnixScriptWriter writer = new UnixScriptWriter(launcher, builder);
                writer.writeLauncherProperties(scriptName);
                File launchScriptFile = writer.createLauncherScript(builder.getBuildDirectory());
                targetRootFile.addEntry(scriptName, launchScriptFile, true).setUserObject(new FileSpec(context.getConfig(), launcher.getUnixMode()));

                // The vmoptions name is recorded only when prepareVmOptions reports that it
                // produced a file.
                if (new VmOptionsGenerator(builder).prepareVmOptions(builder.getRootFile(), launcher, vmOptionsName, false)) {
                    generatedVmOptionsFiles.add(vmOptionsName);
                }

                // Console launchers get an extra .command file only when the
                // macGenerateCommandFiles property is true; it defaults to false.
                if (executableSettings.getLauncherType() == LauncherType.CONSOLE && context.getBooleanProperty("macGenerateCommandFiles", false)) {
                    String commandFileName = scriptName + ".command";

                    File commandFile = File.createTempFile("mac", ".command", builder.getBuildDirectory());
                    LineWriter out = new LineWriter(new FileWriter(commandFile));
                    // Changes to the directory holding the .command file so that the relative
                    // "./script" on the next line resolves next to it, whichever directory it was
                    // started from.
                    out.println("cd \"`dirname \"$0\"`\"");
                    out.println("./" + new File(scriptName).getName());
                    out.close();

                    targetRootFile.addEntry(commandFileName, commandFile, true).setUserObject(new FileSpec(context.getConfig(), launcher.getUnixMode()));
                }
            }
        } catch (IOException e) {
            throw new ExeException(e);
        }
    }

    /**
     * With a null certificate source nothing happens. Otherwise the source must be a
     * Pkcs12CertificateSource because of the cast. A blank entitlements path is ignored. With
     * inplace set, the signature is written into the file itself; otherwise only a code directory
     * map is computed and kept on spec for a later step.
     */
    private static void signAndWriteLauncher(CertificateSource certificateSource, boolean inplace, File file, LauncherConfig launcher, FileSpec spec, InstallerMediaBuilder builder) throws CertificateSourceException, IOException {
        if (certificateSource != null) {
            MacCodeSigner codeSigner = createCodeSigner((Pkcs12CertificateSource) certificateSource, builder);
            String entitlementsFile = launcher.getMacEntitlementsFile(true);
            if (entitlementsFile != null && entitlementsFile.trim().length() > 0) {
                codeSigner.setEntitlements(PathResolver.resolve(entitlementsFile, launcher));
            }
            if (inplace) {
                codeSigner.writeResourceFork(file, false);
            } else {
                spec.setCodeDirectoryMap(codeSigner.buildCodeDirectoryMap(file));
            }
        }
    }

    /**
     * Signs when a certificate is given, and signs ad hoc when only jreBundle is set; with
     * neither, the bundle is left unsigned. The log line shows "(adhoc)" when no certificate is
     * present.
     */
    public static void signLauncher(MacBundleBuilder macBundleBuilder, CertificateSource certificateSource, boolean jreBundle) throws ExeException, IOException {
        if (certificateSource != null || jreBundle) {
            macBundleBuilder.getBuildContext().getProgress().log("Signing launcher" + (certificateSource == null ? " (adhoc)" : ""), false);
            macBundleBuilder.signBundle(certificateSource, buildBundleFiles(macBundleBuilder));
        }
    }

    /**
     * With excludeJava false, the bundle is built into the tree returned by
     * JreSettings.getExternalFile and the hidden support directory sits at the top of target. With
     * excludeJava true, the bundle goes straight into target and that directory is created inside
     * the bundle path. Image variants of the launcher are added to that directory in both cases.
     */
    public static MacBundleBuilder createLauncherBundle(String executableName, String executableFilename, LauncherConfig launcherConfig, InstallerMediaBuilder builder, FileTree target, boolean excludeJava, String requiredVmIdPrefix, BundleType bundleType, boolean willBeSigned) throws IOException, ExeException {
        MacBundleBuilder macBundleBuilder = new MacBundleBuilder(executableName, executableFilename, MacBundleBuilder.getLayout(excludeJava), requiredVmIdPrefix, launcherConfig, builder, bundleType);
        FileTree launcherFileTree = target;
        if (!excludeJava) {
            launcherFileTree = JreSettings.getExternalFile(launcherConfig, builder, target);
        }
        macBundleBuilder.build(launcherFileTree, builder.getRootFile(), willBeSigned);
        FileTree install4jDir;
        if (excludeJava) {
            install4jDir = target.addDirectory(macBundleBuilder.getBundlePath() + "/" + ".install4j");
        } else {
            install4jDir = target.addDirectory(".install4j");
        }
        JreSettings.forEachImageVariant(launcherConfig, true, install4jDir::addFile);
        return macBundleBuilder;
    }

    /**
     * Copies one icns per custom application into the icons directory, or the default app icon
     * when no custom icon results.
     */
    static void writeBundleIcons(ApplicationConfig appConfig, FileTree target, InstallerMediaBuilder builder) throws IOException {
        CustomApplication customApplication = (CustomApplication) appConfig.getOrInstantiateBean();
        File icon;

        icon = null;
        if (customApplication.isUseCustomIcon()) {
            // A non-blank custom icns path takes precedence over the image list; the image list is
            // used only when no icns path is set. When neither yields a file, icon stays null.
            if (appConfig.getCustomIcnsFile(true).trim().length() > 0) {
                icon = PathResolver.resolve(appConfig.getCustomIcnsFile(true), appConfig);
            } else {
                List<File> customIconImageFiles = FileLists.toCanonicalFiles(customApplication.getCustomIconImageFiles(), appConfig);
                if (!customIconImageFiles.isEmpty()) {
                    icon = File.createTempFile("gen", ".icns", builder.getBuildDirectory());
                    IcnsFile.writeIcns(icon, customIconImageFiles);
                    int maxIconSize = IcnsFile.getMaxIconSize(icon);
                    // Warns rather than fails when the generated icns has no image of 128 pixels
                    // or more, for example when its largest image is 64 pixels.
                    if (maxIconSize < 128) {
                        BuildLog progress = builder.getProgress();
                        progress.log(MessageFormatter.formatWarning("[WARNING] The biggest icon for " + appConfig.getName(true) + " is " + maxIconSize + " pixels high under macOS."), false);
                        progress.log(MessageFormatter.formatWarning("Please add at least a 128x128 format in the icon configuration."), false);
                    }
                }
            }
        }

        FileTree iconDir = target.addDirectory(".install4j/icons");
        if (icon != null) {
            VariableResolver v = builder.getContext().getConfig().getActiveConfig();
            String executableName = v.replaceCompilerVariablesForMedia(v.replaceCompilerVariables(customApplication.getExecutableName()));
            // The icns file is named after the executable name once compiler and media variables
            // have been replaced, and it is placed in the application's executable subdirectory.
            iconDir.addDirectory(customApplication.getUsedExecutableDirectory()).addFile(executableName + ".icns", icon);
        } else {
            iconDir.addFile("app.icns", MacBundleBuilder.getDefaultIconFile());
        }
    }

    public static File getCertsDirectory() {
        return new File(new File(Install4JApplication.getInstance().getInstallationDirectory(), MACOS_DIR), CERTS_DIR_NAME);
    }

    /**
     * Collects what the bundle signature must cover: the whole Resources directory in both digest
     * modes and, if present, Contents/vmoptions.txt in V2 mode only.
     */
    static CodeSigner buildBundleFiles(MacBundleBuilder macBundleBuilder) throws IOException {
        CodeSigner codeResources;
        codeResources = new CodeSigner(macBundleBuilder.getContentsDir(), macBundleBuilder.getBuildContext().getBuildDirectory(), getDigestAlgorithm(macBundleBuilder.getBuildContext()));
        codeResources.addDirectory(macBundleBuilder.getResourcesDir(), "Resources", CodeResources.DigestMode.BOTH);
        FileTree vmoptions = macBundleBuilder.getContentsDir().getChild("vmoptions.txt");
        if (vmoptions != null) {
            codeResources.addFile(vmoptions.getFile(), "vmoptions.txt", CodeResources.DigestMode.V2);
        }
        return codeResources;
    }

    /**
     * Files are added with mode 0644 and symlinks with mode 0777. A file entry whose source is not
     * a regular file is skipped with a warning instead of failing the build. Entry types other
     * than these two are ignored.
     */
    static void addBundleFiles(TopLevelFiles topLevelFiles, BuildLog progress, ArchiveSink archiveSink, ArchiveType archiveType) throws IOException, InterruptedException {
        for (ConfigEntry topLevelFileEntry : topLevelFiles.getEntries()) {
            if (topLevelFileEntry instanceof com.install4j.config.platform.macos.FileEntry) {
                com.install4j.config.platform.macos.FileEntry fileEntry = (com.install4j.config.platform.macos.FileEntry) topLevelFileEntry;
                File source = PathResolver.resolve(fileEntry.getSource(true), topLevelFiles);
                if (source.isFile()) {
                    archiveSink.addEntry(new FileEntry(fileEntry.getName(true), 0644, source));
                } else {
                    progress.log(MessageFormatter.formatWarning("[WARNING] top level file " + source + " does not exist."), false);
                }
            } else if (topLevelFileEntry instanceof SymlinkEntry) {
                archiveSink.addEntry(new LinkEntry(topLevelFileEntry.getName(true), 0777, ((SymlinkEntry) topLevelFileEntry).getTarget(true)));
            }
        }
        // The default .DS_Store is added only for DMG archives and only when no top-level entries
        // are configured at all. One configured entry, even one skipped as missing, suppresses it.
        if (topLevelFiles.getEntries().isEmpty() && archiveType == ArchiveType.DMG) {
            progress.log("Adding default .DS_Store", true);
            archiveSink.addEntry(new FileEntry(".DS_Store", 0644, getMacosFile(DS_STORE_DEFAULT_RESOURCE)));
        }
    }

    /**
     * Reads the id as an unsigned hexadecimal number, so "FFFFFFFFFFFFFFFF" gives the long -1 with
     * all bits set. Unparsable input, such as "xyz", is logged and replaced by a random id, so it
     * does not stop the build.
     */
    static long parseVolumeId(String volumeId, BuildLog progress) {
        long result;
        try {
            result = UnsignedLongs.parseUnsignedLong(volumeId, 16);
        } catch (NumberFormatException e) {
            progress.log(MessageFormatter.formatWarning("[WARNING] volume id " + volumeId + " cannot be parsed."), false);
            result = new Random().nextLong();
        }
        return result;
    }

    /**
     * Returns null when there is no certificate, which means no DMG signing. The returned sink
     * hashes the DMG data that passes through wrap and later signs the resulting digest.
     */
    public static SigningSink createDmgSigner(CertificateSource certificateSource, String identifier, InstallerMediaBuilder builder) throws ExeException {
        if (certificateSource == null) return null;

        try {
            DigestAlgorithm digestAlgorithm = getDigestAlgorithm(builder);
            final MacCodeSigner signer = createCodeSigner((Pkcs12CertificateSource) certificateSource, builder);
            signer.setIdentifier(identifier);
            return new SigningSink() {

                // Created in wrap, so wrap must be called before sign; sign digests everything
                // written through the wrapped stream up to that point.
                private MessageDigest digest = null;

                @Override
                public byte[] sign(long signatureNetSize) throws IOException {
                    try {
                        builder.getProgress().log("Signing DMG", false);
                        // digest() finishes and resets the digest, so the signature covers only
                        // the bytes written since wrap.
                        return signer.buildSignature(signatureNetSize, digest.digest());
                    } catch (CertificateSourceException e) {
                        throw new IOException(e);
                    }
                }

                @Override
                public OutputStream wrap(OutputStream source) throws IOException {
                    try {
                        digest = MessageDigest.getInstance(digestAlgorithm.getJcaName());
                        return new DigestOutputStream2(source, digest);
                    } catch (NoSuchAlgorithmException e) {
                        throw new IOException(e);
                    }
                }
            };
        } catch (CertificateSourceException e) {
            throw new ExeException(e);
        }
    }

    /**
     * Two algorithms come from different properties: macSignatureDigest selects the signature
     * digest, and macDigest, through getDigestAlgorithm, selects the code digest. Both default to
     * SHA2.
     */
    public static MacCodeSigner createCodeSigner(@Nullable Pkcs12CertificateSource certificateSource, InstallerMediaBuilder builder) throws CertificateSourceException {
        DigestAlgorithm digestAlgorithm = DigestAlgorithm.fromDisplayName(builder.getContext().getProperty("macSignatureDigest", DigestAlgorithm.SHA2.getDisplayName()));
        return new MacCodeSigner(certificateSource, getCertsDirectory(), getDigestAlgorithm(builder), digestAlgorithm, createTimestampConfig(builder.getContext()));
    }

    /**
     * With timestamping on (the default), the retry count comes from counterSignRetry (default 10)
     * and the wait between tries is 1 second in development builds and 3 seconds otherwise. With
     * it off, the policy has no URL and one attempt.
     */
    private static RetryPolicy createTimestampConfig(BuildContext context) {
        if (context.getBooleanProperty("macTimestamp", true)) {
            int singleStepRetrySeconds = Install4JApplication.getInstance().isDevelopmentBuild() ? 1 : 3;
            String url = context.getProperty("macTimestampUrl", "http://timestamp.apple.com/ts01");
            return new RetryPolicy(url, context.getIntProperty("counterSignRetry", 10), singleStepRetrySeconds);
        } else {
            return new RetryPolicy(null, 1, 3);
        }
    }

    public static DigestAlgorithm getDigestAlgorithm(InstallerMediaBuilder builder) {
        String defaultDigest = DigestAlgorithm.SHA2.getDisplayName();
        return DigestAlgorithm.fromDisplayName(builder.getContext().getProperty("macDigest", defaultDigest));
    }

    public static File getMacosFile(String fileName) {
        return new File(Install4JApplication.getInstance().getInstallationDirectory(), "macos/" + fileName);
    }

    public static File getInstall4jFile() {
        return getMacosFile("install4j");
    }

    /**
     * Resolves library names for indexes 0 and 1, so the list always holds exactly two files.
     */
    public static List<File> getMacLibraryFiles() {
        List<File> result = new ArrayList<File>();
        for (int i = 0; i < 2; i++) {
            result.add(getMacosFile(Common.getMacLibraryFilename(i)));
        }
        return result;
    }

    /**
     * Returns downstreamMapper unchanged when the JRE id is unknown to the repository or belongs
     * to another OS. Otherwise it scans the gzipped tar once to find where the runtime root lies.
     * The returned mapper strips that root from each downstream-mapped path.
     */
    public static TarExtractor.NameMapper stripJreRootPrefix(String jreId, File jreFile, final TarExtractor.NameMapper downstreamMapper) throws ExeException {
        final String prefix;
        JreEntry jreEntry = JreRepository.getInstance().findEntry(jreId);
        if (jreEntry == null || !"macosx".equals(jreEntry.getOs())) {
            return downstreamMapper;
        }

        // bundles without Contents/Home/bin/java keep the runtime in a nested jre directory
        boolean prependJre = true;
        // The scan stops at the first entry named Contents/Home/bin/java. If none is found, the
        // runtime is assumed to lie under Contents/Home/jre/.
        try (TarArchiveInputStream in = new TarArchiveInputStream(new GZIPInputStream(new BufferedInputStream(new FileInputStream(jreFile))))) {
            TarArchiveEntry entry;
            while ((entry = in.getNextTarEntry()) != null) {
                if (entry.getName().equals("Contents/Home/bin/java")) {
                    prependJre = false;
                    break;
                }
            }
        } catch (IOException e) {
            throw new ExeException("macOS JRE bundle could not be read: " + e.toString(), e);
        }

        if (prependJre) {
            prefix = "Contents/Home/jre/";
        } else {
            prefix = "Contents/Home/";
        }

        // "Contents/Home/jre/" is 18 characters long and "Contents/Home/" is 14.
        final int prefixLength = prefix.length();

        return sourcePath -> {
            String result = downstreamMapper.check(sourcePath);
            // Paths outside the prefix, or equal to it, map to null. For example,
            // "Contents/Home/jre/bin/java" becomes "bin/java", while "Contents/Info.plist" gives
            // null.
            if (result != null && result.length() > prefixLength && result.startsWith(prefix)) {
                return result.substring(prefixLength);
            }
            return null;
        };
    }
}
