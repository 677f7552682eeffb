/*
 * Renders project configuration beans as HTML into a PrintWriter: applications, screens, actions,
 * form components, styles, groups and links. It uses GUI renderers and editor panels, built once
 * per writer, to get each item's icon, label, property list and value formatting. writeApplication
 * and writeTopLevelItems are the entry points; they recurse through groups via writeScreens,
 * writeActions and writeFormComponentList, and every item passes through writeItem. writeItem
 * prints only properties whose values differ from those of a newly instantiated copy of the bean.
 * currentApplication, rendererTable and the single formComponentPanel are shared state that each
 * call overwrites, so one writer renders one item at a time.
 */
package com.install4j.config;

import com.ejt.framework.gui.renderers.StyledCellRenderer;
import com.ejt.framework.html.HtmlUtil;
import com.install4j.api.beaninfo.CustomizerCallback;
import com.install4j.api.beaninfo.ProjectReportProperty;
import com.install4j.api.beans.ActionList;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.FormComponentContainer;
import com.install4j.config.beans.GroupConfig;
import com.install4j.config.beans.LinkConfig;
import com.install4j.config.beans.ActionListConfig;
import com.install4j.config.beans.ScreenConfig;
import com.install4j.config.beans.StyleConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.BuildOptions;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.filechooser.ShowIdsOption;
import com.install4j.gui.views.filechooser.icon.FileListValue;
import com.install4j.gui.views.launcher2.IconChooser;
import com.install4j.gui.views.installer.actions2.ActionIconProvider;
import com.install4j.gui.views.installer.application.ApplicationNodeRenderer;
import com.install4j.gui.views.installer.application.LinkLabelRenderer;
import com.install4j.gui.views.installer.application.ScreensAndActionsStep;
import com.install4j.gui.views.installer.editors.BeanPanel;
import com.install4j.gui.views.installer.editors.ConfigTreeNode;
import com.install4j.gui.views.installer.editors.TypedProperty;
import com.install4j.gui.views.installer.editors.GroupRenderer;
import com.install4j.gui.views.installer.formcomponent.FormComponentLabelBuilder;
import com.install4j.gui.views.installer.formcomponent.FormComponentPanel;
import com.install4j.gui.views.installer.formcomponent.FormComponentRenderer;
import com.install4j.gui.views.installer.formcomponent.FormEnvironmentImpl;
import com.install4j.gui.views.installer.screens.ScreenEditor;
import com.install4j.gui.views.installer.styles.StylePanel;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.runtime.beans.screens.StartupScreen;
import com.jidesoft.grid.Property;
import com.jidesoft.introspector.BeanProperty;

import java.beans.BeanInfo;
import java.beans.Customizer;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;

public class ConfigReportWriter implements ShowIdsOption {

  /**
   * writeCustomizerProperties hands the BuildOptions to a customizer that implements this, after
   * setObject has been called.
   */
  public interface ContextAware {
    public void setContext(BuildOptions context);
  }

  /**
   * The override makes the step's panels work against the application being written, not against
   * any GUI selection; writeApplication sets currentApplication before rendering anything.
   */
  private ScreensAndActionsStep screensAndActionsStep = new ScreensAndActionsStep(null) {
    @Override
    public ApplicationConfig getSelectedApplication() {
      return currentApplication;
    }
  };
  private StylePanel styleEditor = new StylePanel(null);
  private FormComponentPanel formComponentPanel = new FormComponentPanel(null, null);

  private ApplicationNodeRenderer applicationRenderer = new ApplicationNodeRenderer(true, this);
  private ScreenEditor screenRenderer = new ScreenEditor(false, this);
  private ActionIconProvider actionRenderer = new ActionIconProvider(false, this);
  private FormComponentRenderer formComponentRenderer = new FormComponentRenderer(false, this);
  private com.install4j.gui.views.installer.styles.StyleCellRenderer styleRenderer = new com.install4j.gui.views.installer.styles.StyleCellRenderer(false, this, null);
  private LinkLabelRenderer commentRenderer = new LinkLabelRenderer(false, this);
  private FormComponentLabelBuilder formComponentGroupRenderer = new FormComponentLabelBuilder(false, this);
  private GroupRenderer groupRenderer = new GroupRenderer(false, this);
  /**
   * Used only as the table argument for renderer calls.
   */
  private JTable rendererTable = new JTable();
  /**
   * Its isEnabled result decides whether item ids are printed, and its getOwner result becomes the
   * parent window for customizers.
   */
  private BuildOptions guiContext;
  private ApplicationConfig currentApplication;

