package com.install4j.api.beaninfo;

import com.install4j.api.actions.Action;

import java.util.List;

/**
 * Implemented by an action bean info that sets up an action that is added to an action list. The
 * bean info registers itself in its bean descriptor under "actionListInitializer".
 */
public interface ActionListInitializer {

    /**
     * @param actionListShownKeys the keys of the action list that receives the action
     */
    void initializeAction(Action action, List<String> actionListShownKeys);
}
