/*
 * Property sheet for a selected action. After the base collects its properties, three more are
 * appended: multi-exec, failure strategy and error message. Each is a TypedProperty that reads and
 * writes the ActionConfig from getBean. Subclasses can drop the first two by overriding their
 * protected hooks, but the error message hook is private and is always added. updateProperty
 * watches for failure strategy changes and offers to enable multi-exec when RETURN_TO_SCREEN is
 * chosen.
 */
package com.install4j.gui.views.installer.actions2;

import com.ejt.framework.gui.DialogOption;
import com.install4j.Install4JGui;
import com.install4j.config.beans.ActionConfig;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.install4j.gui.views.installer.editors.ControlFlowProperties;
import com.install4j.gui.views.installer.editors.TypedProperty;
import com.install4j.api.beaninfo.FailureStrategy;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.util.List;

public class ActionExecutionProperties extends ControlFlowProperties {
    public static final String CATEGORY_ERROR_HANDLING = "Error Handling";
    /**
     * These names are also the keys that findProperty uses in updateProperty.
     */
    public static final String MULTI_EXEC_PROPERTY = "__install4j$multiExec";
    public static final String FAILURE_STRATEGY_PROPERTY = "__install4j$failureStrategy";
    public static final String ERROR_MESSAGE_PROPERTY = "__install4j$errorMessage";
    /**
     * Passed as the order argument of each TypedProperty: failure strategy 0, error message 10,
     * multi-exec 20.
     */
    private static final Integer ORDER_MULTI_EXEC = 20;
    private static final Integer ORDER_FAILURE_STRATEGY = 0;
    private static final Integer ORDER_ERROR_MESSAGE = 10;

    public ActionExecutionProperties(BeanEditorPanel editorPanel) {
        super(editorPanel);
    }

    @Override
    public BeanKind getConfigRoot() {
        return BeanKind.ACTION;
    }

    @Override
    protected String getTypeLabel() {
        return "is executed";
    }

    protected ActionConfig toActionConfig(BeanConfig beanConfig) {
        // Unchecked cast: a config that is not an ActionConfig throws ClassCastException.
        return (ActionConfig) beanConfig;
    }

    @Override
    protected void onPropertiesCollected(List properties) {
        super.onPropertiesCollected(properties);
        // Hooks run in this order after the base properties: multi-exec, failure strategy, error
        // message.
        this.applyEditorsToAll(properties);
        this.addStyleProperties(properties);
        this.addErrorMessageProperty(properties);
    }

    protected void applyEditorsToAll(List properties) {
        // The value is read from and written to the bean being edited at the time of the call, and
        // defaults to false.
        Property property = new TypedProperty("__install4j$multiExec", Boolean.class, ORDER_MULTI_EXEC) {
            public Boolean defaultValue() {
                return false;
            }

            public void applyMultiExec(Boolean value) {
                ((ActionConfig) ActionExecutionProperties.this.getBean())
                        .setMultiExec(value);
            }

            public Boolean readMultiExec() {
                return ((ActionConfig) ActionExecutionProperties.this.getBean()).isMultiExec();
            }

            @Override
            public void applyValue(Object value) {
                this.applyMultiExec((Boolean) value);
            }

            @Override
            public Object getCurrentValue() {
                return this.readMultiExec();
            }

            @Override
            public Object getDefaultValue() {
                return this.defaultValue();
            }
        };
        // Placed under "Control Flow", while the other two properties go under "Error Handling".
        property.setCategory("Control Flow");
        property.setDisplayName("Can be executed multiple times");
        property.setDescription("If the action can be executed multiple times. If unselected, the action will only be executed once and do nothing for subsequent invocations of the containing screen. The default settings for screens ensure that a screen with actions that cannot be executed multiple times is only shown once. However, if the \"Back button\" property is changed of if you skip screens programmatically, a screen might be shown multiple times.");
        properties.add(property);
    }

