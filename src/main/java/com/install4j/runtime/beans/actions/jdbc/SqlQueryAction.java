package com.install4j.runtime.beans.actions.jdbc;

/**
 * Executes an SQL query and saves the result to an installer variable.
 */
public class SqlQueryAction extends AbstractJdbcAction {
    private String sqlQuery = "";
    private boolean firstOnly;
    private boolean failIfNotFound;
    private String variableName = "";

    public String getSqlQuery() {
        return sqlQuery;
    }

    public void setSqlQuery(String sqlQuery) {
        this.sqlQuery = sqlQuery;
    }

    /**
     * Returns whether only the first row of the result is saved.
     */
    public boolean isFirstOnly() {
        return firstOnly;
    }

    public void setFirstOnly(boolean firstOnly) {
        this.firstOnly = firstOnly;
    }

    public boolean isFailIfNotFound() {
        return failIfNotFound;
    }

    public void setFailIfNotFound(boolean failIfNotFound) {
        this.failIfNotFound = failIfNotFound;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }
}
