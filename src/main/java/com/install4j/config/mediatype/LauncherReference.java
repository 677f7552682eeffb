package com.install4j.config.mediatype;

/**
 * Common interface for all media types that are related to an application launcher.
 */
public interface LauncherReference {
  /**
   * MediaType skips the excludedLaunchers list when reading and writing implementers of this
   * interface.
   */
  public static final String LAUNCHER_ID_TAG = "launcherId";

  String getLauncherId();

  void setLauncherId(String launcherId);
}
