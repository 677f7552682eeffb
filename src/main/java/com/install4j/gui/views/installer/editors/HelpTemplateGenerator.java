/*
 * Writes XML help-topic template files into the working directory from bean metadata: variable
 * lists, manifest-driven trees of screens, actions and form components, sample application and
 * group beans, and property lists. main must set up the application and the BeanInfo search path
 * first, because every writer reads bean descriptors. Each file is opened as ISO-8859-1 and is
 * framed by writeHelpHeader and writeHelpFooter. writeBeanSection builds one table per bean from
 * its descriptor, the phases it applies to, its minimum Java version and its properties. Those
 * properties are either collected from an editor panel or taken from the descriptors and sorted by
 * PropertyComparator. Description text goes into CDATA literals, while titles are escaped with
 * MarkupEscaper.
 */
package com.install4j.gui.views.installer.editors;

import com.ejt.framework.gui.IconSource;
import com.ejt.framework.gui.tree.BaseNode;
import com.ejt.framework.gui.selection.CategoryNode;
import com.ejt.framework.gui.tree.RootNode;
import com.ejt.framework.text.MarkupEscaper;
import com.ejt.framework.util.BeanInfoUtil;
import com.install4j.Install4JApplication;
import com.install4j.api.beaninfo.EnumerationMapEntry;
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.VariableResolver;
import com.install4j.config.beans.ActionConfig;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.beans.ApplicationType;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.FormComponentConfig;
import com.install4j.config.beans.FormComponentGroupConfig;
import com.install4j.config.beans.GroupBean;
import com.install4j.config.beans.ScreenConfig;
import com.install4j.config.beans.StyleConfig;
import com.install4j.config.variables.VariableInfo;
import com.install4j.gui.views.installer.actions2.ActionExecutionProperties;
import com.install4j.gui.views.installer.actions2.ActionIconProvider;
import com.install4j.gui.views.installer.application.ApplicationNodeRenderer;
import com.install4j.gui.views.installer.application.ScreensAndActionsStep;
import com.install4j.gui.views.installer.beaninfos.mappers.IconEnumerationMapper;
import com.install4j.gui.views.installer.beans.BeanNode;
import com.install4j.gui.views.installer.beans.BeanTreeBuilder;
import com.install4j.gui.views.installer.formcomponent.FormComponentPanel;
import com.install4j.gui.views.installer.formcomponent.FormComponentProperties;
import com.install4j.gui.views.installer.formcomponent.FormComponentRenderer;
import com.install4j.gui.views.installer.screens.ScreenPropertiesPanel;
import com.install4j.gui.views.installer.screens.ScreenEditor;
import com.install4j.runtime.beans.actions.control.RunScriptAction;
import com.install4j.runtime.beans.formcomponents.TextfieldComponent;
import com.install4j.runtime.beans.groups.ActionGroup;
import com.install4j.runtime.beans.groups.HorizontalFormComponentGroup;
import com.install4j.runtime.beans.groups.ScreenGroup;
import com.install4j.runtime.beans.groups.TabGroup;
import com.install4j.runtime.beans.groups.TabbedPaneGroup;
import com.install4j.runtime.beans.groups.VerticalFormComponentGroup;
import com.install4j.runtime.beans.screens.FormScreen;
import com.install4j.runtime.beans.styles.FormStyle;
import com.jidesoft.grid.Property;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.jdom2.JDOMException;

public class HelpTemplateGenerator {

    /**
     * These are descriptor attribute keys that hold parallel String[] arrays. writeHelpTexts reads
     * them for a property whose display name is blank and emits one item per index.
     */
    public static final String DISPLAY_NAMES_KEY = "helpDisplayNames";
    public static final String SHORT_DESCRIPTIONS_KEY = "helpShortDescriptions";

    public static void main(String args[]) throws IOException, JDOMException {
        // Both setup calls must finish before any template writer runs. The writers load projects
        // and look up BeanInfo classes, and those lookups depend on this setup.
        Install4JApplication.initialize((File) null);
        BeanConfig.initBeanInfoSearchPath();

        writeCompilerTemplates();
        writeInstallerTemplates();
        writeApplicationTemplates();
        writePropertyTemplates();
    }