  public ConfigReportWriter(BuildOptions guiContext) {
    this.guiContext = guiContext;
  }

  /**
   * The writer is passed as the ShowIdsOption to every renderer, so rendered names never contain
   * ids; ids are added separately in grey brackets when guiContext is enabled.
   */
  @Override
  public boolean isShowIds() {
    return false;
  }

  public void writeApplication(PrintWriter out, ApplicationConfig appConfig) {
    currentApplication = appConfig;
    // The renderer must run before getIcon, because its icon is set for the node it last rendered.
    applicationRenderer.getTableCellRendererComponent(rendererTable, new ConfigTreeNode(appConfig), false, false, 0, 0);
    String idText = null;
    if (guiContext.isEnabled()) {
      idText = " <font color=\"#888888\">[ID " + appConfig.getDisplayedId() + "]</font>";
    }
    HtmlReportExporter.writeSectionHeader(out, appConfig.toString(), applicationRenderer.getIcon(), idText);
    out.print("<small>Note: only properties with non-default values are shown<br/><br/></small>");
    out.print("<br/><b>General properties:</b><br/><br/>");
    // No header row is written here, since the section header above already shows the
    // application's name and icon.
    writeItem(out, appConfig, false);

    out.print("<br/><b>Pre-defined installer variables:</b><br/><br/>");
    HtmlReportExporter.writeConfigEntries(out, appConfig.getVariableList().getVariables(), "no variables defined");

    out.print("</br>");
    // Launcher integration is reported only for CustomApplication beans with automatic launcher
    // integration switched on.
    if (appConfig.getOrInstantiateBean() instanceof CustomApplication && appConfig.isAutomaticLauncherIntegration()) {
      out.print("<br/><b>Automatic launcher integration:</b><br/><br/>");
      String[][] launcherProps = new String[][] {
          {"Launch schedule", appConfig.getLaunchSchedule().toString()},
          {"Launch mode", appConfig.getLaunchMode().toString()},
          {"Launch in a new process", HtmlReportExporter.renderCheckbox(appConfig.isLaunchInNewProcess())},
          {"For launchers", describeLaunchers(appConfig)},
      };
      HtmlReportExporter.writeKeyValueArray(out, launcherProps);
    }

    out.print("<br/><b>Screens and actions:</b><br/><br/>");
    out.print("<table border=\"0\">");
    // The startup screen comes before the other screens; writeItem leaves out its id.
    writeScreenItem(out, appConfig.getStartupScreen());
    writeScreens(out, appConfig.getScreens());
    out.print("</table>");
    HtmlReportExporter.writeSectionEnd(out);
  }

  /**
   * Disabled items are skipped together with everything nested in them. Beans that are not styles,
   * groups or links produce no output.
   */
  public void writeTopLevelItems(PrintWriter out, List<BeanConfig> beanConfigs) {
    for (BeanConfig beanConfig : beanConfigs) {
      if (!beanConfig.isEnabled()) {
        continue;
      }
      if (beanConfig instanceof StyleConfig) {
        writeStyleItem(out, (StyleConfig) beanConfig);
      } else if (beanConfig instanceof GroupConfig) {
        writeStyleGroup(out, (GroupConfig<?>) beanConfig);
      } else if (beanConfig instanceof LinkConfig) {
        writeItem(out, beanConfig, true);
      }
    }
  }

  private void writeStyleGroup(PrintWriter out, GroupConfig<?> beanConfig) {
    // writeItem leaves the property cell open; this closes it and opens an indented cell that
    // holds the nested table.
    writeItem(out, beanConfig, true);
    out.print("</td></tr><tr><td>&nbsp;</td><td>");
    out.print("<br/><b>Styles in group:</b><br/><br/>");
    out.print("<table border=\"0\">");
    writeTopLevelItems(out, beanConfig.getBeanConfigs());
    out.print("</table>");
    out.print("</td></tr>");
  }

  private void writeStyleItem(PrintWriter out, StyleConfig beanConfig) {
    // False means the bean copy could not be created; writeItem then wrote nothing, so no closing
    // tags are needed.
    if (!writeItem(out, beanConfig, true)) {
      return;
    }
    writeFormComponents(out, beanConfig);
    out.print("</td></tr>");
  }

