package com.install4j.api.formcomponents;

import com.install4j.api.beans.ReplacementMode;
import com.install4j.api.beans.VariableErrorHandlingDescriptor;
import com.install4j.api.context.NotSupportedInElevationException;
import com.install4j.api.screens.Console;
import com.install4j.api.screens.Screen;

import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * Gives form components access to the other components of their form, to form variables and to
 * the containing screen. In the IDE, a design time environment answers for the edited form.
 */
public interface FormEnvironment {

    /**
     * Returns all form components of the form in the order of the form.
     */
    FormComponent[] getFormComponents();

    /**
     * Returns the form components of exactly this class, or all of them for null.
     */
    <T> T[] getFormComponents(Class<T> formComponentClass);

    /**
     * Returns the first form component of exactly this class, or null.
     */
    <T> T getFirstFormComponent(Class<T> formComponentClass) throws NotSupportedInElevationException;

    /**
     * Returns the top level form components and layout groups of the form.
     */
    List<?> getFormComponentTree();

    /**
     * Returns the id of the form component, or null if it is not part of the form.
     */
    String getId(FormComponent formComponent);

    FormComponent getFormComponentById(String id);

    LayoutGroup getLayoutGroupById(String id);

    /**
     * Returns the Swing components of the form component, or null if they were not created.
     */
    ComponentTuple getComponentTuple(FormComponent formComponent);

    /**
     * Returns whether the form is shown in the IDE rather than by an installer.
     */
    boolean isDesignTime();

    /**
     * Registers a listener that is told when the form changes in the IDE.
     */
    void addDesignTimeChangeListener(ChangeListener changeListener);

    void removeDesignTimeChangeListener(ChangeListener changeListener);

    /**
     * Tells the design time change listeners that the form changed.
     */
    void fireChangeEvent();

    /**
     * Returns the name under which the IDE shows the form component.
     */
    String getDesignTimeName(FormComponent formComponent);

    String getDesignTimeName(LayoutGroup layoutGroup);

    /**
     * Returns the containing screen, or null if the form belongs to something else.
     */
    Screen getScreen();

    void resetFormComponents();

    void reinitializeFormComponents();

    /**
     * Saves the user input of all form components to their variables. Returns false if the input
     * is invalid.
     */
    boolean saveFormComponents();

    /**
     * Makes the layout group that contains the form component visible.
     */
    void makeParentGroupVisible(FormComponent formComponent);

    /**
     * Updates the text of the component whenever a variable that the text refers to changes.
     */
    void bindTextWithVariables(String text, JComponent component);

    /**
     * Sets a variable that is only visible inside the form.
     */
    void setFormVariable(String variableName, Object value);

    Object getFormVariable(String variableName);

    Set<String> getFormVariableNames();

    /**
     * Replaces form variables and installer variables in the text.
     */
    String replaceFormVariables(String text, ReplacementMode replacementMode, VariableErrorHandlingDescriptor variableErrorHandlingDescriptor);

    /**
     * Returns whether the form components were initialized.
     */
    boolean isInitialized();

    /**
     * Runs the form in console mode. Returns false if the user wants to go back.
     */
    boolean handleConsole(Console console);
}
