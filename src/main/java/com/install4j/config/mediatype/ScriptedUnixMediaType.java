/*
 * Abstract media type for Unix targets. It adds four script contents (before and after install and
 * uninstall), a flag for treating never-overwrite files as config files, and a dependencies
 * string. It reports the platform as "unix", uses an IncludedJreSettings file set and places the
 * install directory under /opt. Its path update, write and read steps each run the MediaType steps
 * first and then handle the four scripts in a fixed order.
 */
package com.install4j.config.mediatype;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.jre.IncludedJreSettings;
import com.install4j.config.jre.JreSettingsBase;
import com.install4j.config.launcher.ContentSource;

import java.io.File;

import org.jdom2.Element;

public abstract class ScriptedUnixMediaType extends ArchiveMediaType {
  public static final String PRE_INSTALL_SCRIPT_TAG = "preInstallScript";
  public static final String POST_INSTALL_SCRIPT_TAG = "postInstallScript";
  public static final String PRE_UNINSTALL_SCRIPT_TAG = "preUninstallScript";
  public static final String POST_UNINSTALL_SCRIPT_TAG = "postUninstallScript";
  public static final String OVERWRITE_NEVER_AS_CONFIG_FILES_TAG = "overwriteNeverAsConfigFiles";
  public static final String DEPENDENCIES_TAG = "dependencies";

  /**
   * Each script is an editable content source owned by this item; the getters return these same
   * objects.
   */
  private ContentSource preInstallScript;
  private ContentSource postInstallScript;
  private ContentSource preUninstallScript;
  private ContentSource postUninstallScript;
  private boolean overwriteNeverAsConfigFiles = false;
  private String dependencies = "";

  protected ScriptedUnixMediaType(ArchiveSource parentSource, String shortName) {
    // The scripts are created only after the MediaType constructor has finished, so none of its
    // hooks may use them.
    super(parentSource, shortName);
    preInstallScript = new ContentSource(getProject());
    postInstallScript = new ContentSource(getProject());
    preUninstallScript = new ContentSource(getProject());
    postUninstallScript = new ContentSource(getProject());
  }

  @Override
  protected String getDefaultInstallDir() {
    // Prefixes the shared default with /opt/; like the base default, it is stored unresolved.
    return "/opt/${compiler:sys.shortName}";
  }

  @Override
  public String getPlatform() {
    return "unix";
  }

  @Override
  public JreSettingsBase createFileSet() {
    return new IncludedJreSettings(getProject());
  }

  public ContentSource getPreInstallScript() {
    return preInstallScript;
  }

  public ContentSource getPostInstallScript() {
    return postInstallScript;
  }

  public ContentSource getPreUninstallScript() {
    return preUninstallScript;
  }

  public ContentSource getPostUninstallScript() {
    return postUninstallScript;
  }

  public boolean isOverwriteNeverAsConfigFiles() {
    return overwriteNeverAsConfigFiles;
  }

  /**
   * Whether files with the overwrite policy "Never" are registered as config files of the package.
   */
  public boolean isUseConfigFiles() {
    // Another name for isOverwriteNeverAsConfigFiles, reading the same field.
    return overwriteNeverAsConfigFiles;
  }

  public void setOverwriteNeverAsConfigFiles(boolean overwriteNeverAsConfigFiles) {
    firePropertyChange(OVERWRITE_NEVER_AS_CONFIG_FILES_TAG, this.overwriteNeverAsConfigFiles, overwriteNeverAsConfigFiles);
    this.overwriteNeverAsConfigFiles = overwriteNeverAsConfigFiles;
  }

  public String getDependencies(boolean resolveElementsToDefaultValues) {
    return resolveValue(dependencies, resolveElementsToDefaultValues);
  }

  public void setDependencies(String dependencies) {
    fireStringPropertyChange(DEPENDENCIES_TAG, this.dependencies, dependencies);
    this.dependencies = dependencies;
  }

  @Override
  public void updatePaths(File oldInputDir, File newInputDir) {
    // The base paths are rebased first, then each script's file reference.
    super.updatePaths(oldInputDir, newInputDir);
    preInstallScript.resolvePaths(oldInputDir, newInputDir);
    postInstallScript.resolvePaths(oldInputDir, newInputDir);
    preUninstallScript.resolvePaths(oldInputDir, newInputDir);
    postUninstallScript.resolvePaths(oldInputDir, newInputDir);
  }

  @Override
  protected void writeXml(Element parentElement) {
    super.writeXml(parentElement);
    writeBoolean(parentElement, OVERWRITE_NEVER_AS_CONFIG_FILES_TAG, overwriteNeverAsConfigFiles);
    writeString(parentElement, DEPENDENCIES_TAG, dependencies);

    // Each script goes into its own wrapper element, written even when the script is empty, so
    // readXml can find it by tag.
    Element preInstallScriptElement = new Element(PRE_INSTALL_SCRIPT_TAG);
    preInstallScript.exportXml(preInstallScriptElement);
    parentElement.addContent(preInstallScriptElement);

    Element postInstallScriptElement = new Element(POST_INSTALL_SCRIPT_TAG);
    postInstallScript.exportXml(postInstallScriptElement);
    parentElement.addContent(postInstallScriptElement);

    Element preUninstallScriptElement = new Element(PRE_UNINSTALL_SCRIPT_TAG);
    preUninstallScript.exportXml(preUninstallScriptElement);
    parentElement.addContent(preUninstallScriptElement);

    Element postUninstallScriptElement = new Element(POST_UNINSTALL_SCRIPT_TAG);
    postUninstallScript.exportXml(postUninstallScriptElement);
    parentElement.addContent(postUninstallScriptElement);
  }

  @Override
  protected void readXml(Element parentElement) {
    super.readXml(parentElement);
    overwriteNeverAsConfigFiles = readBoolean(parentElement, OVERWRITE_NEVER_AS_CONFIG_FILES_TAG, overwriteNeverAsConfigFiles);
    dependencies = readString(parentElement, DEPENDENCIES_TAG, dependencies);

    // A missing wrapper leaves the script as it is instead of clearing it, unlike the id lists in
    // MediaType.
    Element preInstallScriptElement = parentElement.getChild(PRE_INSTALL_SCRIPT_TAG);
    if (preInstallScriptElement != null) {
      preInstallScript.importXml(preInstallScriptElement);
    }

    Element postInstallScriptElement = parentElement.getChild(POST_INSTALL_SCRIPT_TAG);
    if (postInstallScriptElement != null) {
      postInstallScript.importXml(postInstallScriptElement);
    }

    Element preUninstallScriptElement = parentElement.getChild(PRE_UNINSTALL_SCRIPT_TAG);
    if (preUninstallScriptElement != null) {
      preUninstallScript.importXml(preUninstallScriptElement);
    }

    Element postUninstallScriptElement = parentElement.getChild(POST_UNINSTALL_SCRIPT_TAG);
    if (postUninstallScriptElement != null) {
      postUninstallScript.importXml(postUninstallScriptElement);
    }
  }
}
