package com.exe4j.variables;

import com.exe4j.BuildLog;
import com.exe4j.config.VariableProvider;
import com.exe4j.variables.localization.LocalizationSource;

/**
 * Replaces the variables in the texts of a project: compiler variables like
 * ${compiler:sys.version} and localization keys like ${i18n:WelcomeMessage}.
 */
public abstract class VariableReplacer implements VariableProvider {
    private BuildLog buildLog = BuildLog.SILENT;

    protected VariableReplacer() {
    }

    /**
     * Creates a replacer that reports to the same log as the other one.
     */
    protected VariableReplacer(VariableReplacer other) {
        buildLog = other.buildLog;
    }

    /**
     * Sets the log that replacements are reported to.
     */
    public void setBuildLog(BuildLog buildLog) {
        this.buildLog = buildLog != null ? buildLog : BuildLog.SILENT;
    }

    /**
     * Returns the log that replacements are reported to; it drops everything until a log was
     * set.
     */
    public BuildLog getContext() {
        return buildLog;
    }

    /**
     * Replaces the compiler variables in the input.
     */
    public abstract String replaceCompilerVariables(String input) throws ReplacementException;

    /**
     * Replaces the compiler variables in the input, with each backslash of a value doubled, for
     * texts in which a backslash escapes.
     */
    public abstract String replaceCompilerVariablesEscaped(String input) throws ReplacementException;

    /**
     * Replaces the localization keys in the input with the messages of the principal language of
     * the media file that is built.
     */
    public abstract String replaceCompilerVariablesForMedia(String input) throws ReplacementException;

    public abstract String replaceI18nKeys(String input, LocalizationSource localizationSource) throws ReplacementException;

    public abstract boolean isDefined(String variableName);

    /**
     * Returns the value of the variable with the variables in it replaced.
     *
     * @param currentStr the text that contains the variable, for error messages
     */
    public abstract String resolveVariable(String currentStr, String variable) throws ReplacementException;
}
