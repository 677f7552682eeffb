/*
 * Builds a Swing editor for one configured bean. initBean introspects the bean's BeanInfo and
 * turns its properties into a tree of table rows. It gives each row a cell editor and renderer
 * from a per-panel registry, chosen by type and editor context, and lays out tabs for the
 * properties, an optional customizer and comments. Edits in the table model come back through
 * propertyChange. That path reruns any listener named in a property's descriptor and recomputes
 * which child rows a visibility discriminator shows. It rebuilds the whole bean when a top-level
 * row's hidden state flips. Subclasses supply the edited bean and its kind, and may override hooks
 * for expansion, style exclusion and property filtering.
 */
package com.install4j.gui.views.installer.editors;

import com.ejt.framework.gui.SectionPanels;
import com.ejt.framework.gui.StyledLabelUtil;
import com.ejt.framework.gui.grid.CategoryProperty;
import com.ejt.framework.gui.tabs.TabItem;
import com.ejt.framework.gui.tabs.TabSelector;
import com.ejt.framework.gui.tabs.TreeTabSelector;
import com.ejt.framework.util.DescriptorValues;
import com.exe4j.config.LauncherType;
import com.install4j.Install4JGui;
import com.install4j.api.beaninfo.CustomizerCallback;
import com.install4j.api.beaninfo.CustomizerPlacement;
import com.install4j.api.beaninfo.EnumerationMapper;
import com.install4j.api.beaninfo.FileContentType;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.PropertyConverter;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.api.beans.ActionList;
import com.install4j.api.beans.Anchor;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.LocalizedExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.config.CommonSettings;
import com.install4j.config.ConfigItem2;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.GroupConfig;
import com.install4j.config.beans.StyleConfig;
import com.install4j.gui.views.filechooser.FileChooserField;
import com.install4j.gui.views.filechooser.TextFileEditor;
import com.install4j.gui.views.binding.PropertyItem;
import com.install4j.gui.views.binding.TreeItem;
import com.install4j.gui.views.installer.beaninfos.customizers.maps.StringMapCustomizer;
import com.install4j.gui.views.installer.beaninfos.mappers.IconEnumerationMapper;
import com.install4j.gui.views.installer.beaninfos.support.SimplePropertyConverter;
import com.install4j.gui.views.installer.editors2.ActionListCellEditor;
import com.install4j.gui.views.installer.editors2.ActionListContext;
import com.install4j.gui.views.installer.editors2.ActionListProperty;
import com.install4j.gui.views.installer.editors2.BorderSidesCellEditor;
import com.install4j.gui.views.installer.editors2.CellStyle;
import com.install4j.gui.views.installer.editors2.ConverterCellRenderer;
import com.install4j.gui.views.installer.editors2.CustomizerCellEditor;
import com.install4j.gui.views.installer.editors2.EditableFileCellEditor;
import com.install4j.gui.views.installer.editors2.EnumCellEditor;
import com.install4j.gui.views.installer.editors2.EnumCellRenderer;
import com.install4j.gui.views.installer.editors2.FileCellEditor;
import com.install4j.gui.views.installer.editors2.FileChooserHandler;
import com.install4j.gui.views.installer.editors2.FileEditorContext;
import com.install4j.gui.views.installer.editors2.FileLocationMode;
import com.install4j.gui.views.installer.editors2.HtmlCellEditor;
import com.install4j.gui.views.installer.editors2.InstallerVariableCellEditor;
import com.install4j.gui.views.installer.editors2.MultilineCellEditor;
import com.install4j.gui.views.installer.editors2.ScriptEditorContext;
import com.install4j.gui.views.installer.editors2.StringArrayCellEditor;
import com.install4j.gui.views.installer.editors2.VariableTextFieldCellEditor;
import com.install4j.runtime.beans.formcomponents.AxisType;
import com.install4j.runtime.beans.formcomponents.BorderSides;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.DateConverter;
import com.jidesoft.converter.EnumConverter;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.ContextSensitiveCellEditor;
import com.jidesoft.grid.DateCellEditor;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.grid.TextFieldCellEditor;

import java.awt.EventQueue;
import java.awt.Font;
import java.beans.BeanInfo;
import java.beans.Customizer;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.table.TableCellEditor;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The panel edits one config of type T at a time. It registers itself as listener on its own table
 * model and on any customizer, so edits from either route reach propertyChange and mark the owner
 * modified.
 */
@SuppressWarnings("unchecked")
public abstract class BeanPanel<T extends BeanConfig> extends JPanel implements PropertyChangeListener {
    public final static String TAB_SELECTOR_NAME = "tabSelectorTree";
    public static final String BEAN_PANEL_NAME = "beanPanel";
    public final static String PROPERTIES_TITLE = "Properties";
    protected static final String PREFIX = "__install4j$";
    /**
     * Shared editor contexts. The register methods below bind editors and renderers to them, and
     * configureProperty gives a property a context built from its descriptor's "context" string,
     * so a descriptor naming one of these strings selects the bound editor.
     */
    protected static final EditorContext ACTION_LIST_CONTEXT = new ActionListContext();
    protected static final EditorContext VARIABLE_NAME_CONTEXT = new EditorContext("variableName");
    protected static final EditorContext NO_INSTALLER_VARIABLES_CONTEXT = new EditorContext("noInstallerVariables");
    protected static final EditorContext FILESET_CONTEXT = new EditorContext("fileset");
    protected static final EditorContext STYLE_ID_CONTEXT = new EditorContext("styleId");
    protected static final EditorContext PROPERTIES_CONTEXT = new EditorContext("properties");
    protected static final EditorContext STRING_MAP_CONTEXT = new EditorContext("stringToStringMap");

    private static final Icon PROPERTIES_ICON = Install4JGui.loadIcon("tab_properties_24.png");
    private static final Icon CUSTOMIZER_ICON = Install4JGui.loadIcon("tab_customizer_24.png");
    private static final Icon COMMENTS_ICON = Install4JGui.loadIcon("comment_24.png");
    private static final String COMMENTS_TITLE = "Comments";

