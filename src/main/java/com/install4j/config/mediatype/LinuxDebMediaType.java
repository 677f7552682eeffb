/*
 * Media type whose builder is a DebInstaller. On top of the scripted Unix settings it holds a
 * compression flag, a description, a maintainer e-mail, and an architecture string with its own
 * flag. Each setter fires a property change before storing, and each string getter passes its raw
 * value through resolveValue. writeXml and readXml extend the superclass's element after it has
 * written or read its own tags.
 */
package com.install4j.config.mediatype;

import com.exe4j.config.ArchiveSource;
import com.install4j.build.BuildContext;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.unixscript.DebInstaller;

import org.jdom2.Element;

public class LinuxDebMediaType extends ScriptedUnixMediaType {

  public static final String LINUX_DEB_TAG = "linuxDeb";
  private static final String DISPLAY_NAME = "Linux Deb Archive";

  public static final String BZIP_TAG = "bzip";
  public static final String DESCRIPTION_TAG = "description";
  public static final String MAINTAINER_EMAIL_TAG = "maintainerEmail";
  public static final String ARCHITECTURE_SET_TAG = "architectureSet";
  public static final String ARCHITECTURE_TAG = "architecture";

  private boolean bzip;
  private String description = "";
  private String maintainerEmail = "";
  /**
   * The flag and the architecture string are stored and persisted independently; setting one does
   * not change the other.
   */
  private boolean architectureSet = false;
  private String architecture = "";

  public LinuxDebMediaType(ArchiveSource parentSource) {
    super(parentSource, LINUX_DEB_TAG);
  }

  /**
   * Only the display name is set here; every other field keeps its initializer value.
   */
  @Override
  public void initDefaults() {
    setDisplayName(DISPLAY_NAME);
  }

  public boolean isBzip() {
    return bzip;
  }

  public String getMaintainerEmail(boolean resolveElementsToDefaultValues) {
    return resolveValue(maintainerEmail, resolveElementsToDefaultValues);
  }

  public String getDescription(boolean resolveElementsToDefaultValues) {
    return resolveValue(description, resolveElementsToDefaultValues);
  }

  public void setBzip(boolean bzip) {
    firePropertyChange(BZIP_TAG, this.bzip, bzip);
    this.bzip = bzip;
  }

  public void setDescription(String description) {
    fireStringPropertyChange(DESCRIPTION_TAG, this.description, description);
    this.description = description;
  }

  public void setMaintainerEmail(String maintainerEmail) {
    fireStringPropertyChange(MAINTAINER_EMAIL_TAG, this.maintainerEmail, maintainerEmail);
    this.maintainerEmail = maintainerEmail;
  }

  public boolean isArchitectureSet() {
    return architectureSet;
  }

  public void setArchitectureSet(boolean architectureSet) {
    firePropertyChange(ARCHITECTURE_SET_TAG, this.architectureSet, architectureSet);
    this.architectureSet = architectureSet;
  }

  public String getArchitecture(boolean resolveElementsToDefaultValues) {
    return resolveValue(architecture, resolveElementsToDefaultValues);
  }

  public void setArchitecture(String architecture) {
    fireStringPropertyChange(ARCHITECTURE_TAG, this.architecture, architecture);
    this.architecture = architecture;
  }

  /**
   * A new builder is made on each call and is given this configuration and the build context.
   */
  @Override
  public InstallerMediaBuilder createBuilder(BuildContext context) {
    return new DebInstaller(this, context);
  }

  @Override
  protected void writeXml(Element parentElement) {
    // The superclass is written first, and readXml reads in the same order, so both sides stay
    // aligned.
    super.writeXml(parentElement);
    writeBoolean(parentElement, BZIP_TAG, bzip);
    writeString(parentElement, DESCRIPTION_TAG, this.description);
    writeString(parentElement, MAINTAINER_EMAIL_TAG, maintainerEmail);
    writeBoolean(parentElement, ARCHITECTURE_SET_TAG, architectureSet);
    writeString(parentElement, ARCHITECTURE_TAG, architecture);
  }

  @Override
  protected void readXml(Element parentElement) {
    super.readXml(parentElement);
    // Each reader gets the field's current value as its fallback argument; for a fresh instance
    // that is the initializer default.
    bzip = readBoolean(parentElement, BZIP_TAG, bzip);
    description = readString(parentElement, DESCRIPTION_TAG, description);
    maintainerEmail = readString(parentElement, MAINTAINER_EMAIL_TAG, maintainerEmail);
    architectureSet = readBoolean(parentElement, ARCHITECTURE_SET_TAG, architectureSet);
    architecture = readString(parentElement, ARCHITECTURE_TAG, architecture);
  }
}
