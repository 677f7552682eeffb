package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;

/**
 * Base class of spinners whose value is saved to an installer variable.
 */
public abstract class SpinnerComponent extends LeadingLabelComponent {
    private String variableName = "";
    private ScriptProperty valueChangedScript;

    /**
     * Returns the name of the installer variable that receives the user input.
     */
    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public ScriptProperty getValueChangedScript() {
        return valueChangedScript;
    }

    public void setValueChangedScript(ScriptProperty valueChangedScript) {
        this.valueChangedScript = valueChangedScript;
    }
}