    protected void addStyleProperties(List properties) {
        // The enum editor context set below gives the property a FailureStrategy editor.
        EditorContext context = getEnumContext(FailureStrategy.class);
        Property property = new TypedProperty("__install4j$failureStrategy", FailureStrategy.class, ORDER_FAILURE_STRATEGY) {
            public FailureStrategy defaultValue() {
                return ActionConfig.DEFAULT_FAILURE_STRATEGY;
            }

            public void applyFailureStrategy(FailureStrategy value) {
                ((ActionConfig) ActionExecutionProperties.this.getBean())
                        .setFailureStrategy(value);
            }

            public FailureStrategy readFailureStrategy() {
                return ((ActionConfig) ActionExecutionProperties.this.getBean())
                        .getFailureStrategy();
            }

            @Override
            public void applyValue(Object value) {
                this.applyFailureStrategy((FailureStrategy) value);
            }

            @Override
            public Object getCurrentValue() {
                return this.readFailureStrategy();
            }

            @Override
            public Object getDefaultValue() {
                return this.defaultValue();
            }
        };
        property.setCategory("Error Handling");
        property.setDisplayName("Failure strategy");
        // The enum names in the text come from FailureStrategy's toString values.
        property.setDescription(
                "If an action fails (i.e. returns <tt>false</tt>), the installer or uninstaller can continue," +
                        " quit, or ask the user what to do. If you select something other than \"" +
                        FailureStrategy.CONTINUE + "\", you should enter an error message in " +
                        "the \"Error message\" property unless the action displays the error itself." +
                        "<p>For \"" + FailureStrategy.RETURN_TO_SCREEN + "\", no further actions will be executed " +
                        "and the previous screen will be displayed again. If the action is contained in " +
                        "the \"Startup\" node, the first screen will be shown and in unattended mode " +
                        "the application will quit.");
        property.setEditorContext(context);
        properties.add(property);
    }

    @Override
    protected void updateProperty(PropertyChangeEvent event, PropertyDescriptor descriptor) {
        super.updateProperty(event, descriptor);
        // Enums are compared by identity; any other property change only reaches the base update.
        if (event.getPropertyName().equals("__install4j$failureStrategy") &&
                (FailureStrategy) event.getNewValue() == FailureStrategy.RETURN_TO_SCREEN) {
            // returning to the screen only works if the action may run again, so offer to enable that
            Property multiExecProperty = this.findProperty("__install4j$multiExec");
            // A missing property, as in ActionListPropertyFilter where the hook is empty, or one
            // already true, skips the prompt.
            if (multiExecProperty != null && !(Boolean) multiExecProperty.getValue()) {
                if (Install4JGui.showConfirmDialog(
                        Install4JGui.getMainWindow(),
                        "Action only executes once",
                        "This setting only makes sense if the action can execute multiple times.\n"
                                +
                                "Do you want to set the \"" + multiExecProperty.getDisplayName() + "\" property of the action to \"true\"?",
                        DialogOption.YES, DialogOption.NO, 3
                ).isConfirmed()) {
                    // Only a confirmed dialog turns the value on; declining leaves
                    // RETURN_TO_SCREEN set with multi-exec off.
                    multiExecProperty.setValue(true);
                }
            }
        }

    }

    private void addErrorMessageProperty(List properties) {
        Property property = new TypedProperty("__install4j$errorMessage", String.class, ORDER_ERROR_MESSAGE) {
            public String defaultValue() {
                // An empty message is the default; per the description, a failing action then
                // shows no message.
                return "";
            }

            public void applyErrorMessage(String value) {
                ((ActionConfig) ActionExecutionProperties.this.getBean())
                        .setErrorMessage(value);
            }

            public String readErrorMessage() {
                return ((ActionConfig) ActionExecutionProperties.this.getBean())
                        .getErrorMessage(false);
            }

            @Override
            public void applyValue(Object value) {
                this.applyErrorMessage((String) value);
            }

            @Override
            public Object getCurrentValue() {
                return this.readErrorMessage();
            }

            @Override
            public Object getDefaultValue() {
                return this.defaultValue();
            }
        };
        property.setCategory("Error Handling");
        property.setDisplayName("Error message");
        property.setDescription("If the action fails, this error message is displayed to the user, otherwise the action fails silently.");
        properties.add(property);
    }

    @Override
    protected BeanConfig createEditedBean(BeanConfig beanConfig) {
        // The same config is returned cast, not a copy, so edits go straight to it.
        return this.toActionConfig(beanConfig);
    }
}
