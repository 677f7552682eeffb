/*
 * Holds the settings of one launcher in a project. A launcher is either an external file from the
 * distribution or a generated executable, whose settings live in an owned ExeConfig together with
 * macOS, Unix, vmoptions and updater extras. Persisted property setters announce the old and new
 * value through the inherited change events before storing, while flags set by the build are
 * stored silently. The write and read methods map the fields to and from a JDOM element, and the
 * flag "external" decides which fields take part. The launcher also answers its ExeConfig's
 * questions about application, Java version range and base directory, and describe renders the
 * settings as an HTML report fragment.
 */
package com.install4j.config.launcher;

import com.ejt.framework.html.HtmlEscaper;
import com.ejt.framework.util.XMLEnum;
import com.exe4j.config.ApplicationSpec;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ExeConfig;
import com.exe4j.config.ExecutableInfo;
import com.exe4j.config.JavaInvocation;
import com.exe4j.config.LauncherType;
import com.exe4j.config.SplashScreenConfig;
import com.exe4j.config.VariableResolver;
import com.install4j.build.io.JreSettings;
import com.exe4j.config.parts.VersionInfo;
import com.install4j.Install4JGui;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.config.ConfigItem;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.merge.MergedProjectConfig;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.views.launcher2.IconChooser;
import com.install4j.runtime.beans.applications.ExecutionMode;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.jdom2.Element;

/**
 * By implementing the three ExeConfig provider interfaces, the launcher lets the executable
 * settings it owns read project-wide values such as name, version and Java range through this
 * launcher, where per-launcher overrides can apply.
 */
public class LauncherConfig extends ConfigItem implements ExeConfig.ApplicationProvider, ExeConfig.JavaVersionProvider, ExeConfig.BaseDirectoryProvider {

	/**
	 * These names are used both as event property names and as XML names in write and read; read
	 * looks values up under the same names, so renaming one means a value stored under the old
	 * name is no longer found.
	 */
	public static final String LAUNCHER_TYPE = "launcher";
	public static final String CUSTOM_SCRIPT = "customScript";
	public static final String INFO_PLIST = "infoPlist";
	public static final String EXTERNAL = "external";
	public static final String MENU_NAME = "menuName";
	public static final String EXCLUDE_FROM_MENU = "excludeFromMenu";
	public static final String UNIX_MODE = "unixMode";
	public static final String UNIX_AUTO_START = "unixAutoStart";
	public static final String ICNS_FILE = "icnsFile";
	public static final String MAC_BUNDLE_IDENTIFIER = "macBundleIdentifier";
	public static final String CUSTOM_MAC_BUNDLE_IDENTIFIER = "customMacBundleIdentifier";
	public static final String ICON_IMAGE_FILES = "iconImageFiles";
	public static final String FILE_ELEMENT = "file";
	public static final String PATH = "path";
	public static final String SWT_APP = "swtApp";
	public static final String FILESET = "fileset";
	public static final String MAC_BUNDLE_BINARY = "macBundleBinary";
	public static final String ADD_MAC_ENTITLEMENTS = "addMacEntitlements";
	public static final String MAC_ENTITLEMENTS_FILE = "macEntitlementsFile";
	public static final String USE_CUSTOM_MACOS_EXECUTABLE_NAME = "useCustomMacosExecutableName";
	public static final String CUSTOM_MACOS_EXECUTABLE_NAME = "customMacosExecutableName";
	public static final String USE_JAVA_MIN_VERSION_OVERRIDE = "useJavaMinVersionOverride";
	public static final String JAVA_MIN_VERSION_OVERRIDE = "javaMinVersionOverride";
	public static final String USE_JAVA_MAX_VERSION_OVERRIDE = "useJavaMaxVersionOverride";
	public static final String JAVA_MAX_VERSION_OVERRIDE = "javaMaxVersionOverride";
	public static final String EXTERNAL_FILE = "externalFile";

	/**
	 * Looked up in the archive source's variable resolver by isForceMinJavaVersion; when it is not
	 * defined the answer is false.
	 */
	private static final String FORCE_MIN_JAVA_VERSION_KEY = "sys.ext.forceMinJavaVersion";

	/**
	 * Chooses the persistence branch: when true, write and read handle only the common fields and
	 * externalFile, and skip exeConfig, the macOS fields, the updater fields, the fragments and
	 * the icon list.
	 */
	private boolean external = false;

	/**
	 * Settings of the generated executable; copy builds a new instance for the copy instead of
	 * sharing this one.
	 */
	private ExeConfig exeConfig;

	private String icnsFile = "";
	private boolean customMacBundleIdentifier = false;
	private String macBundleIdentifier = "";
	private List<String> iconImageFiles = new ArrayList<String>();
	private boolean swtApp = false;
	private String fileset = "";
	private String externalFile = "";
	/**
	 * Octal permission text for the launcher file; isExecutable parses it in base 8, and the
	 * default "755" gives execute rights to everyone.
	 */
	private String unixMode = "755";
	private boolean unixAutoStart = true;
	private boolean excludeFromMenu = false;
	private String menuName = "";
	private String macBundleBinary = "JavaApplicationStub";
	private boolean addMacEntitlements = false;
	private String macEntitlementsFile = "";
	private boolean useCustomMacosExecutableName = false;
	private String customMacosExecutableName = "";
	private boolean useJavaMinVersionOverride = false;
	private String javaMinVersionOverride = "";
	private boolean useJavaMaxVersionOverride = false;
	private String javaMaxVersionOverride = "";
	/**
	 * The two transient flags are neither written nor read and fire no change events, so they
	 * exist only for the lifetime of this object.
	 */
	private boolean transientMark = false;
	private boolean transientHighlight = false;
	/**
	 * Set by the build for the launchers it generates for installer applications.
	 */
	private boolean generated = false;
	/**
	 * Set by the build for the launcher of the uninstaller.
	 */
	private boolean uninstallerLauncher = false;
	/**
	 * Set by the build when it gave the launcher an executable name of its own.
	 */
	private boolean useExecutableName = false;
	/**
	 * The three updater fields are stored under literal names rather than the constants above;
	 * write and read must use the same literals.
	 */
	private boolean checkUpdater = false;
	private ExecutionMode updateExecutionMode = ExecutionMode.UNATTENDED_WITH_PROGRESS;
	/**
	 * The default title is a variable expression; getUnattendedUpdateTitle(true) lets the
	 * inherited resolveVariables process it, and false returns it as typed.
	 */
	private String unattendedUpdateTitle = "${i18n:updater.WindowTitle(\"${compiler:sys.fullName}\")}";

	/**
	 * The two content fragments and the vmoptions config are created by initSubConfigs on the same
	 * archive source, get the same listeners and modified resets as the launcher, and copy
	 * replaces them with copies of their own.
	 */
	private ContentSource customScriptFragment;
	private ContentSource infoPlistFragment;
	private VmOptionsConfig vmoptionsFile;

