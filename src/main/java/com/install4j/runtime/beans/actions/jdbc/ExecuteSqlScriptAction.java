/*
 * Configures an SQL script run on top of the inherited JDBC connection settings. A source switch
 * picks between the inline script text and a script file, while the encoding, delimiter, commit
 * and error flags describe how the statements are run. The class only stores these values, and
 * every setter keeps what it is given unchanged.
 */
package com.install4j.runtime.beans.actions.jdbc;

import java.io.File;

/**
 * Executes an SQL statement or a script of statements.
 */
public class ExecuteSqlScriptAction extends AbstractJdbcAction {
    /**
     * Defaults to DIRECT. Both script and scriptFile are kept whichever source is selected, so
     * switching the source does not discard the other one.
     */
    private ScriptSource scriptSource = ScriptSource.DIRECT;
    private String script = "";
    /**
     * There is no default file, so this stays null until a setter supplies one.
     */
    private File scriptFile;
    private String encoding = "";
    /**
     * Defaults to a semicolon. Because the delimiter is a regular expression, characters with a
     * special meaning in regular expressions would need escaping.
     */
    private String delimiter = ";";
    /**
     * Both flags default to false.
     */
    private boolean commitEachStatement;
    private boolean ignoreErrors;

    public ScriptSource getScriptSource() {
        return scriptSource;
    }

    public void setScriptSource(ScriptSource scriptSource) {
        this.scriptSource = scriptSource;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public File getScriptFile() {
        return scriptFile;
    }

    public void setScriptFile(File scriptFile) {
        this.scriptFile = scriptFile;
    }

    /**
     * Returns the encoding of the script file, or an empty string for the default encoding.
     */
    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Returns the regular expression that separates the statements.
     */
    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public boolean isCommitEachStatement() {
        return commitEachStatement;
    }

    public void setCommitEachStatement(boolean commitEachStatement) {
        this.commitEachStatement = commitEachStatement;
    }

    public boolean isIgnoreErrors() {
        return ignoreErrors;
    }

    public void setIgnoreErrors(boolean ignoreErrors) {
        this.ignoreErrors = ignoreErrors;
    }
}
