/*
 * Abstract base for a media file configuration of a project. It holds plain settings (file name,
 * install directory, post processor, legacy ids, download URL, component and launcher selections,
 * excluded beans). It also owns five nested settings objects built in the constructor, one of them
 * the JRE file set that each subclass supplies through createFileSet. Subclasses choose the
 * platform, the builder and several defaults through hooks that the constructor calls. writeXml
 * and readXml walk the same sequence of tags and nested objects, with subclasses calling super
 * first, and copy relies on that round trip to build a fresh instance through MediaTypeFactory.
 */
package com.install4j.config.mediatype;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.language.LanguageSettings;
import com.install4j.build.BuildContext;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.config.ConfigItem;
import com.install4j.config.IdentifiableItem;
import com.install4j.config.MediaTypeFactory;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.files.FileSettings;
import com.install4j.config.jre.JreSettingsBase;
import com.install4j.config.settings.AutoUpdateConfig;
import com.install4j.config.variables.PlainVariableList;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.MediaStep;
import com.install4j.gui.views.media.ComponentView;
import com.install4j.gui.views.media.SummaryView;
import com.install4j.gui.views.media.MediaTypePage;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public abstract class MediaType extends ConfigItem {

  /**
   * These public tag names serve both as XML element names and as the property names in change
   * events.
   */
  public static final String MEDIA_FILE_NAME_TAG = "mediaFileName";
  public static final String INSTALL_DIR_TAG = "installDir";
  public static final String OVERRIDE_PRINCIPAL_LANGUAGE_TAG = "overridePrincipalLanguage";
  public static final String JRE_BIT_TYPE_TAG = "jreBitType";
  public static final String RUN_POST_PROCESSOR_TAG = "runPostProcessor";
  public static final String POST_PROCESSOR_TAG = "postProcessor";
  public static final String FAIL_ON_POST_PROCESSOR_ERROR_TAG = "failOnPostProcessorError";
  public static final String USE_LEGACY_MEDIA_FILE_IDS_TAG = "useLegacyMediaFileIds";
  public static final String LEGACY_MEDIA_FILE_IDS_TAG = "legacyMediaFileIds";

  /**
   * Attribute names for list entries: ID_TAG is used for the component and launcher lists,
   * REF_ID_TAG for the excluded beans.
   */
  private static final String ID_TAG = "id";
  private static final String EXCLUDED_LAUNCHERS_TAG = "excludedLaunchers";
  private static final String LAUNCHER_TAG = "launcher";
  private static final String OVERRIDDEN_PRINCIPAL_LANGUAGE_TAG = "overriddenPrincipalLanguage";
  private static final String EXCLUDED_BEANS_TAG = "excludedBeans";
  private static final String BEAN_TAG = "bean";
  private static final String REF_ID_TAG = "refId";
  private static final String DOWNLOAD_URL_TAG = "downloadURL";
  private static final String EXCLUDED_COMPONENTS_TAG = "excludedComponents";
  protected static final String COMPONENT_TAG = "component";
  private static final String INCLUDED_DOWNLOADABLE_COMPONENTS_TAG = "includedDownloadableComponents";
  private static final String INCLUDE_ALL_DOWNLOADABLE_COMPONENTS_TAG = "includeAllDownloadableComponents";

  private String mediaFileName = "";
  private String installDir;
  /**
   * Launcher ids, persisted only for media types that are not a LauncherReference.
   */
  private List<String> excludedLaunchers;
  private FileSettings fileSettings;
  private PlainVariableList scriptSettings;
  /**
   * One list shared by getExcludedBeans, getExcludedBeanIds and getExcludedApplicationIds; readXml
   * refills it in place.
   */
  private List<String> excludedBeans = new ArrayList();
  private LanguageSettings principalLanguageSettings;
  private boolean overridePrincipalLanguage = false;
  /**
   * Built once by the subclass's createFileSet; getFileSet and getJreConfig both return this same
   * object.
   */
  private JreSettingsBase fileSet;
  private JreBitType jreBitType;
  private boolean runPostProcessor = false;
  private String postProcessor = "";
  private boolean failOnPostProcessorError = false;
  private AutoUpdateConfig compilerSettings;
  private boolean useLegacyMediaFileIds = false;
  private String legacyMediaFileIds = "";
  private String downloadURL = "";
  private List<String> excludedComponents;
  /**
   * Starts from includeAllByDefault. When it is true, getIncludedComponents ignores the stored
   * list below.
   */
  private boolean includeAllDownloadableComponents;
  private List<String> includedDownloadableComponents;

  /**
   * The constructor calls the overridable hooks createFileSet, getDefaultJreBitType,
   * getDefaultInstallDir and includeAllByDefault before a subclass's own field initializers have
   * run, so overrides must not read subclass fields. getProject casts the archive source, so a
   * source that is not a ProjectTemplateConfig fails here with a ClassCastException.
   */
  protected MediaType(ArchiveSource parentSource, String shortName) {
    super(parentSource, shortName);
    excludedLaunchers = new ArrayList();

    fileSettings = new FileSettings(getProject());
    scriptSettings = new PlainVariableList(getProject());
    principalLanguageSettings = new LanguageSettings(getProject());
    fileSet = createFileSet();
    jreBitType = getDefaultJreBitType();
    compilerSettings = new AutoUpdateConfig(getProject());
    installDir = getDefaultInstallDir();
    excludedComponents = new ArrayList();
    includedDownloadableComponents = new ArrayList();
    includeAllDownloadableComponents = includeAllByDefault();
  }

  public abstract InstallerMediaBuilder createBuilder(BuildContext context);

  public abstract void initDefaults();

  public abstract String getPlatform();

  /**
   * The same as getPlatform.
   */
  public String getPlatformKey() {
    return getPlatform();
  }

  /**
   * Called once, from the constructor. The result is kept for the item's lifetime, and listeners
   * and path updates are forwarded to it.
   */
  public abstract JreSettingsBase createFileSet();

  /**
   * Read once in the constructor to seed includeAllDownloadableComponents; later changes go
   * through the setter.
   */
  protected abstract boolean includeAllByDefault();

  /**
   * Stored unresolved; getInstallDir runs it through resolveValue like any user-entered value. The
   * Unix script types override it with a path prefix.
   */
  protected String getDefaultInstallDir() {
    return "${compiler:sys.shortName}";
  }

  protected JreBitType getDefaultJreBitType() {
    return JreBitType.ALL;
  }

  /**
   * Rebases paths after the input directory moves. The language file path is read unresolved
   * (false) so placeholders survive, then passed to resolvePath; the compiler settings and the
   * file set rebase their own paths. Subclasses with more file references call super first and
   * then add theirs.
   */
  public void updatePaths(File oldInputDir, File newInputDir) {
    principalLanguageSettings.setPath(
            ProjectTemplateConfig.resolvePath(principalLanguageSettings.getPath(false), oldInputDir, newInputDir)
    );
    compilerSettings.updateFilePaths(oldInputDir, newInputDir);
    fileSet.resolvePaths(oldInputDir, newInputDir);
  }

  /**
   * Registers the listener on this item and on the language settings, the file set and the
   * compiler settings, so an edit in any of them reaches it. removeChangeListener must detach from
   * the same four objects.
   */
  public void addChangeListener(PropertyChangeListener l) {
    addPropertyChangeListener(l);
    principalLanguageSettings.addPropertyChangeListener(l);
    fileSet.addPropertyChangeListener(l);
    compilerSettings.addPropertyChangeListener(l);
  }

  public void removeChangeListener(PropertyChangeListener l) {
    removePropertyChangeListener(l);
    principalLanguageSettings.removePropertyChangeListener(l);
    fileSet.removePropertyChangeListener(l);
    compilerSettings.removePropertyChangeListener(l);
  }

  /**
   * Getters that take a boolean pass the stored raw string through resolveValue with that flag;
   * the stored value itself is left unchanged.
   */
  public String getMediaFileName(boolean resolveElementsToDefaultValues) {
    return resolveValue(mediaFileName, resolveElementsToDefaultValues);
  }

  public void setMediaFileName(String mediaFileName) {
    // The event is fired before the assignment so the old value is still available to report;
    // every setter here uses the same order.
    fireStringPropertyChange(MEDIA_FILE_NAME_TAG, this.mediaFileName, mediaFileName);
    this.mediaFileName = mediaFileName;
  }

  public String getInstallDir(boolean resolveElementsToDefaultValues) {
    return resolveValue(installDir, resolveElementsToDefaultValues);
  }

  public void setInstallDir(String installDir) {
    fireStringPropertyChange(INSTALL_DIR_TAG, this.installDir, installDir);
    this.installDir = installDir;
  }

  public boolean isRunPostProcessor() {
    return runPostProcessor;
  }

  public void setRunPostProcessor(boolean runPostProcessor) {
    firePropertyChange(RUN_POST_PROCESSOR_TAG, this.runPostProcessor, runPostProcessor);
    this.runPostProcessor = runPostProcessor;
  }

  public String getPostProcessor(boolean resolveElementsToDefaultValues) {
    return resolveValue(postProcessor, resolveElementsToDefaultValues);
  }

  public void setPostProcessor(String postProcessor) {
    fireStringPropertyChange(POST_PROCESSOR_TAG, this.postProcessor, postProcessor);
    this.postProcessor = postProcessor;
  }

  public boolean isFailOnPostProcessorError() {
    return failOnPostProcessorError;
  }

  public void setFailOnPostProcessorError(boolean failOnPostProcessorError) {
    firePropertyChange(FAIL_ON_POST_PROCESSOR_ERROR_TAG, this.failOnPostProcessorError, failOnPostProcessorError);
    this.failOnPostProcessorError = failOnPostProcessorError;
  }

  /**
   * Returns the live list. readXml clears and refills this same object, so a caller holding it
   * sees the reloaded contents.
   */
  public List<String> getExcludedLaunchers() {
    return excludedLaunchers;
  }

  public FileSettings getFileSettings() {
    return fileSettings;
  }

  public PlainVariableList getScriptSettings() {
    return scriptSettings;
  }

  public List<String> getExcludedBeans() {
    return excludedBeans;
  }

  /**
   * Stores the caller's list itself rather than a copy, so that list becomes the one a later
   * readXml clears and refills.
   */
  public void setExcludedBeans(List<String> excludedBeans) {
    firePropertyChange(EXCLUDED_BEANS_TAG, this.excludedBeans, excludedBeans);
    this.excludedBeans = excludedBeans;
  }

  public boolean isOverridePrincipalLanguage() {
    return overridePrincipalLanguage;
  }

  public void setOverridePrincipalLanguage(boolean overridePrincipalLanguage) {
    firePropertyChange(OVERRIDE_PRINCIPAL_LANGUAGE_TAG, this.overridePrincipalLanguage, overridePrincipalLanguage);
    this.overridePrincipalLanguage = overridePrincipalLanguage;
  }

  public LanguageSettings getPrincipalLanguageSettings() {
    return principalLanguageSettings;
  }

  public JreBitType getJreBitType() {
    return jreBitType;
  }

  public void setJreBitType(JreBitType jreBitType) {
    firePropertyChange(JRE_BIT_TYPE_TAG, this.jreBitType, jreBitType);
    this.jreBitType = jreBitType;
  }

  public boolean isUseLegacyMediaFileIds() {
    return useLegacyMediaFileIds;
  }

  public void setUseLegacyMediaFileIds(boolean useLegacyMediaFileIds) {
    firePropertyChange(USE_LEGACY_MEDIA_FILE_IDS_TAG, this.useLegacyMediaFileIds, useLegacyMediaFileIds);
    this.useLegacyMediaFileIds = useLegacyMediaFileIds;
  }

  public String getLegacyMediaFileIds() {
    return legacyMediaFileIds;
  }

  public void setLegacyMediaFileIds(String legacyMediaFileIds) {
    fireStringPropertyChange(LEGACY_MEDIA_FILE_IDS_TAG, this.legacyMediaFileIds, legacyMediaFileIds);
    this.legacyMediaFileIds = legacyMediaFileIds;
  }

  public String getDownloadURL(boolean resolveElementsToDefaultValues) {
    return resolveValue(downloadURL, resolveElementsToDefaultValues);
  }

  public void setDownloadURL(String downloadURL) {
    fireStringPropertyChange(DOWNLOAD_URL_TAG, this.downloadURL, downloadURL);
    this.downloadURL = downloadURL;
  }

  public List<String> getExcludedComponents() {
    return excludedComponents;
  }

  public void setExcludedComponents(List<String> excludedComponents) {
    // The event fires only when the lists differ by List.equals, which compares element by element
    // in order, yet the new list is stored in every case. Example: with [a, b] stored, a new [b,
    // a] fires; a different [a, b] object does not fire but still replaces the reference. The
    // argument must be non-null, since writeXml iterates it.
    if (!this.excludedComponents.equals(excludedComponents)) {
      firePropertyChange(EXCLUDED_COMPONENTS_TAG, this.excludedComponents, excludedComponents);
    }
    this.excludedComponents = excludedComponents;
  }

  public boolean isIncludeAllDownloadableComponents() {
    return includeAllDownloadableComponents;
  }

  public void setIncludeAllDownloadableComponents(boolean includeAllDownloadableComponents) {
    firePropertyChange(INCLUDE_ALL_DOWNLOADABLE_COMPONENTS_TAG, this.includeAllDownloadableComponents, includeAllDownloadableComponents);
    this.includeAllDownloadableComponents = includeAllDownloadableComponents;
  }

  public List<String> getIncludedDownloadableComponents() {
    return includedDownloadableComponents;
  }

  public void setIncludedDownloadableComponents(List<String> includedDownloadableComponents) {
    // Same rule as setExcludedComponents: the event fires only on a List.equals difference, while
    // the assignment always happens.
    if (!this.includedDownloadableComponents.equals(includedDownloadableComponents)) {
      firePropertyChange(INCLUDED_DOWNLOADABLE_COMPONENTS_TAG, this.includedDownloadableComponents, includedDownloadableComponents);
    }
    this.includedDownloadableComponents = includedDownloadableComponents;
  }

  /**
   * With the include-all flag set, the project's current downloadable component ids are returned.
   * The stored list is ignored but kept, so clearing the flag brings back the earlier selection.
   * Example: flag true, stored [x], project has [x, y] gives [x, y]; with the flag false the
   * result is [x].
   */
  public List<String> getIncludedComponents() {
    if (includeAllDownloadableComponents) {
      return getProject().getComponentsConfig().getDownloadableComponentIds();
    } else {
      return includedDownloadableComponents;
    }
  }

  /**
   * The downloadable components that the media file includes. With current, an include-all
   * setting gives the project's downloadable components at this moment; otherwise the stored list
   * is returned.
   */
  public List<String> getCustomizations(boolean current) {
    return current ? getIncludedComponents() : includedDownloadableComponents;
  }

  public JreSettingsBase getFileSet() {
    return fileSet;
  }

  public JreSettingsBase getJreConfig() {
    return fileSet;
  }

  /**
   * The methods from here to getFileSelection are alternative names that return the same fields or
   * results as the primary accessors above.
   */
  public List<String> getExcludedBeanIds() {
    return excludedBeans;
  }

  /**
   * Applications are beans, so the excluded applications are kept with the excluded beans.
   */
  public List<String> getExcludedApplicationIds() {
    return excludedBeans;
  }

  public List<String> getExcludedLauncherIds() {
    return excludedLaunchers;
  }

  public LanguageSettings getLanguageSettings() {
    return principalLanguageSettings;
  }

  public boolean isOverrideLanguage() {
    return overridePrincipalLanguage;
  }

  public String getMediaFilePattern(boolean resolveElementsToDefaultValues) {
    return getMediaFileName(resolveElementsToDefaultValues);
  }

  public String getDownloadUrl(boolean resolveElementsToDefaultValues) {
    return getDownloadURL(resolveElementsToDefaultValues);
  }

  /**
   * The name of the installation directory.
   */
  public String getDirectoryName(boolean resolveElementsToDefaultValues) {
    return getInstallDir(resolveElementsToDefaultValues);
  }

  public FileSettings getFileSelection() {
    return fileSettings;
  }

  /**
   * The kind of the media file, the type name it is stored under.
   */
  public String getType() {
    return getTypeName();
  }

  public AutoUpdateConfig getCompilerSettings() {
    return compilerSettings;
  }

  /**
   * Copies by a round trip. exportXml writes into a throwaway element, whose first child must be
   * this item's own element, and MediaTypeFactory builds a new instance of the matching type in
   * the same project from it. When asked, resolveDefaults is then called only on the copy, leaving
   * this item as it is.
   */
  public MediaType copy(boolean resolveElementsToDefaultValues) {
    Element element = new Element("temp");
    exportXml(element);
    MediaType mediaType = MediaTypeFactory.createMediaType(element.getChildren().get(0), getProject());
    if (resolveElementsToDefaultValues) {
      mediaType.resolveDefaults();
    }
    return mediaType;
  }

  @Override
  protected void writeXml(Element parentElement) {
    // Order matters: readXml reads the same tags and nested objects in the same sequence, and
    // subclasses append their own after this.
    super.writeXml(parentElement);
    writeString(parentElement, MEDIA_FILE_NAME_TAG, this.mediaFileName);
    writeString(parentElement, INSTALL_DIR_TAG, installDir);
    writeBoolean(parentElement, OVERRIDE_PRINCIPAL_LANGUAGE_TAG, overridePrincipalLanguage);
    writeEnum(parentElement, JRE_BIT_TYPE_TAG, jreBitType);

    writeBoolean(parentElement, RUN_POST_PROCESSOR_TAG, runPostProcessor);
    writeString(parentElement, POST_PROCESSOR_TAG, postProcessor);
    writeBoolean(parentElement, FAIL_ON_POST_PROCESSOR_ERROR_TAG, failOnPostProcessorError);

    writeBoolean(parentElement, USE_LEGACY_MEDIA_FILE_IDS_TAG, useLegacyMediaFileIds);
    writeString(parentElement, LEGACY_MEDIA_FILE_IDS_TAG, legacyMediaFileIds);

    writeString(parentElement, DOWNLOAD_URL_TAG, downloadURL);
    // The project's components are fetched once and used to filter both component id lists, so ids
    // of components that no longer exist are dropped on write. Example: stored [c1, gone] with
    // only c1 in the project writes just c1.
    List components = getProject().getComponentsConfig().getComponents();
    writeIdList(excludedComponents, parentElement, EXCLUDED_COMPONENTS_TAG, COMPONENT_TAG, components);
    writeBoolean(parentElement, INCLUDE_ALL_DOWNLOADABLE_COMPONENTS_TAG, includeAllDownloadableComponents);
    writeIdList(includedDownloadableComponents, parentElement, INCLUDED_DOWNLOADABLE_COMPONENTS_TAG, COMPONENT_TAG, components);

    // A LauncherReference type carries a launcher id instead, so its excluded launcher list is
    // neither written nor read.
    if (!(this instanceof LauncherReference)) {
      writeIdList(excludedLaunchers, parentElement, EXCLUDED_LAUNCHERS_TAG, LAUNCHER_TAG, getProject().getPropertyConfig().getLaunchers());
    }

    // Bean ids are written as stored, without the existence check that applies to components and
    // launchers.
    writeExcludedBeans(parentElement);

    // The language settings get their own wrapper element, which readXml looks for before
    // importing.
    writeOverriddenPrincipalLanguage(parentElement);

    fileSettings.exportXml(parentElement);
    scriptSettings.exportXml(parentElement);

    fileSet.exportXml(parentElement);

    compilerSettings.exportXml(parentElement);
  }

  public ProjectTemplateConfig getProject() {
    return (ProjectTemplateConfig) super.getArchiveSource();
  }

  /**
   * Writes one wrapper element, even when no id survives, with one child for each id found among
   * items. Each id is checked by a linear scan, so the cost grows with ids times items, and
   * duplicate ids are written twice.
   */
  protected void writeIdList(List<String> ids, Element parentElement, String tagName, String valueTagName, List<? extends IdentifiableItem> items) {
    Element idListElement = new Element(tagName);
    for (String id : ids) {
      if (containsId(items, id)) {
        Element idElement = new Element(valueTagName);
        writeString(idElement, ID_TAG, id);
        idListElement.addContent(idElement);
      }
    }
    parentElement.addContent(idListElement);
  }

    /**
     * Matches by equals on each item's id, so every item must have a non-null id. A null argument
     * id simply never matches.
     */
    private boolean containsId(List<? extends IdentifiableItem> items, String id) {
        for (IdentifiableItem item : items) {
            if (item.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

  private void writeExcludedBeans(Element parentElement) {
    Element beansElement = new Element(EXCLUDED_BEANS_TAG);
    for (String s : excludedBeans) {
      Element beanElement = new Element(BEAN_TAG);
      writeString(beanElement, REF_ID_TAG, s);
      beansElement.addContent(beanElement);
    }
    parentElement.addContent(beansElement);
  }

  private void writeOverriddenPrincipalLanguage(Element parentElement) {
    Element pl = new Element(OVERRIDDEN_PRINCIPAL_LANGUAGE_TAG);
    principalLanguageSettings.exportXml(pl);
    parentElement.addContent(pl);
  }

  /**
   * Scalars are read with the field's current value as the fallback argument. The lists and the
   * excluded beans are cleared first, so a missing list element yields an empty list rather than
   * the earlier contents.
   */
  @Override
  protected void readXml(Element parentElement) {
    super.readXml(parentElement);
    mediaFileName = readString(parentElement, MEDIA_FILE_NAME_TAG, mediaFileName);
    installDir = readString(parentElement, INSTALL_DIR_TAG, installDir);
    overridePrincipalLanguage = readBoolean(parentElement, OVERRIDE_PRINCIPAL_LANGUAGE_TAG, overridePrincipalLanguage);
    jreBitType = readEnum(parentElement, JRE_BIT_TYPE_TAG, jreBitType);

    runPostProcessor = readBoolean(parentElement, RUN_POST_PROCESSOR_TAG, runPostProcessor);
    postProcessor = readString(parentElement, POST_PROCESSOR_TAG, postProcessor);
    failOnPostProcessorError = readBoolean(parentElement, FAIL_ON_POST_PROCESSOR_ERROR_TAG, failOnPostProcessorError);

    useLegacyMediaFileIds = readBoolean(parentElement, USE_LEGACY_MEDIA_FILE_IDS_TAG, useLegacyMediaFileIds);
    legacyMediaFileIds = readString(parentElement, LEGACY_MEDIA_FILE_IDS_TAG, legacyMediaFileIds);
    
    downloadURL = readString(parentElement, DOWNLOAD_URL_TAG, downloadURL);
    readIdList(parentElement, EXCLUDED_COMPONENTS_TAG, excludedComponents, COMPONENT_TAG);
    includeAllDownloadableComponents = readBoolean(parentElement, INCLUDE_ALL_DOWNLOADABLE_COMPONENTS_TAG,
            includeAllDownloadableComponents);
    readIdList(parentElement, INCLUDED_DOWNLOADABLE_COMPONENTS_TAG, includedDownloadableComponents, COMPONENT_TAG);

    // Mirrors the write side; for a LauncherReference the launcher list is left as it is.
    if (!(this instanceof LauncherReference)) {
      readIdList(parentElement, EXCLUDED_LAUNCHERS_TAG, excludedLaunchers, LAUNCHER_TAG);
    }

    readExcludedBeans(parentElement);

    // Without the wrapper element the language settings keep their current values.
    readOverriddenPrincipalLanguage(parentElement);

    fileSettings.importXml(parentElement);
    scriptSettings.importXml(parentElement);

    fileSet.importXml(parentElement);

    compilerSettings.importXml(parentElement);

  }

  /**
   * Clears the caller's list in place before looking for the element, then adds the id attribute
   * of each child that has the value tag. Children without the attribute are skipped, duplicates
   * are kept, and nothing is checked against the project. Example: <component id="a"/><component/>
   * gives [a].
   */
  protected void readIdList(Element parentElement, String tagName, List<String> idList, String valueTagName) {
    idList.clear();
    Element idListElement = parentElement.getChild(tagName);
    if (idListElement == null) {
      return;
    }
    for (Object e : idListElement.getChildren(valueTagName)) {
      Element idElement = (Element) e;
      String id = idElement.getAttributeValue(ID_TAG);
      if (id != null) {
        idList.add(id);
      }
    }
  }

  /**
   * Same scheme as readIdList, but for bean children and their refId attribute, filling the shared
   * excludedBeans list.
   */
  private void readExcludedBeans(Element parentElement) {
    excludedBeans.clear();
    Element excludedBeansElement = parentElement.getChild(EXCLUDED_BEANS_TAG);
    if (excludedBeansElement == null) {
      return;
    }
    for (Object o : excludedBeansElement.getChildren(BEAN_TAG)) {
      Element element = (Element) o;
      String id = element.getAttributeValue(REF_ID_TAG);
      if (id != null) {
        excludedBeans.add(id);
      }
    }
  }

  private void readOverriddenPrincipalLanguage(Element parentElement) {
    Element plElement = parentElement.getChild(OVERRIDDEN_PRINCIPAL_LANGUAGE_TAG);
    if (plElement != null) {
      principalLanguageSettings.importXml(plElement);
    }
  }

  /**
   * Writes an ordered HTML list. The summary view for this media type is looked up and
   * initialized, and a component view built from the frame's media step view is initialized and
   * attached as its child. A key-value block with the page title and the displayed id is written
   * before the view renders its own HTML.
   */
  public void writeHtmlSummary(PrintWriter w, ProjectFrame frame) {
    w.print("<ol>\n");

    SummaryView mediaTypePage = MediaTypePage.getMediaType(this);
    mediaTypePage.init(this);
    ComponentView componentsPage = new ComponentView(frame.getContentView().getView(MediaStep.class), false);
    componentsPage.init(this);
    mediaTypePage.addChild(componentsPage);

    w.print(HtmlReportExporter.listItemOpen("Installer type:"));
    HtmlReportExporter.writeKeyValueArray(w, new String[][]{
            {"Media file type", mediaTypePage.getTitle()},
            {"ID", getDisplayedId()}
    });
    // Closing tag paired with the listItemOpen call above.
    w.print("</li>");

    mediaTypePage.writeHtml(w);

    w.print("</ol>\n");
  }

  /**
   * Returns whether the media type is enabled.
   *
   * @return <code>true</code>
   */
  public boolean isEnabled() {
    return true;
  }

  /**
   * Narrows the returned object to the project. getProject must keep calling
   * super.getArchiveSource, since calling this override would make the two methods call each other
   * without end.
   */
  @Override
  public ArchiveSource getArchiveSource() {
    return getProject();
  }
}
