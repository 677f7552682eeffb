package com.install4j.config;

import com.install4j.config.mediatype.LinuxDebMediaType;
import com.install4j.config.mediatype.LinuxRpmMediaType;
import com.install4j.config.mediatype.MediaType;
import com.install4j.config.mediatype.UnixArchiveMediaType;
import com.install4j.config.mediatype.UnixInstallerMediaType;
import com.install4j.config.mediatype.WindowsArchiveConfig;
import com.install4j.config.mediatype.WindowsConfig;
import com.install4j.config.platform.macos.FolderArchiveConfig;
import com.install4j.config.platform.macos.FolderConfig;
import com.install4j.config.platform.macos.SingleBundleArchiveConfig;
import com.install4j.config.platform.macos.SingleBundleConfig;
import com.install4j.gui.BuildOptions;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.MediaStep;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jdom2.Element;

/**
 * The media section of a project: the media files that a build produces, stored as the children
 * of the "mediaSets" element. Each child is named after its media type, and createMediaType turns
 * such an element back into the media type object.
 */
public class MediaTypeFactory {

    private static final String MEDIA_SETS_ELEMENT = "mediaSets";

    /**
     * The names of all media types, in the order in which the command line lists them. They are
     * the element names of the media files in the project file.
     */
    private static final List<String> MEDIA_TYPE_NAMES = Collections.unmodifiableList(Arrays.asList(
            WindowsConfig.WINDOWS_ID,
            WindowsArchiveConfig.WINDOWS_ARCHIVE_ID,
            SingleBundleConfig.ID,
            FolderConfig.ID,
            SingleBundleArchiveConfig.ARCHIVE_ID,
            FolderArchiveConfig.ARCHIVE_ID,
            UnixInstallerMediaType.UNIX_INSTALLER_TAG,
            UnixArchiveMediaType.UNIX_ARCHIVE_TAG,
            LinuxRpmMediaType.LINUX_RPM_TAG,
            LinuxDebMediaType.LINUX_DEB_TAG
    ));

    private final ProjectTemplateConfig project;
    private final List<MediaType> mediaTypes = new ArrayList<>();
    /**
     * Attached to every media type, also to those read or added later.
     */
    private final List<PropertyChangeListener> listeners = new ArrayList<>();

    public MediaTypeFactory(ProjectTemplateConfig project) {
        this.project = project;
    }

    public static List<String> getMediaTypeNames() {
        return MEDIA_TYPE_NAMES;
    }

    /**
     * Returns a new media type of the given name with its defaults, or null for an unknown name.
     */
    public static MediaType createMediaType(String typeName, ProjectTemplateConfig project) {
        MediaType mediaType = newMediaType(typeName, project);
        if (mediaType != null) {
            mediaType.initDefaults();
        }
        return mediaType;
    }

    private static MediaType newMediaType(String typeName, ProjectTemplateConfig project) {
        switch (typeName) {
            case WindowsConfig.WINDOWS_ID:
                return new WindowsConfig(project);
            case WindowsArchiveConfig.WINDOWS_ARCHIVE_ID:
                return new WindowsArchiveConfig(project);
            case SingleBundleConfig.ID:
                return new SingleBundleConfig(project);
            case FolderConfig.ID:
                return new FolderConfig(project);
            case SingleBundleArchiveConfig.ARCHIVE_ID:
                return new SingleBundleArchiveConfig(project);
            case FolderArchiveConfig.ARCHIVE_ID:
                return new FolderArchiveConfig(project);
            case UnixInstallerMediaType.UNIX_INSTALLER_TAG:
                return new UnixInstallerMediaType(project);
            case UnixArchiveMediaType.UNIX_ARCHIVE_TAG:
                return new UnixArchiveMediaType(project);
            case LinuxRpmMediaType.LINUX_RPM_TAG:
                return new LinuxRpmMediaType(project);
            case LinuxDebMediaType.LINUX_DEB_TAG:
                return new LinuxDebMediaType(project);
            default:
                return null;
        }
    }