    private static void writeCompilerTemplates() throws FileNotFoundException, UnsupportedEncodingException {
        // One flat list file is written for each variable set, with one item per variable.
        writeItemList(VariableResolver.COMPILER_VARIABLES, "template_compilerVariables.xml");
        writeItemList(VariableResolver.LAUNCHER_VARIABLES, "template_launcherVariables.xml");
        writeItemList(VariableResolver.INSTALLER_VARIABLES, "template_installerVariables.xml");
    }

    private static void writeInstallerTemplates() throws FileNotFoundException, UnsupportedEncodingException {
        // The display-name array is indexed with the same index as the phase names in
        // writeBeanSection. For screens, the first phase flag shows as "Installer" and the second
        // as "Uninstaller", so the array needs an entry at every phase index.
        writeHelpTree("/com/install4j/gui/views/installer/beaninfos/screens.mf",
                BeanKind.SCREEN.getPhaseNames(), new String[]{"Installer", "Uninstaller"}, "template_screens.xml", (IconSource) ScreenEditor.ICON);

        writeHelpTree("/com/install4j/gui/views/installer/beaninfos/actions.mf",
                BeanKind.ACTION.getPhaseNames(), new String[]{"Installation", "Uninstallation"}, "template_actions.xml", (IconSource) ActionIconProvider.smallIcon);

        // Form components pass null display names, so their sections have no "Applies to" row.
        writeHelpTree("/com/install4j/gui/views/installer/beaninfos/formcomponents.mf",
                BeanKind.FORM_COMPONENT.getPhaseNames(), null, "template_formComponents.xml", (IconSource) FormComponentRenderer.ICON);

    }

    private static void writeApplicationTemplates() throws IOException, JDOMException {
        // The project and panels are built with null arguments only so that sample beans can be
        // passed through the same panels the editor uses. Each panel then reports which properties
        // it would show.
        final ProjectTemplateConfig project = ProjectTemplateConfig.loadFromPath((String) null);
        ScreensAndActionsStep screensAndActionsStep = new ScreensAndActionsStep(null);
        FormComponentPanel fcPanel = new FormComponentPanel(null, null);

        // All three application types go into one file, each as its own bean section, in list
        // order.
        writeTemplate("template_applications.xml", Arrays.asList(
                new ApplicationConfig(project, ApplicationType.INSTALL, null),
                new ApplicationConfig(project, ApplicationType.UNINSTALL, null),
                new ApplicationConfig(project, ApplicationType.CUSTOM, null)),
                screensAndActionsStep.getApplicationPanel(), (IconSource) ApplicationNodeRenderer.smallIcon);

        // Screen groups and action groups are shown through the screens-and-actions tree. The
        // layout and tabbed-pane groups below use the form component bean panel instead.
        writeTemplate("template_screen_action_groups.xml", Arrays.asList(
                new GroupBean(project, new ScreenGroup()),
                new GroupBean(project, new ActionGroup())),
                screensAndActionsStep.getTree(), (IconSource) GroupRenderer.SMALL_ICON);

        writeTemplate("template_layout_groups.xml", Arrays.asList(
                new FormComponentGroupConfig(project, new HorizontalFormComponentGroup()),
                new FormComponentGroupConfig(project, new VerticalFormComponentGroup())),
                fcPanel.getBeanPanel(), (IconSource) GroupRenderer.SMALL_ICON);

        writeTemplate("template_tabbed_panes.xml", Arrays.asList(
                new FormComponentGroupConfig(project, new TabbedPaneGroup()),
                new FormComponentGroupConfig(project, new TabGroup())),
                fcPanel.getBeanPanel(), (IconSource) GroupRenderer.SMALL_ICON);


    }

    /**
     * Each list template shows the properties of one sample bean. initBean must run before
     * writeListTemplate so that the panel collects that bean's properties.
     */
    private static void writePropertyTemplates() throws IOException, JDOMException {
        final ProjectTemplateConfig project = ProjectTemplateConfig.loadFromPath((String) null);
        ScreensAndActionsStep screensAndActionsStep = new ScreensAndActionsStep(null);

        ScreenPropertiesPanel screenPanel = screensAndActionsStep.getScreenPanel();
        // The panel only reports properties for the bean it was initialised with, so each initBean
        // call is paired with the writeListTemplate call that follows it.
        screenPanel.initBean(new ScreenConfig(project, new FormScreen()));
        writeListTemplate(screenPanel, "template_screenProperties.xml");

        ActionExecutionProperties actionPanel = screensAndActionsStep.getActionPanel();
        actionPanel.initBean(new ActionConfig(project, new RunScriptAction()));
        writeListTemplate(actionPanel, "template_actionProperties.xml");

        // A separate form component panel is created here, not shared with
        // writeApplicationTemplates, and its properties view gets a text field sample bean.
        FormComponentPanel fcPanel = new FormComponentPanel(null, null);
        FormComponentProperties fcProperties = fcPanel.getProperties();
        fcProperties.initBean(new FormComponentConfig(project, new TextfieldComponent()));
        writeListTemplate(fcProperties, "template_formComponentProperties.xml");

        // Styles go through no panel. Their raw property descriptors are listed instead, sorted by
        // category and sort key.
        writePropertiesTemplate(new StyleConfig(project, new FormStyle()), "template_formStyleProperties.xml");
    }

