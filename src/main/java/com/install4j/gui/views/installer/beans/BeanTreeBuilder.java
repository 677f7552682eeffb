/*
 * Builds the selection tree from extension manifests: the constructor runs an ExtensionLoader scan
 * with this builder as the visitor. Each class handed to accept is instantiated as a test,
 * introspected and filtered by the allowed bean types. A class that passes is added as a BeanNode
 * under its beanCategory, or under the root.
 */
package com.install4j.gui.views.installer.beans;

import com.ejt.framework.gui.tree.RootNode;
import com.ejt.framework.gui.selection.SelectionNode;
import com.ejt.framework.gui.selection.SelectionTreeModel;
import com.install4j.gui.views.installer.extensions.ExtensionLoader;
import com.install4j.gui.views.installer.extensions.ExtensionVisitor;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.util.Map;
import java.util.jar.Attributes;

public class BeanTreeBuilder extends SelectionTreeModel implements ExtensionVisitor {
    private Class[] beanTypes;

    public BeanTreeBuilder(String title, String attributeKey, Class[] beanTypes) {
        this(title, new String[]{attributeKey}, beanTypes);
    }

    public BeanTreeBuilder(String title, String[] attributeKeys, Class[] beanTypes) {
        // Must be set before the scan below, because the scan can call back into accept and
        // isAcceptedType while the object is still being constructed.
        this.beanTypes = beanTypes;
        ExtensionLoader extensionLoader = new ExtensionLoader(new String[]{title}, attributeKeys, this);
        extensionLoader.scan();
    }

    @Override
    public boolean accept(Map.Entry<String, Attributes> manifestEntry, Class beanClass) {
        RootNode root = (RootNode) this.root;
        try {
            // Trial instantiation: a class without an accessible no-argument constructor throws
            // here and is rejected before any node is created.
            beanClass.newInstance();
            BeanInfo beanInfo = Introspector.getBeanInfo(beanClass);
            if (!isAcceptedType(beanInfo.getBeanDescriptor().getBeanClass())) {
                return false;
            }
            BeanNode beanNode = new BeanNode(beanInfo, manifestEntry);
            SelectionNode parent = groupByCategory(beanNode, root);
            addNode(beanNode, parent);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean isAcceptedType(Class<?> beanInfoClass) {
        // A null type list accepts every bean; otherwise the bean class must be assignable to at
        // least one listed type, such as a class implementing a listed interface.
        if (beanTypes == null) {
            return true;
        }
        for (Class beanType : beanTypes) {
            if (beanType.isAssignableFrom(beanInfoClass)) {
                return true;
            }
        }
        return false;
    }

    private SelectionNode groupByCategory(BeanNode node, RootNode root) {
        BeanInfo beanInfo = node.getBeanInfo();
        // A missing beanCategory defaults to the empty string, which places the node directly
        // under the root.
        String groupName = com.ejt.framework.util.DescriptorUtil.getString(beanInfo.getBeanDescriptor(), "beanCategory", "");
        if (groupName.length() > 0) {
            return getOrCreateCategory(groupName, root);
        }
        return root;
    }
}
