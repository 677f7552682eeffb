package com.install4j.config.mediatype;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.jre.BundleSettings;

import java.util.List;

import org.jdom2.Element;

/**
 * Base for installer media types. Unlike archives, no downloadable components are included by
 * default.
 */
public abstract class InstallerMediaType extends MediaType {
  public InstallerMediaType(ArchiveSource parentSource, String shortName) {
    super(parentSource, shortName);
  }

  @Override
  protected boolean includeAllByDefault() {
    return false;
  }

  private static final String CUSTOM_INSTALL_BASE_DIR_TAG = "customInstallBaseDir";
  private static final String CONTENT_FILES_TYPE_TAG = "contentFilesType";

  private ContentFilesType contentFilesType = ContentFilesType.INTERNAL;
  private String customInstallBaseDir = "";

  /**
   * The JRE bundle settings. Installer media files always hold bundle settings.
   */
  public BundleSettings getJreBundleConfig() {
    return (BundleSettings) getFileSet();
  }

  /**
   * Applications are beans, so the disabled applications are kept with the excluded beans.
   */
  public List<String> getDisabledApplicationIds() {
    return getExcludedBeans();
  }

  /**
   * The path of the bundle that the media file is built as: the media file name, unless the
   * platform names its bundles otherwise.
   */
  public String getBundlePath(boolean resolveElementsToDefaultValues) {
    return getMediaFileName(resolveElementsToDefaultValues);
  }

  public ContentFilesType getContentFilesType() {
    return contentFilesType;
  }

  public void setContentFilesType(ContentFilesType contentFilesType) {
    firePropertyChange(CONTENT_FILES_TYPE_TAG, this.contentFilesType, contentFilesType);
    this.contentFilesType = contentFilesType;
  }

  public String getCustomInstallBaseDir(boolean resolveElementsToDefaultValues) {
    return resolveValue(customInstallBaseDir, resolveElementsToDefaultValues);
  }

  /**
   * The directory in which the installation directory is created by default, empty for the
   * default of the platform.
   */
  public String getBaseDirectory(boolean resolveElementsToDefaultValues) {
    return getCustomInstallBaseDir(resolveElementsToDefaultValues);
  }

  public void setCustomInstallBaseDir(String customInstallBaseDir) {
    fireStringPropertyChange(CUSTOM_INSTALL_BASE_DIR_TAG, this.customInstallBaseDir, customInstallBaseDir);
    this.customInstallBaseDir = customInstallBaseDir;
  }

  @Override
  protected void writeXml(Element parentElement) {
    // super.writeXml runs first in writeXml and super.readXml runs first in readXml, so base and
    // subclass settings are handled in the same order.
    super.writeXml(parentElement);
    writeString(parentElement, CUSTOM_INSTALL_BASE_DIR_TAG, customInstallBaseDir);
    writeEnum(parentElement, CONTENT_FILES_TYPE_TAG, contentFilesType);
  }

  @Override
  protected void readXml(Element parentElement) {
    super.readXml(parentElement);
    customInstallBaseDir = readString(parentElement, CUSTOM_INSTALL_BASE_DIR_TAG, customInstallBaseDir);
    // An absent tag keeps the current value, INTERNAL by default.
    contentFilesType = readEnum(parentElement, CONTENT_FILES_TYPE_TAG, contentFilesType);
  }
}
