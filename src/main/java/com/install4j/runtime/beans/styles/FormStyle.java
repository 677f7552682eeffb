package com.install4j.runtime.beans.styles;

import com.install4j.api.styles.AbstractStyle;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * A style whose look around the screen content is built from a form.
 */
public class FormStyle extends AbstractStyle implements SystemLoaded {
}
