/*
 * Shared base for the Linux package installers; it assembles shell scripts that go alongside the
 * archive. installScript collects setup commands, and uninstallScript collects removal commands
 * for the links, services and desktop files that installScript sets up. Subclasses add headers
 * when they create their package writer and add closing lines through appendFooter. appendScripts
 * then merges the user's script fragments and hands each finished script to the writer.
 */
package com.install4j.unixscript;

import com.exe4j.config.ExecutableInfo;
import com.exe4j.config.LauncherType;
import com.install4j.archive.FileEntry;
import com.install4j.archive.MessageListener;
import com.install4j.build.BuildContext;
import com.install4j.build.io.FileLists;
import com.install4j.build.io.JreSettings;
import com.install4j.launcher.platform.ConfigXmlWriter;
import com.install4j.launcher.platform.NoOpPlatform;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.mediatype.ScriptedUnixMediaType;
import com.exe4j.common.ExeException;

import java.io.File;
import java.io.IOException;

public abstract class LinuxInstaller extends UnixInstaller {
    private static final String PLATFORM_NAME = "linux";
    protected StringBuffer installScript = new StringBuffer();
    /**
     * appendScripts fills this buffer with the pre-uninstall fragment followed by the contents of
     * uninstallScript, and the writer receives it through logWarning.
     */
    protected StringBuffer postInstallScript = new StringBuffer();
    /**
     * appendScripts copies its contents into postInstallScript after the pre-uninstall fragment.
     */
    protected StringBuffer uninstallScript = new StringBuffer();

    public LinuxInstaller(ScriptedUnixMediaType mediaType, BuildContext context) {
        super(mediaType, context);
    }

    /**
     * Removes at most one trailing slash, so "/opt/app//" keeps one and "/" becomes an empty
     * string; a null argument throws NullPointerException.
     */
    protected static String stripTrailingSlash(String installDir) {
        if (installDir.endsWith("/")) {
            installDir = installDir.substring(0, installDir.length() - 1);
        }
        return installDir;
    }


    @Override
    protected void appendScripts() throws IOException, ExeException, InterruptedException {
        // The writer must also implement MessageListener, or this cast throws ClassCastException;
        // each finished script is handed over through one of its log methods.
        MessageListener messageListener = (MessageListener) getWriter();
        // The JRE unpack block goes into installScript ahead of the user's post-install fragment.
        appendJrePackUnpack();
        ScriptedUnixMediaType mediaType = ((ScriptedUnixMediaType) getConfig());
        // This local shadows the postInstallScript field, which is why the field is written as
        // this.postInstallScript below; this value is the user's post-install fragment and goes
        // into installScript.
        String postInstallScript = com.install4j.build.FragmentWriter.fragmentAsString(mediaType.getPostInstallScript());
        installScript.append(postInstallScript);
        String preUninstallScript = com.install4j.build.FragmentWriter.fragmentAsString(mediaType.getPreUninstallScript());
        this.postInstallScript.append(preUninstallScript);
        // The collected uninstall commands follow the user's pre-uninstall fragment. appendFooter
        // runs after this, so a closing line it adds, such as the RPM "fi", encloses both.
        this.postInstallScript.append("\n").append(this.uninstallScript);
        appendFooter();
        // installScript goes through logInfo and postInstallScript through logWarning. toString
        // takes a snapshot, so text appended to the buffers after this point does not reach the
        // writer.
        messageListener.logInfo(installScript.toString());
        messageListener.logWarning(this.postInstallScript.toString());
        String preInstallScript = com.install4j.build.FragmentWriter.fragmentAsString(mediaType.getPreInstallScript());
        // The pre-install and post-uninstall fragments are passed on only when they are not empty.
        if (preInstallScript.length() > 0) {
            messageListener.logVerbose(preInstallScript);
        }
        String postUninstallScript = com.install4j.build.FragmentWriter.fragmentAsString(mediaType.getPostUninstallScript());
        if (postUninstallScript.length() > 0) {
            messageListener.logError(postUninstallScript);
        }
        super.appendScripts();
    }

