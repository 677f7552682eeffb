package com.install4j.config.beans;

import com.exe4j.config.ArchiveSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * What a bean config keeps besides the bean itself: the action lists of the bean's action list
 * properties. They are stored in the "actionLists" child of the bean's element.
 */
public class BeanExtras implements java.io.Serializable {
    private static final String ACTION_LISTS_ELEMENT = "actionLists";

    private transient ArchiveSource root;
    private List<ActionListConfig> actionLists = new ArrayList<>();

    public BeanExtras(ArchiveSource root) {
        this.root = root;
    }

    /**
     * The live list of the action lists.
     */
    public List<ActionListConfig> getActionLists() {
        return actionLists;
    }

    /**
     * Returns the action list with the given id, or null if there is none.
     */
    public ActionListConfig findById(String id) {
        for (ActionListConfig actionList : actionLists) {
            if (actionList.getId().equals(id)) {
                return actionList;
            }
        }
        return null;
    }

    public ActionListConfig getActionListConfig(String id) {
        return findById(id);
    }

    public ActionListConfig getActionList(String id) {
        return findById(id);
    }

    /**
     * Adds a new, empty action list with a new id.
     */
    public ActionListConfig createActionList() {
        ActionListConfig actionList = new ActionListConfig(root);
        actionLists.add(actionList);
        return actionList;
    }

    public void removeActionList(ActionListConfig actionList) {
        actionLists.remove(actionList);
    }

    /**
     * Searches the actions of all action lists, in list order.
     */
    public BeanConfig findBean(BeanConfig.BeanMatcher beanMatcher) {
        for (ActionListConfig actionList : actionLists) {
            BeanConfig result = BeanConfig.findMatching(beanMatcher, actionList.getBeanConfigs());
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public boolean makeAllPathsRelative(File oldBase, File newBase) {
        boolean converted = false;
        for (ActionListConfig actionList : actionLists) {
            for (BeanConfig beanConfig : actionList.getBeanConfigs()) {
                converted |= beanConfig.makeAllPathsRelative(oldBase, newBase);
            }
        }
        return converted;
    }

    public boolean releaseBeanInstances(boolean forceRelease) {
        boolean released = false;
        for (ActionListConfig actionList : actionLists) {
            for (BeanConfig beanConfig : actionList.getBeanConfigs()) {
                released |= beanConfig.releaseBeanInstance(forceRelease);
            }
        }
        return released;
    }

    public void setRoot(ArchiveSource root, boolean clone) {
        this.root = root;
        for (ActionListConfig actionList : actionLists) {
            actionList.setRoot(root, clone);
        }
    }

    /**
     * Replaces the action lists with those of the element. Without an "actionLists" child there
     * are none.
     */
    public void readFromElement(Element element) {
        actionLists.clear();
        Element listsElement = element.getChild(ACTION_LISTS_ELEMENT);
        if (listsElement == null) {
            return;
        }
        for (Element listElement : listsElement.getChildren(ActionListConfig.ACTION_LIST_TYPE)) {
            ActionListConfig actionList = new ActionListConfig(root);
            actionList.readElement(listElement);
            actionLists.add(actionList);
        }
    }

    /**
     * Writes nothing if the bean has no action lists.
     */
    public void writeToElement(Element element) {
        if (actionLists.isEmpty()) {
            return;
        }
        Element listsElement = new Element(ACTION_LISTS_ELEMENT);
        for (ActionListConfig actionList : actionLists) {
            actionList.writeElement(listsElement);
        }
        element.addContent(listsElement);
    }
}