    /**
     * Writes one file with a bean section per element of beans. The single panel is re-bound to
     * each bean in turn by writeHelpEntry, so sections come out in list order.
     */
    private static <T extends BeanConfig> void writeTemplate(String fileName, List<T> beans, BeanPanel<T> beanPanel, IconSource rowIcon) throws IOException, JDOMException {
        // The charset matches the encoding named in the XML declaration that writeHelpHeader
        // prints.
        PrintWriter writer = new PrintWriter(fileName, "ISO-8859-1");
        writeHelpHeader(writer);
        for (T bean : beans) {
            writeHelpEntry(writer, bean, beanPanel, rowIcon);
        }
        writeHelpFooter(writer);
        writer.close();
    }

    private static <T extends BeanConfig> void writeHelpEntry(PrintWriter writer, T entryBean, BeanPanel<T> beanPanel, IconSource rowIcon) {
        // setBean must come before onPropertiesCollected, because the collected properties depend
        // on the bound bean. The tab selector is reset before the next bean is bound.
        beanPanel.setBean(entryBean);
        List<Property> visibleProperties = new ArrayList<Property>();
        beanPanel.onPropertiesCollected(visibleProperties);
        beanPanel.getTabSelector().reset();
        // The BeanNode gets the entry's BeanInfo and a null second argument. Because attribute
        // names and display names are null, writeBeanSection writes no "Applies to" row. The
        // panel's visible properties are listed ahead of the descriptor-based list.
        writeBeanSection(writer, new BeanNode(entryBean.getBeanInfo(), null), null, null, rowIcon, visibleProperties);
    }

    /**
     * Relies on the panel already holding a bean from initBean. The properties are collected
     * before the file is opened, and the lambda writes the captured list.
     */
    private static void writeListTemplate(BeanPanel<?> beanPanel, String fileName) throws FileNotFoundException, UnsupportedEncodingException {
        final List<Property> visibleProperties = new ArrayList<Property>();
        beanPanel.onPropertiesCollected(visibleProperties);
        writeTemplateBody(fileName, writer -> writePropertyItems(writer, visibleProperties));
    }


    private static void writePropertiesTemplate(BeanConfig config, String fileName) throws FileNotFoundException, UnsupportedEncodingException {
        // Lists every descriptor from the bean's BeanInfo, sorted, with no panel filtering by
        // visibility.
        writeTemplateBody(fileName, writer -> {
            BeanInfo beanInfo = config.getBeanInfo();
            PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
            writePropertyList(writer, propertyDescriptors);
        });
    }

    /**
     * Frames the callback's output with the help header, a <list> element and the footer. The
     * action should write only item elements and must leave the writer open, because this method
     * writes the closing tags afterwards.
     */
    private static void writeTemplateBody(String fileName, WriterAction action) throws FileNotFoundException, UnsupportedEncodingException {
        PrintWriter writer = new PrintWriter(fileName, "ISO-8859-1");
        writeHelpHeader(writer);
        writer.println("<list>");
        action.invoke(writer);
        writer.println("</list>");
        writeHelpFooter(writer);
        writer.close();
    }

    /**
     * A callback used by writeTemplateBody to write the contents of the list. It declares no
     * checked exceptions, so implementations cannot throw IOException.
     */
    @FunctionalInterface
    interface WriterAction {
        void invoke(PrintWriter writer);
    }

