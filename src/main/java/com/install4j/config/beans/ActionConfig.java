package com.install4j.config.beans;

import com.exe4j.config.ArchiveSource;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.FailureStrategy;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;

import org.jdom2.Element;

/**
 * An action of a screen, of an action group or of an action list, with its control flow and error
 * handling settings.
 */
public class ActionConfig extends RollbackBarrierBean<Action> {
    public static final String ACTION_TYPE = "action";
    public static final FailureStrategy DEFAULT_FAILURE_STRATEGY = FailureStrategy.CONTINUE;

    private static final String MULTI_EXEC_KEY = "multiExec";
    private static final String FAILURE_STRATEGY_KEY = "failureStrategy";
    private static final String ERROR_MESSAGE_ELEMENT = "errorMessage";

    // No initializers: the superclass constructor sets these through init and customizeBeanInfo,
    // and initializers would run afterwards and undo that.
    private boolean multiExec;
    private FailureStrategy failureStrategy;
    private String errorMessage;

    public ActionConfig(ArchiveSource root) {
        super(root, ACTION_TYPE);
    }

    public ActionConfig(ArchiveSource root, Action action) {
        super(root, action, ACTION_TYPE);
    }

    @Override
    protected void init() {
        super.init();
        failureStrategy = DEFAULT_FAILURE_STRATEGY;
        errorMessage = "";
    }

    @Override
    protected Action createBean(Object object) {
        return (Action) object;
    }

    @Override
    public BeanKind getDescriptor() {
        return BeanKind.ACTION;
    }

    @Override
    public BeanKind getEditPanel() {
        return null;
    }

    /**
     * Whether the action runs again each time its screen is left, not only the first time.
     */
    public boolean isMultiExec() {
        return multiExec;
    }

    public void setMultiExec(boolean multiExec) {
        fireBooleanChange(MULTI_EXEC_KEY, this.multiExec, multiExec);
        this.multiExec = multiExec;
    }

    public void setRepeatable(boolean repeatable) {
        setMultiExec(repeatable);
    }

    public FailureStrategy getFailureStrategy() {
        return failureStrategy;
    }

    public void setFailureStrategy(FailureStrategy failureStrategy) {
        firePropertyChange(FAILURE_STRATEGY_KEY, this.failureStrategy, failureStrategy);
        this.failureStrategy = failureStrategy;
    }

    /**
     * What the installer does when the action fails.
     */
    public FailureStrategy getCancelOnFail() {
        return failureStrategy;
    }

    /**
     * The message shown when the action fails and the failure strategy does not continue.
     */
    public String getErrorMessage(boolean resolve) {
        return resolveText(errorMessage, resolve);
    }

    public void setErrorMessage(String errorMessage) {
        fireStringChange(ERROR_MESSAGE_ELEMENT, this.errorMessage, errorMessage);
        this.errorMessage = errorMessage;
    }

    /**
     * The condition under which the action runs.
     */
    public String getConditionExpression(boolean resolve) {
        return evaluateCondition(resolve);
    }

    public void setConditionExpression(String conditionExpression) {
        setCondition(conditionExpression);
    }

    @Override
    protected void customizeBeanInfo(BeanInfo beanInfo) {
        super.customizeBeanInfo(beanInfo);
        BeanDescriptor descriptor = beanInfo.getBeanDescriptor();
        Object defaultStrategy = descriptor.getValue("defaultFailureStrategy");
        if (defaultStrategy instanceof FailureStrategy) {
            failureStrategy = (FailureStrategy) defaultStrategy;
        }
        Object defaultMessage = descriptor.getValue("defaultErrorMessage");
        if (defaultMessage instanceof String) {
            errorMessage = (String) defaultMessage;
        }
    }

    @Override
    protected void readFromElement(Element element) {
        super.readFromElement(element);
        multiExec = readBoolean(element, MULTI_EXEC_KEY, multiExec);
        failureStrategy = readEnum(element, FAILURE_STRATEGY_KEY, failureStrategy);
        errorMessage = readStringElement(element, ERROR_MESSAGE_ELEMENT, errorMessage);
    }

    @Override
    protected void writeToElement(Element element) {
        super.writeToElement(element);
        writeBoolean(element, MULTI_EXEC_KEY, multiExec);
        writeEnum(element, FAILURE_STRATEGY_KEY, failureStrategy);
        writeStringElement(element, ERROR_MESSAGE_ELEMENT, errorMessage);
    }
}
