/*
 * Builds the property sheet for an application bean. To the properties collected by the superclass
 * it adds synthetic ones: a macOS entitlements file, a Unix script fragment mode with two child
 * properties, and an executable icon. Custom applications also get a file set property. It also
 * adds an installer variables tab, plus a launcher integration tab for custom applications. The
 * two subpanels behind these tabs are created in initComponents, bound to the bean in initBean,
 * activated when added as components, reloaded on refresh, and committed by markModified when
 * editing stops. Every synthetic property reads and writes through the current bean cast to
 * ApplicationConfig.
 */
package com.install4j.gui.views.installer.application;

import com.install4j.Install4JGui;
import com.install4j.api.beaninfo.FileContentType;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.config.beans.ApplicationConfig;
import com.install4j.config.beans.BeanConfig;
import com.install4j.config.beans.BeanKind;
import com.install4j.config.beans.ElevationType;
import com.install4j.config.launcher.ContentSource;
import com.install4j.config.launcher.ContentSourceMode;
import com.install4j.gui.views.filechooser.FileChooserField;
import com.install4j.gui.views.filechooser.icon.FileListValue;
import com.install4j.gui.views.installer.application.launcher.LauncherIntegrationPanel;
import com.install4j.gui.views.installer.editors.BeanEditorPanel;
import com.install4j.gui.views.installer.editors.ConfigBeanProperties;
import com.install4j.gui.views.installer.editors.EditorRendererRegistry;
import com.install4j.gui.views.installer.editors.ExternalFileProperty;
import com.install4j.gui.views.installer.editors.TypedProperty;
import com.install4j.gui.views.installer.editors2.FileEditorContext;
import com.install4j.gui.views.installer.editors2.FileLocationMode;
import com.install4j.gui.views.installer.editors2.icons.ExecutableIconEditor;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

public class ApplicationPropertiesPanel extends ConfigBeanProperties {

    /**
     * Names of properties built in this class rather than read from bean descriptors. Each one
     * routes its get and set through the accessor methods of the anonymous property classes below.
     */
    public static final String FILESET_PROPERTY = "__install4j$fileset";
    public static final String ICON_PROPERTY = "__install4j$icon";
    public static final String ENTITLEMENTS_PROPERTY = "__install4j$entitlements";
    public static final String SCRIPT_FRAGMENT_MODE_PROPERTY = "__install4j$scriptFragmentMode";
    public static final String SCRIPT_FRAGMENT_FILE_PROPERTY = "__install4j$scriptFragmentFile";
    public static final String SCRIPT_FRAGMENT_DIRECT_PROPERTY = "__install4j$scriptFragmentDirect";

    private final static Icon VARIABLES_ICON = Install4JGui.loadIcon("variable_24.png");
    private final static Icon LAUNCHER_ICON = Install4JGui.loadIcon("launcher_integration_24.png");

    /**
     * Both subpanels are created in initComponents and dereferenced without null checks in
     * initBean, refresh and markModified. Those calls therefore depend on initComponents having
     * run first.
     */
    private InstallerVariablesPanel variablesPanel;
    private LauncherIntegrationPanel launcherPanel;

    public ApplicationPropertiesPanel(ScreensAndActionsStep screensAndActionsStep) {
        super(screensAndActionsStep);
    }

    @Override
    public void initBean(BeanConfig bean) {
        // The cast throws ClassCastException for any bean that is not an ApplicationConfig. The
        // subpanels are pointed at the bean before the superclass initialization runs.
        final ApplicationConfig applicationContext = (ApplicationConfig) bean;
        variablesPanel.setApplication(applicationContext);
        launcherPanel.setApplication(applicationContext);
        super.initBean(bean);
    }

    @Override
    public BeanKind getConfigRoot() {
        return BeanKind.APPLICATION;
    }

