package com.install4j.config.beans;

import com.exe4j.config.ArchiveSource;
import com.install4j.api.beans.Bean;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.merge.MergedProjectConfig;

import java.io.IOException;

import org.jdom2.Element;

/**
 * A link in the screens and actions tree to a screen, action or group that is defined elsewhere,
 * in this project or in a merged project. The link stores the id of the linked bean and the id of
 * the merged project, which is empty for a link within the project.
 */
public class LinkConfig extends BeanConfig<Bean> {
    public static final String LINK_TYPE = "link";

    private static final String LINKED_ID_KEY = "linkedId";
    private static final String MERGED_PROJECT_ID_KEY = "mergedProjectId";

    private String linkedId = "";
    private String mergedProjectId = "";

    public LinkConfig(ArchiveSource root) {
        super(root, LINK_TYPE);
    }

    /**
     * A link to linkedConfig. mergedProjectId names the merged project that holds it, or is empty
     * for a bean of this project.
     */
    public LinkConfig(ArchiveSource root, BeanConfig linkedConfig, String mergedProjectId) {
        super(root, LINK_TYPE);
        this.linkedId = linkedConfig.getId();
        this.mergedProjectId = mergedProjectId;
    }

    @Override
    protected Bean createBean(Object object) {
        return (Bean) object;
    }

    /**
     * The kind of the linked bean, null if the link is broken.
     */
    @Override
    public BeanKind getDescriptor() {
        BeanConfig target = getTarget();
        return target != null ? target.getDescriptor() : null;
    }

    @Override
    public BeanKind getEditPanel() {
        return null;
    }

    @Override
    public boolean isInstantiable() {
        return false;
    }

    @Override
    protected boolean isSerializedBeanStored() {
        return false;
    }

    public String getLinkedId() {
        return linkedId;
    }

    /**
     * The id of the merged project that holds the linked bean, empty for a link within the
     * project.
     */
    public String getMergedProjectId() {
        return mergedProjectId;
    }

    public String getTargetId() {
        return linkedId;
    }

    public boolean isLocal() {
        return mergedProjectId.isEmpty();
    }

    /**
     * The id of the link target as the IDE shows it, qualified with the merged project id.
     */
    public String getDisplayId() {
        return isLocal() ? linkedId : mergedProjectId + ":" + linkedId;
    }

    /**
     * The merged project of a non-local link, null for a local link or an unknown project.
     */
    public MergedProjectConfig getMergedProject() {
        if (isLocal() || getProject() == null) {
            return null;
        }
        return getProject().getApplicationConfig().getMergedProjects().findProject(mergedProjectId);
    }

    /**
     * Looks the linked bean up. Returns null if it does not exist any more or its project cannot
     * be opened.
     */
    public BeanConfig getTarget() {
        ProjectTemplateConfig project = getProject();
        if (project == null) {
            return null;
        }
        if (!isLocal()) {
            MergedProjectConfig mergedProject = getMergedProject();
            if (mergedProject == null) {
                return null;
            }
            try {
                project = project.openProject(mergedProject);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return project.getPathConfig().findConfig(new IdMatcher(linkedId), false);
    }

    public BeanConfig getLinkedConfig() {
        return getTarget();
    }

    /**
     * A link is left out when it is disabled or its target is gone.
     */
    public boolean isExcluded() {
        return !isEnabled() || getTarget() == null;
    }

    public String getComment(boolean resolve) {
        return resolveText(getComment(), resolve);
    }

    @Override
    protected void readFromElement(Element element) {
        super.readFromElement(element);
        linkedId = readString(element, LINKED_ID_KEY, linkedId);
        mergedProjectId = readString(element, MERGED_PROJECT_ID_KEY, mergedProjectId);
    }

    @Override
    protected void writeToElement(Element element) {
        super.writeToElement(element);
        writeString(element, LINKED_ID_KEY, linkedId);
        writeString(element, MERGED_PROJECT_ID_KEY, mergedProjectId);
    }
}