    /**
     * Each variable becomes an item whose title is its name plus, when it has a non-empty
     * category, that category escaped in brackets. For example, a variable named "x" in category
     * "System" gets the title "x [System]". getCategory must not return null, and the description
     * goes through writeLiteral as CDATA.
     */
    private static void writeItemList(List<? extends VariableInfo> variables, String fileName) throws FileNotFoundException, UnsupportedEncodingException {
        PrintWriter writer = new PrintWriter(fileName, "ISO-8859-1");
        writeHelpHeader(writer);
        writer.println("<list>");
        for (VariableInfo variable : variables) {
            writer.print("<item title=\"");
            writer.print(variable.getName());
            final String category = variable.getCategory();
            // An empty category adds no brackets, so the title is the bare variable name.
            if (!category.isEmpty()) {
                writer.print(" [");
                writer.print(MarkupEscaper.escape(category, false, true));
                writer.print("]");
            }
            writer.println("\">");
            writeLiteral(writer, variable.getDescription());
            writer.println();
            writer.print("</item>");
        }
        writer.println("</list>");
        writeHelpFooter(writer);
        writer.close();
    }

    /**
     * Builds the bean tree from the manifest, asking for the given phase attributes. Root children
     * that are categories become sections that wrap their bean children, root children that are
     * beans are written directly, and any other node type is skipped.
     */
    private static void writeHelpTree(String manifestFile, String[] attributeNames, String[] attributeDisplayNames, String fileName, IconSource rowIcon) throws FileNotFoundException, UnsupportedEncodingException {
        PrintWriter writer = new PrintWriter(fileName, "ISO-8859-1");
        writeHelpHeader(writer);
        BeanTreeBuilder beanTreeBuilder = new BeanTreeBuilder(manifestFile, attributeNames, null);
        // The builder's root is cast to RootNode, so the builder must return one.
        RootNode rootNode = (RootNode) beanTreeBuilder.getRoot();
        final int rootChildCount = rootNode.getChildCount();
        for (int i = 0; i < rootChildCount; i++) {
            BaseNode rootChild = (BaseNode) rootNode.getChildAt(i);
            if (rootChild instanceof CategoryNode) {
                CategoryNode categoryNode = (CategoryNode) rootChild;
                final int nodeChildCount = categoryNode.getChildCount();
                // A category with no beans is skipped, so no section without beans is written.
                if (nodeChildCount == 0) {
                    continue;
                }
                writeCategoryHeader(writer, categoryNode);
                for (int j = 0; j < nodeChildCount; j++) {
                    // Every child of a category is cast to BeanNode, so categories are expected to
                    // hold only beans.
                    BeanNode beanNode = (BeanNode) categoryNode.getChildAt(j);
                    writeBeanSection(writer, beanNode, attributeNames, attributeDisplayNames, rowIcon, null);
                }
                writeCategoryFooter(writer);
            } else if (rootChild instanceof BeanNode) {
                writeBeanSection(writer, (BeanNode) rootChild, attributeNames, attributeDisplayNames, rowIcon, null);
            }
        }
        writeHelpFooter(writer);
        writer.close();
    }

    /**
     * Opens the <helptopic> and <body> elements that writeHelpFooter closes, so each caller must
     * write the footer after its content. The title is always "Template".
     */
    private static void writeHelpHeader(PrintWriter writer) {
        writer.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
        writer.println("<!DOCTYPE helptopic PUBLIC \"urn:docs.example:help:helptopic\" \"http://www.docs.example/dtd/helptopic.dtd\">");
        writer.println("<helptopic>");
        writer.println("<title>Template</title>");
        writer.println("<body>");
    }

    private static void writeHelpFooter(PrintWriter writer) {
        writer.println("</body>");
        writer.println("</helptopic>");
    }

    private static void writeCategoryHeader(PrintWriter writer, CategoryNode categoryNode) {
        // Opens a section that writeCategoryFooter closes once the category's beans are written.
        // The category's toString text is written unescaped.
        writer.print("<section><emph>Category: ");
        writer.print(categoryNode.toString());
        writer.println("</emph><br spacer=\"true\"/>");
    }

    private static void writeCategoryFooter(PrintWriter writer) {
        writer.println("</section>");
    }

