/*
 * Enumerates the two ways a form component's properties can be opened up to the user of its
 * container, by explicit style override or by configuration on the screen itself. Each constant
 * carries the label and help text for the boolean switch that enables this, and a title and help
 * text for the secondary option shown beneath it.
 */
package com.install4j.gui.views.installer.formcomponent;

/**
 * The constructor arguments are, in order: switch label, switch description, option title, option
 * description.
 */
public enum ComponentStyle {
  /**
   * The descriptions write the ampersand as &amp;; new text here should escape it the same way.
   */
  STYLE("Allow external overriding", "If selected, some or all properties of this form component can be overridden when the style is explicitly selected on the Installer->Screens &amp; actions step.",
          "Override title", "The name for the boolean property that enables overriding. The property is shown below the \"Style\" property on the Installer->Screens &amp; actions step if this style is selected explicitly."),
  SCREEN("Allow configuration on screen", "If selected, some or all properties of this form component can be configured directly on the screen in the Installer->Screens &amp; actions step.",
          "Category title", "The name for the category header that groups the configurable properties in the property panel of the screen on the Installer->Screens &amp; actions step.");

  private String label;
  private String description;
  private String optionTitle;
  private String optionDescription;

  ComponentStyle(String label, String description, String optionTitle, String optionDescription) {
    this.label = label;
    this.description = description;
    this.optionTitle = optionTitle;
    this.optionDescription = optionDescription;
  }

  /**
   * Returns the switch label, not the constant name, e.g. "Allow external overriding" for STYLE;
   * ExternalParametrizationProperties uses it as the switch's display name.
   */
  public String getName() {
    return label;
  }

  public String getDescription() {
    return description;
  }

  public String getOptionTitle() {
    return optionTitle;
  }

  public String getOptionDescription() {
    return optionDescription;
  }
}
