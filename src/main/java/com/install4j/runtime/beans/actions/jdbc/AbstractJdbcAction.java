package com.install4j.runtime.beans.actions.jdbc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.runtime.beans.SystemLoaded;

/**
 * Base class of the actions that connect to a database with JDBC.
 */
public abstract class AbstractJdbcAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private String driverClassName = "";
    private String jdbcUrl = "";
    private String user = "";
    private String password = "";
    private String jdbcProperties = "";
    private String errorMessagesVariableName = "";

    public String getDriverClassName() {
        return driverClassName;
    }

    public void setDriverClassName(String driverClassName) {
        this.driverClassName = driverClassName;
    }

    public String getJdbcUrl() {
        return jdbcUrl;
    }

    public void setJdbcUrl(String jdbcUrl) {
        this.jdbcUrl = jdbcUrl;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns additional properties of the driver as name=value definitions separated by
     * semicolons.
     */
    public String getJdbcProperties() {
        return jdbcProperties;
    }

    public void setJdbcProperties(String jdbcProperties) {
        this.jdbcProperties = jdbcProperties;
    }

    /**
     * Returns the name of the installer variable that receives the logged error messages, one per
     * line.
     */
    public String getErrorMessagesVariableName() {
        return errorMessagesVariableName;
    }

    public void setErrorMessagesVariableName(String errorMessagesVariableName) {
        this.errorMessagesVariableName = errorMessagesVariableName;
    }
}
