/*
 * Three choices stored in XML as "1", "2" and "3" through getXMLValue, each with a description
 * that toString returns. InstallerMediaType starts with INTERNAL and persists the choice under
 * contentFilesType.
 */
package com.install4j.config.mediatype;

import com.ejt.framework.util.XMLEnum;

public enum ContentFilesType implements XMLEnum {
  INTERNAL("1", "included in media file"), EXTERNAL("2", "external"),
  DOWNLOADABLE("3", "downloadable");

  private String xmlValue;
  private String description;

  ContentFilesType(String xmlVal, String desc) {
    this.xmlValue = xmlVal;
    this.description = desc;
  }

  @Override
  public String getXMLValue() {
    return xmlValue;
  }

  public ContentFilesType[] getValues() {
    return values();
  }

  @Override
  public String toString() {
    return description;
  }

  @Override
  public Enum[] getXMLEnums() {
    return getValues();
  }
}
