package com.install4j.runtime.installer.frontend;

import com.install4j.api.formcomponents.LayoutGroup;
import com.install4j.runtime.installer.config.FormComponentProvider;
import com.install4j.runtime.installer.config.GroupProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A group of form components and nested groups on a screen.
 */
public class LayoutGroupImpl implements LayoutGroup {
    private final GroupProvider groupProvider;
    private final List<Object> children;

    public LayoutGroupImpl(GroupProvider groupProvider) {
        this.groupProvider = groupProvider;
        this.children = createChildren(groupProvider.getBeanConfigs());
    }

    public GroupProvider getGroupProvider() {
        return groupProvider;
    }

    /**
     * Returns the form components and groups in this group, in order.
     */
    public List<Object> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /**
     * Builds the form component tree of the configurations: a form component for each form
     * component provider and a group for each group provider. Other entries are left out.
     */
    public static List<Object> createChildren(List<?> configs) {
        List<Object> result = new ArrayList<>();
        if (configs != null) {
            for (Object config : configs) {
                if (config instanceof GroupProvider) {
                    result.add(new LayoutGroupImpl((GroupProvider)config));
                } else if (config instanceof FormComponentProvider) {
                    result.add(((FormComponentProvider)config).getFormComponent());
                }
            }
        }
        return result;
    }

    /**
     * Returns the group with the ID in the tree, searching depth first, or null.
     */
    public static LayoutGroup findLayoutGroupById(String id, List<?> tree) {
        for (Object node : tree) {
            if (node instanceof LayoutGroupImpl) {
                LayoutGroupImpl group = (LayoutGroupImpl)node;
                if (group.getGroupProvider().getId().equals(id)) {
                    return group;
                }
                LayoutGroup found = findLayoutGroupById(id, group.children);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
