/*
 * Gives access to a media type's installer script; UnixInstallerMediaType returns its own field.
 */
package com.install4j.config.mediatype;

import com.install4j.config.launcher.ContentSource;

public interface ScriptHolder {
  ContentSource getInstallerScript();
}
