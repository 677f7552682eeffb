/*
 * Edits the project's styles as a tree whose rows are rebuilt from, and written back to, the style
 * list of the root config. getItems turns each style into a tree node with its children, and
 * setItems flattens the nodes back into configs recursively, rewriting the child list of each
 * group. Every selection is shown in one shared StyleProperties card, which createCards must
 * create before createEditor or getBeanPanel return anything but null. Resetting the styles and
 * choosing a default both change the root config and then call modified.
 */
package com.install4j.gui.views.installer.styles;

import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.GroupConfig;
import com.install4j.config.beans.StyleConfig;
import com.install4j.gui.views.InstallerStepView;
import com.install4j.gui.views.installer.application.TreeRowUtil;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.install4j.gui.views.installer.editors.BeanPanel;
import com.install4j.gui.views.installer.editors.BeanTreeView;
import com.install4j.gui.views.installer.editors.ConfigTreeNode;
import com.install4j.gui.views.installer.editors.RowUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * The styles step of the installer: the styles of the project on the left, the properties of the
 * selected style on the right. One style is the default style of screens that select none.
 */
public class StylePanel extends BeanEditorPanel implements StylesEditor {
    /**
     * Returned by getStepName as the identifier of this step.
     */
    public static final String STEP_ID = "install4j.steps.installer.styles";
    /**
     * Key of the single property card in the card holder; createCards registers it and
     * createEditor shows it.
     */
    private static final String CARD_STYLE = "style";

    /**
     * Created in createCards and shared by every selected style; null until then.
     */
    private StyleProperties styleProperties;

    public StylePanel(InstallerStepView installerStepView) {
        super(installerStepView);
    }

    @Override
    public String getStepName() {
        return STEP_ID;
    }

    @Override
    public String getTitle() {
        return "Styles";
    }

    @Override
    public String getDescription() {
        return "In this step, you configure the styles that determine the look of the screens. " +
                "Screens use the default style unless they select another one.";
    }

    /**
     * Returns the property sheet of the selected style.
     */
    public BeanPanel getBeanPanel() {
        return styleProperties;
    }

    @Override
    protected BeanTreeView createContentPanel() {
        return new StyleTree(this);
    }

    @Override
    protected String getNoSelectionText() {
        return "Please select a style";
    }

    @Override
    protected List<ConfigTreeNode> getItems() {
        List<ConfigTreeNode> nodes = new ArrayList<>();
        for (BeanConfig style : getRootConfig().getStyles()) {
            // A null parent makes each style a top-level node; styles for which no node comes back
            // are left out of the tree.
            ConfigTreeNode node = TreeRowUtil.addElementWithChildren(null, style);
            if (node != null) {
                nodes.add(node);
            }
        }
        return nodes;
    }

    @Override
    protected void setItems(List<ConfigTreeNode> items) {
        // Replaces the whole style list of the root config, so the order and nesting of the tree
        // rows become the stored order and nesting.
        getRootConfig().setStyles(toConfigs(items));
    }

    @SuppressWarnings("unchecked")
    private List<BeanConfig> toConfigs(List<ConfigTreeNode> rows) {
        List<BeanConfig> configs = new ArrayList<>();
        for (ConfigTreeNode row : rows) {
            BeanConfig config = row.getEntry();
            // A group's child list is rebuilt from its child rows, so moves within the tree reach
            // the group configs; recursion goes as deep as the groups are nested.
            if (config instanceof GroupConfig) {
                ((GroupConfig)config).setBeanConfigs(toConfigs(RowUtils.getChildConfigNodes(row)));
            }
            // A group is added only after its children are set, so the returned list holds
            // complete groups.
            configs.add(config);
        }
        return configs;
    }

    @Override
    protected void createCards() {
        // The base cards are built first; the style card is then added to the same card holder.
        super.createCards();
        styleProperties = new StyleProperties(this);
        getCardHolder().add(styleProperties, CARD_STYLE);
    }

    @Override
    protected BeanPanel createEditor(BeanConfig beanConfig) {
        // Every config, whatever its type, shows the same card; beanConfig is not used otherwise.
        getCardLayout().show(getCardHolder(), CARD_STYLE);
        return styleProperties;
    }

    /**
     * Asks for confirmation, then replaces all styles with copies of the default styles.
     */
    @Override
    public void resetStylesToDefault() {
        int answer = JOptionPane.showConfirmDialog(getParentWindow(),
                "Do you really want to replace all styles of this project with the default styles?\nAll changes to the styles will be lost.",
                "Reset Styles", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if (answer == JOptionPane.YES_OPTION) {
            // Reloading comes first so that resetView rebuilds the rows from the new list, and
            // only then is the change marked.
            getRootConfig().loadDefaultStyles();
            resetView();
            modified();
        }
    }

    /**
     * Makes the selected style the default style.
     */
    @Override
    public void setAsDefault() {
        BeanConfig selectedItem = getSelectedItem();
        // A group or an empty selection is ignored; only a StyleConfig can become the default.
        if (selectedItem instanceof StyleConfig) {
            // Only the id is stored, so renderers that compare each style's id with the default
            // style id pick up the change.
            getRootConfig().setDefaultStyleId(selectedItem.getId());
            // A repaint is needed because nothing else redraws the rows against the new default
            // id.
            getContentPanel().repaint();
            modified();
        }
    }
}
