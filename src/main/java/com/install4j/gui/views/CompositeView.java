/*
 * A container whose children appear as tabs. Subclasses call addChild from createComponents after
 * calling super, which creates the list, and applyLayout then adds one tab per child in that
 * order. Activation, refresh and validation fan out to every child, and validation stops at the
 * first invalid one. Showing the composite, or changing the tab, calls onShow on the selected
 * child. The description is always empty.
 */
package com.install4j.gui.views;

import com.ejt.framework.gui.navigation.NavigableView;
import com.install4j.gui.ProjectFrame;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JTabbedPane;

public abstract class CompositeView extends ContainerView {
    private List<ChildView> children;
    /**
     * Shows one tab per child view, in the order added.
     */
    private JTabbedPane childTabs;

    public CompositeView(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public Collection<? extends NavigableView> getChildren() {
        // Returns the live child list, not a copy.
        return children;
    }

    @Override
    public final String getDescription() {
        return "";
    }

    @Override
    public boolean isInputValid() {
        for (ChildView child : children) {
            if (!child.isInputValid()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setActive(boolean active) {
        // Only the children are activated; the composite's own loadSettings is not called.
        for (ChildView child : children) {
            child.setActive(active);
        }
    }

    @Override
    public void refresh() {
        for (ChildView child : children) {
            child.refresh();
        }
    }

    @Override
    protected void createComponents() {
        // The list is created before the base hook, so a subclass's createComponents can call
        // addChild right after calling super.
        children = new ArrayList<ChildView>();

        super.createComponents();
    }

    protected void addChild(ChildView childView) {
        children.add(childView);
    }

    @Override
    protected void applyLayout() {
        super.applyLayout();
        childTabs = new JTabbedPane();
        for (ChildView child : children) {
            // Each tab is titled from its child's getTitle.
            childTabs.addTab(child.getTitle(), child);
        }
        // Registered after the tabs are added, so only selections made by the user or by
        // showChild reach the child views.
        childTabs.addChangeListener(e -> onShowSelectedChild());
        setLayout(new BorderLayout());
        add(childTabs, BorderLayout.CENTER);
    }

    /**
     * Selects the tab of the child view.
     */
    public void showChild(ChildView childView) {
        childTabs.setSelectedComponent(childView);
    }

    @Override
    public void onShow() {
        super.onShow();
        onShowSelectedChild();
    }

    private void onShowSelectedChild() {
        ChildView selected = (ChildView)childTabs.getSelectedComponent();
        if (selected != null) {
            selected.onShow();
        }
    }
}