    /**
     * Strips any dotted prefix before matching, so "group.enabled" finds the descriptor named
     * "enabled". Returns the first descriptor with that exact, case-sensitive name, or null when
     * none matches.
     */
    public static @Nullable PropertyDescriptor findPropertyDescriptor(String name, PropertyDescriptor[] propertyDescriptors) {
        String s = simplePropertyName(name);
        for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
            if (propertyDescriptor.getName().equals(s)) {
                return propertyDescriptor;
            }
        }
        return null;
    }

    /**
     * Keeps only the text after the last dot: "a.b.c" becomes "c", a name without a dot is
     * returned unchanged, and a name ending in a dot becomes the empty string.
     */
    private static String simplePropertyName(String name) {
        int lastIndexOfDot = name.lastIndexOf('.');
        if (lastIndexOfDot > -1) {
            name = name.substring(lastIndexOfDot + 1);
        }
        return name;
    }

    /**
     * Per-panel registry of editors and renderers keyed by type and editor context. initBean
     * clears and refills it for every bean because several selectors list items of the current
     * project, such as launchers, components, file sets and styles.
     */
    private EditorRendererRegistry editorRegistry = new EditorRendererRegistry();
    private TabSelector tabSelector;

    private JComponent noticePanel;
    private JComponent customComponent;
    private Customizer customizer;
    private BeanEditorPanel owner;
    private com.install4j.gui.views.installer.editors2.DescriptivePropertyTable propertyPanel;
    private com.install4j.gui.views.installer.editors2.InstallerPropertyTable propertyTable;

    /**
     * Null before the first initBean, after clearBean, or when createEditedBean returned null. The
     * deferred task in updateProperty checks for this.
     */
    private T currentBean;
    private PropertyTableModel<Property> tableModel;
    private CommentPanel commentPanel;
    /**
     * Remembers the tab title last selected for each bean instance, so returning to a bean reopens
     * the same tab. Weak keys let entries go away together with beans no longer referenced
     * elsewhere.
     */
    private Map<Bean, String> tabTitles = new WeakHashMap<Bean, String>();
    /**
     * For each top-level property without a parentProperty, whether it was hidden when last
     * collected. checkVisibilityChanged compares these flags with the current state to decide on a
     * full rebuild.
     */
    private Map<Property, Boolean> visibilityStates = new HashMap<Property, Boolean>();

    /**
     * initComponents must run before layoutComponents, because layout adds the tab selector and
     * its content panel, which initComponents creates.
     */
    protected BeanPanel(BeanEditorPanel owner) {
        this.owner = owner;
        initComponents();
        layoutComponents();
    }

    public abstract BeanKind getConfigRoot();

    protected abstract T createEditedBean(BeanConfig beanConfig);

    /**
     * The order of steps matters. The previous bean's tab choice is saved and its pending edits
     * are committed before currentBean is replaced. The registry is refilled before
     * collectProperties, which adds enum, mapper and converter registrations to it. The properties
     * tab is re-added before addCustomizer, which may clear the tabs to put its own first.
     */
    public void initBean(BeanConfig config) {
        // A tab title is remembered only when a choice existed, that is, with more than one tab.
        if (currentBean != null) {
            if (tabSelector.getTabCount() > 1) {
                String title = tabSelector.getSelectedTab().getTitle();
                tabTitles.put(currentBean.getOrInstantiateBean(), title);
            }
            stopEditing2();
        }
        // When the subclass returns null, the method stops here: the old table model, tabs and
        // widgets stay, while currentBean is now null.
        currentBean = createEditedBean(config);
        if (currentBean == null) {
            return;
        }
        editorRegistry.clearCaches();
        registerDefaultEditors();
        // Drops the rows parked for the previous bean, so updateChildren starts from the freshly
        // collected properties.
        propertyTable.getHiddenChildren().clear();
        tabSelector.removeAllTabs();
        if (customComponent != null) {
            remove(customComponent);
            customComponent = null;
        }
        addPropertiesTab();
        if (customizer != null) {
            customizer.removePropertyChangeListener(this);
            customizer = null;
        }
        if (noticePanel != null) {
            remove(noticePanel);
        }
        // If no bean instance exists, properties stay empty and beanInfo stays null. The table
        // then gets an empty model, the property panel is disabled, and applyCollapsedCategories
        // receives null.
        Bean bean = currentBean.getOrInstantiateBean();
        BeanInfo beanInfo = null;
        List<Property> properties = new ArrayList<Property>();
        if (bean != null) {
            // isActionListProperty serves as the skip filter here. Properties whose descriptor
            // carries actionListShownKeys are left out of the table.
            beanInfo = collectProperties(currentBean, properties, visibilityStates, this::isActionListProperty);
            addCustomizer(beanInfo);
            onPropertiesCollected(properties);

            applyEditorsToAll(properties);

            // Non-propagating pass: the table model is built only further down, so children are
            // attached directly to the Property objects rather than through the model.
            for (Property p : properties) {
                updateChildren(p, beanInfo, false);
            }
            addCommentsTab();

            // With only the properties tab, the tab selector is hidden and no remembered tab is
            // restored.
            boolean singleTab = tabSelector.getTabCount() == 1;
            tabSelector.setVisible(!singleTab);

            if (!singleTab) {
                showTab(tabTitles.get(bean));
            }

            // The bean descriptor may supply its own notice panel. Failing that, a multiple-tabs
            // notice appears when several tabs exist and the user setting asks for it. It is
            // placed at "North" after SectionPanels styling.
            noticePanel = DescriptorValues.getValue(beanInfo.getBeanDescriptor(),
                    "noticePanel", null, JComponent.class);
            if (noticePanel == null && !singleTab && CommonSettings.getInstance().isShowMultipleTabsNotice()) {
                noticePanel = new MultipleTabsNotice(config.getDescriptor(), config instanceof GroupConfig);
            }
            if (noticePanel != null) {
                SectionPanels.configure(noticePanel);
                add(noticePanel, "North");
            }

            invalidate();
            validate();
            repaint();

            // Sorting happens after the child rows are built. The order comes from
            // PropertyComparator, built from the same beanInfo.
            properties.sort(new PropertyComparator(beanInfo));
        }
        // A fresh model is built for each bean. The listener is added only after the model is
        // installed, so building the rows cannot reach propertyChange or mark the project
        // modified.
        tableModel = new com.install4j.gui.views.installer.editors2.PromotedSubcategoryTableModel(properties, this);
        propertyTable.setModel(tableModel);
        propertyPanel.setEnabled(properties.size() > 0);
        propertyPanel.resetDescription();
        tableModel.addPropertyChangeListener(this);

        // The customizer receives the bean only after the table is in place.
        if (customizer != null) {
            customizer.setObject(bean);
        }
        // Called even when no bean instance exists; beanInfo is then null.
        applyCollapsedCategories(beanInfo);
    }

    /**
     * Applies editors to every collected top-level property and, through recursion, to all of its
     * descendants.
     */
    private void applyEditorsToAll(List<Property> properties) {
        for (Property p : properties) {
            applyEditors(p);
        }
    }

    /**
     * Picks the editor and renderer from the registry by declared type plus the property's editor
     * context. A row with a null type, such as a category row, gets neither, but its children are
     * still visited recursively.
     */
    private void applyEditors(Property property) {
        Class type = property.getType();
        if (type != null) {
            CellEditor cellEditor = editorRegistry.getEditor(type, property.getEditorContext());
            property.setCellEditor(cellEditor);
            property.setTableCellRenderer(editorRegistry.getRenderer(type, property.getEditorContext()));
        }
        List children = property.getChildren();
        if (children != null) {
            for (Object o : children) {
                if (o instanceof Property) {
                    Property property1 = (Property) o;
                    applyEditors(property1);
                }
            }
        }
    }

    public EditorRendererRegistry getEditorRegistry() {
        return editorRegistry;
    }

    /**
     * The comments tab exists only while the bean has a comment set. The panel is loaded with that
     * comment before being shown.
     */
    private void addCommentsTab() {
        if (currentBean.isCommentSet()) {
            commentPanel.showComment(currentBean);
            addTab(COMMENTS_TITLE, COMMENTS_ICON, commentPanel);
        }
    }

    public void commitEdits() {
        stopEditing2();
    }

    /**
     * Commits every pending edit for the current bean: the active table cell, the customizer when
     * it implements CustomizerCallback, and the comment text when a comment tab exists. initBean
     * calls it before switching beans so edits are not lost.
     */
    public void stopEditing2() {
        propertyPanel.stopEditing();
        if (customizer instanceof CustomizerCallback) {
            ((CustomizerCallback) customizer).stopEditing();
        }
        if (currentBean != null && currentBean.isCommentSet()) {
            commentPanel.saveComment();
        }
    }

    /**
     * Only forgets the bean. Widgets and the model are left as they are, and deferred updates see
     * the null and stop.
     */
    public void clearBean() {
        currentBean = null;
    }

    public JComponent getPropertyPanel() {
        return propertyPanel;
    }

    /**
     * Matches by simple name among the table model's rows, via findProperty. With several tabs the
     * properties tab is brought forward first, so the selection is visible.
     */
    public void selectProperty(String name) {
        Property p = findProperty(name);
        if (p != null) {
            if (tabSelector.getTabCount() > 1) {
                tabSelector.selectComponent(propertyPanel);
            }
            propertyTable.setSelectedProperty(p);
        }
    }

    public T getBean() {
        return currentBean;
    }

    public void setBean(T bean) {
        this.currentBean = bean;
    }

    private void markModified() {
        owner.modified();
    }

    protected TabSelector getTabSelector() {
        return tabSelector;
    }

    public BeanEditorPanel getOwner() {
        return owner;
    }

    /**
     * The properties tab is added here once for the empty panel. initBean removes all tabs and
     * adds it again for each bean.
     */
    protected void initComponents() {
        tabSelector = new TreeTabSelector(200);
        tabSelector.getTree().setName(TAB_SELECTOR_NAME);

        propertyTable = new com.install4j.gui.views.installer.editors2.InstallerPropertyTable(this, isExpandAllowed());
        propertyPanel = new com.install4j.gui.views.installer.editors2.DescriptivePropertyTable(propertyTable);
        commentPanel = new CommentPanel(owner);
        addPropertiesTab();
    }

    /**
     * Hook passed to the property table at construction; subclasses return false to disallow
     * expanding rows.
     */
    protected boolean isExpandAllowed() {
        return true;
    }

    private void addPropertiesTab() {
        addTab(PROPERTIES_TITLE, PROPERTIES_ICON, propertyPanel);
    }

    /**
     * MigLayout with "wrap" and one growing column puts each added component on its own row.
     * "hidemode 3" makes hidden components take no space, so hiding the tab selector for
     * single-tab beans collapses its row.
     */
    protected void layoutComponents() {
        setName(BEAN_PANEL_NAME);
        setLayout(new MigLayout("insets 0, hidemode 3, wrap", "[grow]", "[]0"));

        add(tabSelector, "growx, gapbottom 2");
        add(tabSelector.getContentPanel(), "grow, push");
        propertyTable.setOpaque(false);
    }

    /**
     * Inserted at index 0, above the tab selector. initBean removes it again when the next bean is
     * loaded.
     */
    public void setCustomComponent(JComponent component) {
        customComponent = component;
        add(component, "growx", 0);
    }

    /**
     * Top-level properties of the current model. The model exists only after the first initBean.
     */
    public List<Property> getProperties() {
        return tableModel.getProperties();
    }

    /**
     * Hook run by TabEntry.tabShown each time a tab's component is shown. It does nothing by
     * default.
     */
    protected void onComponentAdded(JComponent component) {
    }

    /**
     * Events from the table model update dependent rows and then mark the owner modified. Events
     * from the customizer only mark it modified. Any other source is ignored.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        Object source = evt.getSource();
        if (source == tableModel) {
            PropertyDescriptor propertyDescriptor = findPropertyDescriptor(evt.getPropertyName(),
                    currentBean.getBeanInfo().getPropertyDescriptors());
            updateProperty(evt, propertyDescriptor);
        }
        if (source == tableModel ||
                (customizer != null && source == customizer)) {

            markModified();
        }
    }

    /**
     * Reacts to a table edit in three steps. First it recomputes the changed row's own children.
     * Then it calls any listener its descriptor names. Last, in a deferred task, it refreshes the
     * parent or checks whether top-level visibility changed.
     */
    protected void updateProperty(PropertyChangeEvent evt, PropertyDescriptor propertyDescriptor) {
        String name = evt.getPropertyName();
        Property property = findProperty(name);

        BeanInfo beanInfo = currentBean.getBeanInfo();

        updateChildren(property, beanInfo, true);

        // A descriptor may carry its own PropertyChangeListener. It receives a copy of the event
        // whose source is the bean instance instead of the table model, and the table is repainted
        // afterwards since that listener may have changed other values.
        PropertyChangeListener propertyChangeListener = DescriptorValues.getValue(propertyDescriptor, "propertyChangeListener", null, PropertyChangeListener.class);
        if (propertyChangeListener != null) {
            propertyChangeListener.propertyChange(new PropertyChangeEvent(currentBean.getOrInstantiateBean(), name, evt.getOldValue(), evt.getNewValue()));
            propertyTable.repaint();
        }

        // Deferred through the event queue so the current edit completes first. By then
        // currentBean may have been cleared. A row under a non-category parent has its parent's
        // children recomputed, since siblings may depend on the parent. Otherwise top-level
        // visibility is checked, which can rebuild everything.
        EventQueue.invokeLater(() -> {
            if (currentBean == null) return;
            Expandable propertyParent = property.getParent();
            if (propertyParent instanceof Property) {
                Property parentProperty = (Property) propertyParent;
                if (!parentProperty.isCategoryRow()) {
                    updateChildren(parentProperty, beanInfo, true);
                } else {
                    checkVisibilityChanged();
                }
            } else {
                checkVisibilityChanged();
            }
            propertyTable.setSelectedRow(property);
        });
    }

    /**
     * Stops at the first mismatch and rebuilds. The rebuild runs collectProperties, which clears
     * and refills visibilityStates, so going on with this loop would walk a map that has just
     * changed.
     */
    private void checkVisibilityChanged() {
        for (Map.Entry<Property, Boolean> entry : visibilityStates.entrySet()) {
            if (isHidden(entry.getKey()) != entry.getValue()) {
                rebuildBean();
                return;
            }
        }
    }

    /**
     * Reruns initBean with the current config. initBean first saves the selected tab title and
     * commits edits, so the user stays on the same tab.
     */
    public void rebuildBean() {
        initBean(currentBean);
    }

    /**
     * The discriminator is evaluated against the bean that owns the property: a ConfigBeanProperty
     * uses its own configuration's bean and descriptors, any other property uses the edited bean.
     * A property with no discriminator is never hidden.
     */
    private boolean isHidden(Property property) {
        PropertyDescriptor[] propertyDescriptors;
        Bean bean;
        if (property instanceof ConfigBeanProperty) {
            BeanConfig beanConfig = ((ConfigBeanProperty) property).getConfiguration();
            propertyDescriptors = beanConfig.getBeanInfo().getPropertyDescriptors();
            bean = beanConfig.getOrInstantiateBean();
        } else {
            propertyDescriptors = currentBean.getBeanInfo().getPropertyDescriptors();
            bean = currentBean.getOrInstantiateBean();
        }
        VisibilityDiscriminator childDiscriminator = findDiscriminator(property, propertyDescriptors);
        return childDiscriminator != null && !childDiscriminator.isVisible(bean, property.getValue());
    }

    /**
     * Example: a boolean row "enabled" with children x and y that have no discriminator of their
     * own. If the value is true, both move from the parked list back under the row. If it is
     * false, both stay parked. Visible children are then handled the same way, recursively.
     */
    private void updateChildren(Property property, BeanInfo beanInfo, boolean propagate) {
        // Hidden children are parked in the table's map and added back once their discriminator shows them.
        String propertyName = property.getName();

        Map<String, List<Property>> propertyMap = propertyTable.getHiddenChildren();
        List<Property> existingChildren = propertyMap.get(propertyName);

        // A property counts as a parent if it has children now or has parked ones from before.
        // That way a parent whose children are all hidden is still re-evaluated when its value
        // changes.
        boolean mightHaveChildren = property.hasChildren() || existingChildren != null;
        if (mightHaveChildren) {
            if (existingChildren == null) {
                existingChildren = new ArrayList<>();
                propertyMap.put(propertyName, existingChildren);
            }
            // The current children join the parked ones and are all detached. The loop below then
            // decides afresh which to show, so no child is lost or listed twice.
            existingChildren.addAll(copyChildren(property));
            property.removeAllChildren();
            List<Property> visibleChildren = new ArrayList<>();
            for (Iterator<Property> iterator = existingChildren.iterator(); iterator.hasNext(); ) {
                Property childProperty = iterator.next();
                // Bean and descriptors come from the parent's own configuration when the parent is
                // a ConfigBeanProperty, and from the edited bean otherwise.
                Bean bean = currentBean.getOrInstantiateBean();
                PropertyDescriptor[] propertyDescriptors;
                if (property instanceof ConfigBeanProperty) {
                    ConfigBeanProperty configBeanProperty = (ConfigBeanProperty) property;
                    BeanConfig beanConfig = configBeanProperty.getConfiguration();
                    bean = beanConfig.getOrInstantiateBean();
                    propertyDescriptors = beanConfig.getBeanInfo().getPropertyDescriptors();
                } else {
                    propertyDescriptors = beanInfo.getPropertyDescriptors();
                }
                VisibilityDiscriminator childDiscriminator = findDiscriminator(childProperty, propertyDescriptors);
                // Without its own discriminator, a child of a boolean parent falls back to the
                // boolean discriminator below.
                if (childDiscriminator == null && (property.getType() == boolean.class || property.getType() == Boolean.class)) {
                    childDiscriminator = VISIBILITY_DISCRIMINATOR;
                }
                // The discriminator receives the parent's value, not the child's, so children show
                // or hide with their parent's setting.
                boolean visible = childDiscriminator == null || childDiscriminator.isVisible(bean, property.getValue());
                if (visible) {
                    visibleChildren.add(childProperty);
                    iterator.remove();

                    // A shown child keeps its value, so any hook that would clear it at save time
                    // is removed.
                    currentBean.removeBeforeSaveHook(childProperty.getName());
                } else {
                    // A hidden external-file child that holds a value, under an expandable parent,
                    // gets a save hook keyed by its name that clears the value when saving. If the
                    // child is shown again, the removal above cancels the hook.
                    if (childProperty.getType() == ExternalFile.class && childProperty.hasValue() && isExpandable(property)) {
                        currentBean.addBeforeSaveHook(childProperty.getName(), () -> childProperty.setValue(null));
                    }
                }
            }
            // In propagating mode the children go through tableModel.setChildren so the table
            // refreshes. During initBean no model exists yet, so they are added directly at the
            // end of the property's children.
            if (visibleChildren.size() > 0) {
                visibleChildren.sort(new PropertyComparator(beanInfo));
                if (propagate) {
                    tableModel.setChildren(property, visibleChildren);
                } else {
                    property.addChildren(-1, visibleChildren);
                }
            }
            // Recursion covers only visible children. Parked ones keep their own subtrees until
            // they are shown again.
            for (Property p : visibleChildren) {
                updateChildren(p, beanInfo, propagate);
            }
        }
    }

    /**
     * Hook: returning false keeps hidden external-file values instead of clearing them at save
     * time.
     */
    protected boolean isExpandable(Property property) {
        return true;
    }

    /**
     * A TypedProperty carries its discriminator itself. Any other property reads the
     * "visibilityDiscriminator" value of its descriptor, taken from its own configuration's
     * descriptors when it is a ConfigBeanProperty. Returns null when there is none.
     */
    private VisibilityDiscriminator findDiscriminator(Property property, PropertyDescriptor[] propertyDescriptors) {
        VisibilityDiscriminator childDiscriminator;
        if (property instanceof TypedProperty) {
            TypedProperty typedProperty = (TypedProperty) property;
            childDiscriminator = typedProperty.getVisibilityDiscriminator();

        } else {
            if (property instanceof ConfigBeanProperty) {
                ConfigBeanProperty configBeanProperty = (ConfigBeanProperty) property;
                BeanConfig beanConfig = configBeanProperty.getConfiguration();
                propertyDescriptors = beanConfig.getBeanInfo().getPropertyDescriptors();
            }
            PropertyDescriptor childPropertyDescriptor = com.install4j.gui.views.installer.editors.BeanPanel.findPropertyDescriptor(property.getName(), propertyDescriptors);

            childDiscriminator = DescriptorValues.getValue(childPropertyDescriptor,
                    "visibilityDiscriminator", null, VisibilityDiscriminator.class);
        }
        return childDiscriminator;
    }

    /**
     * Snapshot, because the caller removes all children right after reading them.
     */
    private List<Property> copyChildren(Property property) {
        return new ArrayList<>(property.getChildren());
    }

    /**
     * Relies on getProject, so currentBean must already be set, as it is when initBean calls this.
     * The Font editor is registered with JIDE's global CellEditorManager rather than with this
     * panel's registry.
     */
    protected void registerDefaultEditors() {
        registerStringEditors();
        registerFileEditors();
        addLauncherSelector("launcher", filterLaunchers(ALL_LAUNCHERS), null);
        addLauncherSelector("nonServiceLauncher", filterLaunchers(NON_SERVICE_LAUNCHERS), null);
        addLauncherSelector("serviceLauncher", filterLaunchers(SERVICE_LAUNCHERS), "[Other service executable]");
        addComponentSelector("component", filterComponents(ALL_COMPONENTS));
        addComponentSelector("downloadableComponent", filterComponents(DOWNLOADABLE_COMPONENTS));
        registerFileSetEditors();
        registerArrayEditors();
        registerStyleEditor();
        CellEditorManager.registerEditor(Font.class, com.install4j.gui.views.installer.editors2.FontCellEditor::new);
    }

    private interface LauncherFilter {
        boolean accept(com.install4j.config.launcher.LauncherConfig launcherConfig);

    }

    private static final LauncherFilter ALL_LAUNCHERS = config -> true;

    /**
     * External launchers never count as services. NON_SERVICE_LAUNCHERS is the exact logical
     * negation of this filter, so the two split all launchers with no overlap.
     */
    private static final LauncherFilter SERVICE_LAUNCHERS = config -> !config.isExternal() && config.getExeConfig().getExecutableSettings().getLauncherType() == LauncherType.SERVICE;

    private static final LauncherFilter NON_SERVICE_LAUNCHERS = config -> config.isExternal() || config.getExeConfig().getExecutableSettings().getLauncherType() != LauncherType.SERVICE;

    private interface ComponentFilter {
        boolean accept(com.install4j.config.components.ComponentConfig configuration);
    }

    private static final ComponentFilter ALL_COMPONENTS = configuration -> true;

    private static final ComponentFilter DOWNLOADABLE_COMPONENTS = com.install4j.config.components.ComponentConfig::isDownloadable;

    /**
     * Keeps the project's launcher order and drops those the filter rejects.
     */
    private List<com.install4j.config.launcher.LauncherConfig> filterLaunchers(LauncherFilter filter) {
        List<com.install4j.config.launcher.LauncherConfig> allLaunchers = getProject().getPropertyConfig().getLaunchers();
        List<com.install4j.config.launcher.LauncherConfig> visibleLaunchers = new ArrayList<com.install4j.config.launcher.LauncherConfig>();
        for (com.install4j.config.launcher.LauncherConfig launcherConfig : allLaunchers) {
            if (filter.accept(launcherConfig)) {
                visibleLaunchers.add(launcherConfig);
            }
        }
        return visibleLaunchers;
    }

    protected com.install4j.config.ProjectTemplateConfig getProject() {
        return currentBean.getRootConfig();
    }

    /**
     * The prompt entry is keyed by the empty string. defaultLauncher, given only for service
     * launchers, adds a last entry keyed by null.
     */
    private void addLauncherSelector(String contextName, List<com.install4j.config.launcher.LauncherConfig> launcherConfigs, String defaultLauncher) {
        addSelectorWithNull(contextName, launcherConfigs, "[Select a launcher]", defaultLauncher);
    }


    // Children of boolean properties are only shown while the value is true.
    private static final VisibilityDiscriminator VISIBILITY_DISCRIMINATOR = (bean, value) -> (Boolean) value;

    /**
     * Same filtering as for launchers, over the project's installation components, in project
     * order.
     */
    private List<com.install4j.config.components.ComponentConfig> filterComponents(ComponentFilter filter) {
        List<com.install4j.config.components.ComponentConfig> allLaunchers = getProject().getComponentsConfig().getComponents();
        List<com.install4j.config.components.ComponentConfig> visibleLaunchers = new ArrayList<com.install4j.config.components.ComponentConfig>();
        for (com.install4j.config.components.ComponentConfig componentConfig : allLaunchers) {
            if (filter.accept(componentConfig)) {
                visibleLaunchers.add(componentConfig);
            }
        }
        return visibleLaunchers;
    }

    private void addComponentSelector(String property, List<com.install4j.config.components.ComponentConfig> componentConfigs) {
        addSelector(property, componentConfigs, "[Select an installation component]");
    }

    /**
     * Every file set is listed by id, and the empty id is shown as "Default file set".
     */
    private void registerFileSetEditors() {
        com.install4j.config.ProjectTemplateConfig projectTemplateConfig = getBean().getRootConfig();
        List fileSets = projectTemplateConfig.getComponentsConfig().getFileSets();
        addSelector(FILESET_CONTEXT.getName(), fileSets, "Default file set");
    }

    private void registerArrayEditors() {
        editorRegistry.registerEditor(String[].class, () -> new com.install4j.gui.views.installer.editors2.properties.PropertiesCellEditor(this), PROPERTIES_CONTEXT);
        editorRegistry.registerRenderer(String[].class, new com.install4j.gui.views.installer.editors2.properties.PropertiesCellRenderer(this), PROPERTIES_CONTEXT);
    }

    /**
     * Lists the enabled styles of the project, minus the one style a subclass may exclude through
     * getDefaultStyleExclusion.
     */
    private void registerStyleEditor() {
        List<StyleConfig> styleConfigList = getProject().getPathConfig().getEnabledStyles();

        StyleConfig defaultStyleExclusion = getDefaultStyleExclusion();
        if (defaultStyleExclusion != null) {
            styleConfigList.remove(defaultStyleExclusion);
        }

        addSelector("style", styleConfigList, "[Select a style]");
    }

    protected StyleConfig getDefaultStyleExclusion() {
        return null;
    }

    protected void addSelector(String contextName, List<? extends ConfigItem2> _list, String defaultValue) {
        addSelectorWithNull(contextName, _list, defaultValue, null);
    }

    /**
     * Builds an ordered map from stored id to shown label: first the empty key with defaultValue,
     * then each item by id in list order, then a null key when nullValue is given. For two items
     * with ids "1" and "2" plus a nullValue, the keys are "", "1", "2", null. A duplicate id keeps
     * its first position but takes the later label.
     */
    protected void addSelectorWithNull(String contextName, List<? extends ConfigItem2> _list, String defaultValue, String nullValue) {
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
        valueMap.put("", defaultValue);
        for (ConfigItem2 config : _list) {
            String key = config.getId();
            String value;
            // BeanConfig labels come from describeBean. Styled descriptions are used as they are.
            // Plain descriptions are escaped so they are not read as style markup.
            if (config instanceof BeanConfig) {
                value = describeBean((BeanConfig) config, true);
            } else if (config instanceof StyledLabelUtil.StyledDescription) {
                value = ((StyledLabelUtil.StyledDescription) config).getStyledDescription();
            } else {
                String description = config.getDescription(false);
                value = StyledLabelUtil.escape(description);
            }
            valueMap.put(key, value);
        }
        if (nullValue != null) {
            valueMap.put(null, nullValue);
        }
        registerEnumEditor(contextName, valueMap, CellStyle.STYLED_TEXT);
    }

    /**
     * The converter's name doubles as the editor context name. A property whose descriptor context
     * equals contextName therefore gets this enum renderer and editor. The map's keys become the
     * stored values and its values the shown labels.
     */
    protected void registerEnumEditor(String contextName, LinkedHashMap<String, String> valueMap, CellStyle cellStyle) {
        EnumConverter converter = new EnumConverter(contextName,
                String.class, valueMap.keySet().toArray(new String[0]), valueMap.values().toArray(new String[0]));
        EditorContext context = new EditorContext(converter.getName());
        EnumCellRenderer enumRenderer = new EnumCellRenderer(converter, cellStyle);
        editorRegistry.registerRenderer(converter.getType(), enumRenderer, context);
        editorRegistry.registerEditor(converter.getType(), () -> new EnumCellEditor(converter, cellStyle), context);
    }

    /**
     * Falls back to the type name when the short description is empty. With IDs shown, type "Run
     * script" and displayed id "42", the formatted text is "Run script {[ID 42]:f:(128,128,128)}"
     * and the plain text is "Run script [ID 42]".
     */
    protected String describeBean(BeanConfig config, boolean formatted) {
        String shortDescription = config.getDescription(false);
        if (shortDescription.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            builder.append(config.getTypeName());
            if (CommonSettings.getInstance().isShowIds()) {
                builder.append(" ");
                if (formatted) {
                    builder.append("{");
                }
                builder.append("[ID ");
                builder.append(StyledLabelUtil.escape(config.getDisplayedId()));
                builder.append("]");
                if (formatted) {
                    builder.append(":f:(128,128,128)}");
                }
            }
            return builder.toString();
        }
        return shortDescription;
    }

    /**
     * The three File editors differ only by FileEditorContext. Each factory call builds a new
     * editor with its own file chooser handler.
     */
    private void registerFileEditors() {
        editorRegistry.registerEditor(File.class, () -> new FileCellEditor(owner, new FileChooserHandler(owner.getGuiContext(), owner.getParentWindow())), FileEditorContext.FILE);
        editorRegistry.registerEditor(File.class, () -> {
            FileCellEditor editor = new EditableFileCellEditor(owner, new FileChooserHandler(owner.getGuiContext(), owner.getParentWindow()), owner.getParentWindow(), owner, TextFileEditor.ContentType.TEXT);
            return editor;
        }, FileEditorContext.TEXT_FILE);
        editorRegistry.registerEditor(File.class, () -> {
            FileCellEditor editor = new EditableFileCellEditor(owner, new FileChooserHandler(owner.getGuiContext(), owner.getParentWindow()), owner.getParentWindow(), owner, TextFileEditor.ContentType.HTML);
            return editor;
        }, FileEditorContext.HTML_FILE);
        editorRegistry.registerEditor(LocalizedExternalFile.class, () -> new com.install4j.gui.views.installer.editors2.localized.LocalizedFileCellEditor(owner), EditorContext.DEFAULT_CONTEXT);
        editorRegistry.registerEditor(File[].class, () -> new com.install4j.gui.views.installer.editors2.files.FileArrayCellEditor(owner), FileEditorContext.FILE);
        editorRegistry.registerEditor(BorderSides.class, () -> new BorderSidesCellEditor(), EditorContext.DEFAULT_CONTEXT);

    }

    /**
     * String editing depends on the context: the default context allows installer variables, and
     * separate editors cover the no-variables, multiline, HTML, script and variable-name contexts.
     */
    private void registerStringEditors() {
        editorRegistry.registerEditor(String.class, () -> new VariableTextFieldCellEditor(owner::wrapField), EditorContext.DEFAULT_CONTEXT);
        editorRegistry.registerEditor(String.class, () -> new VariableTextFieldCellEditor(String.class, owner::wrapField, false, true), NO_INSTALLER_VARIABLES_CONTEXT);

        editorRegistry.registerEditor(String.class, () -> new MultilineCellEditor(owner), EditorRendererRegistry.multilineContext);
        editorRegistry.registerEditor(String.class, () -> new HtmlCellEditor(owner), EditorRendererRegistry.htmlContext);
        editorRegistry.registerEditor(String.class, () -> new ActionListCellEditor(owner), EditorRendererRegistry.scriptContext);
        editorRegistry.registerEditor(String.class, () -> new InstallerVariableCellEditor(owner::wrapField), VARIABLE_NAME_CONTEXT);

        editorRegistry.registerEditor(String[].class, () -> new StringArrayCellEditor(owner), EditorContext.DEFAULT_CONTEXT);

        editorRegistry.registerEditor(ScriptProperty.class, () -> new ActionListCellEditor(owner), EditorRendererRegistry.scriptContext);

        editorRegistry.registerRenderer(ActionList.class, new ActionListProperty(this), ACTION_LIST_CONTEXT);
        editorRegistry.registerEditor(ActionList.class, () -> new com.install4j.gui.views.installer.editors2.ActionListTableCellEditor(owner, this), ACTION_LIST_CONTEXT);

        // LinkedHashMap values in the string map context are edited through a customizer-based
        // editor that uses StringMapCustomizer.
        SimplePropertyConverter defaultConverterContext = new SimplePropertyConverter("defaultConverterContext", StringMapCustomizer.class);
        editorRegistry.registerEditor(LinkedHashMap.class, () -> new CustomizerCellEditor(owner, defaultConverterContext), STRING_MAP_CONTEXT);
    }

    /**
     * Shows each enum constant by its toString text, with no custom cell style.
     */
    public EditorContext getEnumContext(Class enumClass) {
        Object[] enumConstants = enumClass.getEnumConstants();
        return createEnumContext(enumClass, enumConstants, null);
    }

    @SuppressWarnings({"unchecked"})
    protected EditorContext createEnumContext(Class enumClass, Object[] enumConstants, CellStyle cellStyle) {
        String[] names = new String[enumConstants.length];
        for (int i = 0; i < enumConstants.length; i++) {
            names[i] = enumConstants[i].toString();
        }
        EnumConverter converter = new EnumConverter("defaultEnumContext", enumClass, enumConstants, names);
        EditorContext enumContext = new EditorContext(converter.getName());
        EnumCellRenderer enumRenderer = new EnumCellRenderer(converter, cellStyle);
        editorRegistry.registerRenderer(converter.getType(), enumRenderer, enumContext);
        editorRegistry.registerEditor(converter.getType(), () -> new EnumCellEditor(converter, cellStyle), enumContext);
        return enumContext;
    }

    /**
     * Skipped when the owner has no installer view. The customizer class from the bean descriptor
     * is created reflectively. With the default placement BEFORE_PROPERTIES, the tabs are cleared
     * and the customizer tabs added, then the properties tab is added again, so customizer tabs
     * come first. Otherwise they follow the properties tab already added by initBean.
     */
    private void addCustomizer(BeanInfo beanInfo) {
        if (owner.getInstallerView() == null) {
            return;
        }
        Class<?> customizerClass = beanInfo.getBeanDescriptor().getCustomizerClass();
        if (customizerClass != null) {
            try {
                customizer = (Customizer) customizerClass.newInstance();
                if (customizer instanceof CustomizerCallback) {
                    ((CustomizerCallback) customizer).setParentWindow(owner.getParentWindow());
                }
                JComponent propertyPanel = (JComponent) customizer;
                CustomizerPlacement placement = DescriptorValues.getValue(beanInfo.getBeanDescriptor(), "customizerPlacement", CustomizerPlacement.BEFORE_PROPERTIES, CustomizerPlacement.class);

                if (placement == CustomizerPlacement.BEFORE_PROPERTIES) {
                    tabSelector.removeAllTabs();
                }
                Icon customizerIcon = DescriptorValues.getValue(beanInfo.getBeanDescriptor(), "customizerIcon", CUSTOMIZER_ICON, Icon.class);
                // A JTabbedPane customizer is split into one tab per page, each getting the panel
                // border. Pages without an icon get the descriptor's customizer icon, or the
                // default one.
                if (propertyPanel instanceof JTabbedPane) {
                    JTabbedPane tabbedPane = (JTabbedPane) propertyPanel;
                    for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                        JComponent comp = (JComponent) tabbedPane.getComponentAt(i);

                        Install4JGui.applyPanelBorder(comp);

                        Icon icon = tabbedPane.getIconAt(i);
                        if (icon == null) {
                            icon = customizerIcon;
                        }
                        addTab(tabbedPane.getTitleAt(i), icon, comp);
                    }
                } else {
                    Install4JGui.applyPanelBorder(propertyPanel);

                    addTab(propertyPanel.getName(), customizerIcon, propertyPanel);
                }
                if (placement == CustomizerPlacement.BEFORE_PROPERTIES) {
                    addPropertiesTab();
                }
                customizer.addPropertyChangeListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For each introspected property it either skips it (filter match or hidden), attaches it
     * under its parentProperty, or adds it to the top-level list when editable. An entry of the
     * same name already in the list is removed first, so a later entry replaces an earlier one.
     * Introspection failures are printed, and the beanInfo reached so far is returned.
     */
    protected BeanInfo collectProperties(BeanConfig beanConfig, List<Property> properties, Map<Property, Boolean> visibilityStates, Predicate<PropertyDescriptor> filter) {
        BeanInfo beanInfo = null;
        try {
            Bean bean = beanConfig.getOrInstantiateBean();
            beanInfo = Introspector.getBeanInfo(bean.getClass());
            ConfigBeanIntrospector introspector = new ConfigBeanIntrospector(beanConfig);
            List<Property> propertyList = introspector.createPropertyList(bean);
            applyDescriptors(propertyList, beanInfo);
            registerMappers(beanInfo);
            registerConverters(beanInfo);

            visibilityStates.clear();

            for (Property property : propertyList) {
                // Enum types get an enum context registered here, except Anchor and AxisType,
                // which isSpecialType excludes.
                if (property.getType().isEnum() && !isSpecialType(property.getType())) {
                    getEnumContext(property.getType());
                }
                String propertyName = property.getName();
                PropertyDescriptor propertyDescriptor = findPropertyDescriptor(property.getName(), beanInfo.getPropertyDescriptors());

                // The filter receives the descriptor found by name, which can be null when none
                // matches.
                if (filter.test(propertyDescriptor)) {
                    continue;
                }

                // Only properties without a parentProperty are recorded here. Visibility of child
                // properties is handled later by updateChildren, not at collection time.
                if (DescriptorValues.getValue(propertyDescriptor, "parentProperty", null, String.class) == null) {
                    if (isHidden(property)) {
                        visibilityStates.put(property, true);
                        continue;
                    }
                    visibilityStates.put(property, false);
                }
                for (Iterator<Property> iterator = properties.iterator(); iterator.hasNext(); ) {
                    Property p = iterator.next();
                    if (p.getName().equals(propertyName)) {
                        iterator.remove();
                        break;
                    }
                }
                boolean attached = attachToParent(property, propertyList, beanInfo);
                if (!attached && property.isEditable()) {
                    properties.add(property);
                }
            }
        } catch (IntrospectionException e) {
            e.printStackTrace();
        }
        return beanInfo;
    }

    protected boolean isSpecialType(Class<?> type) {
        return type == Anchor.class || type == AxisType.class;
    }

    /**
     * Looks for the named parent in the full introspected list, by exact name, and adds the
     * property under it or under a category row of the parent. Returns false when there is no
     * parentProperty or no parent of that name, and the property is then treated as top-level.
     */
    private boolean attachToParent(Property property, List propertyList, BeanInfo beanInfo) {
        PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
        PropertyDescriptor p = findPropertyDescriptor(property.getName(), propertyDescriptors);
        String parentProperty = DescriptorValues.getValue(p, "parentProperty", null, String.class);
        if (parentProperty == null) {
            return false;
        }
        for (Iterator iterator1 = propertyList.iterator(); iterator1.hasNext(); ) {
            Property parent = (Property) iterator1.next();
            if (parent.getName().equals(parentProperty)) {
                Property parentOrCategory = getOrCreateCategory(parent,
                        DescriptorValues.getValue(p, "propertyCategory", null, String.class));
                parentOrCategory.addChild(property);
                return true;
            }
        }
        return false;
    }

    /**
     * Reuses an existing CategoryProperty child with the same name, so several children naming one
     * category share a single row. A null category means the parent itself.
     */
    protected Property getOrCreateCategory(Property parent, String category) {
        if (category == null) {
            return parent;
        }
        List children = parent.getChildren();
        if (children != null) {
            for (Object o : children) {
                if (o instanceof CategoryProperty) {
                    CategoryProperty property = (CategoryProperty) o;
                    if (property.getName().equals(category)) {
                        return property;
                    }
                }
            }
        }
        CategoryProperty categoryProperty = new CategoryProperty(category);
        parent.addChild(categoryProperty);
        return categoryProperty;
    }

    /**
     * Used as the collection filter: returning true drops the property from the table.
     */
    protected boolean isActionListProperty(PropertyDescriptor propertyDescriptor) {
        return hasActionListKeys(propertyDescriptor);
    }

    protected boolean hasActionListKeys(PropertyDescriptor propertyDescriptor) {
        return DescriptorValues.getValue(propertyDescriptor, "actionListShownKeys",
                null, String[].class) != null;
    }

    protected void onPropertiesCollected(List<Property> properties) {
    }

    /**
     * Passes null when there is no beanInfo or when the descriptor names no collapsed categories.
     */
    private void applyCollapsedCategories(BeanInfo beanInfo) {
        String[] collapsedCategories = beanInfo == null ? null :
                DescriptorValues.getValue(beanInfo.getBeanDescriptor(), "collapsedPropertyCategories", null, String[].class);
        propertyTable.setCollapsedCategories(collapsedCategories);
    }

    /**
     * Properties without a matching descriptor keep their default category and contexts.
     */
    private void applyDescriptors(List propertyList, BeanInfo beanInfo) {
        PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
        for (Object o : propertyList) {
            Property property = (Property) o;
            PropertyDescriptor propertyDescriptor = findPropertyDescriptor(property.getName(), propertyDescriptors);
            if (propertyDescriptor != null) {
                configureProperty(property, propertyDescriptor, beanInfo);
            }
        }
    }

    /**
     * Sets the category and then the contexts by type. File-like types get a FileEditorContext.
     * For example, an ExternalFile with context "externalOrInternal" gets INTERNAL_OR_EXTERNAL
     * plus the external file converter context, while any other file type outside ExternalFile and
     * LocalizedExternalFile gets INTERNAL. Script and action-list types get dedicated contexts,
     * and anything else uses the descriptor's context name when one is set.
     */
    private void configureProperty(Property property, PropertyDescriptor propertyDescriptor, BeanInfo beanInfo) {
        property.setCategory(getCategory(propertyDescriptor));
        String contextName = DescriptorValues.getString(propertyDescriptor, "context", null);

        Class type = property.getType();

        contextName = resolveContext(contextName, type, beanInfo);

        if (File.class.isAssignableFrom(type) ||
                LocalizedExternalFile.class.isAssignableFrom(type) || File[].class.isAssignableFrom(type)) {
            FileSelectionMode selectionMode = DescriptorValues.getValue(propertyDescriptor, "selectionMode", FileSelectionMode.FILES_ONLY, FileSelectionMode.class);
            String filterName = DescriptorValues.getString(propertyDescriptor, "filterName", "All files");
            String[] suffixes = DescriptorValues.getValue(propertyDescriptor, "suffixes", FileChooserField.ALL_FILES_PATTERNS, String[].class);
            boolean ioFileType = type == ExternalFile.class || type == LocalizedExternalFile.class;
            // Installer variables are allowed in the file field unless the context is exactly
            // "noInstallerVariables".
            boolean allowVariables = !"noInstallerVariables".equals(contextName);
            FileLocationMode visibility;
            if (ioFileType) {
                if ("externalOrInternal".equals(contextName)) {
                    visibility = FileLocationMode.INTERNAL_OR_EXTERNAL;
                } else {
                    visibility = FileLocationMode.EXTERNAL;
                }
            } else {
                visibility = FileLocationMode.INTERNAL;
            }
            FileContentType fileContentType = DescriptorValues.getValue(propertyDescriptor, "fileContentType", FileContentType.OTHER, FileContentType.class);
            property.setEditorContext(new FileEditorContext(visibility, selectionMode.getJFileChooserMode(), filterName, suffixes, fileContentType, allowVariables));
            if (ioFileType) {
                property.setConverterContext(EditorRendererRegistry.externalFileContext);
            }
        } else if (ScriptProperty.class.isAssignableFrom(type)) {
            Class returnType = DescriptorValues.getValue(propertyDescriptor, "returnType", null, Class.class);
            ScriptParameter[] scriptParameters = DescriptorValues.getValue(propertyDescriptor, "scriptParameters", null, ScriptParameter[].class);
            property.setEditorContext(new ScriptEditorContext(returnType, scriptParameters));
        } else if (ActionList.class.isAssignableFrom(type)) {
            Class[] allowedActions = DescriptorValues.getValue(propertyDescriptor, "allowedActions", null, Class[].class);
            String[] actionListShownKeys = DescriptorValues.getValue(propertyDescriptor, "actionsKeys", new String[0], String[].class);
            ScriptParameter[] extraParameters = DescriptorValues.getValue(propertyDescriptor, "extraScriptParameters", new ScriptParameter[0], ScriptParameter[].class);
            boolean configurableElevationType = DescriptorValues.getBoolean(propertyDescriptor, "configurableElevationType", true);
            property.setEditorContext(new ActionListContext(allowedActions, actionListShownKeys, extraParameters, configurableElevationType));
        } else if (contextName != null) {
            // A Date with context "dateTime" uses JIDE's date-time converter and editor contexts
            // instead of a named one.
            if (type == Date.class && contextName.equals("dateTime")) {
                property.setConverterContext(DateConverter.DATETIME_CONTEXT);
                property.setEditorContext(DateCellEditor.DATETIME_CONTEXT);
            } else {
                EditorContext defaultEditorContext = new EditorContext(contextName);
                property.setEditorContext(defaultEditorContext);
                // String[] properties get only the editor context, and their converter context
                // stays at its default.
                if (type != String[].class) {
                    property.setConverterContext(new ConverterContext(contextName));
                }
            }
        }
    }

    /**
     * Properties without a "propertyCategory" value fall into "Configuration".
     */
    @NotNull
    protected String getCategory(PropertyDescriptor propertyDescriptor) {
        String category = DescriptorValues.getString(propertyDescriptor, "propertyCategory", (String) null);
        if (category == null) {
            category = "Configuration";
        }
        return category;
    }

    /**
     * An enum type without an explicit context gets "defaultEnumContext". So does any type an
     * IconEnumerationMapper covers, even when the descriptor names another context. All other
     * cases keep the descriptor's context unchanged, which may be null.
     */
    private String resolveContext(String contextName, Class type, BeanInfo beanInfo) {
        if (type.isEnum() && contextName == null) {
            return "defaultEnumContext";
        }
        EnumerationMapper[] mappers = getEnumerationMappers(beanInfo);
        if (mappers == null) {
            return contextName;
        }
        for (EnumerationMapper mapper : mappers) {
            Class enumerationClass = mapper.getEnumerationClass();
            if (mapper instanceof IconEnumerationMapper && enumerationClass == type) {
                return "defaultEnumContext";
            }
        }
        return contextName;
    }

    /**
     * Registers every enumeration mapper that the bean descriptor lists. A descriptor without
     * mappers registers nothing.
     */
    private void registerMappers(BeanInfo beanInfo) {
        EnumerationMapper[] mappers = getEnumerationMappers(beanInfo);
        if (mappers == null) {
            return;
        }
        for (EnumerationMapper mapper : mappers) {
            editorRegistry.registerEnumMapper(mapper);
        }
    }

    private EnumerationMapper[] getEnumerationMappers(BeanInfo beanInfo) {
        return DescriptorValues.getValue(beanInfo.getBeanDescriptor(), "enumerationMapper", null, EnumerationMapper[].class);
    }

    private void registerConverters(BeanInfo beanInfo) {
        PropertyConverter[] propertyConverters = getPropertyConverters(beanInfo);
        if (propertyConverters == null) {
            return;
        }
        for (PropertyConverter propertyConverter : propertyConverters) {
            registerConverter(propertyConverter);
        }
    }

    private PropertyConverter[] getPropertyConverters(BeanInfo beanInfo) {
        return DescriptorValues.getValue(beanInfo.getBeanDescriptor(), "propertyConverters",
                null, PropertyConverter[].class);
    }

    /**
     * The context "defaultConverterContext" maps to JIDE's default context, so the converter
     * applies to every property of that class without an explicit context. A renderer is always
     * registered. The editor is a customizer when the converter names a customizer class,
     * otherwise a text field when it can parse strings, otherwise none and the value is
     * display-only.
     */
    protected void registerConverter(PropertyConverter propertyConverter) {
        String context = propertyConverter.getContext();
        EditorContext editorContext;
        if (context.equals("defaultConverterContext")) {
            editorContext = EditorContext.DEFAULT_CONTEXT;
        } else {
            editorContext = new EditorContext(context);
        }
        Class<?> propertyClass = propertyConverter.getPropertyClass();
        editorRegistry.registerRenderer(propertyClass, new ConverterCellRenderer(propertyConverter), editorContext);

        if (propertyConverter.getPropertyCustomizerClass() != null) {
            editorRegistry.registerEditor(propertyClass, () -> new CustomizerCellEditor(owner, propertyConverter), editorContext);
        } else if (propertyConverter.supportsFromString()) {
            editorRegistry.registerEditor(propertyClass, () -> new TextFieldCellEditor(propertyClass), editorContext);
        }
    }

    /**
     * Scans the table model's rows by simple name and returns the first match. Returns null when
     * the property is not among the model's rows, for example a child parked as hidden.
     */
    protected Property findProperty(String name) {
        String simpleName = simplePropertyName(name);
        int rowCount = tableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            Object propertyAt = tableModel.getPropertyAt(i);
            if (propertyAt != null) {
                Object o = propertyAt;
                if (o instanceof Property) {
                    Property property = (Property) o;
                    if (property.getName().equals(simpleName)) {
                        return property;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A null title or a title with no matching tab is ignored, keeping the current selection.
     */
    public void showTab(String title) {
        if (title != null) {
            if (tabSelector.containsTab(title)) {
                tabSelector.selectTab(title);
            }
        }
    }

    public void onPropertyEdited(Property property) {

    }

    public int getSelectedTabIndex() {
        return tabSelector.getSelectedIndex();
    }

    public void setSelectedTabIndex(int i) {
        // Indexes at or beyond the tab count are ignored.
        if (tabSelector.getTabCount() > i) {
            tabSelector.setSelectedIndex(i);
        }
    }

    /**
     * Looks only at top-level properties. The converter of a context-sensitive cell editor is
     * preferred, then JIDE's global converter for the type and converter context. Returns null for
     * a null name, an unknown property, no converter, or a value the converter cannot turn into
     * text.
     */
    public String formatValue(String name, Object value) {
        if (name == null) {
            return null;
        }
        for (Property property : getProperties()) {
            if (name.equals(property.getName())) {
                ConverterContext converterContext = property.getConverterContext();
                CellEditor cellEditor = property.getCellEditor();
                ObjectConverter objectConverter = null;
                if (cellEditor instanceof ContextSensitiveCellEditor) {
                    ContextSensitiveCellEditor contextSensitiveCellEditor = (ContextSensitiveCellEditor) cellEditor;
                    objectConverter = contextSensitiveCellEditor.getConverter();
                }
                if (objectConverter == null) {
                    objectConverter = ObjectConverterManager.getConverter(property.getType(), converterContext);
                }
                if (objectConverter == null) {
                    return null;
                }
                if (!objectConverter.supportToString(value, converterContext)) {
                    return null;
                }
                return objectConverter.toString(value, converterContext);
            }
        }
        return null;
    }

    /**
     * Looks only at top-level properties, and returns null when none has that name.
     */
    public String getPropertyDisplayName(String name) {
        for (Property property : getProperties()) {
            if (name.equals(property.getName())) {
                return property.getDisplayName();
            }
        }
        return null;
    }

    /**
     * When the declared type is null, the runtime class of the current value is used. If that
     * value is also null, the result is null.
     */
    public Class getPropertyType(String name) {
        if (name == null) {
            return null;
        }
        for (Property property : getProperties()) {
            if (name.equals(property.getName())) {
                Class type = property.getType();
                if (type == null) {
                    Object value = property.getValue();
                    if (value != null) {
                        return value.getClass();
                    }
                }
                return type;
            }
        }
        return null;
    }

    /**
     * Always tries to select the comments tab. The flag only decides whether the comment field
     * gets focus. Without a comment set no such tab exists, and showTab ignores the call.
     */
    public void setCommentsVisible(boolean shown) {
        showTab(COMMENTS_TITLE);
        if (shown) {
            commentPanel.focusComment();
        }
    }

    public void refresh() {
        rebuildBean();
    }

    /**
     * Handles only a first item that is a PropertyItem, selecting that property. When more items
     * follow, it starts editing the value column of the selected row, and an action-list editor
     * gets the rest of the list after the first item is removed from the caller's list. Returns
     * true for any leading property item, even if no row matched.
     */
    public boolean navigateTo(List<TreeItem> items) {
        if (items.size() > 0) {
            TreeItem item = items.get(0);
            if (item instanceof PropertyItem) {
                PropertyItem propertyItem = (PropertyItem) item;
                selectProperty(propertyItem.getName());
                if (items.size() > 1) {
                    propertyTable.editCellAt(propertyTable.getSelectedRow(), 1);
                    TableCellEditor cellEditor = propertyTable.getCellEditor();
                    if (cellEditor instanceof com.install4j.gui.views.installer.editors2.ActionListTableCellEditor) {
                        com.install4j.gui.views.installer.editors2.ActionListTableCellEditor actionListCellEditor = (com.install4j.gui.views.installer.editors2.ActionListTableCellEditor) cellEditor;
                        items.remove(0);
                        actionListCellEditor.navigateTo(items);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first tab added is selected automatically. Later tabs leave the selection
     * unchanged.
     */
    protected void addTab(String title, Icon icon, JComponent component) {
        TabEntry tabComponent = new TabEntry(title, icon, component);
        tabSelector.addItem(tabComponent);
        if (tabSelector.getTabCount() == 1) {
            getTabSelector().setSelectedIndex(0);
        }
        revalidate();
    }

    /**
     * A flat, fixed tab: no children, cannot be closed, never reported as modified. Showing it
     * forwards its component to onComponentAdded.
     */
    private class TabEntry implements TabItem {
        private String title;
        private Icon icon;
        private JComponent component;

        public TabEntry(String title, Icon icon, JComponent component) {
            this.title = title;
            this.icon = icon;
            this.component = component;
        }

        @Override
        public Collection<? extends TabItem> getChildren() {
            return null;
        }

        @Override
        public boolean canClose() {
            return false;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public Icon getIcon(boolean selected) {
            return icon;
        }

        @Override
        public void afterHide() {
        }

        @Override
        public boolean isModified() {
            return false;
        }

        @Override
        public void beforeShow() {
        }

        @Override
        public JComponent getComponent() {
            return component;
        }

        @Override
        public void tabShown() {
            onComponentAdded(component);
        }
    }
}
