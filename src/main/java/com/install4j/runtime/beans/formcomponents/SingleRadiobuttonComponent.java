package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;

/**
 * A radio button that saves its value to an installer variable when it is selected. Radio buttons
 * with the same variable form a group.
 */
public class SingleRadiobuttonComponent extends LeadingLabelComponent {
    private String variableName = "";
    private String radioButtonLabel = "";
    private boolean initiallySelected;
    private String variableValue = "";
    private ScriptProperty selectionScript;
    private String[] coupledComponentIds = new String[0];
    private boolean invertCoupling;

    /**
     * Returns the name of the installer variable that receives the user input.
     */
    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String getRadioButtonLabel() {
        return radioButtonLabel;
    }

    public void setRadioButtonLabel(String radioButtonLabel) {
        this.radioButtonLabel = radioButtonLabel;
    }

    public boolean isInitiallySelected() {
        return initiallySelected;
    }

    public void setInitiallySelected(boolean initiallySelected) {
        this.initiallySelected = initiallySelected;
    }

    /**
     * Returns the value that is saved to the variable when this radio button is selected.
     */
    public String getVariableValue() {
        return variableValue;
    }

    public void setVariableValue(String variableValue) {
        this.variableValue = variableValue;
    }

    public ScriptProperty getSelectionScript() {
        return selectionScript;
    }

    public void setSelectionScript(ScriptProperty selectionScript) {
        this.selectionScript = selectionScript;
    }

    /**
     * Returns the IDs of the form components that are enabled only while this component is
     * selected, or only while it is not selected if the coupling is inverted.
     */
    public String[] getCoupledComponentIds() {
        return coupledComponentIds;
    }

    public void setCoupledComponentIds(String[] coupledComponentIds) {
        this.coupledComponentIds = coupledComponentIds;
    }

    public boolean isInvertCoupling() {
        return invertCoupling;
    }

    public void setInvertCoupling(boolean invertCoupling) {
        this.invertCoupling = invertCoupling;
    }
}
