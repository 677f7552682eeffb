package com.install4j.api.beaninfo;

import com.install4j.api.actions.Action;

import java.util.List;

/**
 * Implemented by an action bean info that validates an action against the keys of the action list
 * that contains it. The bean info registers itself in its bean descriptor under "actionValidator".
 */
public interface ActionValidator {

    /**
     * @param keys the keys of the containing action list
     */
    void validateAction(Action action, List<String> keys) throws BeanValidationException;
}