  /**
   * Ids with no matching launcher are skipped, so an all-unknown selection gives an empty
   * "<ul></ul>".
   */
  private String describeLaunchers(ApplicationConfig appConfig) {
    if (appConfig.isAllLaunchers()) {
      return "[All launchers]";
    } else {
      StringBuilder builder = new StringBuilder();
      builder.append("<ul>");
      LaunchersConfig launchersConfig = ((ProjectTemplateConfig) appConfig.getRoot()).getPropertyConfig();
      for (String launcherId : appConfig.getLauncherIds()) {
        LauncherConfig launcherConfig = launchersConfig.findLauncherById(launcherId);
        if (launcherConfig != null) {
          builder.append("<li>");
          builder.append(launcherConfig.getDisplayName(false));
          builder.append("</li>");
        }
      }
      builder.append("</ul>");
      return builder.toString();
    }
  }

  private void writeScreens(PrintWriter out, List<BeanConfig> beanConfigs) {
    for (BeanConfig beanConfig : beanConfigs) {
      if (!beanConfig.isEnabled()) {
        continue;
      }
      if (beanConfig instanceof ScreenConfig) {
        writeScreenItem(out, (ScreenConfig) beanConfig);
      } else if (beanConfig instanceof GroupConfig) {
        writeScreenGroup(out, (GroupConfig<?>) beanConfig);
      } else if (beanConfig instanceof LinkConfig) {
        writeItem(out, beanConfig, true);
      }
    }
  }

  private void writeScreenGroup(PrintWriter out, GroupConfig<?> beanConfig) {
    writeItem(out, beanConfig, true);
    out.print("</td></tr><tr><td>&nbsp;</td><td>");
    out.print("<br/><b>Screens in group:</b><br/><br/>");
    out.print("<table border=\"0\">");
    writeScreens(out, beanConfig.getBeanConfigs());
    out.print("</table>");
    out.print("</td></tr>");
  }

  private void writeActionGroup(PrintWriter out, GroupConfig<?> beanConfig) {
    writeItem(out, beanConfig, true);
    out.print("</td></tr><tr><td>&nbsp;</td><td>");
    out.print("<br/><b>Actions in group:</b><br/><br/>");
    out.print("<table border=\"0\">");
    writeActions(out, beanConfig.getBeanConfigs());
    out.print("</table>");
    out.print("</td></tr>");
  }

  private void writeFormComponentGroup(PrintWriter out, FormEnvironmentImpl formEnvironment, GroupConfig<?> beanConfig) {
    writeItem(out, beanConfig, true);
    out.print("</td></tr><tr><td>&nbsp;</td><td>");
    out.print("<br/><b>Form components in group:</b><br/><br/>");
    out.print("<table border=\"0\">");
    writeFormComponentList(out, formEnvironment, beanConfig.getBeanConfigs());
    out.print("</table>");
    out.print("</td></tr>");
  }

  /**
   * Same layout as writeStyleItem, except that an actions table is written first when the screen
   * has actions.
   */
  private void writeScreenItem(PrintWriter out, ScreenConfig beanConfig) {
    if (!writeItem(out, beanConfig, true)) {
      return;
    }
    List<BeanConfig> actionConfigs = beanConfig.getActions();
    if (actionConfigs.size() > 0) {
      out.print("<br/><b>Actions:</b><br/><br/>");
      out.print("<table border=\"0\">");
      writeActions(out, actionConfigs);
      out.print("</table>");
    }
    writeFormComponents(out, beanConfig);
    out.print("</td></tr>");
  }

  /**
   * The shared formComponentPanel is loaded and refreshed before the FormEnvironmentImpl wraps it,
   * and each call replaces the components of the previous container. Nested groups reuse the same
   * environment.
   */
  private void writeFormComponents(PrintWriter out, FormComponentContainer beanContainerConfig) {
    List<BeanConfig> formComponentConfigs = beanContainerConfig.getChildren();
    if (formComponentConfigs.size() > 0) {
      formComponentPanel.setComponents(formComponentConfigs);
      formComponentPanel.refresh();
      FormEnvironmentImpl formEnvironment = new FormEnvironmentImpl(formComponentPanel);
      out.print("<br/><b>Form components:</b><br/><br/>");
      out.print("<table border=\"0\">");
      writeFormComponentList(out, formEnvironment, formComponentConfigs);
      out.print("</table>");
    }
  }

