/*
 * Base for the JDBC action bean infos, shared by the SQL script and SQL query variants. The
 * constructor registers the connection properties (driver class, URL, user, password and extra
 * driver properties), files them under "Connection" and tags each with the action-list hidden key
 * "jdbcContainer". Subclasses then add their own properties, call
 * addErrorMessagesVariableNameProperty and override categoryMain to place that property in their
 * own category. validateAction requires the driver class and URL only when the caller's hidden
 * keys do not include "jdbcContainer".
 */
package com.install4j.gui.views.installer.beaninfos.actions.jdbc;

import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionValidator;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoUtils;
import com.install4j.gui.views.installer.beaninfos.editors.PropertyMapEditor;
import com.install4j.gui.views.installer.beaninfos.mapping.PropertyMapping;
import com.install4j.runtime.beans.actions.jdbc.AbstractJdbcAction;

import java.util.List;

import org.intellij.lang.annotations.Language;

public abstract class AbstractJdbcActionBeanInfo extends SystemActionBeanInfo implements ActionValidator {
    private final static String jdbcUrlProperty = "jdbcUrl";
    private final static String userProperty = "user";
    private final static String passwordProperty = "password";
    /**
     * Both constants hold "jdbcProperties", but they play different roles: one is the property
     * name and the other is the extra key passed as the last create argument.
     */
    private final static String jdbcPropertiesProperty = "jdbcProperties";
    private final static String jdbcPropertiesKey = "jdbcProperties";
    private final static String driverClassNameProperty = "driverClassName";
    private final static String errorMessagesVariableNameProperty = "errorMessagesVariableName";

    protected AbstractJdbcActionBeanInfo(String name, @Language("HTML") String description, Class<? extends AbstractJdbcAction> actionClass) {
        // All JDBC actions share the "JDBC" group; the booleans differ from the finish actions,
        // which pass true, true.
        super(name, description, "JDBC", true, false, null, actionClass);
        addPropertyDescriptor(categoryConnection(
                Install4JPropertyDescriptor.create(driverClassNameProperty, getBeanClass(), "JDBC Driver class name", "The class name of the JDBC driver. The JDBC driver JAR file must be added to the \"Installer-&gt;Custom code &amp; Resources\" step.")
        ));
        addPropertyDescriptor(categoryConnection(
                Install4JPropertyDescriptor.create(jdbcUrlProperty, getBeanClass(), "JDBC URL", "The JDBC URL that will be used to connect to the database. For example, to connect to a MySQL database named \"test\" and installed " +
                        "locally, the connection string is <tt>jdbc:mysql://localhost/test</tt>.")
        ));
        addPropertyDescriptor(categoryConnection(
                Install4JPropertyDescriptor.create(userProperty, getBeanClass(), "User", "The user name for connecting to the database. Can be empty if no user name is required.")
        ));
        addPropertyDescriptor(categoryConnection(
                Install4JPropertyDescriptor.create(passwordProperty, getBeanClass(), "Password", "The password for connecting to the database. Can be empty if no password is required.")
        ));
        // Every connection descriptor passes through categoryConnection, so each gets both the
        // category and the hidden key.
        addPropertyDescriptor(categoryConnection(
                Install4JPropertyDescriptor.create(jdbcPropertiesProperty, getBeanClass(), "Additional JDBC properties", "Additional properties for configuring the JDBC driver." + BeanInfoUtils.hintFor("property definitions"),
                        jdbcPropertiesKey)
        ));
        // Binds jdbcProperties to PropertyMapEditor through a PropertyMapping, so this property is
        // edited as a map of definitions.
        BeanInfoUtils.registerMapping(new PropertyMapping(jdbcPropertiesProperty, PropertyMapEditor.class), this);
    }

    /**
     * Subclasses call this after their own properties so it is added last. The outer
     * hideJdbcContainer is needed because both subclasses override categoryMain with a method that
     * sets only a category; without it the error variable would lose the hidden key.
     */
    protected void addErrorMessagesVariableNameProperty() {
        addPropertyDescriptor(hideJdbcContainer(categoryMain(
                Install4JPropertyDescriptor.create(errorMessagesVariableNameProperty, getBeanClass(), "Variable name for error messages", "The name of the variable that will be set with the error messages that were logged during the execution of the action. There may be multiple error messages in the order of occurrence, each error message starts on a new line. If no error occurred, the variable will be set to the empty string.<p>Enter the variable without the installer prefix and the dollar sign.",
                        "variableName")
        )));
    }

    /**
     * The default routes to the Connection category. Subclasses override it so shared properties
     * land in their own category.
     */
    protected Install4JPropertyDescriptor categoryMain(Install4JPropertyDescriptor descriptor) {
        return categoryConnection(descriptor);
    }

    /**
     * Order matters only in that the category is set before the hidden key is added to the
     * descriptor that is returned.
     */
    private Install4JPropertyDescriptor categoryConnection(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Connection");
        return hideJdbcContainer(descriptor);
    }

    private Install4JPropertyDescriptor hideJdbcContainer(Install4JPropertyDescriptor descriptor) {
        // The key string must match the literal tested in validateAction. A single-element array
        // replaces any keys set on the descriptor.
        return descriptor.setActionListHiddenKeys(new String[]{"jdbcContainer"});
    }

    @Override
    public void validateAction(Action action, List<String> hiddenKeys) throws BeanValidationException {
        // When the list contains "jdbcContainer", the tagged connection properties are hidden in
        // that context, so empty values are not reported; user and password are never required.
        if (!hiddenKeys.contains("jdbcContainer")) {
            checkNotEmpty(driverClassNameProperty, action);
            checkNotEmpty(jdbcUrlProperty, action);
        }
    }
}
