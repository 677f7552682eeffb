package com.install4j.gui.views.installer.editors2;

import com.install4j.api.beaninfo.ScriptParameter;
import com.jidesoft.grid.EditorContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The editor context of an action list property: the action classes that may be added, the keys
 * that decide which action properties are shown, the extra parameters of the scripts in the list
 * and whether the elevation type of the actions can be configured.
 */
public class ActionListContext extends EditorContext {
    private static final String NAME = "actionList";

    private final Class[] actionClasses;
    private final List<String> keys;
    private final List<ScriptParameter> scriptParameters;
    private final boolean configurableElevationType;

    /**
     * Creates the context under which the action list editor is registered.
     */
    public ActionListContext() {
        this(null, new String[0], new ScriptParameter[0], true);
    }

    /**
     * @param actionClasses the allowed action classes, null for all actions
     */
    public ActionListContext(Class[] actionClasses, String[] keys, ScriptParameter[] scriptParameters, boolean configurableElevationType) {
        super(NAME);
        this.actionClasses = actionClasses;
        this.keys = keys == null ? Collections.emptyList() : Arrays.asList(keys);
        this.scriptParameters = scriptParameters == null ? Collections.emptyList() : Arrays.asList(scriptParameters);
        this.configurableElevationType = configurableElevationType;
    }

    /**
     * Returns the action classes that may be added, or null if every action is allowed.
     */
    public Class[] getActionClasses() {
        return actionClasses;
    }

    public List<String> getKeys() {
        return keys;
    }

    /**
     * Returns the parameters that the scripts of the actions receive in addition to the standard
     * ones.
     */
    public List<ScriptParameter> getScriptParameters() {
        return scriptParameters;
    }

    public boolean isConfigurableElevationType() {
        return configurableElevationType;
    }
}
