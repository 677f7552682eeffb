/*
 * Media type whose builder is an RpmInstaller. On top of the scripted Unix settings it holds an OS
 * string and an architecture string. Each is fired as a property change on set, passed through
 * resolveValue on get, and written and read after the superclass's tags.
 */
package com.install4j.config.mediatype;

import com.exe4j.config.ArchiveSource;
import com.install4j.build.BuildContext;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.unixscript.RpmInstaller;

import org.jdom2.Element;

public class LinuxRpmMediaType extends ScriptedUnixMediaType {

  public static final String LINUX_RPM_TAG = "linuxRPM";
  public static final String OS_TAG = "os";
  public static final String ARCH_TAG = "arch";
  private static final String DISPLAY_NAME = "Linux RPM";

  /**
   * Initial values, which are also the fallbacks passed to readString in readXml.
   */
  private String os = "linux";
  private String arch = "i386";

  public LinuxRpmMediaType(ArchiveSource parentSource) {
    super(parentSource, LINUX_RPM_TAG);
  }

  @Override
  public void initDefaults() {
    setDisplayName(DISPLAY_NAME);
  }

  public String getOs(boolean resolveElementsToDefaultValues) {
    return resolveValue(os, resolveElementsToDefaultValues);
  }

  public void setOs(String os) {
    fireStringPropertyChange(OS_TAG, this.os, os);
    this.os = os;
  }

  public String getArch(boolean resolveElementsToDefaultValues) {
    return resolveValue(arch, resolveElementsToDefaultValues);
  }

  public void setArch(String arch) {
    fireStringPropertyChange(ARCH_TAG, this.arch, arch);
    this.arch = arch;
  }

  @Override
  public InstallerMediaBuilder createBuilder(BuildContext context) {
    // A new RpmInstaller is created for each call, with this configuration and the given build
    // context.
    return new RpmInstaller(this, context);
  }

  @Override
  protected void writeXml(Element parentElement) {
    super.writeXml(parentElement);
    writeString(parentElement, OS_TAG, this.os);
    writeString(parentElement, ARCH_TAG, this.arch);
  }

  @Override
  protected void readXml(Element parentElement) {
    super.readXml(parentElement);
    os = readString(parentElement, OS_TAG, os);
    arch = readString(parentElement, ARCH_TAG, arch);
  }
}
