package com.install4j.api.context;

/**
 * The context that scripts, screens and actions receive in the installer, the uninstaller and
 * custom installer applications. Scripts in the IDE are compiled against this interface.
 */
public interface Context {

    /**
     * Returns the value of an installer variable, or null if it is not defined.
     */
    Object getVariable(String variableName);

    /**
     * Returns whether the installer variable is Boolean.TRUE or the string "true".
     */
    boolean getBooleanVariable(String variableName);

    void setVariable(String variableName, Object value);

    /**
     * Returns whether the application runs without user interaction.
     */
    boolean isUnattended();

    /**
     * Returns whether the application runs in a terminal.
     */
    boolean isConsole();

    /**
     * Returns whether an operation was delayed until the next reboot.
     */
    boolean isRebootRequired();
}
