/*
 * Holds the settings of the build step: whether every media file is built or only a chosen subset,
 * plus five boolean build options. Each setter fires a property change to listeners registered
 * through addChangeListener. The chosen media files are stored only as ids and are resolved
 * against the root project's media types each time they are read. writeElement and readElement
 * save and load these settings as "buildIds" and "buildOptions" child elements, and
 * writeBuildSection writes an HTML report section that shows which media files are built.
 */
package com.install4j.config;

import com.ejt.framework.html.HtmlUtil;
import com.exe4j.config.AbstractConfig;
import com.exe4j.config.ArchiveSource;
import com.install4j.config.mediatype.MediaType;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.BuildStepView;

import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.jdom2.Element;

public class BuildSettings extends AbstractConfig {
  private static final String BUILD_IDS_KEY = "buildIds";
  private static final String MEDIA_SET_ELEMENT = "mediaSet";
  private static final String BUILD_ALL_KEY = "buildAll";
  private static final String REF_ID_ATTRIBUTE = "refId";

  private static final String BUILD_OPTIONS_ELEMENT = "buildOptions";
  private static final String VERBOSE_KEY = "verbose";
  private static final String FASTER_KEY = "faster";
  private static final String DISABLE_JRE_BUNDLING_KEY = "disableJreBundling";
  private static final String DISABLE_SIGNING_KEY = "disableSigning";
  private static final String DEBUG_KEY = "debug";

  private boolean buildAll = true;
  /**
   * Only ids are kept, not MediaType objects. An id whose media type no longer exists in the
   * project is dropped from getSelectedMediaSets, but it stays here and is still written by
   * writeElement.
   */
  private ArrayList<String> selectedMediaIds = new ArrayList<String>();

  private boolean verbose;
  private boolean faster;
  private boolean disableSigning;
  private boolean disableJreBundling;
  private boolean debug;

  public BuildSettings(ArchiveSource root) {
    super(root);
  }

  /**
   * Listeners receive events for every key, including BUILD_IDS_KEY, which carries no usable old
   * or new value.
   */
  public void addChangeListener(PropertyChangeListener l) {
    addPropertyChangeListener(l);
  }

  public void removeChangeListener(PropertyChangeListener l) {
    removePropertyChangeListener(l);
  }

  public boolean isBuildAll() {
    return buildAll;
  }

  public void setBuildAll(boolean buildAll) {
    // The old value is kept before the assignment, and the event is fired after it so listeners
    // read the new state. The same order holds in every setter here.
    boolean oldValue = this.buildAll;
    this.buildAll = buildAll;
    firePropertyChange(BUILD_ALL_KEY, oldValue, buildAll);
  }

  public boolean isVerbose() {
    return verbose;
  }

  public void setVerbose(boolean verbose) {
    boolean oldValue = this.verbose;
    this.verbose = verbose;
    firePropertyChange(VERBOSE_KEY, oldValue, verbose);
  }

  public boolean isFaster() {
    return faster;
  }

  public void setFaster(boolean faster) {
    boolean oldValue = this.faster;
    this.faster = faster;
    firePropertyChange(FASTER_KEY, oldValue, faster);
  }

  public boolean isDisableSigning() {
    return disableSigning;
  }

  public void setDisableSigning(boolean disableSigning) {
    boolean oldValue = this.disableSigning;
    this.disableSigning = disableSigning;
    firePropertyChange(DISABLE_SIGNING_KEY, oldValue, disableSigning);
  }

  public boolean isDisableJreBundling() {
    return disableJreBundling;
  }

  public void setDisableJreBundling(boolean disableJreBundling) {
    boolean oldValue = this.disableJreBundling;
    this.disableJreBundling = disableJreBundling;
    firePropertyChange(DISABLE_JRE_BUNDLING_KEY, oldValue, disableJreBundling);
  }

  public boolean isDebug() {
    return debug;
  }

  public void setDebug(boolean debug) {
    boolean oldValue = this.debug;
    this.debug = debug;
    firePropertyChange(DEBUG_KEY, oldValue, debug);
  }

  /**
   * A null list clears the selection. The event is fired only if the id list changed, and
   * List.equals compares order, so old [a, b] and new [b, a] still fire. The fixed true/false
   * values only signal a change, so listeners must call getSelectedMediaSets to get the new
   * selection.
   */
  public void setSelectedMediaSets(List<MediaType> mediaTypes) {
    // The snapshot must be a copy, because the clear call below would otherwise empty it before
    // the comparison.
    List<String> ids = new ArrayList<String>(selectedMediaIds);
    selectedMediaIds.clear();
    if (mediaTypes != null) {
      for (MediaType mediaType : mediaTypes) {
        selectedMediaIds.add(mediaType.getId());
      }
    }
    if (!ids.equals(selectedMediaIds)) {
      firePropertyChange(BUILD_IDS_KEY, true, false);
    }
  }