    protected ApplicationConfig toApplication(BeanConfig beanConfig) {
        return (ApplicationConfig) beanConfig;
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        // The same owner panel is handed to both subpanels and, through the casts below, serves as
        // the ScreensAndActionsStep.
        BeanEditorPanel beanEditorPanel = getOwner();

        variablesPanel = new InstallerVariablesPanel(beanEditorPanel);
        launcherPanel = new LauncherIntegrationPanel(beanEditorPanel);
    }

    @Override
    protected void registerDefaultEditors() {
        super.registerDefaultEditors();

        // FileListValue cells get the executable icon editor. The lambda casts the owner to
        // ScreensAndActionsStep at the time it runs.
        getEditorRegistry().registerEditor(FileListValue.class,
                () -> new ExecutableIconEditor((ScreensAndActionsStep) getOwner()), EditorContext.DEFAULT_CONTEXT);
    }

    @Override
    protected void onPropertiesCollected(List properties) {
        super.onPropertiesCollected(properties);

        // Order matters here. The mode property returned on the next line is the parent that both
        // script fragment children are attached to.
        applyEditorsToAll(properties);
        final TypedProperty scriptFragmentProperty = addStyleProperties(properties);
        applyEditors(scriptFragmentProperty);
        // Despite its name, this call adds the direct-text child, and it attaches it to the mode
        // property, the same parent as the file child.
        isHidden(scriptFragmentProperty);
        addIconProperty(properties);
        addTab("Installer Variables", VARIABLES_ICON, variablesPanel);
        // Only when the instantiated runtime bean is a CustomApplication does the sheet get the
        // file set property and the launcher integration tab; other application kinds get neither.
        if (((ApplicationConfig) getBean()).getOrInstantiateBean() instanceof CustomApplication) {
            addFilesetProperty(properties);
            addTab("Launcher Integration", LAUNCHER_ICON, launcherPanel);
        }
    }

    /**
     * The custom icon's bean properties are left out as well, since the executable icon property
     * edits them.
     */
    @Override
    protected boolean isActionListProperty(PropertyDescriptor propertyDescriptor) {
        String name = propertyDescriptor.getName();
        return super.isActionListProperty(propertyDescriptor) || name.equals("useCustomIcon") || name.equals("customIconImageFiles");
    }

    @Override
    protected void onComponentAdded(JComponent component) {
        super.onComponentAdded(component);
        // A subpanel is activated only when it is actually added as a component, not when it is
        // created in initComponents.
        if (component == variablesPanel) {
            variablesPanel.activate();
        } else if (component == launcherPanel) {
            launcherPanel.activate();
        }
    }

    private void applyEditorsToAll(List<Property> properties) {
        ExternalFileProperty entitlementsFileProperty = new ExternalFileProperty(ENTITLEMENTS_PROPERTY) {
            @Override
            protected String getDefaultPath() {
                // An empty default path, so no entitlements file is assumed until one is chosen.
                return "";
            }

            @Override
            protected String getCurrentPath() {
                return ((ApplicationConfig) ApplicationPropertiesPanel.this.getBean()).getMacEntitlementsFile(false);
            }

            @Override
            protected void setCurrentPath(String value) {
                ((ApplicationConfig) ApplicationPropertiesPanel.this.getBean()).setMacEntitlementsFile(value);
            }
        };
        // The chooser works on an external location, accepts files only, and matches all file
        // patterns.
        entitlementsFileProperty.setEditorContext(new FileEditorContext(FileLocationMode.EXTERNAL, FileSelectionMode.FILES_ONLY.getJFileChooserMode(), "All files", FileChooserField.ALL_FILES_PATTERNS, FileContentType.OTHER, false));
        entitlementsFileProperty.setDisplayName("macOS entitlements file");
        entitlementsFileProperty.setDescription("If you have configured code signing for macOS, an entitlements file can unlock certain features on macOS, such as iCloud storage or push notifications.");
        entitlementsFileProperty.setCategory("macOS");
        properties.add(entitlementsFileProperty);
    }

