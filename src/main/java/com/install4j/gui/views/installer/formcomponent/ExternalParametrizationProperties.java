/*
 * Adds a small tree of property-sheet entries that edit an ExternalParametrization object
 * directly. The tree has a boolean switch at the top, labelled from the container's
 * ComponentStyle. Under the switch are a text entry for its name and a selection-mode entry, and
 * under the mode entry is a list of property names. Each entry is an anonymous TypedProperty whose
 * read and write methods go straight to the given ExternalParametrization, so every edit in the
 * grid changes that object at once. Nothing is added unless the form component sits in a container
 * that reports a style.
 */
package com.install4j.gui.views.installer.formcomponent;

import com.install4j.config.beans.ExternalParametrization;
import com.install4j.config.beans.PropertyFilter;
import com.install4j.gui.views.installer.editors.BeanPanel;
import com.install4j.gui.views.installer.editors.TypedProperty;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExternalParametrizationProperties {
  /**
   * Internal keys that identify the generated properties; the double-underscore prefix keeps them
   * apart from ordinary bean property names.
   */
  public static final String USE_PARAM_PROPERTY = "__install4j$useExternalParametrization";
  public static final String MODE_PROPERTY = "__install4j$externalParametrizationMode";
  public static final String NAMES_PROPERTY = "__install4j$externalParametrizationPropertyNames";
  /**
   * Order value given only to the top-level switch; the child entries are created without one.
   */
  private static final Integer DEFAULT_ORDER = 100000;

  /**
   * Appends at most one entry, the switch, to properties; the other three entries hang beneath it
   * as children rather than being added to the list.
   */
  public static void addProperties(List<Property> properties, final ExternalParametrization externalParametrization, final FormComponentPanel panel, BeanPanel beanPanel) {
    // A form component panel with no parent editor has no container to take a style from, so the
    // list is left unchanged.
    if (panel.getParentEditor() == null) {
      return;
    }
    ComponentStyle style = panel.getParentEditor().getFormComponentContainer().getComponentStyle();
    // A null style means the container does not allow external parametrization, so no entries are
    // offered.
    if (style == null) {
      return;
    }

    // Bridges the grid's untyped applyValue, getCurrentValue and getDefaultValue onto the typed
    // accessors; the Boolean cast in applyValue assumes the grid only ever supplies a Boolean
    // here.
    TypedProperty useProperty = new TypedProperty(USE_PARAM_PROPERTY, Boolean.class, DEFAULT_ORDER) {
      public Boolean defaultValue() {
        return false;
      }

      public void writeValue(Boolean value) {
        externalParametrization.setUseExternalParametrization(value);
      }

      public Boolean readValue() {
        return externalParametrization.isUseExternalParametrization();
      }

      @Override
      public void applyValue(Object value) {
        writeValue((Boolean) value);
      }

      @Override
      public Object getCurrentValue() {
        return readValue();
      }

      @Override
      public Object getDefaultValue() {
        return defaultValue();
      }
    };
    useProperty.setCategory("Configuration");
    useProperty.setDisplayName(style.getName());
    useProperty.setDescription(style.getDescription());
    properties.add(useProperty);
    // The name entry is attached first and the mode entry second, so they appear in that order
    // under the switch; the mode entry then attaches the names list beneath itself.
    addNameProperty(style, externalParametrization, useProperty);
    addModeProperty(externalParametrization, useProperty, beanPanel);
  }

  private static void addNameProperty(ComponentStyle style, final ExternalParametrization externalParametrization, Property useProperty) {
    // The key of this entry is a literal, unlike the other three keys, which are public constants.
    TypedProperty nameProperty = new TypedProperty("__install4j$externalParametrizationName", String.class) {
      public String defaultValue() {
        return "";
      }

      public void writeValue(String value) {
        externalParametrization.setExternalParametrizationName(value);
      }

      public String readValue() {
        return externalParametrization.getExternalParametrizationName();
      }

      @Override
      public void applyValue(Object value) {
        writeValue((String) value);
      }

      @Override
      public Object getCurrentValue() {
        return readValue();
      }

      @Override
      public Object getDefaultValue() {
        return defaultValue();
      }
    };
    // The title and help text come from the style, e.g. "Override title" for STYLE and "Category
    // title" for SCREEN.
    nameProperty.setDisplayName(style.getOptionTitle());
    nameProperty.setDescription(style.getOptionDescription());
    // Copies the switch's category, "Configuration", so the child entries are grouped with it.
    nameProperty.setCategory(useProperty.getCategory());
    useProperty.addChild(nameProperty);
  }

  private static void addModeProperty(final ExternalParametrization externalParametrization, Property useProperty, BeanPanel beanPanel) {
    // The editor context obtained for the PropertyFilter enum lets the mode entry be edited as a
    // choice among the enum's values.
    EditorContext context = beanPanel.getEnumContext(PropertyFilter.class);
    TypedProperty modeProperty = new TypedProperty(MODE_PROPERTY, PropertyFilter.class) {
      public PropertyFilter defaultValue() {
        return ExternalParametrization.DEFAULT_MODE;
      }

      public void writeValue(PropertyFilter value) {
        externalParametrization.setExternalParametrizationMode(value);
      }

      public PropertyFilter readValue() {
        return externalParametrization.getExternalParametrizationMode();
      }

      @Override
      public void applyValue(Object value) {
        writeValue((PropertyFilter) value);
      }

      @Override
      public Object getCurrentValue() {
        return readValue();
      }

      @Override
      public Object getDefaultValue() {
        return defaultValue();
      }
    };
    modeProperty.setEditorContext(context);
    modeProperty.setDisplayName("Property selection mode");
    modeProperty.setDescription("Determines what properties are included. Apart from selecting all properties, you can include or exclude a list of properties.");
    modeProperty.setCategory(useProperty.getCategory());
    useProperty.addChild(modeProperty);
    addNamesProperty(externalParametrization, modeProperty);
  }

  private static void addNamesProperty(final ExternalParametrization externalParametrization, Property modeProperty) {
    // Typed as String[] so it can override the typed applyValue directly, without the cast used by
    // the other entries.
    TypedProperty<String[]> namesProperty = new TypedProperty<String[]>(NAMES_PROPERTY, String[].class) {
      public String[] defaultValue() {
        // The default is built fresh from createPropertyNames() on each call, not read from the
        // stored list.
        return toArray(externalParametrization.createPropertyNames());
      }

      @Override
      public void applyValue(String[] value) {
        // Arrays.asList gives a fixed-size view backed by the grid's array, so the names are
        // copied into a new ArrayList before being stored.
        externalParametrization.setPropertyNames(new ArrayList<>(Arrays.asList(value)));
      }

      public String[] readValue() {
        return toArray(externalParametrization.getPropertyNames());
      }

      private String[] toArray(List<String> propertyNames) {
        // An empty list gives an empty array, never null.
        return propertyNames.toArray(new String[0]);
      }

      @Override
      public String[] getCurrentValue() {
        return readValue();
      }

      @Override
      public String[] getDefaultValue() {
        return defaultValue();
      }
    };
    namesProperty.setDisplayName("Selected properties");
    namesProperty.setDescription("The selected properties that should be included or excluded.");
    namesProperty.configureContext("properties");
    modeProperty.addChild(namesProperty);
    // Here, value is the current PropertyFilter of the parent mode entry; the names list is shown
    // only while that mode's isFiltering() returns true.
    namesProperty.setVisibilityDiscriminator((bean, value) -> ((PropertyFilter)value).isFiltering());
  }
}
