/*
 * Lists three choices, each with a display text that toString returns and a short XML value that
 * getXMLValue returns. getXMLEnums returns every constant through getValues, and VmOptionsConfig
 * starts with TEMPLATE.
 */
package com.install4j.config.launcher;

import com.ejt.framework.util.XMLEnum;

public enum VmOptionsMode implements XMLEnum {
  NONE("Do not generate a vmoptions file", "none"),
  TEMPLATE("Copy template file with explanations for user", "template"),
  CONTENT("Generate with the following contents:", "content");

  private String description;
  private String xmlValue;

  VmOptionsMode(String description, String xmlValue) {
    this.description = description;
    this.xmlValue = xmlValue;
  }

  @Override
  public String getXMLValue() {
    return xmlValue;
  }

  public VmOptionsMode[] getValues() {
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
