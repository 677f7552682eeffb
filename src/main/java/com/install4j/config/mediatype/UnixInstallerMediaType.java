/*
 * Unix installer media type built by a MacCompatUnixInstaller, adding one installer script content
 * to the InstallerMediaType settings. Its file set is a BundleSettings. The script takes part in
 * path updates and is written and read after the inherited settings.
 */
package com.install4j.config.mediatype;

import com.exe4j.config.ArchiveSource;
import com.install4j.build.BuildContext;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.unixscript.MacCompatUnixInstaller;
import com.install4j.config.jre.BundleSettings;
import com.install4j.config.jre.JreSettingsBase;
import com.install4j.config.launcher.ContentSource;

import java.io.File;

import org.jdom2.Element;

public class UnixInstallerMediaType extends InstallerMediaType implements ScriptHolder {
  public static final String UNIX_INSTALLER_TAG = "unixInstaller";
  private static final String INSTALLER_SCRIPT_TAG = "installerScript";
  private static final String DISPLAY_NAME = "Unix Installer";

  /**
   * Initialized only after the MediaType constructor returns, so no constructor hook may touch it.
   */
  private ContentSource installerScript = new ContentSource(getProject());

  public UnixInstallerMediaType(ArchiveSource parentSource) {
    super(parentSource, UNIX_INSTALLER_TAG);
  }

  @Override
  public InstallerMediaBuilder createBuilder(BuildContext context) {
    return new MacCompatUnixInstaller(this, context);
  }

  @Override
  public void initDefaults() {
    setDisplayName(DISPLAY_NAME);
  }

  @Override
  public String getPlatform() {
    return "unix";
  }

  /**
   * Must stay a BundleSettings, since InstallerMediaType.getJreBundleConfig casts the file set to
   * that type.
   */
  @Override
  public JreSettingsBase createFileSet() {
    return new BundleSettings(getProject());
  }

  @Override
  public ContentSource getInstallerScript() {
    return installerScript;
  }

  @Override
  public void updatePaths(File oldInputDir, File newInputDir) {
    super.updatePaths(oldInputDir, newInputDir);
    installerScript.resolvePaths(oldInputDir, newInputDir);
  }

  @Override
  protected void writeXml(Element parentElement) {
    super.writeXml(parentElement);
    Element installerScriptElement = new Element(INSTALLER_SCRIPT_TAG);
    installerScript.exportXml(installerScriptElement);
    parentElement.addContent(installerScriptElement);
  }

  @Override
  protected void readXml(Element parentElement) {
    super.readXml(parentElement);
    // Without the wrapper element, the script keeps its current content.
    Element installerScriptElement = parentElement.getChild(INSTALLER_SCRIPT_TAG);
    if (installerScriptElement != null) {
      installerScript.importXml(installerScriptElement);
    }
  }
}