	/**
	 * Filled on the first call of getApplicationSpec; nothing in this class resets it, so later
	 * calls return the spec built on that first call.
	 */
	private ApplicationSpec cachedSpec;

	/**
	 * The archive source must be a ProjectTemplateConfig: the cast in the next call throws
	 * ClassCastException otherwise. The new ExeConfig receives this launcher in three argument
	 * positions and the project's active config.
	 */
	public LauncherConfig(ArchiveSource archiveSource) {
		super(archiveSource, LAUNCHER_TYPE);
		initSubConfigs(new ExeConfig(this, this, ((ProjectTemplateConfig)archiveSource).getActiveConfig(), this));
	}

	/**
	 * Takes the given ExeConfig as is, without the cast to ProjectTemplateConfig, and only adds
	 * the fragments and the vmoptions config.
	 */
	public LauncherConfig(ArchiveSource archiveSource, ExeConfig exeConfig0) {
		super(archiveSource, LAUNCHER_TYPE);
		initSubConfigs(exeConfig0);
	}

	/**
	 * Shared by both constructors so that the fragments and the vmoptions config exist before any
	 * listener, read or copy touches them.
	 */
	private void initSubConfigs(ExeConfig exeConfig0) {
		exeConfig = exeConfig0;
		customScriptFragment = new ContentSource(this.getArchiveSource());
		infoPlistFragment = new ContentSource(this.getArchiveSource());
		vmoptionsFile = new VmOptionsConfig(this.getArchiveSource());
	}

	@Override
	public void setId(String id) {
		super.setId(id);
	}

	/**
	 * The listener is registered on the launcher and each of its three sub-configs, so an edit in
	 * the script fragment, the Info.plist fragment or the vmoptions settings reaches the same
	 * listener; exeConfig is not registered here.
	 */
	public void addChangeListener(PropertyChangeListener l) {
		super.addListener(l);
		customScriptFragment.addListener(l);
		infoPlistFragment.addListener(l);
		vmoptionsFile.addListener(l);
	}

	/**
	 * Must be called with the same listener object as addChangeListener to detach it from all four
	 * sources.
	 */
	public void removeChangeListener(PropertyChangeListener l) {
		super.removeListener(l);
		customScriptFragment.removeListener(l);
		infoPlistFragment.removeListener(l);
		vmoptionsFile.removeListener(l);
	}

	@Override
	public void resetModified() {
		super.resetModified();
		customScriptFragment.resetModified();
		infoPlistFragment.resetModified();
		vmoptionsFile.resetModified();
	}

	@Override
	public File getBaseDirectory() {
		return getArchiveSource().getBaseDirectory();
	}

	public boolean isExternal() {
		return external;
	}

	public void setExternal(boolean external) {
		// As in the other persisted setters, the event with old and new value is fired first and
		// the field is assigned afterwards.
		firePropertyChange(EXTERNAL, this.external, external);
		this.external = external;
	}

	public String getExternalFile(boolean resolve) {
		// With resolve false the stored text comes back unchanged; with true the inherited
		// resolveVariables handles it.
		return resolveVariables(externalFile, resolve);
	}


	public void setExternalFile(String externalFile) {
		fireStringPropertyChange(EXTERNAL_FILE, this.externalFile, externalFile);
		this.externalFile = externalFile;
	}


	public boolean isUseCustomMacosExecutableName() {
		return useCustomMacosExecutableName;
	}

	public void setUseCustomMacosExecutableName(boolean useCustomMacosExecutableName) {
		firePropertyChange(USE_CUSTOM_MACOS_EXECUTABLE_NAME, this.useCustomMacosExecutableName, useCustomMacosExecutableName);
		this.useCustomMacosExecutableName = useCustomMacosExecutableName;
	}

	/**
	 * Uses one flag for both steps of the two-flag variant below.
	 */
	public String getMacosExecutableName(boolean resolve) {
		return getMacosExecutableName(resolve, resolve);
	}

	/**
	 * Works in two steps: the inherited resolveVariables runs when resolve is true, then the
	 * archive source's variable resolver replaces variables when resolveVariables is true. The
	 * stored custom name is returned whatever useCustomMacosExecutableName says; getExecutableName
	 * is where that flag is checked.
	 */
	public String getMacosExecutableName(boolean resolve, boolean resolveVariables) {
		String macosExecutableName = resolveVariables(customMacosExecutableName, resolve);
		if (resolveVariables) {
			macosExecutableName = this.getArchiveSource().getVariableResolver().replaceVariables(macosExecutableName);
		}
		return macosExecutableName;
	}

	public void setCustomMacosExecutableName(String customMacosExecutableName) {
		fireStringPropertyChange(CUSTOM_MACOS_EXECUTABLE_NAME, this.customMacosExecutableName, customMacosExecutableName);
		this.customMacosExecutableName = customMacosExecutableName;
	}


	public boolean isUseJavaMinVersionOverride() {
		return useJavaMinVersionOverride;
	}

	public void setUseJavaMinVersionOverride(boolean useJavaMinVersionOverride) {
		firePropertyChange(USE_JAVA_MIN_VERSION_OVERRIDE, this.useJavaMinVersionOverride, useJavaMinVersionOverride);
		this.useJavaMinVersionOverride = useJavaMinVersionOverride;
	}

	public String getJavaMinVersionOverride(boolean resolve) {
		return resolveVariables(javaMinVersionOverride, resolve);
	}

	public void setJavaMinVersionOverride(String javaMinVersionOverride) {
		fireStringPropertyChange(JAVA_MIN_VERSION_OVERRIDE, this.javaMinVersionOverride, javaMinVersionOverride);
		this.javaMinVersionOverride = javaMinVersionOverride;
	}


	public boolean isUseJavaMaxVersionOverride() {
		return useJavaMaxVersionOverride;
	}

	public void setUseJavaMaxVersionOverride(boolean useJavaMaxVersionOverride) {
		firePropertyChange(USE_JAVA_MAX_VERSION_OVERRIDE, this.useJavaMaxVersionOverride, useJavaMaxVersionOverride);
		this.useJavaMaxVersionOverride = useJavaMaxVersionOverride;
	}

	public String getJavaMaxVersionOverride(boolean resolve) {
		return resolveVariables(javaMaxVersionOverride, resolve);
	}

	public void setJavaMaxVersionOverride(String javaMaxVersionOverride) {
		fireStringPropertyChange(JAVA_MAX_VERSION_OVERRIDE, this.javaMaxVersionOverride, javaMaxVersionOverride);
		this.javaMaxVersionOverride = javaMaxVersionOverride;
	}

