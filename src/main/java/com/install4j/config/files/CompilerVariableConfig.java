package com.install4j.config.files;

import com.exe4j.config.ArchiveSource;

import org.jdom2.Element;

/**
 * Files whose paths the value of a compiler variable lists, separated by a separator such as ";".
 */
public class CompilerVariableConfig extends FileAttributesConfig {
    public static final String VARIABLE_TYPE = "variableEntry";

    private static final String VARIABLE_NAME_KEY = "variableName";
    private static final String SEPARATOR_KEY = "separator";

    private String variableName = "";
    private String separator = ";";

    public CompilerVariableConfig(ArchiveSource root) {
        super(root, VARIABLE_TYPE);
    }

    public String getVariableName(boolean resolve) {
        return resolveValue(variableName, resolve);
    }

    public void setVariableName(String variableName) {
        fireStringChange(VARIABLE_NAME_KEY, this.variableName, variableName);
        this.variableName = variableName;
    }

    public String getSeparator(boolean resolve) {
        return resolveValue(separator, resolve);
    }

    public void setSeparator(String separator) {
        fireStringChange(SEPARATOR_KEY, this.separator, separator);
        this.separator = separator;
    }

    /**
     * The value of the variable, the separated list of paths, if resolve is set; else the
     * reference to the variable.
     */
    @Override
    public String getPath(boolean resolve) {
        return resolveValue("${compiler:" + variableName + "}", resolve);
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        variableName = readString(element, VARIABLE_NAME_KEY, variableName);
        separator = readString(element, SEPARATOR_KEY, separator);
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);
        writeString(element, VARIABLE_NAME_KEY, variableName);
        writeString(element, SEPARATOR_KEY, separator);
    }
}
