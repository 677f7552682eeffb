package com.install4j.gui.views.media;

/**
 * Marks the media file types that create installers, as opposed to archives. The pages of
 * installers offer settings, such as the installer and uninstaller applications, that archives do
 * not have.
 */
public interface InstallerMediaView {
}
