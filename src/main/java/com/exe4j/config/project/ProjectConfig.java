package com.exe4j.config.project;

import com.exe4j.config.BaseDirectoryProvider;
import com.exe4j.gui.fields.TextFieldDecorator;

/**
 * A project whose files a file list shows. Relative files resolve against its directory, and its
 * text fields are decorated the way the project decorates them.
 */
public interface ProjectConfig extends BaseDirectoryProvider, TextFieldDecorator {
}
