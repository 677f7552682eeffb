/*
 * Walks an application configuration tree depth first and indexes the places where a bean property
 * holds a variable name, keyed by that name. collect starts at the root. visit pushes each enabled
 * config onto one shared stack, scans its properties, then descends into screens, actions, form
 * components, group members and the actions of ActionList properties. It pops in finally, so the
 * stack always mirrors the current path. Each usage found stores a copy of that stack, innermost
 * element first. getNames and getUsages read the map that collect fills.
 */
package com.install4j.gui.views.binding;

import com.ejt.framework.gui.StyledLabelUtil;
import com.install4j.api.beans.ActionList;
import com.install4j.config.beans.ActionListConfig;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.GroupConfig;
import com.install4j.config.beans.ScreenConfig;
import com.install4j.config.variables.TypedVariableList;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.TreeMap;

public class BindingCollector {

    /**
     * Sorted by variable name, so getNames returns names alphabetically; each list keeps its
     * usages in visit order.
     */
    private TreeMap<String, List<VariableUsage>> usagesByName = new TreeMap<>();
    /**
     * When true, names that the variable set already defines are left out of the index.
     */
    private boolean excludePredefined;

    private ApplicationConfig root;
    /**
     * May be null, in which case getVariableSet falls back to the root's own variable list.
     */
    private TypedVariableList variableSet;

    public BindingCollector(ApplicationConfig root, TypedVariableList variableSet, boolean excludePredefined) {
        this.root = root;
        this.variableSet = variableSet;
        this.excludePredefined = excludePredefined;
    }

    /**
     * Each call starts with a fresh, empty path stack but adds to the map already filled, so a
     * second call appends the same usages again.
     */
    public void collect() {
        Stack<TreeItem> stack = new Stack<>();
        visit(root, stack);
    }

    public List<String> getNames() {
        return new ArrayList<>(usagesByName.keySet());
    }

    /**
     * Returns null for a name that has no recorded usage.
     */
    public List<VariableUsage> getUsages(String name) {
        return usagesByName.get(name);
    }

    /**
     * One occurrence of a variable name: the declared value class, the config path to it with the
     * innermost element first, and the property that holds the name.
     */
    public static class VariableUsage {
        private Class type;
        private List<TreeItem> path;
        private PropertyItem origin;

        public VariableUsage(Class type, List<TreeItem> path, PropertyItem origin) {
            this.type = type;
            this.path = path;
            this.origin = origin;
        }

        public Class getType() {
            return type;
        }

        public List<TreeItem> getPath() {
            return path;
        }

        public TreeItem getOrigin() {
            return origin;
        }

        /**
         * Builds styled-label markup: the property description followed by a dimmed suffix naming
         * the variable type, with the class name escaped so its characters are not read as markup.
         */
        public String describe() {
            StringBuilder builder = new StringBuilder();
            builder.append(origin.describe()).append(" {");
            builder.append("[variable of type ").append(StyledLabelUtil.escape(type.getCanonicalName())).append(":f:(128,128,128)}]");
            return builder.toString();
        }
    }

    private void visitAll(List<? extends BeanConfig> configs, Stack<TreeItem> stack) {
        for (BeanConfig config : configs) {
            visit(config, stack);
        }
    }

    /**
     * A disabled config is skipped together with its whole subtree. The config is pushed before
     * its properties are scanned, so property usages record it as their innermost element. The
     * finally block pops it even if a visit throws.
     */
    private void visit(BeanConfig config, Stack<TreeItem> stack) {
        if (!config.isEnabled()) {
            return;
        }
        stack.push(new ConfigElement(config));
        try {
            visitProperties(config, stack);
            if (config instanceof ApplicationConfig) {
                ApplicationConfig application = (ApplicationConfig) config;
                // The startup screen is visited before the regular screens, so its usages come
                // first in each name's list.
                visit(application.getStartupScreen(), stack);
                visitAll(application.getScreens(), stack);
            } else if (config instanceof ScreenConfig) {
                ScreenConfig screen = (ScreenConfig) config;
                visitAll(screen.getActions(), stack);
                visitAll(screen.getFormComponents(), stack);
            } else if (config instanceof GroupConfig) {
                GroupConfig group = (GroupConfig) config;
                visitAll(group.getBeanConfigs(), stack);
            }

        } finally {
            stack.pop();
        }
    }

