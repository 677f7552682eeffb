package com.install4j.windows;

import com.ejt.framework.util.ProgressRange;
import com.exe4j.BuildLog;
import com.exe4j.build.ExeCreator;
import com.exe4j.common.ExeException;
import com.exe4j.config.ExecutableInfo;
import com.exe4j.config.ExecutableOptions;
import com.exe4j.config.LauncherType;
import com.exe4j.config.parts.VersionInfo;
import com.install4j.Install4JApplication;
import com.install4j.build.BuildContext;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.build.io.JreSettings;
import com.install4j.build.io.KeystorePlatform;
import com.install4j.build.io.MessageFormatter;
import com.install4j.build.io.VmOptionsGenerator;
import com.install4j.certificate.CertificateSource;
import com.install4j.certificate.CertificateSourceException;
import com.install4j.certificate.DigestAlgorithm;
import com.install4j.certificate.RetryPolicy;
import com.install4j.config.ApplicationConfig;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.JreBitType;
import com.install4j.config.mediatype.MediaType;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.ApplicationWithPath;
import com.install4j.runtime.installer.config.Bitness;
import com.install4j.signing.PeFileSigner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers for the Windows executables of the installer and of the installed applications.
 */
public class WindowsLauncherUtil {
    private static final String FOLDER_32 = "windows";
    private static final String FOLDER_64 = "windows-x64";
    private static final String EXE_SUFFIX = ".exe";

    private WindowsLauncherUtil() {
    }

    /**
     * Returns the platform folder of the media file, "windows-x64" for 64-bit only media and
     * "windows" otherwise.
     */
    public static String folderName(JreBitType jreBitType) {
        return jreBitType == JreBitType.ONLY_64 ? FOLDER_64 : FOLDER_32;
    }

    /**
     * Returns true for the platform folder names of Windows media files.
     */
    public static boolean isWindowsFolder(String folderName) {
        return folderName.equals(FOLDER_32) || folderName.equals(FOLDER_64);
    }

    public static Bitness bitnessOf(JreBitType jreBitType) {
        switch (jreBitType) {
            case ONLY_32:
                return Bitness.BITS_32;
            case ONLY_64:
                return Bitness.BITS_64;
            default:
                return Bitness.UNDEFINED;
        }
    }

    /**
     * An application that is set to be a Windows console executable gets a console launcher, any
     * other a GUI launcher.
     */
    public static LauncherType launcherTypeFor(ApplicationWithPath application) {
        return application.isWindowsConsoleExecutable() ? LauncherType.CONSOLE : LauncherType.GUI;
    }

    /**
     * Returns true if there are icon images; otherwise warns that the standard icon is used.
     */
    public static boolean hasIconImages(List<?> iconImages, BuildLog log) {
        if (iconImages.isEmpty()) {
            log.log(MessageFormatter.formatWarning("[WARNING] Icon images list is empty for installer. Using standard icon."), false);
            log.log(MessageFormatter.formatWarning("Please add at least an image in the icons list or use an ICO file."), false);
            return false;
        }
        return true;
    }

