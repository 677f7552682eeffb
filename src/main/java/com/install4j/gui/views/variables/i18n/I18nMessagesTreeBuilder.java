/*
 * Builds the i18n picker tree from the principal language's messages. When a custom bundle loads,
 * a "Custom messages" folder holds its entries. Outside default mode, a "System messages" folder
 * follows with the built-in messages, and custom keys also found in the built-in bundle are left
 * out of the custom folder. Each folder lists its keys in sorted order, with the message text as
 * the value.
 */
package com.install4j.gui.views.variables.i18n;

import com.ejt.framework.gui.selection.FolderNode;
import com.ejt.framework.gui.tree.RootNode;
import com.exe4j.config.MessageBundle;
import com.exe4j.config.languages.LanguageSpec;
import com.install4j.config.variables.BaseVariableTemplate;
import com.install4j.gui.views.variables.VariableTreeModel;
import com.install4j.gui.views.variables.VariableTreeNode;
import com.install4j.runtime.util.FileResourceBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

public class I18nMessagesTreeBuilder extends VariableTreeModel {
    public I18nMessagesTreeBuilder(I18nMessagesDialog pickerDialog) {
        super(pickerDialog);
    }

    protected void populate() {
        LanguageSpec treeModel = getConfig().getGeneralSettings().getLanguageSettings().getPrincipalLanguage();
        MessageBundle messageBundle = MessageBundle.getInstance();
        FileResourceBundle installerResourceBundle = messageBundle.getBundle(treeModel.getLanguageId());
        // A null result skips the custom folder entirely.
        ResourceBundle customResourceBundle = treeModel.loadCustomBundle((ResourceBundle) null);
        if (customResourceBundle != null) {
            // In default mode nothing is excluded, so every custom key appears here. Otherwise,
            // keys that also exist in the built-in bundle appear only under "System messages".
            addBundleEntries(customResourceBundle, addFolder("Custom messages", (RootNode) root),
                    isDefaultMode() ? null : installerResourceBundle);
        }
        if (!isDefaultMode()) {
            addBundleEntries(installerResourceBundle, addFolder("System messages", (RootNode) root), null);
        }
    }

    private void addBundleEntries(ResourceBundle bundle, FolderNode parentNode, ResourceBundle exclude) {
        for (String s : getSortedKeys(bundle)) {
            // For example, if exclude contains key A, custom keys A and B produce only a node for
            // B.
            if (exclude != null && exclude.containsKey(s)) {
                continue;
            }
            BaseVariableTemplate template = new BaseVariableTemplate(s, bundle.getString(s));
            parentNode.add(new VariableTreeNode(template));
        }
    }

    private List<String> getSortedKeys(ResourceBundle resourceBundle) {
        List<String> sortedKeys = new ArrayList<String>();
        Enumeration<String> keys = resourceBundle.getKeys();
        while (keys.hasMoreElements()) {
            String s = keys.nextElement();
            sortedKeys.add(s);
        }
        // Uses String's natural order, so keys starting with uppercase letters sort before those
        // starting with lowercase.
        Collections.sort(sortedKeys);
        return sortedKeys;
    }
}
