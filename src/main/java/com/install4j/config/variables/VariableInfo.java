package com.install4j.config.variables;

import org.intellij.lang.annotations.Language;

/**
 * Read-only view of a variable's name, HTML description and category, which VariableKind uses to
 * build placeholders and script expressions.
 */
public interface VariableInfo {

    String getName();

    @Language("HTML")
    String getDescription();

    String getCategory();
}