    /**
     * Returns the files that the Windows launchers need beside them in the ".install4j"
     * directory: the files of the platform folder in the resource directory.
     */
    public static List<LauncherFile> listLauncherFiles(boolean only64) {
        File folder = new File(Install4JApplication.getInstance().getResourceDirectory(), only64 ? FOLDER_64 : FOLDER_32);
        File[] files = folder.listFiles(File::isFile);
        List<LauncherFile> result = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                result.add(new LauncherFile(file.getName(), file));
            }
        }
        return result;
    }

    /**
     * Fills the version resource of an executable from the project: product name, file
     * description, file version and copyright. Options without a version resource are left as
     * they are.
     */
    public static void applyVersionInfo(ProjectTemplateConfig project, ExecutableOptions options, Application application) {
        if (!(options instanceof ExecutableInfo)) {
            return;
        }
        ApplicationConfig settings = project.getApplicationConfig();
        VersionInfo versionInfo = ((ExecutableInfo)options).getVersionInfo();
        versionInfo.setGenerate(true);
        versionInfo.setProductName(settings.getFullName(true));
        versionInfo.setFileDescription(settings.getFullName(true));
        versionInfo.setFileVersion(toFileVersion(settings.getVersion(true)));
        versionInfo.setLegalCopyright("Copyright " + settings.getPublisher(true));
    }

    /**
     * The file version of a version resource has four numeric parts; "1.2b3" gives "1.2.0.0".
     */
    private static String toFileVersion(String version) {
        String[] parts = version.split("[.]");
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            String digits = i < parts.length ? parts[i].replaceAll("[^0-9].*$", "") : "";
            if (i > 0) {
                result.append('.');
            }
            result.append(digits.isEmpty() ? "0" : digits);
        }
        return result.toString();
    }

    /**
     * Gives the executable of a custom application the version resource of the project and the
     * single instance setting of the build property "customApplicationSingleInstance".
     */
    public static void configureCustomApplication(BuildContext context, com.install4j.config.beans.ApplicationConfig applicationConfig, LauncherConfig launcherConfig) throws IOException {
        applyVersionInfo(context.getConfig(), launcherConfig.getExeConfiguration().getExecutableOptions(), (Application)applicationConfig.getOrInstantiateBean());
        launcherConfig.getExeConfig().getApplicationSettings().setSingleInstance(context.getBooleanProperty(InstallerMediaBuilder.CUSTOM_APP_SINGLE_INSTANCE_KEY, false));
    }

    /**
     * Creates the executable of a launcher, signs it and adds it to the installation files
     * together with its VM options file.
     *
     * @param generatedVmOptionsFiles receives the path of the VM options file if one is written
     */
    public static void buildLauncher(LauncherConfig launcher, ProgressRange progressRange, InstallerMediaBuilder builder, MediaType mediaType, List<String> generatedVmOptionsFiles) throws ExeException, InterruptedException, IOException {
        String executablePath = JreSettings.getExecutablePath(launcher, builder);
        if (!executablePath.toLowerCase().endsWith(EXE_SUFFIX)) {
            executablePath += EXE_SUFFIX;
        }
        builder.getProgress().log("Compiling launcher " + MessageFormatter.formatHeading(executablePath), false);
        File exeFile = File.createTempFile("launcher", EXE_SUFFIX, builder.getBuildDirectory());
        File tempDir = new File(builder.getBuildDirectory(), "launcher_temp");
        //noinspection ResultOfMethodCallIgnored
        tempDir.mkdirs();
        boolean java9Plus = builder.getContext().getJavaTarget(mediaType) == BuildContext.JavaTarget.JAVA9_PLUS_ALWAYS;
        ExeCreator exeCreator = new ExeCreator(launcher.getExeConfiguration(), java9Plus, new FilteringLogger(builder.getProgress(), progressRange));
        exeCreator.setOverwrite(true);
        exeCreator.createExecutable(exeFile, tempDir);
        signExecutable(exeFile, builder);
        builder.getRootFile().addEntry(executablePath, exeFile, true);

        String vmOptionsName = executablePath.substring(0, executablePath.length() - EXE_SUFFIX.length()) + ".vmoptions";
        if (new VmOptionsGenerator(builder).prepareVmOptions(builder.getRootFile(), launcher, vmOptionsName, false)) {
            generatedVmOptionsFiles.add(vmOptionsName);
        }
    }

    /**
     * Signs an executable with Authenticode if Windows code signing is configured for the build.
     * The build properties "winDigest", "timestampUrl" and "commercialSigning" choose the digest,
     * the timestamp service and the kind of signature.
     */
    public static void signExecutable(File executable, InstallerMediaBuilder builder) throws ExeException, IOException {
        BuildContext context = builder.getContext();
        CertificateSource source = context.getSigningSource(KeystorePlatform.WINDOWS, builder.getProgress());
        if (source == null) {
            return;
        }
        builder.getProgress().log("Signing " + MessageFormatter.formatHeading(executable.getName()), false);
        DigestAlgorithm digestAlgorithm = DigestAlgorithm.fromDisplayName(context.getProperty("winDigest", DigestAlgorithm.SHA2.getDisplayName()));
        String timestampUrl = context.getProperty("timestampUrl", System.getProperty("install4j.timestampUrl", "http://timestamp.globalsign.com"));
        RetryPolicy timestampPolicy = new RetryPolicy(timestampUrl, context.getIntProperty("counterSignRetry", 10), 3);
        try {
            new PeFileSigner(source, digestAlgorithm, context.getBooleanProperty("commercialSigning", false), timestampPolicy).signFile(executable);
        } catch (CertificateSourceException e) {
            throw new ExeException(e);
        }
    }

    /**
     * A file that goes beside the launchers, with its name in the installation.
     */
    public static class LauncherFile {
        private final String name;
        private final File file;

        public LauncherFile(String name, File file) {
            this.name = name;
            this.file = file;
        }

        public String getName() {
            return name;
        }

        public File getFile() {
            return file;
        }
    }
}