    /**
     * Lays out a two-column table. The first row spans both columns and holds the icon and the
     * escaped display name. The second row holds an indent cell and an inner table with the
     * description, the "Applies to" row, the minimum Java version and the property list. The icon
     * comes from the descriptor's icon16x16 attribute, falling back to rowIcon, so rowIcon must be
     * non-null for beans without that attribute.
     */
    private static void writeBeanSection(PrintWriter writer, BeanNode beanNode, String[] attributeNames, String[] attributeDisplayNames, IconSource rowIcon, List<Property> visibleProperties) {
        BeanInfo beanInfo = beanNode.getBeanInfo();
        BeanDescriptor beanDescriptor = beanInfo.getBeanDescriptor();
        writer.println();
        writer.print("<table border=\"false\"><pdfcolumn columnNumber=\"1\" columnWidth=\"5mm\"/><tr><td colspan=\"2\">");
        IconSource beanIcon = BeanInfoUtil.getAttribute(beanDescriptor, "icon16x16", rowIcon, IconSource.class);
        writer.print("<image src=\"");
        writer.print(beanIcon.getPath());
        // copyFrom joins the projectRootDir system property, which defaults to empty and leaves a
        // relative path, with a fixed images folder. For example, "/work/" yields a path that
        // starts with "/work/modules/".
        writer.print("\" copyFrom=\"" + System.getProperty("projectRootDir", "") + "modules/install4j/resources/com/install4j/images/\"/>&#160;");
        writer.print("<emph>");
        writer.print(MarkupEscaper.escape(beanDescriptor.getDisplayName(), false, false));
        writer.println("</emph></td></tr><tr><td>&#160;&#160;&#160;&#160;&#160;</td><td>");
        writer.println("<table border=\"false\"><tr><td>");
        writeLiteral(writer, beanDescriptor.getShortDescription());
        writer.println("</td></tr>");
        // attributeNames is read only when display names are given; the callers here pass either
        // both arrays or neither. If no phase flag is true, the row shows just the label.
        if (attributeDisplayNames != null) {
            writer.print("<tr><td><emph>Applies to:</emph> ");
            boolean firstFlag = true;
            for (int i = 0; i < attributeNames.length; i++) {
                String value = beanNode.getManifestEntry().getValue().getValue(attributeNames[i]);
                // The comparison ignores case, so "TRUE" counts as true. A missing value or any
                // other text leaves that phase out. For example, Installer "true" with Uninstaller
                // unset gives "Applies to: Installer".
                if (value != null && value.toLowerCase().equals("true")) {
                    if (!firstFlag) {
                        writer.print(", ");
                    }
                    firstFlag = false;
                    writer.print(attributeDisplayNames[i]);
                }
            }
            writer.println("</td></tr>");
        }
        String minimumJavaVersion = BeanInfoUtil.getStringAttribute(beanDescriptor, "minimumJavaVersion", (String) null);
        // This row is written only when the descriptor has a minimumJavaVersion attribute; its
        // value is printed unescaped.
        if (minimumJavaVersion != null) {
            writer.print("<tr><td><emph>Minimum Java requirement:</emph> ");
            writer.print(minimumJavaVersion);
            writer.println("</td></tr>");
        }
        final PropertyDescriptor propertyDescriptors[] = beanInfo.getPropertyDescriptors();
        // The properties block depends only on the descriptor count. With no descriptors, the
        // panel's visible properties are not written either. Otherwise the panel items come first
        // and the sorted descriptor items follow, in the same list.
        if (propertyDescriptors.length > 0) {
            writer.println("<tr><td><emph>Properties:</emph></td></tr><tr><td><list>");
            if (visibleProperties != null) {
                writePropertyItems(writer, visibleProperties);
            }
            writePropertyList(writer, propertyDescriptors);
            writer.println("</list></td></tr>");
        }
        writer.println("</table></td></tr></table>");
    }

    private static void writePropertyList(PrintWriter writer, PropertyDescriptor[] propertyDescriptors) {
        // A copy is sorted so that the BeanInfo's own array keeps its order. The full array is
        // still passed to each item so that parent lookups by name can find any property.
        final PropertyComparator propertyComparator = new PropertyComparator(propertyDescriptors);
        List<PropertyDescriptor> properties = new ArrayList<PropertyDescriptor>(Arrays.asList(propertyDescriptors));
        // List.sort is stable, so descriptors that the comparator treats as equal stay in their
        // BeanInfo order.
        properties.sort(propertyComparator);
        for (PropertyDescriptor propertyDescriptor : properties) {
            writePropertyItem(writer, propertyDescriptor, propertyDescriptors);
        }
    }

