package com.install4j.config.variables;

import org.intellij.lang.annotations.Language;

/**
 * A predefined variable as the variable selection dialogs list it: its name, an HTML description
 * and the category under which it is shown.
 */
public class BaseVariableTemplate implements VariableInfo {
    private final String name;
    private final String description;
    private final String category;

    public BaseVariableTemplate(String name, @Language("HTML") String description) {
        this(name, description, "");
    }

    public BaseVariableTemplate(String name, @Language("HTML") String description, String category) {
        this.name = name;
        this.description = description;
        this.category = category;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public String toString() {
        return name;
    }
}