  private void writeActions(PrintWriter out, List<BeanConfig> actionConfigs) {
    for (BeanConfig actionConfig : actionConfigs) {
      if (!actionConfig.isEnabled()) {
        continue;
      }
      if (actionConfig instanceof GroupConfig) {
        writeActionGroup(out, (GroupConfig<?>) actionConfig);
      } else {
        writeItem(out, actionConfig, true);
      }
    }
  }

  /**
   * Only groups and FormComponentConfig beans are written; any other kind is skipped.
   */
  private void writeFormComponentList(PrintWriter out, FormEnvironmentImpl formEnvironment, List<BeanConfig> formComponentConfigs) {
    for (BeanConfig formComponentConfig : formComponentConfigs) {
      if (!formComponentConfig.isEnabled()) {
        continue;
      }
      if (formComponentConfig instanceof GroupConfig) {
        writeFormComponentGroup(out, formEnvironment, (GroupConfig<?>) formComponentConfig);
      } else if (formComponentConfig instanceof com.install4j.config.beans.FormComponentConfig) {
        com.install4j.config.beans.FormComponentConfig fcConfig = (com.install4j.config.beans.FormComponentConfig) formComponentConfig;
        // Each component is bound to this container's environment before writeItem reads its
        // properties.
        fcConfig.getFormComponent().setFormEnvironment(formEnvironment);
        writeItem(out, formComponentConfig, true);
      }
    }
  }

  /**
   * Returns false only for an instantiable bean whose copy comes back null; nothing is written in
   * that case. The live bean supplies the shown values and the fresh copy supplies the defaults.
   * After the header row, an instantiable bean opens "<tr><td>&nbsp;</td><td>" and leaves it open
   * for the caller to close. If every property is at its default, no table is opened at all.
   */
  public boolean writeItem(PrintWriter out, BeanConfig beanConfig, boolean writeHeader) {
    BeanInfo beanInfo = beanConfig.getBeanInfo();
    Bean bean = null;
    Bean originalBean = null;
    if (beanConfig.isInstantiable()) {
      bean = beanConfig.getOrInstantiateBean();
      originalBean = beanConfig.instantiateCopy();
      if (originalBean == null) {
        return false;
      }
    }
    StyledCellRenderer renderer = rendererFor(beanConfig);
    if (writeHeader) {
      out.println("<tr><td style=\"padding-top:5 padding-bottom:5\">");
      // Rendering the node first makes getIcon and writeRendererText return this bean's icon and
      // label.
      renderer.getTableCellRendererComponent(rendererTable, new ConfigTreeNode(beanConfig), false, false, 0, 0);
      Icon icon = renderer.getIcon();
      String iconFileName = HtmlReportExporter.writeIconImage(icon);
      HtmlUtil.writeImage(out, iconFileName, icon.getIconWidth(), icon.getIconHeight(), false);
      out.print("</td><td style=\"padding-top:5 padding-bottom:5\"><b>");
      HtmlUtil.writeRendererText(renderer, out);
      out.print("</b>");
      if (guiContext.isEnabled()) {
        if (!(bean instanceof StartupScreen)) {
          out.print("<font color=\"#808080\"> [ID ");
          out.print(beanConfig.getDisplayedId());
          out.print("]</font>");
        }
      }
      out.print("</tr>\n");
    }
    if (beanConfig.isInstantiable()) {
      BeanPanel<?> editor = editorFor(beanConfig);
      initEditorBean(editor, beanConfig);

      out.print("<tr><td>&nbsp;</td><td>");

      List<Property> properties = editor.getProperties();
      // Tracks whether the first row has already opened the properties table, so the table is
      // opened once and closed only if it was opened.
      boolean addedRows = false;
      if (beanConfig.isCommentSet()) {
        // An empty default of "" means a comment equal to "" is not shown.
        addedRows |= writeValueRow(out, null, beanConfig.getComment(), "", addedRows, "Comment", editor);
      }
      for (Property property : properties) {
        addedRows |= writeProperty(out, property, editor, bean, originalBean, addedRows);
      }
      addedRows |= writeCustomizerProperties(out, beanInfo, bean, editor, addedRows);

      if (addedRows) {
        out.print("\n</table>\n");
      }
    } else {
      out.print("<tr><td>&nbsp;</td><td>&nbsp;</td></tr>");
    }
    return true;
  }