    /**
     * Only two kinds of property matter. The first is a property whose descriptor has a context
     * attribute equal to variableName, which holds a variable name. The second is a property of
     * type ActionList, whose actions are visited as children. A bean without BeanInfo or
     * descriptors adds nothing.
     */
    private void visitProperties(BeanConfig config, Stack<TreeItem> stack) {
        BeanInfo beanInfo = config.getBeanInfo();
        if (beanInfo == null) {
            return;
        }
        PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
        if (propertyDescriptors == null) {
            return;
        }
        for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
            if ("variableName".equals(com.ejt.framework.util.FeatureDescriptorUtil.getStringAttribute(propertyDescriptor, "context", (String) null))) {
                // The descriptor may state the variable's value class; without it the usage is
                // recorded as Object.
                Class variableType = com.ejt.framework.util.FeatureDescriptorUtil.getAttribute(propertyDescriptor, "variableValueClass", null, Class.class);
                if (variableType == null) {
                    variableType = Object.class;
                }
                String variableName = readValue(propertyDescriptor, config);
                // Null and empty values mean no variable is bound, so nothing is recorded.
                if (variableName != null && variableName.length() > 0) {
                    // With excludePredefined false every name is recorded; otherwise only names
                    // for which findByName returns no variable.
                    if (!excludePredefined || getVariableSet().findByName(variableName) == null) {
                        addUsage(variableName, variableType, stack, propertyDescriptor.getName(), propertyDescriptor.getDisplayName());
                    }
                }
            } else if (propertyDescriptor.getPropertyType() == ActionList.class) {
                try {
                    // A failed read or a result that is not an ActionList ends in the catch and
                    // only skips this property.
                    ActionList actionList = (ActionList) propertyDescriptor.getReadMethod().invoke(config.getOrInstantiateBean());
                    visitActionList(actionList, propertyDescriptor, config, stack);
                } catch (Exception ignored) {
                    // can be safely ignored
                }
            }
        }
    }

    /**
     * The ActionList carries only an id; its configured actions are looked up in the bean extras,
     * and a null list or an unknown id adds nothing. The property is pushed onto the path, so
     * actions inside it appear below that property in every usage path.
     */
    private void visitActionList(ActionList actionList, PropertyDescriptor propertyDescriptor,
                                 BeanConfig config, Stack<TreeItem> stack) {
        if (actionList == null) {
            return;
        }
        ActionListConfig actionListConfig = config.getBeanExtras().getActionListConfig(actionList.getId());
        if (actionListConfig == null) {
            return;
        }
        stack.push(new PropertyItem(propertyDescriptor.getName(), propertyDescriptor.getDisplayName()));
        try {
            for (BeanConfig beanConfig : actionListConfig.getActionConfigs()) {
                visit(beanConfig, stack);
            }
        } finally {
            stack.pop();
        }
    }

    private TypedVariableList getVariableSet() {
        if (variableSet != null) {
            return variableSet;
        }
        return root.getVariableList();
    }

    /**
     * Calls the getter on the bean, instantiated if needed, and turns any non-null value into a
     * string. On a reflection failure it prints the stack trace and returns null, so the caller
     * records nothing.
     */
    private String readValue(PropertyDescriptor propertyDescriptor, BeanConfig config) {
        Method readMethod = propertyDescriptor.getReadMethod();
        try {
            Object value = readMethod.invoke(config.getOrInstantiateBean());
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Example: a usage found while the stack holds root, screen S and action A gets the path A, S,
     * root. The Stack copies bottom first, and the list is then reversed. The path is a snapshot,
     * so later pushes and pops do not change it.
     */
    private void addUsage(String variableName, Class variableType, Stack<TreeItem> stack, String propertyName, String propertyDisplayName) {
        List<VariableUsage> variableUsages = usagesByName.computeIfAbsent(variableName, key -> new ArrayList<>());
        List<TreeItem> pathItems = new ArrayList<>(stack);
        Collections.reverse(pathItems);
        variableUsages.add(new VariableUsage(variableType, pathItems, new PropertyItem(propertyName, propertyDisplayName)));
    }
}