	/**
	 * The custom macOS name wins only when both the caller asks for a macOS name and the launcher
	 * enables it. Example: macosExecutableName true with useCustomMacosExecutableName false still
	 * returns the ExecutableInfo name.
	 */
	public String getExecutableName(boolean resolve, boolean macosExecutableName) {
		if (macosExecutableName && useCustomMacosExecutableName) {
			return getMacosExecutableName(resolve);

		} else {
			return exeConfig.getExecutableInfo().getExecutableName(resolve);
		}
	}

	public boolean isExcludeFromMenu() {
		return excludeFromMenu;
	}

	public void setExcludeFromMenu(boolean excludeFromMenu) {
		firePropertyChange(EXCLUDE_FROM_MENU, this.excludeFromMenu, excludeFromMenu);
		this.excludeFromMenu = excludeFromMenu;
	}

	/**
	 * Returned as stored, without variable resolution; isExecutable and the report read the same
	 * raw text.
	 */
	public String getUnixMode() {
		return unixMode;
	}

	public void setUnixMode(String unixMode) {
		fireStringPropertyChange(UNIX_MODE, this.unixMode, unixMode);
		this.unixMode = unixMode;
	}

	public boolean isUnixAutoStart() {
		return unixAutoStart;
	}

	public void setUnixAutoStart(boolean unixAutoStart) {
		firePropertyChange(UNIX_AUTO_START, this.unixAutoStart, unixAutoStart);
		this.unixAutoStart = unixAutoStart;
	}

	public String getMenuName(boolean resolveVariables) {
		return resolveVariables(menuName, resolveVariables);
	}

	public void setMenuName(String menuName) {
		fireStringPropertyChange(MENU_NAME, this.menuName, menuName);
		this.menuName = menuName;
	}

	public boolean isCustomMacBundleIdentifier() {
		return customMacBundleIdentifier;
	}

	public void setCustomMacBundleIdentifier(boolean customMacBundleIdentifier) {
		firePropertyChange(CUSTOM_MAC_BUNDLE_IDENTIFIER, this.customMacBundleIdentifier, customMacBundleIdentifier);
		this.customMacBundleIdentifier = customMacBundleIdentifier;
	}

	public String getMacBundleIdentifier(boolean resolveVariables) {
		return resolveVariables(macBundleIdentifier, resolveVariables);
	}

	public void setMacBundleIdentifier(String macBundleIdentifier) {
		fireStringPropertyChange(MAC_BUNDLE_IDENTIFIER, this.macBundleIdentifier, macBundleIdentifier);
		this.macBundleIdentifier = macBundleIdentifier;
	}


	public ExeConfig getExeConfig() {
		return exeConfig;
	}

	public String getIcnsFile(boolean resolveVariables) {
		return resolveVariables(icnsFile, resolveVariables);
	}

	public void setIcnsFile(String icnsFile) {
		fireStringPropertyChange(ICNS_FILE, this.icnsFile, icnsFile);
		this.icnsFile = icnsFile;
	}

	public boolean isAddMacEntitlements() {
		return addMacEntitlements;
	}

	public void setAddMacEntitlements(boolean addMacEntitlements) {
		firePropertyChange(ADD_MAC_ENTITLEMENTS, this.addMacEntitlements, addMacEntitlements);
		this.addMacEntitlements = addMacEntitlements;
	}

	/**
	 * With resolveVariables true and entitlements disabled the result is "", so callers that
	 * resolve see no file. With false the stored path is returned even when disabled, so it can
	 * still be shown for editing.
	 */
	public String getMacEntitlementsFile(boolean resolveVariables) {
		if (resolveVariables && !addMacEntitlements) {
			return "";
		} else {
			return resolveVariables(macEntitlementsFile, resolveVariables);
		}
	}

	public void setMacEntitlementsFile(String macEntitlementsFile) {
		fireStringPropertyChange(MAC_ENTITLEMENTS_FILE, this.macEntitlementsFile, macEntitlementsFile);
		this.macEntitlementsFile = macEntitlementsFile;
	}

	public String getMacBundleBinary(boolean resolveVariables) {
		return resolveVariables(macBundleBinary, resolveVariables);
	}

	public void setMacBundleBinary(String macBundleBinary) {
		fireStringPropertyChange(MAC_BUNDLE_BINARY, this.macBundleBinary, macBundleBinary);
		this.macBundleBinary = macBundleBinary;
	}


	public boolean isSwtApp() {
		return swtApp;
	}

	public void setSwtApp(boolean swtApp) {
		firePropertyChange(SWT_APP, this.swtApp, swtApp);
		this.swtApp = swtApp;
	}


	public boolean isCheckUpdater() {
		return checkUpdater;
	}

	public void setCheckUpdater(boolean checkUpdater) {
		firePropertyChange("checkUpdater", this.checkUpdater, checkUpdater);
		this.checkUpdater = checkUpdater;
	}

	public ExecutionMode getUpdateExecutionMode() {
		return updateExecutionMode;
	}

	public void setUpdateExecutionMode(ExecutionMode updateExecutionMode) {
		firePropertyChange("updateExecutionMode", this.updateExecutionMode, updateExecutionMode);
		this.updateExecutionMode = updateExecutionMode;
	}

	public String getUnattendedUpdateTitle(boolean resolveVariables) {
		return resolveVariables(unattendedUpdateTitle, resolveVariables);
	}

	public void setUnattendedUpdateTitle(String unattendedUpdateTitle) {
		fireStringPropertyChange("unattendedUpdateTitle", this.unattendedUpdateTitle, unattendedUpdateTitle);
		this.unattendedUpdateTitle = unattendedUpdateTitle;
	}


	public String getFileset() {
		return fileset;
	}

	public void setFileset(String fileset) {
		fireStringPropertyChange(FILESET, this.fileset, fileset);
		this.fileset = fileset;
	}

	/**
	 * Builds a new list of File objects on each call, so changing the returned list leaves the
	 * stored paths alone.
	 */
	public List<File> getIconImageFiles() {
		List<File> fileList = new ArrayList<File>(iconImageFiles.size());
		for (String s : iconImageFiles) {
			fileList.add(new File(s));
		}
		return fileList;
	}

	/**
	 * Stores File.getPath of each entry; the event compares the old string list with the new one.
	 * A null list throws NullPointerException at the size call.
	 */
	public void setIconImageFiles(List<File> iconImageFiles) {
		List<String> strings = new ArrayList<String>(iconImageFiles.size());
		for (File file : iconImageFiles) {
			strings.add(file.getPath());
		}
		firePropertyChange(ICON_IMAGE_FILES, this.iconImageFiles, strings);
		this.iconImageFiles = strings;
	}

	public ContentSource getCustomScriptFragment() {
		return customScriptFragment;
	}

	public ContentSource getInfoPlistFragment() {
		return infoPlistFragment;
	}

	public VmOptionsConfig getVmoptionsFile() {
		return vmoptionsFile;
	}