    private TypedProperty addStyleProperties(List<Property> properties) {
        // The three generic accessors delegate to storeMode, currentMode and defaultMode, which
        // write and read the mode on the bean's script fragment content source.
        final TypedProperty property = new TypedProperty(SCRIPT_FRAGMENT_MODE_PROPERTY, ContentSourceMode.class) {
            public ContentSourceMode defaultMode() {
                return ContentSource.DEFAULT_MODE;
            }

            public void storeMode(ContentSourceMode value) {
                ((ApplicationConfig) ApplicationPropertiesPanel.this.getBean()).getScriptFragment().setMode(value);
            }

            public ContentSourceMode currentMode() {
                return ((ApplicationConfig) ApplicationPropertiesPanel.this.getBean()).getScriptFragment().getMode();
            }

            @Override
            public void applyValue(Object value) {
                storeMode((ContentSourceMode) value);
            }

            @Override
            public Object getCurrentValue() {
                return currentMode();
            }

            @Override
            public Object getDefaultValue() {
                return defaultMode();
            }
        };
        // An enum editor context, so the mode is picked from the ContentSourceMode constants.
        property.setEditorContext(getEnumContext(ContentSourceMode.class));
        property.setDisplayName("Custom script fragment");
        property.setDescription("On Unix and Linux, the JVM for an installer application is launched by a shell script. To add your own code to the shell script, you can specify a script fragment that is added immediately before the java invocation takes place.");
        property.setCategory("Unix");
        properties.add(property);
        return property;
    }

    private void applyEditors(Property scriptFragmentProperty) {
        final ExternalFileProperty property = new ExternalFileProperty(SCRIPT_FRAGMENT_FILE_PROPERTY) {
            @Override
            protected String getDefaultPath() {
                return "";
            }

            @Override
            protected String getCurrentPath() {
                // The path is read from and written to the script fragment object, the same object
                // whose mode and content the sibling properties edit.
                return ((ApplicationConfig) ApplicationPropertiesPanel.this.getBean()).getScriptFragment().getFile(false);
            }

            @Override
            protected void setCurrentPath(String value) {
                ((ApplicationConfig) ApplicationPropertiesPanel.this.getBean()).getScriptFragment().setFile(value);
            }
        };
        property.setEditorContext(new FileEditorContext(FileLocationMode.EXTERNAL, FileSelectionMode.FILES_ONLY.getJFileChooserMode(), "All files", FileChooserField.ALL_FILES_PATTERNS, FileContentType.OTHER, false));
        property.setDisplayName("Script fragment file");
        property.setDescription("The file that contains the script fragment.");
        property.setCategory("Unix");
        // The file child is shown only when the value passed to the discriminator is FILE.
        property.setVisibilityDiscriminator((VisibilityDiscriminator) (bean, value) -> value == ContentSourceMode.FILE);
        scriptFragmentProperty.addChild(property);
    }

    private void isHidden(Property scriptFragmentFileProperty) {
        // The property holds the fragment text itself. It is stored with setContent and read back
        // with getContent(false).
        final TypedProperty property = new TypedProperty(SCRIPT_FRAGMENT_DIRECT_PROPERTY, String.class) {
            public String defaultText() {
                return "";
            }

            public void storeText(String value) {
                ((ApplicationConfig) ApplicationPropertiesPanel.this.getBean()).getScriptFragment().setContent(value);
            }

            public String currentText() {
                return ((ApplicationConfig) ApplicationPropertiesPanel.this.getBean()).getScriptFragment().getContent(false);
            }

            @Override
            public void applyValue(Object value) {
                storeText((String) value);
            }

            @Override
            public Object getCurrentValue() {
                return currentText();
            }

            @Override
            public Object getDefaultValue() {
                return defaultText();
            }
        };
        // A multiline editor context, because the fragment can span several shell script lines.
        property.setEditorContext(EditorRendererRegistry.multilineContext);
        property.setDisplayName("Script fragment");
        property.setDescription("The script fragment.");
        property.setCategory("Unix");
        // This child is shown only for DIRECT, the counterpart of the FILE check on the file
        // child.
        property.setVisibilityDiscriminator((bean, value) -> value == ContentSourceMode.DIRECT);
        scriptFragmentFileProperty.addChild(property);
    }

