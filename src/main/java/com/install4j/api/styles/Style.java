package com.install4j.api.styles;

import com.install4j.api.beans.VisualContainerBean;

/**
 * A style that gives screens their common appearance around the screen content.
 */
public interface Style extends VisualContainerBean {

    /**
     * Whether screens can use this style on its own. Styles that only wrap another style return
     * false.
     */
    default boolean isStandalone() {
        return true;
    }
}