	@Override
	protected void write(Element root) {
		super.write(root);
		writeValue(root, EXTERNAL, external);
		writeValue(root, EXCLUDE_FROM_MENU, excludeFromMenu);
		writeValue(root, UNIX_MODE, unixMode);
		writeValue(root, UNIX_AUTO_START, unixAutoStart);
		writeOptionalString(root, MENU_NAME, menuName);
		// Only the branch for the current kind is written, so an element saved for an external
		// launcher carries no exeConfig data, and reading it back leaves those fields at their
		// in-memory values.
		if (external) {
			writeValue(root, EXTERNAL_FILE, externalFile);
		} else {
			// The ExeConfig writes its values directly into the same root element as the
			// launcher's own fields.
			exeConfig.write(root);
			writeOptionalString(root, ICNS_FILE, icnsFile);
			writeValue(root, CUSTOM_MAC_BUNDLE_IDENTIFIER, customMacBundleIdentifier);
			writeValue(root, MAC_BUNDLE_IDENTIFIER, macBundleIdentifier);
			writeValue(root, SWT_APP, swtApp);
			writeValue(root, FILESET, fileset);
			writeValue(root, MAC_BUNDLE_BINARY, macBundleBinary);
			writeValue(root, ADD_MAC_ENTITLEMENTS, addMacEntitlements);
			writeValue(root, MAC_ENTITLEMENTS_FILE, macEntitlementsFile);
			writeValue(root, USE_CUSTOM_MACOS_EXECUTABLE_NAME, useCustomMacosExecutableName);
			writeValue(root, CUSTOM_MACOS_EXECUTABLE_NAME, customMacosExecutableName);
			writeValue(root, USE_JAVA_MIN_VERSION_OVERRIDE, useJavaMinVersionOverride);
			writeValue(root, JAVA_MIN_VERSION_OVERRIDE, javaMinVersionOverride);
			writeValue(root, USE_JAVA_MAX_VERSION_OVERRIDE, useJavaMaxVersionOverride);
			writeValue(root, JAVA_MAX_VERSION_OVERRIDE, javaMaxVersionOverride);
			writeValue(root, "checkUpdater", checkUpdater);
			writeValue(root, "updateExecutionMode", (XMLEnum) updateExecutionMode);
			writeValue(root, "unattendedUpdateTitle", unattendedUpdateTitle);
			vmoptionsFile.write(root);

			// Each fragment writes into an element it is given, so each gets its own child; read
			// looks them up under the same two names.
			Element customScriptElement = new Element(CUSTOM_SCRIPT);
			customScriptFragment.write(customScriptElement);
			root.addContent(customScriptElement);

			Element infoPlistElement = new Element(INFO_PLIST);
			infoPlistFragment.write(infoPlistElement);
			root.addContent(infoPlistElement);

			// Icon paths are stored as one "file" child per entry with a "path" value, in list
			// order.
			Element iconImageFilesElement = new Element(ICON_IMAGE_FILES);
			for (String file : iconImageFiles) {
				Element fileElement = new Element(FILE_ELEMENT);
				writeOptionalString(fileElement, PATH, file);
				iconImageFilesElement.addContent(fileElement);
			}
			root.addContent(iconImageFilesElement);
		}
	}

	@Override
	protected void read(Element root) {
		super.read(root);
		external = readBoolean(root, EXTERNAL, external);
		excludeFromMenu = readBoolean(root, EXCLUDE_FROM_MENU, excludeFromMenu);
		unixMode = readString(root, UNIX_MODE, unixMode);
		unixAutoStart = readBoolean(root, UNIX_AUTO_START, unixAutoStart);
		menuName = readOptionalString(root, MENU_NAME, menuName);
		if (external) {
			externalFile = readString(root, EXTERNAL_FILE, externalFile);
		} else {
			// The ExeConfig reads from the same root element it wrote into.
			exeConfig.read(root);
			icnsFile = readOptionalString(root, ICNS_FILE, icnsFile);
			customMacBundleIdentifier = readBoolean(root, CUSTOM_MAC_BUNDLE_IDENTIFIER, customMacBundleIdentifier);
			macBundleIdentifier = readString(root, MAC_BUNDLE_IDENTIFIER, macBundleIdentifier);
			swtApp = readBoolean(root, SWT_APP, swtApp);
			fileset = readString(root, FILESET, fileset);
			macBundleBinary = readString(root, MAC_BUNDLE_BINARY, macBundleBinary);
			addMacEntitlements = readBoolean(root, ADD_MAC_ENTITLEMENTS, addMacEntitlements);
			macEntitlementsFile = readString(root, MAC_ENTITLEMENTS_FILE, macEntitlementsFile);
			useCustomMacosExecutableName = readBoolean(root, USE_CUSTOM_MACOS_EXECUTABLE_NAME, useCustomMacosExecutableName);
			customMacosExecutableName = readString(root, CUSTOM_MACOS_EXECUTABLE_NAME, customMacosExecutableName);
			useJavaMinVersionOverride = readBoolean(root, USE_JAVA_MIN_VERSION_OVERRIDE, useJavaMinVersionOverride);
			javaMinVersionOverride = readString(root, JAVA_MIN_VERSION_OVERRIDE, javaMinVersionOverride);
			useJavaMaxVersionOverride = readBoolean(root, USE_JAVA_MAX_VERSION_OVERRIDE, useJavaMaxVersionOverride);
			javaMaxVersionOverride = readString(root, JAVA_MAX_VERSION_OVERRIDE, javaMaxVersionOverride);
			checkUpdater = readBoolean(root, "checkUpdater", checkUpdater);
			updateExecutionMode = readEnum(root, "updateExecutionMode", updateExecutionMode);
			unattendedUpdateTitle = readString(root, "unattendedUpdateTitle", unattendedUpdateTitle);
			vmoptionsFile.read(root);

			// A missing child element leaves the fragment as it was instead of resetting it.
			Element customScriptElement = root.getChild(CUSTOM_SCRIPT);
			if (customScriptElement != null) {
				customScriptFragment.read(customScriptElement);
			}

			Element infoPlistElement = root.getChild(INFO_PLIST);
			if (infoPlistElement != null) {
				infoPlistFragment.read(infoPlistElement);
			}

			// Cleared first so the list holds only the stored entries; a "file" child without a
			// path is skipped because readOptionalString then returns the null default.
			iconImageFiles.clear();
			Element iconImageFilesElement = root.getChild(ICON_IMAGE_FILES);
			if (iconImageFilesElement != null) {
				for (Element child : iconImageFilesElement.getChildren(FILE_ELEMENT)) {
					String imageFile = readOptionalString(child, PATH, null);
					if (imageFile != null) {
						iconImageFiles.add(imageFile);
					}
				}
			}
		}
	}

	@Override
	public ApplicationSpec getApplicationSpec() {
		if (cachedSpec == null) {
			cachedSpec = (ApplicationSpec) getProjectConfig().getApplicationConfig().clone();
			cachedSpec.setName(getDisplayName(true));
		}
		return cachedSpec;
	}

