/*
 * Provides build-time helpers that carry the project's Java version settings into launcher
 * settings, warn when a bundled JRE is outside the configured range, and work out where launcher
 * executables and splash image variants sit inside the media. The version range comes from the
 * project's JavaVersionConfig and passes through getMinJreVersion and getMaxJreVersion into
 * applyJreToBuild. The warning check reads the same range. Executable paths start with
 * getExternalRootPrefix. That method maps a launcher whose fileset matches a file root with an
 * empty path to a ".i4j_external_<id>/" directory. The path then continues with the external file,
 * or with the generated executable's directory and file name. Every method is static and the class
 * holds no state.
 */
package com.install4j.build.io;

import com.ejt.framework.util.StringUtils;
import com.exe4j.common.ExeException;
import com.exe4j.util.PathResolver;
import com.exe4j.config.LauncherSettings;
import com.exe4j.config.ExecutableSettings;
import com.exe4j.config.ImageSettings;
import com.exe4j.config.JavaSettings;
import com.install4j.build.BuildContext;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.config.JavaVersionConfig;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.files.FileRoot;
import com.install4j.config.jre.IncludedJreSettings;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.jredownload.JreEntry;
import com.install4j.gui.jredownload.JreRepository;
import com.install4j.runtime.util.VersionCheck;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public class JreSettings {

    /**
     * Floor for the launcher minimum version: when VersionCheck.checkCompatible rejects the
     * project minimum against this value, this value is written instead.
     */
    private static final String MIN_JRE_VERSION = "1.7";

    /**
     * Runs only when the media bundles a JRE that the repository can find; otherwise nothing is
     * printed. It prints at most one warning, and the too-low check comes first.
     */
    public static void warnOnJreVersion(InstallerMediaBuilder mediaBuilder) {
        MediaType mediaEntry = mediaBuilder.getConfig();
        BuildContext context = mediaBuilder.getContext();
        if (context.isJreBundled(mediaEntry)) {
            String includedJre = ((IncludedJreSettings) mediaEntry.getFileSet()).getIncludedJre(true);
            JreEntry jreEntry = JreRepository.getInstance().findEntry(includedJre);
            if (jreEntry != null) {
                String jreVersion = jreEntry.getVersion();
                // Cuts everything from the first underscore, so "1.8.0_202" becomes "1.8.0" before
                // comparing; the "> 0" test leaves a leading underscore alone.
                if (jreVersion.indexOf('_') > 0) {
                    jreVersion = jreVersion.substring(0, jreVersion.indexOf('_'));
                }

                JavaVersionConfig versionConfig = context.getConfig().getJavaVersionConfig();
                String minJreVersion = versionConfig.getMinVersion(true);
                String maxJreVersion = versionConfig.getMaxVersion(true);
                // A blank maximum means no upper bound, so the too-high check is skipped;
                // otherwise the maximum must be at least the bundled version, e.g. maximum "11"
                // with bundled "17" warns.
                if (!StringUtils.isVersionAtLeast(jreVersion, minJreVersion)) {
                    mediaBuilder.getProgress().print(MessageFormatter.formatWarning("[WARNING] The version of the bundled JRE is too low. It should be at least " + minJreVersion + "!"), false);
                } else if (maxJreVersion.trim().length() > 0 && !StringUtils.isVersionAtLeast(maxJreVersion, jreVersion)) {
                    mediaBuilder.getProgress().print(MessageFormatter.formatWarning("[WARNING] The version of the bundled JRE is too high. It should be at most " + maxJreVersion + "!"), false);
                }
            }
        }
    }

    /**
     * Returns the project minimum as configured unless VersionCheck rejects it against
     * MIN_JRE_VERSION, in which case "1.7" is used.
     */
    public static String getMinJreVersion(ProjectTemplateConfig projectConfig) {
        String jreMinVersion = projectConfig.getJavaVersionConfig().getMinVersion(true);
        if (VersionCheck.checkCompatible(MIN_JRE_VERSION, jreMinVersion)) {
            return jreMinVersion;
        } else {
            return MIN_JRE_VERSION;
        }
    }

    public static String getMaxJreVersion(ProjectTemplateConfig projectConfig) {
        return projectConfig.getJavaVersionConfig().getMaxVersion(true);
    }

    /**
     * Copies the project's JRE search sequence, version range and JDK requirement into the
     * launcher's Java settings, replacing what was there.
     */
    public static void applyJreToBuild(ProjectTemplateConfig projectConfig, LauncherSettings exeBuild) {
        JavaVersionConfig versionConfig = projectConfig.getJavaVersionConfig();
        JavaSettings exeSettings = exeBuild.getJavaSettings();
        List llp = exeSettings.getSearchSequence().getEntries();
        List olp = versionConfig.getSearchSequence().getEntries();
        // Skips the copy when both refer to the same list, because clear() would otherwise empty
        // the source before addAll runs.
        if (llp != olp) {
            llp.clear();
            llp.addAll(olp);
        }

        exeSettings.setMinVersion(getMinJreVersion(projectConfig));
        exeSettings.setMaxVersion(getMaxJreVersion(projectConfig));
        exeSettings.setJdkRequired(versionConfig.isJdkRequired());
    }


    /**
     * Builds a forward-slash path relative to the media root. For example, prefix "", directory
     * "bin\\tools" and file name "app" give "bin/tools/app". Throws ExeException when the
     * generated executable has an empty file name.
     */
    public static String getExecutablePath(LauncherConfig launcherEntry, InstallerMediaBuilder mediaBuilder) throws IOException, ExeException {
        StringBuilder sb;
        sb = new StringBuilder();
        String externalRootPrefix = getExternalRootPrefix(launcherEntry, mediaBuilder);
        sb.append(externalRootPrefix);

        if (launcherEntry.isExternal()) {
            sb.append(launcherEntry.getExternalFile(true).replace('\\', '/'));
        } else {
            ExecutableSettings executableSettings = launcherEntry.getExeConfig().getExecutable();
            String exeRelPath = executableSettings.getDirectory(true);
            // A directory of "." or blank means the media root, so neither a directory part nor a
            // separator is added.
            if (!exeRelPath.equals(".") && exeRelPath.trim().length() > 0) {
                sb.append(exeRelPath.replace('\\', '/'));
                sb.append('/');
            }
            String fileName = executableSettings.getFileName(true);
            if (fileName.isEmpty()) {
                throw new ExeException("The name of an executable cannot be empty");
            }
            sb.append(fileName);
        }
        return sb.toString();
    }

    /**
     * Returns "" when there is no builder, the launcher has no fileset, or no component file root
     * has the launcher's fileset with an empty path. Otherwise it uses the id of the root that the
     * file registry actually used, e.g. id 5 gives ".i4j_external_5/".
     */
    public static String getExternalRootPrefix(LauncherConfig launcherEntry, InstallerMediaBuilder mediaBuilder) {
        String externalRootPrefix;
        if (mediaBuilder != null && launcherEntry.getFileset().trim().length() > 0) {
            FileRoot resolvedRoot = null;
            for (FileRoot entry : launcherEntry.getParentConfig().getComponentsConfig().getFileRoots()) {
                // Only the first matching root counts.
                if (entry.getFileset().equals(launcherEntry.getFileset()) && entry.getPath(false).equals("")) {
                    resolvedRoot = entry;
                    break;
                }
            }
            if (resolvedRoot == null) {
                externalRootPrefix = "";
            } else {
                FileRoot usedRoot = mediaBuilder.getFileRegistry().getUsedRoot(resolvedRoot);
                // A matched root that the registry never used is treated as an inconsistent build
                // state.
                if (usedRoot == null) {
                    throw new IllegalStateException("used root is null");
                }
                externalRootPrefix = ".i4j_external_" + usedRoot.getId() + '/';
            }
        } else {
            externalRootPrefix = "";
        }
        return externalRootPrefix;
    }


    /**
     * Adds, through addDirectory, the node for the executable's directory under the external
     * prefix in the given tree and returns that node.
     */
    public static FileTree getExternalFile(LauncherConfig launcherEntry, InstallerMediaBuilder builder, FileTree rootFile) {
        ExecutableSettings executableSettings = launcherEntry.getExeConfig().getExecutable();
        String path = executableSettings.getDirectory(true);
        return rootFile.addDirectory(getExternalRootPrefix(launcherEntry, builder) + path);
    }

    /**
     * Passes the primary image under its configured name, then each scaled variant found by
     * PathResolver under a name with a resolution suffix. With lowResolutionOnly, only the 200%
     * variant follows the primary. Nothing is passed when images are disabled.
     */
    public static void forEachImageVariant(LauncherConfig launcherEntry, boolean lowResolutionOnly, BiConsumer<String, File> consumer) throws IOException {
        ImageSettings imageSettings = launcherEntry.getExeConfig().getImageSettings();
        if (imageSettings.isEnabled()) {
            File imageFile = PathResolver.resolveFile(imageSettings.getImagePath(true), imageSettings);
            String primaryFileName = imageSettings.getFileName();
            consumer.accept(primaryFileName, imageFile);
            for (Map.Entry<Integer, File> entry : PathResolver.findScaledVariants(imageFile).entrySet()) {
                if (lowResolutionOnly && entry.getKey() != 200) {
                    continue;
                }
                consumer.accept(addResolutionSuffix(primaryFileName, entry.getKey()), entry.getValue());
            }
        }
    }

    // Inserts "@2x" or "@150pct" style suffixes before the file extension
    private static String addResolutionSuffix(String fileName, int percents) {
        String suffix;
        // Whole multiples of 100 become a factor, e.g. 200 gives "@2x" and 300 gives "@3x", while
        // 150 gives "@150pct".
        if (percents % 100 == 0) {
            suffix = "@" + percents / 100 + "x";
        } else {
            suffix = "@" + percents + "pct";
        }
        return fileName.replaceFirst("\\.([^\\.]+)$", suffix + ".$1");
    }
}
