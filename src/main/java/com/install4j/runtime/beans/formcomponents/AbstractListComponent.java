/*
 * Stores the settings of a list form component: the target variable, the entries, the initial
 * selection, horizontal filling and a script for selection changes. Getters and setters pass
 * values straight through.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;

/**
 * Base class of form components that show a list of entries of which the user selects one.
 */
public abstract class AbstractListComponent extends LeadingLabelComponent {
    private String variableName = "";
    /**
     * Starts as an empty array rather than null. The getter returns this same array, so a caller's
     * changes to it change the stored entries.
     */
    private String[] listEntries = new String[0];
    /**
     * Defaults to 0, the first entry. The setter does not check the index against the entries, so
     * an index of 3 with two entries is stored as given.
     */
    private int initiallySelectedIndex;
    private boolean fillHorizontal;
    /**
     * Null until a script is set.
     */
    private ScriptProperty selectionChangedScript;

    /**
     * Returns the name of the installer variable that receives the user input.
     */
    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String[] getListEntries() {
        return listEntries;
    }

    public void setListEntries(String[] listEntries) {
        this.listEntries = listEntries;
    }

    public int getInitiallySelectedIndex() {
        return initiallySelectedIndex;
    }

    public void setInitiallySelectedIndex(int initiallySelectedIndex) {
        this.initiallySelectedIndex = initiallySelectedIndex;
    }

    public boolean isFillHorizontal() {
        return fillHorizontal;
    }

    public void setFillHorizontal(boolean fillHorizontal) {
        this.fillHorizontal = fillHorizontal;
    }

    public ScriptProperty getSelectionChangedScript() {
        return selectionChangedScript;
    }

    public void setSelectionChangedScript(ScriptProperty selectionChangedScript) {
        this.selectionChangedScript = selectionChangedScript;
    }
}