	@Override
	public String getApplicationName(boolean resolve) {
		// Name and version come straight from the project's application config, without any
		// per-launcher override.
		return getProjectConfig().getApplicationConfig().getName(resolve);
	}

	@Override
	public String getApplicationVersion(boolean resolve) {
		return getProjectConfig().getApplicationConfig().getVersion(resolve);
	}

	@Override
	public String getJavaMinVersion(boolean resolveVariables) {
		final VariableResolver internalConfiguration = getArchiveSource().getVariableResolver();
		// an internal variable for this launcher takes precedence over the configured version
		final String internalJavaMinVersion = "__internal.launcher." + getDisplayedId() + ".javaMinVersion";
		if (internalConfiguration.isDefined(internalJavaMinVersion)) {
			return internalConfiguration.getValue("", internalJavaMinVersion);
		}
		if (isUseJavaMinVersionOverride()) {
			return getJavaMinVersionOverride(resolveVariables);
		} else {
			return getProjectConfig().getApplicationConfig().getJavaMinVersion(resolveVariables);
		}
	}

	@Override
	public boolean isForceMinJavaVersion() {
		final VariableResolver internalConfiguration = getArchiveSource().getVariableResolver();

		if (internalConfiguration.isDefined(FORCE_MIN_JAVA_VERSION_KEY)) {
			// Boolean.parseBoolean is true only for "true" in any case; any other defined value,
			// including empty text, yields false.
			return Boolean.parseBoolean(internalConfiguration.getValue("", FORCE_MIN_JAVA_VERSION_KEY));
		} else {
			return false;
		}
	}

	@Override
	public String getJavaMaxVersion(boolean resolveVariables) {
		final VariableResolver internalConfiguration = getArchiveSource().getVariableResolver();
		final String internalJavaMaxVersion = "__internal.launcher." + getDisplayedId() + ".javaMaxVersion";
		if (internalConfiguration.isDefined(internalJavaMaxVersion)) {
			return internalConfiguration.getValue("", internalJavaMaxVersion);
		}
		if (isUseJavaMaxVersionOverride()) {
			return getJavaMaxVersionOverride(resolveVariables);
		} else {
			return getProjectConfig().getApplicationConfig().getJavaMaxVersion(resolveVariables);
		}
	}

	public JreSettings getJreSettings() {
		return getProjectConfig().getApplicationConfig().getJreSettings();
	}

	@Override
	public boolean isJdkRequired() {
		return getProjectConfig().getApplicationConfig().isJdkRequired();
	}

	@Override
	public boolean isEmbeddedLauncher() {
		return false;
	}

	/**
	 * After cloneConfig, the fragments, vmoptions config and icon list are replaced by copies, so
	 * editing the copy does not change the original through shared objects. The new ExeConfig is
	 * built around the copy and then filled from the original's settings. Only when deep is false
	 * does this method set id and name from the original.
	 */
	public LauncherConfig copy(boolean deep) {
		LauncherConfig productChoice = (LauncherConfig) super.cloneConfig();
		productChoice.customScriptFragment = productChoice.customScriptFragment.copy();
		productChoice.infoPlistFragment = productChoice.infoPlistFragment.copy();
		productChoice.vmoptionsFile = productChoice.vmoptionsFile.cloneTyped();
		productChoice.iconImageFiles = new ArrayList<String>(iconImageFiles);
		productChoice.exeConfig = new ExeConfig(productChoice, productChoice, ((ProjectTemplateConfig)getArchiveSource()).getActiveConfig(), this);
		productChoice.exeConfig.copyFrom(exeConfig);
		if (!deep) {
			productChoice.setId(this.getId());
			productChoice.setName(this.getName());
		}
		return productChoice;
	}

	public String getExecutablePath(boolean resolve) {
		// Installed location, no media builder, and the regular (non-macOS) executable name.
		return buildExecutablePath(resolve, null, true, false);
	}

	/**
	 * The prefix from JreSettings is added only when installed is true. External launchers return
	 * the prefix plus the external file. Otherwise a blank or "." directory is dropped, else
	 * joined with "/". Example: directory "bin", name "app" gives prefix + "bin/app"; directory
	 * "." gives prefix + "app".
	 */
	public String buildExecutablePath(boolean resolve, InstallerMediaBuilder installerMediaBuilder, boolean installed, boolean macosExecutableName) {
		String prefix = installed ? JreSettings.getExternalRootPrefix(this, installerMediaBuilder) : "";
		if (external) {
			return prefix + getExternalFile(resolve);
		}
		ExecutableInfo exeDesc = exeConfig.getExecutableInfo();

		String exeDir = exeDesc.getDirectory(resolve).trim();
		String exeName = getExecutableName(resolve, macosExecutableName);

		if (exeDir.equals("") || exeDir.equals(".")) {
			return prefix + exeName;
		} else {
			return prefix + exeDesc.getDirectory(resolve) + "/" + exeName;
		}
	}

	/**
	 * Rebases the stored file paths from the old base directory onto the new one, each through
	 * ProjectTemplateConfig.resolvePath. Fields are assigned directly, so no change events fire.
	 */
	public void relocate(File oldBaseDir, File newBaseDir) {
		externalFile = ProjectTemplateConfig.resolvePath(externalFile, oldBaseDir, newBaseDir);
		// Replaced in place through ListIterator.set, so the list keeps its order and length.
		ListIterator<String> strings = iconImageFiles.listIterator();
		while (strings.hasNext()) {
			String iconFile = strings.next();
			String resolvedIconFile = ProjectTemplateConfig.resolvePath(iconFile, oldBaseDir, newBaseDir);
			strings.set(resolvedIconFile);
		}
		icnsFile = ProjectTemplateConfig.resolvePath(icnsFile, oldBaseDir, newBaseDir);
		macEntitlementsFile = ProjectTemplateConfig.resolvePath(macEntitlementsFile, oldBaseDir, newBaseDir);

		SplashScreenConfig splashScreen = exeConfig.getSplashScreen();
		// The splash image and executable icon are read unresolved, so variables in them are kept
		// when the path is rebased.
		splashScreen.setImageFile(ProjectTemplateConfig.resolvePath(splashScreen.getImageFile(false), oldBaseDir, newBaseDir));

		ExecutableInfo exeDesc = exeConfig.getExecutableInfo();
		exeDesc.setIconFile(ProjectTemplateConfig.resolvePath(exeDesc.getIconFile(false), oldBaseDir, newBaseDir));

		customScriptFragment.resolvePaths(oldBaseDir, newBaseDir);
		infoPlistFragment.resolvePaths(oldBaseDir, newBaseDir);
	}

	public boolean isTransientMark() {
		return transientMark;
	}

