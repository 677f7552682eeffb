/*
 * Adds a VariableType and three more settings to a Variable: whether it is registered for the
 * response file, a response-file comment, and a hidden flag. Each setter fires a change event with
 * the old and new value before storing the new one. readAttributes and writeAttributes add these
 * four attributes to the ones the superclass handles. getTypedReference appends the type's class
 * suffix to the reference name, and getOptionalValue returns null while the type is still
 * UNDEFINED.
 */
package com.install4j.config.variables;

import com.exe4j.config.ArchiveSource;

import java.util.EnumSet;

import org.jdom2.Element;

public class TypedVariable extends Variable implements TypedValue {
    private static final String VALUE_CLASS_KEY = "valueClass";
    private static final String REGISTER_FOR_RESPONSE_FILE_KEY = "registerForResponseFile";
    private static final String RESPONSE_FILE_COMMENT_KEY = "responseFileComment";
    private static final String HIDDEN_KEY = "hidden";

    /**
     * Starts as UNDEFINED, whose value class is null and whose class suffix is empty, so a new
     * variable has no typed suffix and no optional value.
     */
    private VariableType valueType = VariableType.UNDEFINED;
    private boolean registerForResponseFile;
    private String responseFileComment = "";
    private boolean hidden;

    public TypedVariable(ArchiveSource configurationSource) {
        super(configurationSource);
    }

    public VariableType getValueType() {
        return valueType;
    }

    @Override
    public Class getValueClass() {
        return valueType.getValueClass();
    }

    @Override
    public EnumSet<VariableFlag> getFlags() {
        return null;
    }

    public void setValueType(VariableType valueType) {
        // The event is fired before the assignment, so it still sees the previous type as the old
        // value.
        fireValueChange(VALUE_CLASS_KEY, this.valueType, valueType);
        this.valueType = valueType;
    }

    public boolean isRegisterForResponseFile() {
        return registerForResponseFile;
    }

    public void setRegisterForResponseFile(boolean registerForResponseFile) {
        fireBooleanChange(REGISTER_FOR_RESPONSE_FILE_KEY, this.registerForResponseFile, registerForResponseFile);
        this.registerForResponseFile = registerForResponseFile;
    }

    public String getResponseFileComment(boolean checkLocalization) {
        return resolveText(responseFileComment, checkLocalization);
    }

    public void setResponseFileComment(String responseFileComment) {
        fireStringChange(RESPONSE_FILE_COMMENT_KEY, this.responseFileComment, responseFileComment);
        this.responseFileComment = responseFileComment;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        fireBooleanChange(HIDDEN_KEY, this.hidden, hidden);
        this.hidden = hidden;
    }

    @Override
    protected void readAttributes(Element element) {
        super.readAttributes(element);
        // Superclass attributes are read first, and each field passes its current value as the
        // default.
        valueType = readEnum(element, VALUE_CLASS_KEY, valueType);
        registerForResponseFile = readBoolean(element, REGISTER_FOR_RESPONSE_FILE_KEY, registerForResponseFile);
        responseFileComment = readString(element, RESPONSE_FILE_COMMENT_KEY, responseFileComment);
        hidden = readBoolean(element, HIDDEN_KEY, hidden);
    }

    @Override
    protected void writeAttributes(Element element) {
        super.writeAttributes(element);
        writeEnum(element, VALUE_CLASS_KEY, valueType);
        writeBoolean(element, REGISTER_FOR_RESPONSE_FILE_KEY, registerForResponseFile);
        writeString(element, RESPONSE_FILE_COMMENT_KEY, responseFileComment);
        writeBoolean(element, HIDDEN_KEY, hidden);
    }

    public String getTypedReference() {
        // For INTEGER this gives the reference name followed by "$Integer". For UNDEFINED and
        // STRING the suffix is empty, so the reference name comes back unchanged.
        return getReferenceName(true) + valueType.getClassSuffix();
    }

    /**
     * Same as getOptionalValue: null while the type is UNDEFINED, otherwise the stored value.
     */
    public String getDefaultValue() {
        return getOptionalValue();
    }

    public String getOptionalValue() {
        if (valueType == VariableType.UNDEFINED)
            return null;
        return getValue();
    }
}
