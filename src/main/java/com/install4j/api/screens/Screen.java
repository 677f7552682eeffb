package com.install4j.api.screens;

import com.install4j.api.beans.VisualContainerBean;

/**
 * A screen that the installer, the uninstaller or a custom installer application shows.
 */
public interface Screen extends VisualContainerBean {
}