	public void setTransientMark(boolean transientMark) {
		this.transientMark = transientMark;
	}

	public boolean isInstallerApplication() {
		// Reports the flag "generated" that the build sets.
		return generated;
	}

	public void setGenerated(boolean generated) {
		this.generated = generated;
	}

	public boolean isUninstaller() {
		return uninstallerLauncher;
	}

	public void setUninstallerLauncher(boolean uninstallerLauncher) {
		this.uninstallerLauncher = uninstallerLauncher;
	}

	public boolean hasExecutableName() {
		return useExecutableName;
	}

	public void setUseExecutableName(boolean useExecutableName) {
		this.useExecutableName = useExecutableName;
	}

	public void setExecutableName(String executableName) {
		// Writes through to the executable settings of exeConfig; this launcher's own fields do
		// not change.
		exeConfig.getExecutableSettings().setExecutableName(executableName);
	}

	public boolean hasMacosExecutableName() {
		return isUseCustomMacosExecutableName();
	}

	public String resolveMacosExecutableName(boolean resolve, boolean resolveVariables) {
		return getMacosExecutableName(resolve, resolveVariables);
	}

	public void setIconFile(String iconFile) {
		// Sets the icns file, so the ICNS_FILE change event fires.
		setIcnsFile(iconFile);
	}

	public void setFileMode(String fileMode) {
		// Sets unixMode, so the UNIX_MODE change event fires.
		setUnixMode(fileMode);
	}

