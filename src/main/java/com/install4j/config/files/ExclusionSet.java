package com.install4j.config.files;

import com.exe4j.config.ArchiveSource;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * The paths that are left out of a directory entry or of the distribution tree of a media file,
 * stored as the children of one "exclusions" element.
 */
public class ExclusionSet {
    private static final String EXCLUSIONS_ELEMENT = "exclusions";

    private final ArchiveSource root;
    private final List<ExclusionConfig> exclusions = new ArrayList<>();

    public ExclusionSet(ArchiveSource root) {
        this.root = root;
    }

    /**
     * The live list.
     */
    public List<ExclusionConfig> getExclusions() {
        return exclusions;
    }

    public List<ExclusionConfig> getEntries() {
        return exclusions;
    }

    /**
     * Whether the path, relative to the excluded directory, is excluded itself or lies below an
     * excluded path.
     */
    public boolean isExcluded(String path) {
        String normalized = path.replace('\\', '/');
        for (ExclusionConfig exclusion : exclusions) {
            String excluded = exclusion.getExcludedPath(true).replace('\\', '/');
            if (normalized.equals(excluded) || normalized.startsWith(excluded + "/")) {
                return true;
            }
        }
        return false;
    }

    /**
     * A copy with copies of the exclusions.
     */
    public ExclusionSet copy() {
        ExclusionSet copy = new ExclusionSet(root);
        Element element = new Element(EXCLUSIONS_ELEMENT);
        write(element);
        copy.read(element);
        return copy;
    }

    /**
     * Replaces the exclusions with those of the "exclusions" child. Without it there are none.
     */
    public void read(Element parent) {
        exclusions.clear();
        Element element = parent.getChild(EXCLUSIONS_ELEMENT);
        if (element == null) {
            return;
        }
        for (Element child : element.getChildren(ExclusionConfig.EXCLUSION_TYPE)) {
            ExclusionConfig exclusion = new ExclusionConfig(root);
            exclusion.readElement(child);
            exclusions.add(exclusion);
        }
    }

    public void write(Element parent) {
        Element element = new Element(EXCLUSIONS_ELEMENT);
        for (ExclusionConfig exclusion : exclusions) {
            exclusion.writeElement(element);
        }
        parent.addContent(element);
    }
}
