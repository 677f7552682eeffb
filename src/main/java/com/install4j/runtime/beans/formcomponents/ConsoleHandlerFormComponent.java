package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Runs a script when the form is shown in console mode.
 */
public class ConsoleHandlerFormComponent extends AbstractFormComponent implements FormEnvironmentContainer, SystemLoaded {
    private ScriptProperty consoleScript;

    /**
     * Returns the script that interacts with the user on the console. It returns whether the
     * installer goes on to the next screen.
     */
    public ScriptProperty getConsoleScript() {
        return consoleScript;
    }

    public void setConsoleScript(ScriptProperty consoleScript) {
        this.consoleScript = consoleScript;
    }
}