	/**
	 * Whether the Unix mode gives anyone the right to execute the launcher file.
	 */
	public boolean isExecutable() {
		try {
			// 0111 masks the execute bits of owner, group and others. Example: "755" parses to
			// 0755, and 0755 & 0111 = 0111, which is non-zero, so true; "644" gives 0644 & 0111 =
			// 0, so false. Text that is not octal, such as "rwx", yields false.
			return (Integer.parseInt(unixMode.trim(), 8) & 0111) != 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Generated launchers are always built. An external launcher is a file of the distribution
	 * that may be missing.
	 */
	public boolean isRequired() {
		return !external;
	}

	public boolean isStartOnFirstThread() {
		// Both this and usesSwt simply answer the flag "swtApp".
		return isSwtApp();
	}

	public boolean usesSwt() {
		return isSwtApp();
	}

	public boolean isCustomBundleIdentifier() {
		return isCustomMacBundleIdentifier();
	}

	public String getBundleIdentifier(boolean resolveVariables) {
		return getMacBundleIdentifier(resolveVariables);
	}

	public String getEntitlementsFile(boolean resolveVariables) {
		return getMacEntitlementsFile(resolveVariables);
	}

	public ContentSource getInfoPlistEntries() {
		return getInfoPlistFragment();
	}

	/**
	 * The Unix options of the launcher: its custom script fragment.
	 */
	public ContentSource getUnixOptions() {
		return getCustomScriptFragment();
	}

	public ExeConfig getLauncherSettings() {
		// This and the following accessors return the same owned ExeConfig instance, not a copy,
		// so changes through any of them reach this launcher.
		return exeConfig;
	}

	public ExeConfig getExecutableConfig() {
		return exeConfig;
	}

	public ExeConfig getExe4jConfig() {
		return exeConfig;
	}

	public ExeConfig getExeConfiguration() {
		return exeConfig;
	}

	public ExeConfig getSettings() {
		return exeConfig;
	}

	/**
	 * The launcher as a build uses it: a copy, so that the build can change it without changing
	 * the project. With deep false the copy keeps the id and the name.
	 */
	public LauncherConfig getEffectiveConfig(boolean deep) {
		return copy(deep);
	}

	/**
	 * The name and version that the launcher shows.
	 */
	public ApplicationSpec getDescriptor() {
		return getApplicationSpec();
	}

	public String getFilePath(boolean resolve, InstallerMediaBuilder installerMediaBuilder, boolean installed, boolean macosExecutableName) {
		return buildExecutablePath(resolve, installerMediaBuilder, installed, macosExecutableName);
	}

	/**
	 * The id as the given main project refers to it. A launcher of a merged project gets the id
	 * of that merged project as a prefix, separated by a colon.
	 */
	public String getLauncherId(ProjectTemplateConfig mainProject) {
		ProjectTemplateConfig project = getProjectConfig();
		// Identity comparison: the launcher's own project must be the very same object as the main
		// project.
		if (project == mainProject) {
			return getId();
		}
		MergedProjectConfig mergedProject = mainProject.getApplicationConfig().getMergedProjects().getConfig(project);
		// When the own project is not registered as a merged project of the main project, the
		// plain id is returned.
		return mergedProject != null ? mergedProject.getId() + ":" + getId() : getId();
	}

	public boolean isTransientHighlight() {
		return transientHighlight;
	}

	public void setTransientHighlight(boolean transientHighlight) {
		this.transientHighlight = transientHighlight;
	}

	public void describe(PrintWriter printWriter) {
		// Writes an HTML ordered list; the external form lists only file, mode and menu, the
		// generated form the full settings.
		if (external) {
			describeExternal(printWriter);
		} else {
			describeGenerated(printWriter);
		}
	}

	private void describeExternal(PrintWriter printWriter) {
		printWriter.print("<ol>\n");
		printWriter.print(HtmlReportExporter.listItemOpen("Launcher type:"));
		printWriter.print("<b>external launcher</b>");
		printWriter.print("</li>");
		printWriter.print(HtmlReportExporter.listItemOpen("Executable:"));
		// The file path is escaped before printing, while unixMode is printed as is.
		printWriter.print(HtmlEscaper.escape(externalFile));
		printWriter.print("</li>");
		printWriter.print(HtmlReportExporter.listItemOpen("Unix mode:"));
		printWriter.print(unixMode);
		printWriter.print("</li>");
		printWriter.print(HtmlReportExporter.listItemOpen("Menu integration:"));
		printWriter.print(describeMenuIntegration());
		printWriter.print("</li>");
		printWriter.print("</ol>\n");
	}

	private String describeMenuIntegration() {
		// The checkbox is checked when the launcher takes part in the menu. Example: not excluded
		// with a blank menuName gives the checkbox plus " integrate with default name".
		String text = HtmlReportExporter.renderCheckbox(!excludeFromMenu);
		if (excludeFromMenu) {
			text += " no menu integration";
		} else {
			if (menuName.trim().length() > 0) {
				text += " integrate with name '<b>" + HtmlEscaper.escape(menuName) + "</b>'";
			} else {
				text += " integrate with default name";
			}
		}
		return text;
	}

	private void describeGenerated(PrintWriter printWriter) {
		// Each section helper opens and closes its own list item inside this ordered list.
		printWriter.print("<ol>\n");
		printWriter.print(HtmlReportExporter.listItemOpen("Launcher type:"));
		printWriter.print("<b>generated launcher</b>");
		printWriter.print("</li>");
		describeExecutable(printWriter);
		describeIcon(printWriter);
		describeJavaInvocation(printWriter);
		describeSplashScreen(printWriter);
		printWriter.print("</ol>\n");
	}

	/**
	 * All values are read unresolved (false), so the report shows the settings as typed, with
	 * variables still in place.
	 */
	private void describeExecutable(PrintWriter printWriter) {
		printWriter.print(HtmlReportExporter.listItemOpen("Executable info:"));
		ExecutableInfo executableInfo = exeConfig.getExecutableInfo();
		LauncherType launcherType = executableInfo.getLauncherType();
		String launcherTypeString = launcherType.toString();
		String usesSwt;
		// SWT use applies only to GUI launchers; other launcher types show "n/a".
		if (launcherType == LauncherType.GUI) {
			usesSwt = HtmlReportExporter.renderCheckbox(swtApp);
		} else {
			usesSwt = "n/a";
		}
		String chdir;
		// Without a working directory change the cell shows an unchecked checkbox instead of a
		// path.
		if (executableInfo.isChangeWorkingDirectory()) {
			chdir = HtmlEscaper.escape(executableInfo.getWorkingDirectory(false));
		} else {
			chdir = HtmlReportExporter.renderCheckbox(false);
		}
		HtmlReportExporter.writeKeyValueArray(printWriter,
				new String[][]{
						{"Executable type", launcherTypeString},
						{"Uses SWT", usesSwt},
						{"Executable name", HtmlEscaper.escape(executableInfo.getExecutableName(false))},
						{"File set", HtmlEscaper.escape(((ProjectTemplateConfig) getArchiveSource()).getComponentsConfig().getFileSetName(fileset))},
						{"Directory", HtmlEscaper.escape(executableInfo.getDirectory(false))},
						{"Allow single instance only", HtmlReportExporter.renderCheckbox(executableInfo.isSingleInstance())},
						{"Fail on exception in main thread", HtmlReportExporter.renderCheckbox(executableInfo.isFailOnMainThreadException())},
						{"Change working directory to", chdir},
				});

		printWriter.print("<br />");
		// Opens a nested list of subsections inside the "Executable info" item; the closing tags
		// at the end of the method finish both.
		printWriter.print("<ul>\n");

		printWriter.print(HtmlReportExporter.listItemOpen("<b>Redirection:</b>"));
		List<String[]> redirection = new ArrayList<String[]>();

		redirection.add(new String[]{"Redirect stderr", HtmlReportExporter.renderCheckbox(executableInfo.isRedirectStderr())});
		// File and mode rows appear only when the stream is redirected.
		if (executableInfo.isRedirectStderr()) {
			redirection.add(new String[]{"File for stderr", HtmlEscaper.escape(executableInfo.getStderrFile(false))});
			redirection.add(new String[]{"Redirection mode for stderr", HtmlEscaper.escape(executableInfo.getStderrMode().toString())});
		}
		redirection.add(new String[]{"Redirect stdout", HtmlReportExporter.renderCheckbox(executableInfo.isRedirectStdout())});
		if (executableInfo.isRedirectStdout()) {
			redirection.add(new String[]{"File for stdout", HtmlEscaper.escape(executableInfo.getStdoutFile(false))});
			redirection.add(new String[]{"Redirection mode for stdout", HtmlEscaper.escape(executableInfo.getStdoutMode().toString())});
		}

		HtmlReportExporter.writeKeyValueList(printWriter, redirection);
		printWriter.print("</li>");

		printWriter.print(HtmlReportExporter.listItemOpen("<b>Windows version info:</b>"));

		List<String[]> versionInfoDesc = new ArrayList<String[]>();

		VersionInfo versionInfo = executableInfo.getVersionInfo();
		versionInfoDesc.add(new String[]{"Generate version info resource", HtmlReportExporter.renderCheckbox(versionInfo.isGenerate())});
		if (versionInfo.isGenerate()) {
			// The file version row is added only when it is not blank; the other version rows are
			// always added when generation is on.
			if (versionInfo.getFileVersion(false).trim().length() > 0) {
				versionInfoDesc.add(new String[]{"File version", versionInfo.getFileVersion(false)});
			}
			versionInfoDesc.add(new String[]{"Internal name", versionInfo.getInternalName(false)});
			versionInfoDesc.add(new String[]{"File description", versionInfo.getFileDescription(false)});
			versionInfoDesc.add(new String[]{"Legal copyright", versionInfo.getLegalCopyright(false)});
		}
		HtmlReportExporter.writeKeyValueList(printWriter, versionInfoDesc);

		printWriter.print("</li>");

		printWriter.print(HtmlReportExporter.listItemOpen("<b>Windows manifest options:</b>"));
		HtmlReportExporter.writeKeyValueArray(printWriter, new String[][]{
				{"Execution level", executableInfo.getExecutionLevel().toString()},
				{"DPI awareness", executableInfo.getDpiAwareness().toString()},
		});

		printWriter.print("</li>");

		printWriter.print(HtmlReportExporter.listItemOpen("<b>Generated vmoptions file:</b>"));
		List<String[]> vmOptionsFileDesc = new ArrayList<String[]>();
		String mode = vmoptionsFile.getMode().toString();
		// In content mode the mode cell also shows the escaped vmoptions content below the mode
		// name.
		if (vmoptionsFile.getMode() == VmOptionsMode.CONTENT) {
			mode += "<br/> " + HtmlEscaper.escape(vmoptionsFile.getContent(false));
		}
		vmOptionsFileDesc.add(new String[]{".vmoptions file mode", mode});
		// Overwrite mode and file mode apply only when a vmoptions file is produced at all.
		if (vmoptionsFile.getMode() != VmOptionsMode.NONE) {
			vmOptionsFileDesc.add(new String[]{"Overwrite mode", vmoptionsFile.getOverwriteMode().toString()});
			vmOptionsFileDesc.add(new String[]{"File mode", vmoptionsFile.getFileMode()});
		}
		HtmlReportExporter.writeKeyValueList(printWriter, vmOptionsFileDesc);
		printWriter.print("</li>");

		printWriter.print(HtmlReportExporter.listItemOpen("<b>Unix launcher script:</b>"));
		String customScriptDesc = customScriptFragment.getDescription();
		// NONE mode gets extra text after the fragment's own description.
		if (customScriptFragment.getMode() == ContentSourceMode.NONE) {
			customScriptDesc += " no additional script fragment";
		}
		printWriter.print(customScriptDesc);
		printWriter.print("</li>");

		printWriter.print(HtmlReportExporter.listItemOpen("<b>macOS Info.plist fragment:</b>"));
		String infoPlistDesc = infoPlistFragment.getDescription();
		if (infoPlistFragment.getMode() == ContentSourceMode.NONE) {
			infoPlistDesc += " no additional fragment";
		}
		printWriter.print(infoPlistDesc);
		printWriter.print("</li>");

		printWriter.print(HtmlReportExporter.listItemOpen("<b>Other macOS options:</b>"));
		HtmlReportExporter.writeKeyValueArray(printWriter,
				new String[][]{
						{"Custom bundle identifier", customMacBundleIdentifier ? macBundleIdentifier : HtmlReportExporter.renderCheckbox(false)},
						{"Entitlements file", addMacEntitlements ? macEntitlementsFile : HtmlReportExporter.renderCheckbox(false)},
				});
		printWriter.print("</li>");

		printWriter.print(HtmlReportExporter.listItemOpen("<b>Menu integration:</b>"));
		printWriter.print(describeMenuIntegration());
		printWriter.print("</li>");

		printWriter.print("</ul>\n");

		printWriter.print("</li>");
	}

	private void describeIcon(PrintWriter printWriter) {
		printWriter.print(HtmlReportExporter.listItemOpen("Icon:"));
		ExecutableInfo exeDesc = exeConfig.getExecutableInfo();
		List<String[]> attrs = new ArrayList<String[]>();
		// IconChooser.addRows fills the rows from the add-icon checkbox, the image list, the
		// Windows icon file and the icns file.
		IconChooser.addRows(attrs, HtmlReportExporter.renderCheckbox(exeDesc.isAddIcon()), "Add icon to launcher", iconImageFiles, exeDesc.getIconFile(false), icnsFile);
		HtmlReportExporter.writeKeyValueList(printWriter, attrs);
		printWriter.print("</li>");
	}

	private void describeJavaInvocation(PrintWriter printWriter) {
		printWriter.print(HtmlReportExporter.listItemOpen("Java invocation:"));
		JavaInvocation javaInvocation = exeConfig.getJavaInvocation();
		HtmlReportExporter.writeKeyValueArray(printWriter,
				new String[][]{
						{"Main class", HtmlEscaper.escape(javaInvocation.getMainClass(false))},
						{"VM parameters", HtmlEscaper.escape(javaInvocation.getVmParameters(false))},
						{"Arguments", HtmlEscaper.escape(javaInvocation.getArguments(false))},
						{"Allow VM passthrough parameters", HtmlReportExporter.renderCheckbox(javaInvocation.isAllowVmPassthroughParameters())},
						{"Class path", describeClassPath()},
				});

		printWriter.print("<ul>\n");
		printWriter.print(HtmlReportExporter.listItemOpen("<b>Native libraries:</b>"));
		// Renderer for native library entries: default text rendering plus the closed-folder icon
		// on each entry.
		DefaultListCellRenderer cellRenderer = new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList comp, Object value, int i, boolean isSelected, boolean cellHasFocus) {
				super.getListCellRendererComponent(comp, value, i, isSelected, cellHasFocus);
				setIcon(Install4JGui.folderClosedIcon);
				return this;
			}
		};
		HtmlReportExporter.writeListItems(printWriter, javaInvocation.getNativeLibraries().getEntries(false), cellRenderer);
		printWriter.print("</li>");

		printWriter.print(HtmlReportExporter.listItemOpen("<b>Preferred VM:</b>"));
		String preferredVM = javaInvocation.getPreferredVm();
		// A blank preferred VM is shown as "(default)".
		if (preferredVM.trim().length() == 0) {
			printWriter.print("(default)");
		} else {
			printWriter.print(preferredVM);
		}
		printWriter.print("</li>");
		// Override rows appear only when the override is enabled, and show the unresolved value.
		if (isUseJavaMinVersionOverride()) {
			printWriter.print(HtmlReportExporter.listItemOpen("<b>Overridden Java minimum version:</b>"));
			printWriter.print(getJavaMinVersionOverride(false));
			printWriter.print("</li>");
		}
		if (isUseJavaMaxVersionOverride()) {
			printWriter.print(HtmlReportExporter.listItemOpen("<b>Overridden Java maximum version:</b>"));
			printWriter.print(getJavaMaxVersionOverride(false));
			printWriter.print("</li>");
		}
		printWriter.print("</ul>\n");
		printWriter.print("</li>");
	}


