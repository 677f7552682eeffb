/*
 * Adds a rollback barrier flag, a rollback barrier exit code and a condition text to a styled bean
 * configuration. Setters fire change events before storing values, the fields are read from and
 * written to fixed child elements, and customizeBeanInfo replaces all three with defaults from the
 * bean descriptor.
 */
package com.install4j.config.beans;

import com.ejt.framework.util.BeanInfoUtil;
import com.exe4j.config.ArchiveSource;
import com.install4j.api.beans.Bean;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;

import org.jdom2.Element;

public abstract class RollbackBarrierBean<T extends Bean> extends StyledEntity<T> {

    public static final String DEFAULT_CONDITION = "";
    private static final String CONDITION_ELEMENT = "condition";
    private static final String ROLLBACK_BARRIER_ELEMENT = "rollbackBarrier";
    private static final String ROLLBACK_BARRIER_EXIT_CODE_ELEMENT = "rollbackBarrierExitCode";
    public static final boolean DEFAULT_ROLLBACK_BARRIER = false;
    public static final int DEFAULT_EXIT_CODE = 1;

    private boolean rollbackBarrier;
    private int rollbackBarrierExitCode;
    private String condition;

    protected RollbackBarrierBean(ArchiveSource archiveSource, T bean, String rootTag) {
        super(archiveSource, bean, rootTag);
    }

    protected RollbackBarrierBean(ArchiveSource archiveSource, String rootTag) {
        super(archiveSource, rootTag);
    }

    @Override
    protected void init() {
        // Sets the condition to "" and the exit code to 1; rollbackBarrier keeps Java's default
        // false.
        super.init();
        condition = DEFAULT_CONDITION;
        rollbackBarrierExitCode = DEFAULT_EXIT_CODE;
    }

    public boolean isRollbackBarrier() {
        return rollbackBarrier;
    }

    public void setRollbackBarrier(boolean rollbackBarrier) {
        fireBooleanChange(ROLLBACK_BARRIER_ELEMENT, this.rollbackBarrier, rollbackBarrier);
        this.rollbackBarrier = rollbackBarrier;
    }

    public int getRollbackBarrierExitCode() {
        return rollbackBarrierExitCode;
    }

    public void setRollbackBarrierExitCode(int rollbackBarrierExitCode) {
        fireIntChange(ROLLBACK_BARRIER_EXIT_CODE_ELEMENT, this.rollbackBarrierExitCode, rollbackBarrierExitCode);
        this.rollbackBarrierExitCode = rollbackBarrierExitCode;
    }

    public String evaluateCondition(boolean swing) {
        // The stored condition text is passed through resolveText, with the swing flag forwarded.
        return resolveText(condition, swing);
    }

    public String getConditionScript(boolean resolve) {
        // Same as evaluateCondition, with resolve passed as the swing flag.
        return evaluateCondition(resolve);
    }

    public void setCondition(String condition) {
        fireStringChange(CONDITION_ELEMENT, this.condition, condition);
        this.condition = condition;
    }

    @Override
    public void readBeanElement(Element element) {
        super.readBeanElement(element);

        // Current values serve as defaults, so missing elements keep them; a missing condition
        // element also leaves the condition as it is.
        rollbackBarrier = readBoolean(element, ROLLBACK_BARRIER_ELEMENT, rollbackBarrier);
        rollbackBarrierExitCode = readInt(element, ROLLBACK_BARRIER_EXIT_CODE_ELEMENT, rollbackBarrierExitCode);
        final Element conditionElement = element.getChild(CONDITION_ELEMENT);
        if (conditionElement != null) {
            condition = conditionElement.getText();
        }
    }

    @Override
    protected void writeBeanElement(Element element) {
        super.writeBeanElement(element);
        writeBoolean(element, ROLLBACK_BARRIER_ELEMENT, rollbackBarrier);
        writeInt(element, ROLLBACK_BARRIER_EXIT_CODE_ELEMENT, rollbackBarrierExitCode);
        // The condition element is always written, even when the text is empty.
        Element conditionElement = new Element(CONDITION_ELEMENT);
        conditionElement.setText(condition);
        element.addContent(conditionElement);
    }

    @Override
    protected void customizeBeanInfo(BeanInfo beanInfo) {
        super.customizeBeanInfo(beanInfo);
        BeanDescriptor descriptor = beanInfo.getBeanDescriptor();
        // Overwrites all three fields from descriptor values, including what init set; without
        // defaultRollbackBarrierExitCode the exit code becomes 0.
        rollbackBarrier = BeanInfoUtil.getValue(descriptor, "defaultRollbackBarrier", DEFAULT_ROLLBACK_BARRIER, Boolean.class);
        rollbackBarrierExitCode = BeanInfoUtil.getValue(descriptor, "defaultRollbackBarrierExitCode", 0, int.class);
        condition = BeanInfoUtil.getValue(descriptor, "defaultConditionExpression", DEFAULT_CONDITION, String.class);
    }

}
