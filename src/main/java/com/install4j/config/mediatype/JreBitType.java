/*
 * Three choices stored in XML as "all", "32" and "64", each with a description that toString
 * returns. MediaType starts with ALL through getDefaultJreBitType and persists the choice under
 * jreBitType.
 */
package com.install4j.config.mediatype;

import com.ejt.framework.util.XMLEnum;

public enum JreBitType implements XMLEnum {
  ALL("32-bit or 64-bit", "all"), ONLY_32("32-bit only", "32"),
  ONLY_64("64-bit only", "64");

  private String description;
  private String xmlValue;

  JreBitType(String description, String xmlValue) {
    this.description = description;
    this.xmlValue = xmlValue;
  }

  @Override
  public String getXMLValue() {
    return xmlValue;
  }

  public JreBitType[] getValues() {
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