	private String describeClassPath() {
		// The class path is rendered into a string because it becomes one cell of the key-value
		// table above.
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);


		HtmlReportExporter.writeListItems(printWriter, exeConfig.getJavaInvocation().getClassPath().getEntries(false), new com.exe4j.gui.views.classpath.list.ClassPathEntryRenderer());
		// Flushes before reading the buffer so all printed text is in the result.
		printWriter.flush();

		return stringWriter.toString();
	}

	private void describeSplashScreen(PrintWriter printWriter) {
		printWriter.print(HtmlReportExporter.listItemOpen("Splash screen:"));
		SplashScreenConfig splashScreen = exeConfig.getSplashScreen();
		List<String[]> attrs = new ArrayList<String[]>();

		attrs.add(new String[]{"Show splash screen", HtmlReportExporter.renderCheckbox(splashScreen.isShowSplashScreen())});
		if (splashScreen.isShowSplashScreen()) {
			attrs.add(new String[]{"Image file", HtmlEscaper.escape(splashScreen.getImageFile(false))});
			attrs.add(new String[]{"Show text lines", HtmlReportExporter.renderCheckbox(splashScreen.isShowTextLines())});
			attrs.add(new String[]{"Status line", describeSplashLine(splashScreen.getStatusLine())});
			attrs.add(new String[]{"Version line", describeSplashLine(splashScreen.getVersionLine())});
		}
		HtmlReportExporter.writeKeyValueList(printWriter, attrs);
		printWriter.print("</li>");
	}

	/**
	 * Example: text "Loading" at x=10, y=20 with size 12, not bold, gives "'Loading'<br />at x=10,
	 * y=20<br />12 points, regular, color (" followed by the color and ")".
	 */
	private String describeSplashLine(com.exe4j.config.parts.SplashTextLine line) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		printWriter.print("'");
		printWriter.print(HtmlEscaper.escape(line.getText(false)));
		printWriter.print("'<br />");
		printWriter.print("at");
		printWriter.print(" x=");
		printWriter.print(line.getX());
		printWriter.print(", y=");
		printWriter.print(line.getY());
		printWriter.print("<br />");
		printWriter.print(line.getFontSize());
		printWriter.print(" points, ");
		if (line.isBold()) {
			printWriter.print("bold");
		} else {
			printWriter.print("regular");
		}
		printWriter.print(", color (");
		printWriter.print(line.getColor());
		printWriter.print(")");
		printWriter.flush();
		return stringWriter.toString();
	}

	public ProjectTemplateConfig getProjectConfig() {
		// The archive source must be a ProjectTemplateConfig, otherwise the cast throws
		// ClassCastException; the spec, version and JRE methods all go through this call.
		return (ProjectTemplateConfig) getArchiveSource();
	}
}
