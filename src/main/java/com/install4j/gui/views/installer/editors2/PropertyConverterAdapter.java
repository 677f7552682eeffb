/*
 * Adapts an install4j PropertyConverter to JIDE's ObjectConverter by forwarding each call and
 * ignoring the converter context. toString is always reported as supported, while support for
 * parsing is asked of the wrapped converter.
 */
package com.install4j.gui.views.installer.editors2;

import com.install4j.api.beaninfo.PropertyConverter;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

public class PropertyConverterAdapter implements ObjectConverter {
  private PropertyConverter converter;

  public PropertyConverterAdapter(PropertyConverter converter) {
    this.converter = converter;
  }

  public String toString(Object object, ConverterContext context) {
    return converter.toString(object);
  }

  public boolean supportToString(Object object, ConverterContext context) {
    return true;
  }

  public Object fromString(String string, ConverterContext context) {
    return converter.fromString(string);
  }

  public boolean supportFromString(String string, ConverterContext context) {
    return converter.supportsFromString();
  }
}