    protected void appendFooter() {

    }

    /**
     * When the installed JRE has a lib directory, the emitted block unpacks the pack200 files in
     * lib and lib/ext from inside jre. It then runs java -Xshare:dump and returns to the previous
     * directory; the matching uninstall line deletes all of jre/lib.
     */
    private void appendJrePackUnpack() {
        installScript.append("\n");
        installScript.append("if [ -d \"$I4J_INSTALL_LOCATION/jre/lib\" ]; then\n");
        installScript.append("  old_pwd200=`pwd`\n");
        installScript.append("  cd \"$I4J_INSTALL_LOCATION/jre\"\n");
        appendUnpackCommands(installScript, "lib");
        appendUnpackCommands(installScript, "lib/ext");
        installScript.append("  bin/java -Xshare:dump >/dev/null 2>&1\n");
        installScript.append("  cd \"$old_pwd200\"\n");
        installScript.append("fi\n");
        
        uninstallScript.append("rm -Rf \"$I4J_INSTALL_LOCATION/jre/lib\"\n");
    }

    private static void appendUnpackCommands(StringBuffer buffer, String libDir) {
        buffer.append("  for pack_file in "+libDir+"/*.jar.pack\n");
        buffer.append("  do\n");
        buffer.append("    if [ -f \"$pack_file\" ]; then\n");
        // awk drops the last five characters, the ".pack" suffix, so "lib/rt.jar.pack" becomes
        // "lib/rt.jar".
        buffer.append("      jar_file=`echo \"$pack_file\" | awk '{ print substr($0,1,length-5) }'`\n");
        buffer.append("      bin/unpack200 -r \"$pack_file\" \"$jar_file\" > /dev/null 2>&1\n");
        buffer.append("    fi\n");
        buffer.append("  done\n");
    }
        
    /**
     * Links the launcher's external file into /usr/local/bin and records removal of the link by
     * its last path segment. Backslashes become slashes and one trailing slash is dropped, so the
     * path bin\tool\ yields the target "bin/tool" and the link name "tool".
     */
    @Override
    protected void prepareEntry(LauncherConfig launcherConfig) {
        super.prepareEntry(launcherConfig);
        String linkTarget = launcherConfig.getExternalFile(true).replace('\\', '/');
        if (linkTarget.endsWith("/")) {
            linkTarget = linkTarget.substring(0, linkTarget.length()-1);
        }
        int index = linkTarget.lastIndexOf('/');
        String linkName;
        if (index > -1) {
            linkName = linkTarget.substring(index+1);
        } else {
            linkName = linkTarget;
        }
        installScript.append("ln -sf \"$I4J_INSTALL_LOCATION/" + linkTarget + "\" /usr/local/bin/\n");
        uninstallScript.append("rm \"/usr/local/bin/" + linkName + "\"\n");
    }