  /**
   * The customizer is created by reflection and only CustomizerCallback implementations add rows.
   * Its parent window, bean and context are set before its report properties are requested. Report
   * values are printed unescaped with a null default, so only null values are left out. Any
   * exception is printed and swallowed, and rows already written remain.
   */
  private boolean writeCustomizerProperties(PrintWriter out, BeanInfo beanInfo, Bean bean, BeanPanel<?> editor, boolean addedRows) {
    Class<?> customizerClass = beanInfo.getBeanDescriptor().getCustomizerClass();
    if (customizerClass == null) {
      return addedRows;
    }
    Customizer customizer;
    try {
      customizer = (Customizer) customizerClass.newInstance();
      if (customizer instanceof CustomizerCallback) {
        CustomizerCallback customizerCallback = (CustomizerCallback) customizer;
        customizerCallback.setParentWindow(guiContext.getOwner());
        customizer.setObject(bean);
        if (customizer instanceof ContextAware) {
          ((ContextAware) customizer).setContext(guiContext);
        }
        ProjectReportProperty[] projectReportProperties = customizerCallback.getProjectReportProperties();
        if (projectReportProperties != null && projectReportProperties.length > 0) {
          for (ProjectReportProperty projectReportProperty : projectReportProperties) {
            addedRows |= writeValueRowOptional(out, null, projectReportProperty.getReportValue(), null, addedRows, projectReportProperty.getPropertyName(), editor, false);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return addedRows;
  }

  /**
   * A null file is shown as an empty line.
   */
  private String pathText(File f) {
    if (f == null) {
      return "";
    }
    return f.getPath();
  }

  private void initEditorBean(BeanPanel<?> editor, BeanConfig beanConfig) {
    if (editor == null) {
      return;
    }
    editor.initBean(beanConfig);
  }

  /**
   * Properties with a blank display name are not shown. A FileListValue that differs from its
   * default is expanded by IconChooser.addRows into title/value pairs, each written unescaped with
   * "" as its default. Otherwise the result says whether this one property produced a row, and
   * callers OR it into their running flag. Any exception leaves the property out.
   */
  private boolean writeProperty(PrintWriter out, Property property, BeanPanel<?> editor, Bean bean, Bean originalBean, boolean addedRows) {
    String displayName = property.getDisplayName();
    if (displayName.trim().length() == 0) {
      return false;
    }

    try {
      Object value = property.getValue();
      Object defaultValue = readPropertyValue(property, bean, originalBean);
      if (value instanceof FileListValue && !valuesEqual(value, defaultValue)) {
        FileListValue fileListValue = (FileListValue) value;
        List<String> lines = new ArrayList<String>();
        for (File f : fileListValue.getFiles()) {
          lines.add(pathText(f));
        }
        List<String[]> rows = new ArrayList<String[]>();
        IconChooser.addRows(rows, fileListValue.getTitle(), displayName, lines, fileListValue.getFilter(), fileListValue.getOptions());
        for (String[] row : rows) {
          addedRows |= writeValueRowOptional(out, null, row[1], "", addedRows, row[0], editor, false);
        }
        return addedRows;
      } else {
        return writeValueRow(out, property.getName(), value, defaultValue, addedRows, displayName, editor);
      }
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * For a BeanProperty, the default is read by pointing the property at the fresh copy and then
   * back at the live bean. It must be restored so that later reads through the same editor see the
   * live bean. A property with no known default gets null, so any non-null value counts as
   * changed.
   */
  private Object readPropertyValue(Property property, Bean bean, Bean originalBean) {
    if (property instanceof BeanProperty) {
      BeanProperty beanProperty = (BeanProperty) property;
      beanProperty.setInstance(originalBean);
      Object value = beanProperty.getValue();
      beanProperty.setInstance(bean);
      return value;
    } else if (property instanceof TypedProperty) {
      return ((TypedProperty) property).getDefaultValue();
    } else {
      return null;
    }
  }

  private boolean writeValueRow(PrintWriter out, String propertyName, Object value, Object defaultValue, boolean addedRows, String title, BeanPanel<?> beanPanel) {
    return writeValueRowOptional(out, propertyName, value, defaultValue, addedRows, title, beanPanel, true);
  }

  /**
   * ActionList values are always written, even when equal to their default. Without a title, the
   * editor's display name for the property is used, and the row is skipped if there is none.
   * Script-typed properties are wrapped in pre so their line breaks survive. The first row written
   * also opens the table, which writeItem closes later.
   */
  private boolean writeValueRowOptional(PrintWriter out, String propertyName, Object value, Object defaultValue, boolean addedRows, String title, BeanPanel<?> beanPanel, boolean escape) {
    if (!(value instanceof ActionList) && valuesEqual(value, defaultValue)) {
      return false;
    }
    if (title == null) {
      title = beanPanel.getPropertyDisplayName(propertyName);
      if (title == null) {
        return false;
      }
    }

    Class<?> propertyType = beanPanel.getPropertyType(propertyName);
    boolean multiLine = propertyType != null && ScriptProperty.class.isAssignableFrom(propertyType);
    if (!addedRows) {
      out.print("<table border=\"0\" cellspacing=\"3\">\n");
    }
    out.print("<tr><td valign=\"top\">");
    out.print("<nobr>");
    out.print(title);
    out.print("</nobr>");
    out.print(":</td><td valign=\"top\">");
    if (multiLine) {
      out.print("<pre>");
    }
    writeValueCell(out, propertyName, value, beanPanel, escape);
    if (multiLine) {
      out.print("</pre>");
    }
    out.print("</td></tr>\n");
    return true;
  }

  /**
   * Text from the editor's formatValue is always escaped, whatever the escape flag. The flag
   * applies only to the toString fallback. Action lists are looked up by id in the bean's extras
   * and written as a nested actions table.
   */
  private void writeValueCell(PrintWriter out, String propertyName, Object value, BeanPanel<?> beanPanel, boolean escape) {
    if (value instanceof Boolean) {
      out.print(HtmlReportExporter.renderCheckbox(((Boolean) value).booleanValue()));
    } else if (value instanceof ActionList) {
      ActionList actionList = (ActionList) value;
      ActionListConfig actionListConfig = beanPanel.getBean().getBeanExtras().findById(actionList.getId());
      if (actionListConfig != null) {
        out.print("<table border=\"0\">");
        writeActions(out, actionListConfig.getBeanConfigs());
        out.print("</table>");
      } else {
        out.print("[not found]");
      }
    } else {
      String text = beanPanel.formatValue(propertyName, value);
      if (text != null) {
        out.print(HtmlUtil.escape(text));
      } else {
        if (value != null) {
          if (escape) {
            out.print(HtmlUtil.escape(value.toString()));
          } else {
            out.print(value.toString());
          }
        } else {
          out.print("[null]");
        }
      }
    }
  }

  /**
   * Null-safe equality: null against null is equal, null against "x" is not, and otherwise equals
   * decides.
   */
  private boolean valuesEqual(Object value, Object defaultValue) {
    if (value == null && defaultValue == null)
      return true;
    if (value == null || defaultValue == null)
      return false;
    return value.equals(defaultValue);
  }

  /**
   * LinkConfig is checked before GroupConfig, and groups of form components get their own
   * renderer. A descriptor not handled in the switch throws AssertionError.
   */
  private StyledCellRenderer rendererFor(BeanConfig beanConfig) {
    if (beanConfig instanceof LinkConfig) {
      return commentRenderer;
    } else if (beanConfig instanceof GroupConfig) {
      if (beanConfig.getDescriptor() == BeanKind.FORM_COMPONENT)
        return formComponentGroupRenderer;
      else
        return groupRenderer;
    }
    switch (beanConfig.getDescriptor()) {
      case APPLICATION:
        return applicationRenderer;
      case SCREEN:
        return screenRenderer;
      case ACTION:
        return actionRenderer;
      case FORM_COMPONENT:
        return formComponentRenderer;
      case STYLE:
        return styleRenderer;
    }
    throw new AssertionError(beanConfig.getDescriptor());
  }

  /**
   * All groups use the step's tree panel. Form components use the bean panel of the shared
   * formComponentPanel loaded in writeFormComponents.
   */
  private BeanPanel<?> editorFor(BeanConfig beanConfig) {
    if (beanConfig instanceof GroupConfig) {
      return screensAndActionsStep.getTree();
    }
    switch (beanConfig.getDescriptor()) {
      case APPLICATION:
        return screensAndActionsStep.getApplicationPanel();
      case SCREEN:
        return screensAndActionsStep.getScreenPanel();
      case ACTION:
        return screensAndActionsStep.getActionPanel();
      case FORM_COMPONENT:
        return formComponentPanel.getBeanPanel();
      case STYLE:
        return styleEditor.getBeanPanel();
    }
    throw new AssertionError(beanConfig.getDescriptor());
  }
}
