/*
 * Holds four settings (a mode, a text content, an overwrite mode and a file mode string) and
 * stores them in one "vmOptionsFile" child element of a parent XML element. Each setter fires a
 * property change with the old and new value before it stores the new one. importXml and exportXml
 * mirror each other: the overwrite mode is kept as its integer value and the content as the text
 * of a nested element. Copies are made through cloneTyped.
 */
package com.install4j.config.launcher;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigBean;
import com.install4j.api.context.OverwriteMode;

import org.jdom2.Element;

public class VmOptionsConfig extends ConfigBean implements Cloneable {
  
  private static final String ROOT_TAG = "vmOptionsFile";
  private static final String MODE_TAG = "mode";
  private static final String OVERWRITE_MODE_TAG = "overwriteMode";
  private static final String FILE_MODE_TAG = "fileMode";
  private static final String CONTENT_TAG = "content";

  /**
   * These initializers are also the fallback values that importXml passes to the readers.
   */
  private VmOptionsMode mode = VmOptionsMode.TEMPLATE;
  private String content = "";
  private OverwriteMode overwriteMode = OverwriteMode.NEVER;
  private String fileMode = "644";

  public VmOptionsConfig(ArchiveSource source) {
    super(source);
  }

  public VmOptionsMode getMode() {
    return mode;
  }

  public void setMode(VmOptionsMode mode) {
    // The event is fired before the assignment so the previous value is still in the field to be
    // reported.
    firePropertyChange(MODE_TAG, this.mode, mode);
    this.mode = mode;
  }

  public String getContent(boolean resolveElementsToDefaultValues) {
    return resolveValue(content, resolveElementsToDefaultValues);
  }

  public void setContent(String content) {
    fireStringPropertyChange(CONTENT_TAG, this.content, content);
    this.content = content;
  }

  public OverwriteMode getOverwriteMode() {
    return overwriteMode;
  }

  public void setOverwriteMode(OverwriteMode overwriteMode) {
    firePropertyChange(OVERWRITE_MODE_TAG, this.overwriteMode, overwriteMode);
    this.overwriteMode = overwriteMode;
  }

  public String getFileMode() {
    return fileMode;
  }

  public void setFileMode(String fileMode) {
    fireStringPropertyChange(FILE_MODE_TAG, this.fileMode, fileMode);
    this.fileMode = fileMode;
  }

  @Override
  public void importXml(Element parentElement) {
    Element vmOptionsElement = parentElement.getChild(ROOT_TAG);
    // Without a vmOptionsFile element the method returns before touching any field, so every
    // current value stays as it is.
    if (vmOptionsElement == null) {
      return;
    }
    mode = readEnum(vmOptionsElement, MODE_TAG, mode);
    // The overwrite mode round-trips through its integer value. The current mode's integer is the
    // fallback, and getFromIntValue maps the number that was read back to a constant.
    overwriteMode = OverwriteMode.getFromIntValue(readInt(vmOptionsElement, OVERWRITE_MODE_TAG, overwriteMode.getIntValue()));
    fileMode = readString(vmOptionsElement, FILE_MODE_TAG, fileMode);
    Element contentElement = vmOptionsElement.getChild(CONTENT_TAG);
    // Content is replaced only when the content element exists; an empty element gives an empty
    // string.
    if (contentElement != null) {
      content = contentElement.getText();
    }
  }

  @Override
  public void exportXml(Element parentElement) {
    Element vmOptionsElement = new Element(ROOT_TAG);
    writeEnum(vmOptionsElement, MODE_TAG, mode);
    writeInt(vmOptionsElement, OVERWRITE_MODE_TAG, overwriteMode.getIntValue());
    writeString(vmOptionsElement, FILE_MODE_TAG, fileMode);
    Element contentElement = new Element(CONTENT_TAG);
    contentElement.setText(content);
    vmOptionsElement.addContent(contentElement);
    parentElement.addContent(vmOptionsElement);
  }

  /**
   * Wraps the checked exception from the superclass clone in a RuntimeException, so callers get a
   * typed copy without a throws clause.
   */
  protected VmOptionsConfig cloneTyped() {
    try {
      return (VmOptionsConfig) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  protected Object clone() throws CloneNotSupportedException {
    return cloneTyped();
  }
}