  /**
   * The result follows the order of the project's media types, not the selection order. An id
   * listed twice still yields one entry, and getRoot() must be a ProjectTemplateConfig or the cast
   * fails.
   */
  public List<MediaType> getSelectedMediaSets() {
    List<MediaType> mediaSets = new ArrayList<MediaType>();
    for (MediaType mediaType : ((ProjectTemplateConfig) getRoot()).getBeanConfig().getMediaTypes()) {
      if (selectedMediaIds.contains(mediaType.getId())) {
        mediaSets.add(mediaType);
      }
    }
    return mediaSets;
  }

  /**
   * Returns the media files that the Build step builds: all of them if buildAll is set, else the
   * selected ones.
   */
  public List<MediaType> getMediaSets() {
    // The project's list is copied into a new ArrayList so callers can change the result without
    // touching it.
    return buildAll ? new ArrayList<MediaType>(((ProjectTemplateConfig) getRoot()).getBeanConfig().getMediaTypes()) : getSelectedMediaSets();
  }

  @Override
  public void writeElement(Element element) {
    // Selected ids are written even when buildAll is true, so a stored selection survives turning
    // buildAll on and off again.
    Element buildIdsElement = new Element(BUILD_IDS_KEY);

    setBooleanAttribute(buildIdsElement, BUILD_ALL_KEY, buildAll);
    for (String id : selectedMediaIds) {
      Element mediaSetElement = new Element(MEDIA_SET_ELEMENT);
      writeAttribute(mediaSetElement, REF_ID_ATTRIBUTE, id);
      buildIdsElement.addContent(mediaSetElement);
    }
    element.addContent(buildIdsElement);

    Element buildOptionsElement = new Element(BUILD_OPTIONS_ELEMENT);
    setBooleanAttribute(buildOptionsElement, VERBOSE_KEY, verbose);
    setBooleanAttribute(buildOptionsElement, FASTER_KEY, faster);
    setBooleanAttribute(buildOptionsElement, DISABLE_SIGNING_KEY, disableSigning);
    setBooleanAttribute(buildOptionsElement, DISABLE_JRE_BUNDLING_KEY, disableJreBundling);
    setBooleanAttribute(buildOptionsElement, DEBUG_KEY, debug);
    element.addContent(buildOptionsElement);
  }

  @Override
  public void readElement(Element element) {
    // The ids are cleared before reading, so an element without "buildIds" loads an empty
    // selection. Fields are assigned directly, so loading fires no property changes.
    selectedMediaIds.clear();

    Element buildIdsElement = element.getChild(BUILD_IDS_KEY);
    if (buildIdsElement != null) {
      // If "buildIds" is absent, buildAll keeps its current value; a new instance starts at true.
      buildAll = readBooleanAttribute(buildIdsElement, BUILD_ALL_KEY, buildAll);

      List<Element> children = buildIdsElement.getChildren(MEDIA_SET_ELEMENT);
      for (Element mediaSetElement : children) {
        String id = mediaSetElement.getAttributeValue(REF_ID_ATTRIBUTE);
        // mediaSet elements without a refId attribute are skipped.
        if (id != null) {
          selectedMediaIds.add(id);
        }
      }
    }

    // If "buildOptions" is absent, all five options keep their current values; a new instance
    // starts with all of them false.
    Element buildOptionsElement = element.getChild(BUILD_OPTIONS_ELEMENT);
    if (buildOptionsElement != null) {
      verbose = readBooleanAttribute(buildOptionsElement, VERBOSE_KEY, verbose);
      faster = readBooleanAttribute(buildOptionsElement, FASTER_KEY, faster);
      disableSigning = readBooleanAttribute(buildOptionsElement, DISABLE_SIGNING_KEY, disableSigning);
      disableJreBundling = readBooleanAttribute(buildOptionsElement, DISABLE_JRE_BUNDLING_KEY, disableJreBundling);
      debug = readBooleanAttribute(buildOptionsElement, DEBUG_KEY, debug);
    }
  }

  public void writeBuildSection(PrintWriter out, ProjectFrame projectFrame) {
    // The heading is taken from the BuildStepView found in the frame's content view. The section
    // has a single key/value row.
    HtmlReportExporter.writeHeading(out, projectFrame.getContentView().findView(BuildStepView.class));
    HtmlReportExporter.writeTableOpen(out);
    HtmlReportExporter.writeSectionStart(out, (String) null, (Icon) null);
    HtmlReportExporter.writeKeyValueArray(out, new String[][] {
        {"Build media files", describeSelectedMedia()},
    });
    HtmlReportExporter.writeSectionEnd(out);
    HtmlReportExporter.writeTableClose(out);
    HtmlReportExporter.writeHorizontalRule(out);
  }

  /**
   * When buildAll is false and nothing is selected, the result is an empty "<ul>\n</ul>\n".
   * Display names are HTML-escaped.
   */
  private String describeSelectedMedia() {
    StringBuilder mediaSB = new StringBuilder();
    if (buildAll) {
      mediaSB.append("(all media files)");
    } else {
      mediaSB.append("<ul>\n");
      for (MediaType m : getSelectedMediaSets()) {
        mediaSB.append("<li>");
        mediaSB.append(HtmlUtil.escape(m.getDisplayName(false)));
        mediaSB.append("</li>\n");
      }
      mediaSB.append("</ul>\n");
    }
    return mediaSB.toString();
  }
}