    /**
     * Adds the launcher file through the base class and then, for executables outside .install4j,
     * adds shell commands. Services get an init.d link and systemd handling, other launchers get a
     * /usr/local/bin link, and GUI launchers shown in the menu also get a generated .desktop file.
     */
    @Override
    protected void setLauncherJvmParameters(LauncherConfig launcher) throws IOException, ExeException, InterruptedException {
        super.setLauncherJvmParameters(launcher);
        ExecutableInfo exeInfo = launcher.getExeConfig().getExecutableInfo();

        String executableName = JreSettings.getExecutablePath(launcher, null);
        if (!executableName.startsWith(".install4j")) {
            if (exeInfo.getLauncherType() == LauncherType.SERVICE) {
                // Both the global archiveDaemonInstallation property and its per-launcher variant
                // default to true; setting either to false leaves out all service setup and
                // removal.
                if (getContext().getBooleanProperty("archiveDaemonInstallation", true) && getContext().getBooleanProperty("archiveDaemonInstallation." + launcher.getDisplayedId(), true)) {
                    installScript.append("ln -sf \"$I4J_INSTALL_LOCATION/" + executableName + "\" /etc/init.d/ 2>/dev/null\n");
                    installScript.append("if [ -f /bin/systemctl ]; then\n");
                    installScript.append("/bin/systemctl --no-ask-password daemon-reload 2>/dev/null\n");
                    if (launcher.isUnixAutoStart()) {
                        installScript.append("/bin/systemctl --no-ask-password enable --quiet \"" + exeInfo.getExecutableName(true) + "\" 2>/dev/null\n");
                        installScript.append("/bin/systemctl --no-ask-password start --quiet \"" + exeInfo.getExecutableName(true) + "\" 2>/dev/null\n");
                    }
                    installScript.append("fi\n");
                    uninstallScript.append("if [ -f /bin/systemctl ]; then\n");
                    uninstallScript.append("/bin/systemctl --no-ask-password stop --quiet \"" + exeInfo.getExecutableName(true) + "\" 2>/dev/null\n");
                    uninstallScript.append("fi\n");
                    uninstallScript.append("\"$I4J_INSTALL_LOCATION/" + executableName + "\" stop 1>/dev/null 2>/dev/null\n");
                    uninstallScript.append("rm \"/etc/init.d/" + exeInfo.getExecutableName(true) + "\" 2>/dev/null\n");
                    uninstallScript.append("if [ -f /bin/systemctl ]; then\n");
                    uninstallScript.append("/bin/systemctl --no-ask-password daemon-reload 2>/dev/null\n");
                    uninstallScript.append("fi\n");
                }
            } else {
                installScript.append("ln -sf \"$I4J_INSTALL_LOCATION/" + executableName + "\" /usr/local/bin/\n");
                uninstallScript.append("rm \"/usr/local/bin/" + exeInfo.getExecutableName(true) + "\" 2>/dev/null\n");
            }

            if (exeInfo.getLauncherType() == LauncherType.GUI && !launcher.isExcludeFromMenu()) {
                String menuName = launcher.getMenuName(true);
                if (menuName.length() == 0) {
                    menuName = launcher.getName(true);
                }

                uninstallScript.append("rm \"$I4J_INSTALL_LOCATION/" + exeInfo.getExecutableName(true) + ".desktop\"\n");
                // One double-quoted echo argument starts here and stays open across the following
                // appends until the quote written before the >> redirect. The \" pairs in the Exec
                // line become literal quotes in the .desktop file.
                installScript.append("/bin/echo -e \"#!/usr/bin/env xdg-open\n[Desktop Entry]\n");
                installScript.append("Type=Application\n");
                installScript.append("Name=" + menuName + "\n");
                installScript.append("Exec=/bin/sh \\\"$I4J_INSTALL_LOCATION/" + executableName + "\\\"\n");

                String windowClass = getContext().getProperty("windowClass." + launcher.getDisplayedId(), "");
                if (!windowClass.isEmpty()) {
                    installScript.append("StartupWMClass=" + windowClass + "\n");
                }
                // When the launcher has an icon, the icon is packed under .install4j with mode
                // 0644, and the desktop entry points at that installed copy.
                File iconFile = FileLists.lastIconFile(launcher);
                if (iconFile != null) {
                    String iconTarget = ".install4j/" + exeInfo.getExecutableName(true) + ".png";
                    installScript.append("Icon=$I4J_INSTALL_LOCATION/" + iconTarget + "\n");
                    FileEntry iconEntry = new FileEntry(resolveEntryName(iconTarget), 0644, iconFile);
                    getWriter().addEntry(iconEntry);
                }
                installScript.append("\" >> \"$I4J_INSTALL_LOCATION/" + exeInfo.getExecutableName(true) + ".desktop\"\n");
                installScript.append("chmod +x \"$I4J_INSTALL_LOCATION/" + exeInfo.getExecutableName(true) + ".desktop\"\n");
            }
        }
    }

    @Override
    public String getTypeName() {
        return "linux";
    }

    @Override
    protected ConfigXmlWriter createFilter() throws ExeException {
        return new NoOpPlatform(this);
    }
}
