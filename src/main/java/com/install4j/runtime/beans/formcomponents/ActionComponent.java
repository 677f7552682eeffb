/*
 * Stores an action type, a script and an action list for a form component. The type starts as
 * SCRIPT, and getters and setters pass values through unchanged.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ActionList;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.runtime.beans.ConfigurableActionType;

/**
 * Base class of form components that run a script or a list of actions when the user activates
 * them.
 */
public abstract class ActionComponent extends LeadingLabelComponent {
    private ConfigurableActionType configurableActionType = ConfigurableActionType.SCRIPT;
    /**
     * Null until set, while the action list starts as a new ActionList. So getActionList returns
     * null only if null is set.
     */
    private ScriptProperty actionScript;
    private ActionList actionList = new ActionList();

    public ConfigurableActionType getConfigurableActionType() {
        return configurableActionType;
    }

    public void setConfigurableActionType(ConfigurableActionType configurableActionType) {
        this.configurableActionType = configurableActionType;
    }

    public ScriptProperty getActionScript() {
        return actionScript;
    }

    public void setActionScript(ScriptProperty actionScript) {
        this.actionScript = actionScript;
    }

    public ActionList getActionList() {
        return actionList;
    }

    public void setActionList(ActionList actionList) {
        this.actionList = actionList;
    }
}
