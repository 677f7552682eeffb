/*
 * Adds the control flow properties shared by rollback-barrier beans: a condition expression
 * script, a rollback barrier flag and an exit code nested under that flag. They are appended after
 * the properties collected by ConfigBeanProperties, and each reads and writes the edited bean
 * directly. Subclasses supply getTypeLabel, which completes the condition's description sentence.
 * Subclasses may also override addRollbackBarrierProperty or applyEditors; applyEditors receives
 * whatever addRollbackBarrierProperty returned and attaches the exit code to it.
 */
package com.install4j.gui.views.installer.editors;

import com.install4j.config.beans.RollbackBarrierBean;
import com.install4j.gui.views.installer.editors2.ScriptEditorContext;
import com.jidesoft.grid.Property;

import java.util.List;

public abstract class ControlFlowProperties<T extends RollbackBarrierBean> extends ConfigBeanProperties<T> {
    public static final String CATEGORY_CONTROL_FLOW = "Control Flow";
    public static final String CONDITION_EXPRESSION_PROPERTY = "__install4j$conditionExpression";
    public static final String ROLLBACK_BARRIER_PROPERTY = "__install4j$rollbackBarrier";
    public static final String ROLLBACK_BARRIER_TYPE_PROPERTY = "__install4j$rollbackBarrierType";

    /**
     * Priorities passed to the typed properties; the exit code uses 11, one above the barrier flag
     * it belongs to.
     */
    private static final Integer CONDITION_PRIORITY = 0;
    private static final Integer ROLLBACK_BARRIER_PRIORITY = 10;
    private static final Integer ROLLBACK_BARRIER_TYPE_PRIORITY = 11;

    protected ControlFlowProperties(BeanEditorPanel owner) {
        super(owner);
    }

    protected abstract String getTypeLabel();

    @Override
    protected void onPropertiesCollected(List<Property> graph) {
        // The elevation and style properties come first, then the condition, then the barrier. The
        // barrier must exist before the exit code can be nested under it.
        super.onPropertiesCollected(graph);
        applyEditorsToAll(graph);
        applyEditors(addRollbackBarrierProperty(graph));
    }

    private void applyEditorsToAll(List<Property> graph) {
        Property conditionProperty = new ScriptValueProperty(CONDITION_EXPRESSION_PROPERTY, CONDITION_PRIORITY) {
            @Override
            protected String getDefaultText() {
                return "";
            }

            @Override
            protected String getCurrentText() {
                // The current text comes from evaluateCondition(false), while setText stores the
                // raw text; the default is empty text.
                return getBean().evaluateCondition(false);
            }

            @Override
            protected void setText(String text) {
                getBean().setCondition(text);
            }
        };

        conditionProperty.setCategory(CATEGORY_CONTROL_FLOW);
        conditionProperty.setDisplayName("Condition expression");
        // The script editor is given a boolean result type, which matches the skip-when-false rule
        // in the description.
        conditionProperty.setEditorContext(new ScriptEditorContext(Boolean.TYPE, null));
        // The description joins the bean kind's singular label with getTypeLabel, so getTypeLabel
        // must read as the end of "decide whether the <label> ...".
        String configLabel = getConfigRoot().getLabel(false);
        conditionProperty.setDescription("This expression is evaluated to decide whether the " + configLabel + " " + getTypeLabel() + ". "
                + "If the expression or script returns false, the current " + configLabel + " will be skipped. "
                + "This expression or script should not have any side-effects, " + "it will be called while another screen is still being displayed.");
        graph.add(conditionProperty);
    }

    /**
     * Returns the flag so its caller can nest children under it; the flag defaults to false.
     */
    protected Property addRollbackBarrierProperty(List<Property> graph) {
        Property rollbackBarrierProperty = new TypedProperty<Boolean>(ROLLBACK_BARRIER_PROPERTY, Boolean.class, ROLLBACK_BARRIER_PRIORITY) {
            @Override
            public Boolean getDefaultValue() {
                return Boolean.FALSE;
            }

            @Override
            public Boolean getCurrentValue() {
                return getBean().isRollbackBarrier();
            }

            @Override
            public void applyValue(Boolean value) {
                getBean().setRollbackBarrier(value);
            }
        };
        rollbackBarrierProperty.setCategory(CATEGORY_CONTROL_FLOW);
        rollbackBarrierProperty.setDisplayName("Rollback barrier");
        rollbackBarrierProperty.setDescription("If the " + getConfigRoot().getLabel(false) + " should be a rollback barrier. When a rollback barrier is completed, "
                + "none of the preceding actions will be rolled back. You can use this property to prevent an incomplete rollback of complex changes "
                + "or to protect actions from rollback when the user hits \"Cancel\" in the post-install phase.");
        graph.add(rollbackBarrierProperty);
        return rollbackBarrierProperty;
    }

    /**
     * Creates the exit code property with a default of 0. It is not added to the graph; instead it
     * becomes a child of the given property.
     */
    protected void applyEditors(Property rollbackBarrierProperty) {
        TypedProperty<Integer> exitCodeProperty = new TypedProperty<Integer>(ROLLBACK_BARRIER_TYPE_PROPERTY, Integer.class, ROLLBACK_BARRIER_TYPE_PRIORITY) {
            @Override
            public Integer getDefaultValue() {
                return 0;
            }

            @Override
            public Integer getCurrentValue() {
                return getBean().getRollbackBarrierExitCode();
            }

            @Override
            public void applyValue(Integer value) {
                getBean().setRollbackBarrierExitCode(value);
            }
        };
        exitCodeProperty.setCategory(CATEGORY_CONTROL_FLOW);
        exitCodeProperty.setDisplayName("Exit code");
        exitCodeProperty.setDescription("If the \"Rollback barrier\" property is selected, and a rollback terminates at this " + getConfigRoot().getLabel(false)
                + ", this property determines the exit code of the installer. By default, reaching a rollback barrier during a rollback is considered "
                + "a success, but you can signal a failure by specifying a non-zero exit code here.");
        // The exit code is visible only when the visibility mode is Boolean.TRUE.
        exitCodeProperty.setVisibilityDiscriminator((propertyGraph, visibilityMode) -> visibilityMode == Boolean.TRUE);
        rollbackBarrierProperty.addChild(exitCodeProperty);
    }
}
