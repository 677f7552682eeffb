package com.install4j.runtime.installer.config;

/**
 * Where a compiled script class comes from: the bean, property and screen that hold the script,
 * and the line counts that map lines of the generated source back to the script.
 */
public class ScriptClassOrigin {
    private final String className;
    private final String beanType;
    private final String beanName;
    private final String propertyName;
    private final String parentScreen;
    private int importLineCount;
    private int headerLineCount;
    private int scriptLineCount;

    public ScriptClassOrigin(String className, String beanType, String beanName, String propertyName, String parentScreen) {
        this.className = className;
        this.beanType = beanType;
        this.beanName = beanName;
        this.propertyName = propertyName;
        this.parentScreen = parentScreen;
    }

    public String getClassName() {
        return className;
    }

    public String getBeanType() {
        return beanType;
    }

    public String getBeanName() {
        return beanName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getParentScreen() {
        return parentScreen;
    }

    /**
     * Sets the line counts of the generated class: the generated lines in front of the script,
     * the generated lines after it, and the lines of the script itself.
     */
    public void setLineCounts(int importLineCount, int headerLineCount, int scriptLineCount) {
        this.importLineCount = importLineCount;
        this.headerLineCount = headerLineCount;
        this.scriptLineCount = scriptLineCount;
    }

    public int getImportLineCount() {
        return importLineCount;
    }

    public int getHeaderLineCount() {
        return headerLineCount;
    }

    public int getScriptLineCount() {
        return scriptLineCount;
    }

    /**
     * Describes the origin for messages, for example: Action "Run executable", property
     * "condition", screen "Welcome". Empty parts are left out.
     */
    public String getDescription() {
        StringBuilder sb = new StringBuilder(beanType == null ? "" : beanType);
        if (beanName != null && !beanName.isEmpty()) {
            sb.append(" \"").append(beanName).append('"');
        }
        if (propertyName != null && !propertyName.isEmpty()) {
            sb.append(", property \"").append(propertyName).append('"');
        }
        if (parentScreen != null && !parentScreen.isEmpty()) {
            sb.append(", screen \"").append(parentScreen).append('"');
        }
        return sb.toString();
    }
}