    /**
     * Orders descriptors by the category of their top-level parent using case-sensitive String
     * order, then by sortKey when both descriptors have one. For example, "Configuration" sorts
     * before "Messages". The descriptor array is kept so that parent names can be resolved.
     */
    private static class PropertyComparator implements Comparator {
        private PropertyDescriptor[] descriptors;

        public PropertyComparator(PropertyDescriptor[] descriptors) {
            this.descriptors = descriptors;
        }

        public int compareDescriptors(PropertyDescriptor propertyDescriptor, PropertyDescriptor propertyDescriptor2) {
            int returnValue = getCategory(propertyDescriptor).compareTo(getCategory(propertyDescriptor2));
            if (returnValue != 0) {
                return returnValue;
            }

            final Integer key1 = getSortKey(propertyDescriptor);
            final Integer key2 = getSortKey(propertyDescriptor2);
            if (key1 != null && key2 != null) {
                // For keys 10 and 20 the result is -10, so the property with key 10 comes first.
                return key1 - key2;
            }

            // If either descriptor lacks a sortKey they count as equal, and the stable sort keeps
            // their original order.
            return 0;
        }

        private Integer getSortKey(PropertyDescriptor descriptor) {
            return BeanInfoUtil.getAttribute(descriptor, "sortKey", null, Integer.class);
        }

        // The category of a child property is the category of its top-level parent
        private String getCategory(PropertyDescriptor propertyDescriptor) {
            // Follows parentProperty names up the chain, looking each one up in the full array.
            // For a chain c→b→a, the result is a's category, or "Configuration" when a has no
            // propertyCategory attribute.
            while (getParentName(propertyDescriptor) != null) {
                propertyDescriptor = HelpTemplateGenerator.findPropertyByName(getParentName(propertyDescriptor), descriptors);
            }
            String category = BeanInfoUtil.getStringAttribute(propertyDescriptor, "propertyCategory", (String) null);
            return category == null ? "Configuration" : category;
        }

        private String getParentName(PropertyDescriptor pd) {
            return BeanInfoUtil.getAttribute(pd, "parentProperty", null, String.class);
        }

        /**
         * The comparator is raw, so both arguments are cast. Only PropertyDescriptor elements may
         * be sorted with it.
         */
        @Override
        public int compare(Object o1, Object o2) {
            return compareDescriptors((PropertyDescriptor) o1, (PropertyDescriptor) o2);
        }
    }

    /**
     * Walks the properties depth first, writing each TypedProperty's children right after it in
     * the same flat list. Elements that are not TypedProperty are skipped together with their
     * children. A property with a parent gets a visibility note built from the parent's display
     * name and type and from its own discriminator.
     */
    private static void writePropertyItems(PrintWriter writer, List<Property> visibleProperties) {
        for (Property p : visibleProperties) {
            if (p instanceof TypedProperty) {
                writer.print("<item title=\"");
                writer.print(MarkupEscaper.escape(p.getDisplayName(), false, true));
                final String category = p.getCategory();
                // Null and empty categories both leave the title without brackets.
                if (category != null && category.length() > 0) {
                    writer.print(" [" + MarkupEscaper.escape(category, false, true) + "]");
                }
                writer.print("\">");
                writeLiteral(writer, p.getDescription());
                if (p.getParent() != null) {
                    Property parentProperty = p.getParent();
                    writeVisibilityNote(writer, parentProperty.getDisplayName(), parentProperty.getType(), ((TypedProperty) p).getVisibilityDiscriminator());
                }
                writer.println("</item>");
                if (p.hasChildren()) {
                    writePropertyItems(writer, p.getChildren());
                }
            }
        }
    }

    /**
     * A boolean parent yields "is selected". For any other parent type with a discriminator, every
     * enumeration value of that type is checked and the names it accepts are collected. One
     * accepted name yields "set to" that name, and several yield "set to one of" followed by the
     * list. With no accepted values, or no discriminator on a non-boolean parent, nothing is
     * written.
     */
    private static void writeVisibilityNote(PrintWriter writer, String parentName, Class<?> parentType, VisibilityDiscriminator discriminator) {
        final String prefix = "<p><emph>Note:</emph> This property is only visible if \"" + parentName + "\" is ";
        final String suffix = ".</p>";
        if (parentType == boolean.class || parentType == Boolean.class) {
            writer.print(prefix + "selected" + suffix);
        } else if (discriminator != null) {
            final IconEnumerationMapper enumMapper = new IconEnumerationMapper(parentType, null);
            List<String> parentValues = new ArrayList<String>();
            for (EnumerationMapEntry entry : enumMapper.getEnumerationMapEntries()) {
                // The discriminator is called with null as its first argument, so its decision can
                // depend only on the candidate parent value.
                if (discriminator.isVisible(null, entry.getObject())) {
                    parentValues.add(entry.getName());
                }
            }
            int count = parentValues.size();
            if (count == 1) {
                writer.print(prefix + "set to \"" + parentValues.get(0) + "\"" + suffix);
            } else if (count > 1) {
                // The list's toString supplies the brackets and commas. For example, names A and B
                // give "set to one of [A, B]".
                writer.print(prefix + "set to one of " + parentValues.toString() + suffix);
            }
        }
    }

