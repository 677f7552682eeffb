/*
 * Holds one shared icon per media file type, each loaded by resource name through
 * Install4JGui.loadIcon when the class is initialized. The names pair installers with archives for
 * Windows, the macOS single bundle and folder forms, and Unix, and add Linux RPM and DEB packages.
 */
package com.install4j.gui.views.media;

import com.install4j.Install4JGui;

import javax.swing.Icon;

/**
 * Icons of the media file types.
 */
public class MediaIcons {
    /**
     * As static final fields, these icons are loaded once and the same Icon instances are shared
     * by every user of the class.
     */
    public static final Icon WINDOWS_ICON = Install4JGui.loadIcon("media_windows_32.png");
    public static final Icon ARCHIVE_ICON = Install4JGui.loadIcon("media_windows_archive_32.png");
    public static final Icon SINGLE_BUNDLE = Install4JGui.loadIcon("media_macos_single_bundle_32.png");
    public static final Icon SINGLE_BUNDLE_ARCHIVE = Install4JGui.loadIcon("media_macos_single_bundle_archive_32.png");
    public static final Icon FOLDER = Install4JGui.loadIcon("media_macos_folder_32.png");
    public static final Icon FOLDER_ARCHIVE = Install4JGui.loadIcon("media_macos_folder_archive_32.png");
    public static final Icon UNIX_INSTALLER = Install4JGui.loadIcon("media_unix_installer_32.png");
    public static final Icon UNIX_ARCHIVE = Install4JGui.loadIcon("media_unix_archive_32.png");
    public static final Icon LINUX_RPM = Install4JGui.loadIcon("media_linux_rpm_32.png");
    public static final Icon LINUX_DEB = Install4JGui.loadIcon("media_linux_deb_32.png");

    /**
     * The private constructor keeps the class from being instantiated; it only holds constants.
     */
    private MediaIcons() {
    }
}
