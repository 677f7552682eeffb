package com.install4j.gui.views.filechooser.nodes;

/**
 * Node whose name the user edits in the tree. Editing starts with the current name, and the edited
 * text becomes the new name.
 */
public class EditableTreeNode extends BaseTreeNode implements RenamableNode {

    public EditableTreeNode(String name) {
        super(name);
    }

    @Override
    public String getEditText() {
        return getName();
    }

    @Override
    public void applyEditText(String text) {
        setUserObject(text);
    }
}
