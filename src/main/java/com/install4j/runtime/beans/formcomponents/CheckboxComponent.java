package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;

/**
 * A check box whose selection is saved to an installer variable as Boolean.TRUE or Boolean.FALSE.
 */
public class CheckboxComponent extends LeadingLabelComponent {
    private String variableName = "";
    private String checkboxText = "";
    private boolean initiallySelected;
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

    public String getCheckboxText() {
        return checkboxText;
    }

    public void setCheckboxText(String checkboxText) {
        this.checkboxText = checkboxText;
    }

    public boolean isInitiallySelected() {
        return initiallySelected;
    }

    public void setInitiallySelected(boolean initiallySelected) {
        this.initiallySelected = initiallySelected;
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