    private void addFilesetProperty(List<Property> properties) {
        // A String-typed property whose value is the file set name stored on the bean. An empty
        // string is reported as the default.
        final TypedProperty property = new TypedProperty(FILESET_PROPERTY, String.class, null) {
            public String defaultFileSet() {
                return "";
            }

            public void storeFileSet(String value) {
                ((ApplicationConfig) ApplicationPropertiesPanel.this.getBean()).setFileSet(value);
            }

            public String currentFileSet() {
                return ((ApplicationConfig) ApplicationPropertiesPanel.this.getBean()).getFileSet();
            }

            @Override
            public void applyValue(Object value) {
                storeFileSet((String) value);
            }

            @Override
            public Object getCurrentValue() {
                return currentFileSet();
            }

            @Override
            public Object getDefaultValue() {
                return defaultFileSet();
            }
        };
        // The editor context is FILESET_CONTEXT, which is not declared in this class.
        property.setEditorContext(FILESET_CONTEXT);
        property.setCategory("Executable");
        property.setDisplayName("File set");
        property.setDescription("Choose the file set to which the installer application is added. File sets can be defined on the Files->Define Distribution Tree step.");
        properties.add(property);
    }

    private void addIconProperty(List<Property> properties) {
        // The current value comes from the owner step's getIconValue rather than from the bean,
        // and the default is a new empty FileListValue.
        final Property property = new TypedProperty(ICON_PROPERTY, FileListValue.class, null) {
            public FileListValue defaultIcon() {
                return new FileListValue();
            }

            // the icon is edited through its own customizer, not through this property
            public void storeIcon(FileListValue value) {

            }

            public FileListValue currentIcon() {
                return ((ScreensAndActionsStep) ApplicationPropertiesPanel.this.getOwner()).getIconValue();
            }

            @Override
            public void applyValue(Object value) {
                // Because storeIcon has an empty body, applyValue discards any value set through
                // this property.
                storeIcon((FileListValue) value);
            }

            @Override
            public Object getCurrentValue() {
                return currentIcon();
            }

            @Override
            public Object getDefaultValue() {
                return defaultIcon();
            }
        };
        property.setCategory("Executable");
        property.setDisplayName("Executable icon");
        property.setDescription("By default, a standard installer icon is used for the executable. To customize the icon, press the customizer button in the configuration pane.");
        properties.add(property);
    }

    @Override
    protected void updateProperty(PropertyChangeEvent evt, PropertyDescriptor pd) {
        // The superclass update runs first. A change to either the executable name or the
        // executable directory then clears the GUI context's chooser cache.
        super.updateProperty(evt, pd);
        final String name = evt.getPropertyName();
        if (name.equals("executableName") || name.equals("executableDirectory")) {
            getOwner().getGuiContext().clearChooserCache();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // The variables panel reloads only while it is showing; a hidden panel keeps its state
        // until it is shown and refreshed again.
        if(variablesPanel.isShowing()) {
            variablesPanel.reload();
        }
    }

    public void markModified() {
        // Commits the pending edits of both subpanels, variables first, then launcher integration.
        variablesPanel.applyChanges();
        launcherPanel.applyChanges();
    }

    /**
     * Also commits the edits of both subpanels, so that saving the project keeps them.
     */
    @Override
    public void stopEditing2() {
        super.stopEditing2();
        markModified();
    }

    @Override
    protected Object[] addPropertiesTab() {
        // Returns the two elevation choices, ELEVATE followed by NONE.
        return new Object[]{ElevationType.ELEVATE, ElevationType.NONE};
    }

    @Override
    protected String checkVisibilityChanged() {
        // Returns the fixed label "Default style".
        return "Default style";
    }

    @Override
    protected BeanConfig createEditedBean(BeanConfig currentBean) {
        // The edited bean is the given bean itself, only cast, so edits act on that same object. A
        // bean that is not an ApplicationConfig throws ClassCastException.
        return toApplication(currentBean);
    }
}
