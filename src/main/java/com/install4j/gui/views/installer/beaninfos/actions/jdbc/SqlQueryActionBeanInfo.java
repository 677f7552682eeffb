/*
 * Bean info for the action that runs one SQL query over the base class's JDBC connection and
 * stores the result in an installer variable. Its properties, all in "SQL execution", are the
 * query, the first-row-only flag, the fail-on-zero-rows flag and the result variable name,
 * followed by the shared error-messages variable. Help texts reuse label constants so the property
 * names quoted inside them stay consistent. Validation adds required query and result variable
 * checks to the base connection checks.
 */
package com.install4j.gui.views.installer.beaninfos.actions.jdbc;

import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.actions.jdbc.SqlQueryAction;

import java.util.List;

@RegisteredBeanInfo
public class SqlQueryActionBeanInfo extends AbstractJdbcActionBeanInfo {
    private final static String sqlQueryProperty = "sqlQuery";
    private final static String firstOnlyProperty = "firstOnly";
    private final static String failIfNotFoundProperty = "failIfNotFound";
    private final static String variableNameProperty = "variableName";

    /**
     * These labels appear both as display names and inside other properties' help texts, so
     * renaming a label updates every reference.
     */
    private static final String sqlQueryLabel = "SQL query";
    private static final String firstRowOnlyLabel = "Take first row only";

    public SqlQueryActionBeanInfo() {
        super(
                "Execute SQL query",
                "Execute a single SQL query and store the result in an installer variable. If only the first row is taken, the row " +
                        " value is stored directly, otherwise the variable will contain an instance of <tt>java.util.List</tt> with the row values. If the query is for a single column, the row value is " +
                        "the Java object representation of the return type, e.g. <tt>java.lang.String</tt> for <tt>VARCHAR</tt> or <tt>java.lang.Long</tt> for <tt>INT</tt>.",
                SqlQueryAction.class);

        // The query descriptor passes "multiline" as its last argument, as the inline script
        // property does.
        addPropertyDescriptor(
                categoryQuery(
                        Install4JPropertyDescriptor.create(sqlQueryProperty, getBeanClass(), sqlQueryLabel, "The SQL query. For example, <tt>select count(*) from customers</tt> will return a single row with a single column. " +
                                "To get the integer result directly in " +
                                "the installer variable, you also have to select the \"" + firstRowOnlyLabel + "\" property, otherwise a <tt>List&lt;Object&gt;</Object></tt> with one element " +
                                "will be stored in the variable." +
                                "<p>For queries that return multiple rows, like <tt>select first_name, last_name from customer</tt>, each row is stored as an instance of <tt>List&lt;Object&gt;</tt>. " +
                                "If \"" + firstRowOnlyLabel + "\" is selected, the variable will contain that list, otherwise it will contain an instance of <tt>List&lt;List&lt;Object&gt;&gt;</tt> with the entire table of the result set.",
                                "multiline")
                )
        );

        // first only
        addPropertyDescriptor(
                categoryQuery(
                        Install4JPropertyDescriptor.create(firstOnlyProperty, getBeanClass(), firstRowOnlyLabel, "If selected, the result will at most consist of a single row. If the result has only one column, the " +
                                "cell value will be stored directly in the installer variable, otherwise a <tt>List&lt;Object&gt;</Object></tt> with all column values will be stored. Also, if no row is returned, the installer variable will be set to <tt>null</tt>." +
                                "<p>If not selected, the result will be a  <tt>List&lt;Object&gt;</tt> for a single column and a <tt>List&lt;List&lt;Object&gt;&gt;</tt> for multiple columns.")
                )
        );

        // fail if not found
        addPropertyDescriptor(
                categoryQuery(
                        Install4JPropertyDescriptor.create(failIfNotFoundProperty, getBeanClass(), "Fail if zero rows returned", "If selected, and zero rows are returned, the action will fail, and the installer variable will not be changed.")
                )
        );

        // The variable descriptor passes "variableName", the same last argument the base class
        // uses for the error-messages variable.
        addPropertyDescriptor(
                categoryQuery(
                        Install4JPropertyDescriptor.create(variableNameProperty, getBeanClass(), "Variable name for result", "The name of the variable that will be set with the result of the query as explained in the descriptions of the \"" +
                                sqlQueryLabel + "\" and the \"" + firstRowOnlyLabel + "\" properties. Enter the variable without the installer prefix and the dollar sign, or leave empty if the error message should not be saved.",
                                "variableName")
                )
        );
        // With categoryMain overridden below, the error variable joins "SQL execution".
        addErrorMessagesVariableNameProperty();
    }

    /**
     * Like the script variant's categoryScript, this sets only a category, leaving visibility
     * unchanged.
     */
    private Install4JPropertyDescriptor categoryQuery(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("SQL execution");
        return descriptor;
    }

    @Override
    protected Install4JPropertyDescriptor categoryMain(Install4JPropertyDescriptor descriptor) {
        // This is called from the super constructor, which is safe because the method reads only a
        // string literal.
        return categoryQuery(descriptor);
    }

    @Override
    public void validateAction(Action action, List<String> hiddenKeys) throws BeanValidationException {
        // Base checks run first. Then both the query and the result variable name are required, so
        // an empty variable name fails here.
        super.validateAction(action, hiddenKeys);
        checkNotEmpty(sqlQueryProperty, action);
        checkNotEmpty(variableNameProperty, action);
    }

}
