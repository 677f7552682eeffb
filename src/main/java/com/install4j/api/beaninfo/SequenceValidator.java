package com.install4j.api.beaninfo;

import com.install4j.api.beans.Bean;

import java.util.List;

/**
 * Implemented by a bean info whose beans must keep a certain position among their siblings. The
 * bean info registers itself in its bean descriptor under "sequenceValidator".
 */
public interface SequenceValidator {

    /**
     * Returns the index at which the bean is inserted into the sibling list, or -1 if any index
     * is allowed.
     */
    int getInsertIndex(Bean bean, List<Bean> beans);

    /**
     * Returns whether the bean cannot be moved past the other bean.
     */
    boolean isBarrier(Bean bean, Bean otherBean);
}
