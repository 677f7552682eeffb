/*
 * Lists the kinds of variable that can be inserted. Each kind has a title, an item name, a prefix
 * character, a placeholder prefix, a context method name, an icon and an insert-menu label.
 * toPlaceholder builds "${prefix:name}" text, and toScriptExpression builds a
 * "context.method("name")" call, both taking the name from a VariableInfo. For I18N messages, both
 * add one dummy argument for each MessageFormat argument found in the description.
 */
package com.install4j.config.variables;

import com.install4j.Install4JGui;
import com.install4j.runtime.installer.InstallerVariables;

import java.text.MessageFormat;

import javax.swing.ImageIcon;

public enum VariableKind {
    INSTALLER_RUNTIME("Installer runtime variables", "installer runtime variable", 'i', "installer", "getVariable", "variable_runtime_16.png", "Insert Installer Runtime Variable"),
    LAUNCHER_RUNTIME("Launcher runtime variables", "launcher runtime variable", 'l', "launcher", null, "variable_launcher_runtime_16.png", null),
    COMPILER("Compiler variables", "compiler variable", 'c', "compiler", "getCompilerVariable", "variable_system_16.png", "Insert Compiler Variable"),
    I18N("I18N message", "I18N message", 'm', "i18n", "getMessage", "variable_i18n_16.png", "Insert I18N Message"),
    /**
     * The empty prefix makes toPlaceholder leave out the prefix and the colon, e.g. a variable
     * named HOME gives ${HOME}.
     */
    ENVIRONMENT("Environment variables", "environment variable", 'e', "", null, "variable_environment_16.png", null);

    private String title;
    private String itemName;
    private char prefixChar;
    private String prefix;
    private String methodName;
    private String insertLabel;
    private ImageIcon icon;

    VariableKind(String title, String itemName, char prefixChar, String prefix, String methodName, String iconName, String insertMenuItemLabel) {
        this.title = title;
        this.itemName = itemName;
        this.prefix = prefix;
        this.prefixChar = prefixChar;
        this.methodName = methodName;
        this.insertLabel = insertMenuItemLabel;
        // Icons are loaded once, when the enum class is initialized.
        this.icon = Install4JGui.loadIcon(iconName);
    }

    public String getPrefix() {
        return prefix;
    }

    @Override
    public String toString() {
        return title;
    }

    public String getItemName() {
        return itemName;
    }

    public char getPrefixChar() {
        return prefixChar;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public String getInsertLabel() {
        return insertLabel;
    }

    public String toPlaceholder(VariableInfo variableInfo) {
        // For COMPILER and a variable named sys.version this yields ${compiler:sys.version}. For
        // an I18N message named key whose description has two format arguments it yields
        // ${i18n:key("arg 0", "arg 1")}.
        StringBuilder b = new StringBuilder();
        b.append("${");
        if (!prefix.isEmpty()) {
            b.append(prefix).append(":");
        }
        b.append(variableInfo.getName());
        if (this == I18N) {
            appendArguments(b, variableInfo, "(", ")");
        }
        b.append("}");
        return b.toString();
    }

    public String toScriptExpression(VariableInfo variable) {
        // A TypedValue with a non-Boolean class gets a cast to the class's simple name, e.g.
        // (String[])context.getVariable("files") for a STRING_ARRAY variable. A Boolean class
        // switches the method to getBooleanVariable with no cast. A null class, or a variable that
        // is not a TypedValue, leaves the plain call.
        StringBuilder b = new StringBuilder();
        String method = methodName;
        if (variable instanceof TypedValue) {
            Class type = ((TypedValue) variable).getValueClass();
            if (type != null && type != Boolean.class) {
                b.append("(");
                b.append(type.getSimpleName());
                b.append(")");
            } else if (type == Boolean.class) {
                method = "getBooleanVariable";
            }
        }
        b.append("context.").append(method).append("(\"").append(variable.getName()).append("\"");
        if (this == I18N) {
            // For I18N this gives, e.g., context.getMessage("key", new Object[] {"arg 0", "arg
            // 1"}).
            appendArguments(b, variable, ", new Object[] {", "}");
        }
        b.append(")");
        return b.toString();
    }

    private void appendArguments(StringBuilder b, VariableInfo variableInfo, String prefix, String suffix) {
        // With no format arguments nothing is appended, not even the brackets.
        int noOfArgs = countFormatArguments(variableInfo.getDescription());
        if (noOfArgs > 0) {
            b.append(prefix);
            for (int i = 0; i < noOfArgs; i++) {
                if (i > 0)
                    b.append(", ");
                b.append("\"arg ").append(i).append("\"");
            }
            b.append(suffix);
        }
    }

    private int countFormatArguments(String description) {
        // A malformed pattern, such as an unmatched brace, makes the MessageFormat constructor
        // throw IllegalArgumentException.
        MessageFormat format = new MessageFormat(InstallerVariables.removeVariables(description));
        // The length is the highest argument index plus one, so a description that uses only {2}
        // yields three dummy arguments, arg 0 to arg 2.
        return format.getFormatsByArgumentIndex().length;
    }

}