    private static void writeLiteral(PrintWriter writer, String text) {
        // Only a leading "<html>" is removed; any closing tag stays inside the CDATA. text must be
        // non-null, since startsWith is called on it directly.
        if (text.startsWith(HTML_PREFIX)) {
            text = text.substring(HTML_PREFIX.length());
        }
        writer.print("<literal>");
        writer.print("<![CDATA[");
        writer.print(text);
        writer.print("]]>");
        writer.print("</literal>");
    }

    private final static String HTML_PREFIX = "<html>";

    /**
     * A display name that is blank or only whitespace is not written as an item. Instead, the
     * property's parallel help-text arrays are emitted through writeHelpTexts. For other
     * properties the category bracket is added whenever the attribute is present, even if it is
     * empty.
     */
    private static void writePropertyItem(PrintWriter writer, PropertyDescriptor propertyDescriptor, PropertyDescriptor[] descriptors) {
        String title = propertyDescriptor.getDisplayName();
        if (title.trim().length() == 0) {
            writeHelpTexts(writer, propertyDescriptor);
            return;
        }
        writer.print("<item title=\"");
        writer.print(MarkupEscaper.escape(title, false, true));
        final String propertyCategory = BeanInfoUtil.getStringAttribute(propertyDescriptor, "propertyCategory", (String) null);
        if (propertyCategory != null) {
            writer.print(" [" + MarkupEscaper.escape(propertyCategory, false, true) + "]");
        }
        writer.print("\">");
        writeLiteral(writer, propertyDescriptor.getShortDescription());
        final String parentProperty = BeanInfoUtil.getAttribute(propertyDescriptor, "parentProperty", null, String.class);
        if (parentProperty != null) {
            PropertyDescriptor parentDescriptor = findPropertyByName(parentProperty, descriptors);
            // A visibility note is added only when the parentProperty name resolves to a
            // descriptor in the same bean.
            if (parentDescriptor != null) {
                VisibilityDiscriminator discriminator = BeanInfoUtil.getAttribute(propertyDescriptor, "visibilityDiscriminator", null, VisibilityDiscriminator.class);
                writeVisibilityNote(writer, parentDescriptor.getDisplayName(), parentDescriptor.getPropertyType(), discriminator);
            }

        }
        writer.println("</item>");
    }

    /**
     * Does a linear scan and returns the first descriptor whose name matches exactly, or null when
     * none does. PropertyComparator also uses it to resolve parent chains.
     */
    public static PropertyDescriptor findPropertyByName(String name, PropertyDescriptor[] descriptors) {
        for (PropertyDescriptor propertyDescriptor : descriptors) {
            if (propertyDescriptor.getName().equals(name)) {
                return propertyDescriptor;
            }
        }
        return null;
    }

    private static void writeHelpTexts(PrintWriter writer, PropertyDescriptor propertyDescriptor) {
        final String[] displayNames = BeanInfoUtil.getAttribute(propertyDescriptor, DISPLAY_NAMES_KEY, null, String[].class);
        final String[] shortDescriptions = BeanInfoUtil.getAttribute(propertyDescriptor, SHORT_DESCRIPTIONS_KEY, null, String[].class);
        // Nothing is written unless both arrays exist and have the same length. Titles are written
        // unescaped. For example, names ["A","B"] with descriptions ["a","b"] produce two items.
        if (displayNames != null && shortDescriptions != null && displayNames.length == shortDescriptions.length) {
            for (int i = 0; i < displayNames.length; i++) {
                writer.print("<item title=\"");
                writer.print(displayNames[i]);
                writer.print("\">");
                writeLiteral(writer, shortDescriptions[i]);
                writer.println("</item>");
            }
        }
    }

}
