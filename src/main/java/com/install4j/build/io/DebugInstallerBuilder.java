/*
 * Produces an unpacked, runnable copy of an installer when a copy directory is given by system
 * property or the build runs in debug mode. buildDebugInstaller deploys the media's file tree into
 * that directory and adds the runtime jar and the extra files. It writes installer and uninstaller
 * scripts from templates in the application's installation directory, with VM parameters and
 * arguments filled in. It then fixes line endings or the execute permission, and copies native
 * libraries for Windows or macOS targets.
 */
package com.install4j.build.io;

import com.exe4j.BuildLog;
import com.ejt.framework.io.StreamCopier;
import com.install4j.Install4JApplication;
import com.install4j.api.Util;
import com.install4j.build.BuildContext;
import com.install4j.build.BuildFile;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.windows.WindowsLauncherUtil;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.beans.ApplicationType;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.installer.platform.unix.Execution;
import com.install4j.runtime.installer.platform.win32.Common;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DebugInstallerBuilder {

    /**
     * Read when the first copy property is unset; its value names the directory to copy into.
     */
    public static final String COPY_PROPERTY = "install4j.copy";
    private static final String DEBUG_INSTALLER_NAME = "debug_installer";
    private static final String DEBUG_UNINSTALLER_NAME = "debug_uninstaller";

    /**
     * Placeholders in the script templates, replaced in this order by the two values from
     * buildLaunchArguments.
     */
    private static final Pattern VM_PARAMETERS_PATTERN = Pattern.compile("@VM_PARAMETERS@");
    private static final Pattern ARGUMENTS_PATTERN = Pattern.compile("@ARGUMENTS@");

    /**
     * Gives mode 755 only to nodes with the one name it checks; for all others it returns null, so
     * DirectoryDeployer leaves their mode unchanged.
     */
    public static final Function<FileTree, String> EXECUTABLE_MODE = fileTree -> fileTree.getName().equals("install4j") ? "755" : null;

    public static void buildDebugInstaller(File installerLocation, InstallerMediaBuilder buildContext, String installerName, List<BuildFile> extraFiles, FileTree fileTree, String vmOptions) throws IOException {
        Install4JApplication app = Install4JApplication.getInstance();
        BuildLog progress = buildContext.getProgress();
        BuildContext context = buildContext.getContext();
        // The directory comes from the first property, else from COPY_PROPERTY, else, in debug
        // mode only, from a derived name; with none of these nothing is copied.
        String copyPath = System.getProperty("install4j.cptemp");
        if (copyPath == null) {
            copyPath = System.getProperty(COPY_PROPERTY);
        }
        if (copyPath == null && context.getMode().isDebug()) {
            // A directory debug_<installer name without extension> is created next to the
            // installer and emptied before the debug installer is copied into it.

            int ix = installerName.lastIndexOf('.');
            // Only the last extension is dropped: "setup.exe" gives "debug_setup" and
            // "app.1.0.exe" gives "debug_app.1.0"; a name without a dot is kept whole.
            if (ix > -1) {
                installerName = installerName.substring(0, ix);
            }

            File debugInstallDir = new File(installerLocation, "debug_" + installerName).getCanonicalFile();

            copyPath = debugInstallDir.getAbsolutePath();

            progress.log("Deleting files in existing debug directory " + MessageFormatter.formatError(copyPath), true);
            StreamCopier.deleteRecursively(debugInstallDir);
            StreamCopier.deleteRecursively(new File(debugInstallDir, "user"));
        }

        if (copyPath != null) {
            File copy = new File(copyPath);
            progress.log("", false);
            if (context.getConfig().getCompressionConfig().isPack200Enabled() && !context.getMode().isPackDisabled()) {
                buildContext.getProgress().log(MessageFormatter.formatWarning("[WARNING] Pack 200 will not be applied to all files when building debug installers."), false);
            }
            progress.log("Copying debug installer to " + MessageFormatter.formatError(copy.getPath()), false);
            copy.mkdirs();
            // The tree is copied recursively, and EXECUTABLE_MODE sets the mode on matching files.
            DirectoryDeployer.deployFileTree(fileTree, copy, true, EXECUTABLE_MODE);

            StreamCopier.copyFile(app.getRuntimeJar(), new File(copy, "i4jruntime.jar"));
            for (BuildFile buildFile : extraFiles) {
                File file = buildFile.getFile();
                StreamCopier.copyFile(file, new File(copy, file.getName()));
            }

            Pattern[] replacePatterns = {VM_PARAMETERS_PATTERN, ARGUMENTS_PATTERN};
            // The target platform comes from the builder's type name, not from the host running
            // the build.
            boolean windowsTarget = WindowsLauncherUtil.isWindowsFolder(buildContext.getTypeName());
            boolean macTarget = "macos".equals(buildContext.getTypeName());
            // Each script gets its own argument pair, because the install and uninstall
            // applications each supply their own VM parameters and arguments.
            File debugInstaller = writeScript(DEBUG_INSTALLER_NAME + scriptExtension(windowsTarget), copy, replacePatterns, buildLaunchArguments(vmOptions, context.getConfig(), ApplicationType.INSTALL));
            applyPermissions(debugInstaller, windowsTarget);
            File debugUninstaller = writeScript(DEBUG_UNINSTALLER_NAME + scriptExtension(windowsTarget), copy, replacePatterns, buildLaunchArguments(vmOptions, context.getConfig(), ApplicationType.UNINSTALL));
            applyPermissions(debugUninstaller, windowsTarget);

            if (windowsTarget) {
                // copy 32/64 libraries for Windows
                for (int i=0; i<1; i++) {
                    // i takes only the value 0, so one library is copied twice: the base file
                    // under the ".32" name and its ".64" variant under its own name.
                    copyLibrary(Common.getWinLibraryFilename(i), Common.getWinLibraryFilename(i) + ".32", copy);
                    copyLibrary(Common.getWinLibraryFilename(i) + ".64", Common.getWinLibraryFilename(i) + ".64", copy);
                }
            } else if (macTarget) {
                // Two macOS libraries are taken from the macos subdirectory and placed at the top
                // level of the copy.
                for (int i=0; i<2; ++i) {
                    copyLibrary("macos/" + Common.getMacLibraryFilename(i), Common.getMacLibraryFilename(i), copy);
                }
            }
            progress.log(MessageFormatter.formatText("Please see the debug launchers in that directory for more information."), false);
            progress.log("", false);
        }
    }

    /**
     * The caller's VM options come first, then the application's own VM parameters, joined by a
     * space only if the caller gave any. Example: "-Xmx1g" and "-Dx=1" give "-Xmx1g -Dx=1", while
     * "" and "-Dx=1" give "-Dx=1".
     */
    private static String[] buildLaunchArguments(String vmOptions, ProjectTemplateConfig config, ApplicationType type) {
        Application app = (Application) config.getPathConfig().getApplication(type).getOrInstantiateBean();
        String finalVmOptions = vmOptions + (vmOptions.length() == 0 ? "" : " ") + app.getVmParameters();

        return new String[]{
                escapeVariables(finalVmOptions, config),
                escapeVariables(app.getArguments(), config)
        };
    }

    /**
     * Variables are resolved first and the result is then quoted, so any $ or \ in it is taken
     * literally when used as a regex replacement.
     */
    private static String escapeVariables(String s, ProjectTemplateConfig config) {
        return Matcher.quoteReplacement(config.getVariableResolver().resolve(s));
    }

    /**
     * When host and target differ, line endings are converted to the target's style. On a
     * non-Windows host with a non-Windows target the script is made executable instead, and a
     * chmod failure is only printed, not rethrown.
     */
    private static void applyPermissions(File debugInstaller, boolean windowsTarget) throws IOException {
        if (Util.isWindows()) {
            if (!windowsTarget) {
                StreamCopier.convertToUnixLineEndings(debugInstaller);
            }
        } else {
            if (windowsTarget) {
                StreamCopier.convertToWindowsLineEndings(debugInstaller);
            } else {
                try {
                    Execution.executeAndWait(new String[]{"chmod", "u+x", debugInstaller.getAbsolutePath()}, null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String scriptExtension(boolean windowsTarget) {
        return windowsTarget ? ".bat" : ".sh";
    }

    /**
     * The source is resolved against the application's installation directory; target is a file
     * name inside the copy directory.
     */
    private static void copyLibrary(String source, String target, File copy) throws IOException {
        File lintelLib = new File(Install4JApplication.getInstance().getInstallationDirectory(), source);
        StreamCopier.copyFile(lintelLib, new File(copy, target));
    }

    /**
     * The template and the written script share one file name; the template is read from the
     * installation directory.
     */
    private static File writeScript(String name, File installerDirectory, Pattern[] replacePatterns, String[] replaceValues) throws IOException {
        File template = new File(Install4JApplication.getInstance().getInstallationDirectory(), name);
        File target = new File(installerDirectory, name);
        StreamCopier.copyFile(template, target, replacePatterns, replaceValues);
        return target;
    }

}