    /**
     * Reads a media type from its element. Returns null if the element name is no media type.
     */
    public static MediaType createMediaType(Element element, ProjectTemplateConfig project) {
        MediaType mediaType = newMediaType(element.getName(), project);
        if (mediaType != null) {
            mediaType.readElement(element);
        }
        return mediaType;
    }

    /**
     * The live list in project order.
     */
    public List<MediaType> getMediaTypes() {
        return mediaTypes;
    }

    public List<MediaType> getMediaSets() {
        return mediaTypes;
    }

    /**
     * Matches the generated id and the custom id. Returns null if no media type has the id.
     */
    public MediaType findById(String id) {
        for (MediaType mediaType : mediaTypes) {
            if (mediaType.getId().equals(id) || (!mediaType.getCustomId().isEmpty() && mediaType.getCustomId().equals(id))) {
                return mediaType;
            }
        }
        return null;
    }

    public MediaType getById(String id) {
        return findById(id);
    }

    public MediaType findMediaSet(String id) {
        return findById(id);
    }

    public MediaType findMediaType(String id) {
        return findById(id);
    }

    public void addMediaType(MediaType mediaType) {
        for (PropertyChangeListener listener : listeners) {
            mediaType.addChangeListener(listener);
        }
        mediaTypes.add(mediaType);
    }

    public void removeMediaType(MediaType mediaType) {
        if (mediaTypes.remove(mediaType)) {
            for (PropertyChangeListener listener : listeners) {
                mediaType.removeChangeListener(listener);
            }
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.add(listener);
        for (MediaType mediaType : mediaTypes) {
            mediaType.addChangeListener(listener);
        }
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        listeners.remove(listener);
        for (MediaType mediaType : mediaTypes) {
            mediaType.removeChangeListener(listener);
        }
    }

    /**
     * Rebases the relative paths of all media types when the project is saved as newFile. oldFile
     * is null for a project that was never saved.
     */
    public void adjustPaths(File newFile, File oldFile) {
        for (MediaType mediaType : mediaTypes) {
            mediaType.updatePaths(newFile, oldFile);
        }
    }

    public void write(Element configElement) {
        Element mediaSetsElement = new Element(MEDIA_SETS_ELEMENT);
        for (MediaType mediaType : mediaTypes) {
            mediaType.exportXml(mediaSetsElement);
        }
        configElement.addContent(mediaSetsElement);
    }

    /**
     * Replaces the media types with those of the file. Elements of unknown media types are
     * skipped.
     */
    public void read(Element configElement) {
        for (MediaType mediaType : new ArrayList<>(mediaTypes)) {
            removeMediaType(mediaType);
        }
        Element mediaSetsElement = configElement.getChild(MEDIA_SETS_ELEMENT);
        if (mediaSetsElement == null) {
            return;
        }
        for (Element element : mediaSetsElement.getChildren()) {
            MediaType mediaType = createMediaType(element, project);
            if (mediaType != null) {
                addMediaType(mediaType);
            }
        }
    }

    /**
     * Writes the media section of the project report.
     */
    public void export(PrintWriter out, ProjectFrame projectFrame, BuildOptions buildOptions) {
        HtmlReportExporter.writeHeading(out, projectFrame.getContentView().findView(MediaStep.class));
        HtmlReportExporter.writeTableOpen(out);
        if (mediaTypes.isEmpty()) {
            HtmlReportExporter.writeSectionStart(out, null, null);
            out.print("(no media files defined)");
            HtmlReportExporter.writeSectionEnd(out);
        } else {
            for (MediaType mediaType : mediaTypes) {
                String idInfo = null;
                if (buildOptions.isEnabled()) {
                    idInfo = " <font color=\"#888888\">[ID " + mediaType.getDisplayedId() + "]</font>";
                }
                HtmlReportExporter.writeSectionHeader(out, mediaType.getDisplayName(false), null, idInfo);
                mediaType.writeHtmlSummary(out, projectFrame);
                HtmlReportExporter.writeSectionEnd(out);
            }
        }
        HtmlReportExporter.writeTableClose(out);
        HtmlReportExporter.writeHorizontalRule(out);
    }
}
