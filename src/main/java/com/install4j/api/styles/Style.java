package com.install4j.api.styles;

import com.install4j.api.beans.VisualContainerBean;

/**
 * A style that gives screens their common appearance around the screen content.
 */
public interface Style extends VisualContainerBean {
}
