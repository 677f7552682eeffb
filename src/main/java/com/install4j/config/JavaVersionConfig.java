/*
 * Keeps the range of Java versions that a project accepts, whether beta JREs count and whether a
 * full JDK is required, together with the search sequence for locating a JVM. Each setter fires a
 * change event with the old and the new value before it stores the new one. readContent and
 * writeContent store the four simple settings as keyed values of the "javaVersion" element and the
 * search sequence as a child element of it. The text getters pass the stored value through
 * translate together with the caller's resolve flag.
 */
package com.install4j.config;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigBean;
import com.exe4j.config.items.SearchSequence;

import org.jdom2.Element;

/**
 * The Java versions that the launchers and installers of a project accept.
 */
public class JavaVersionConfig extends ConfigBean {
    private static final String TAG_NAME = "javaVersion";
    private static final String MIN_VERSION_KEY = "minVersion";
    private static final String MAX_VERSION_KEY = "maxVersion";
    private static final String ALLOW_BETA_KEY = "allowBetaJre";
    private static final String JDK_REQUIRED_KEY = "jdkRequired";

    /**
     * The lowest accepted version in a new project.
     */
    private String minVersion = "1.8";
    /**
     * Empty for no upper limit.
     */
    private String maxVersion = "";
    private boolean allowBetaJre = false;
    private boolean jdkRequired = false;
    /**
     * Where the launchers look for a JVM, stored as a child element. A project without one looks in
     * the default locations of the platform.
     */
    private final SearchSequence searchSequence;

    public JavaVersionConfig(ArchiveSource archiveSource) {
        super(archiveSource, TAG_NAME);
        searchSequence = new SearchSequence(archiveSource);
        // A new config starts with one default entry; readContent keeps it as it is when the file
        // has no search sequence element.
        searchSequence.getEntries().add(new SearchSequence.DefaultEntry(archiveSource));
    }

    public SearchSequence getSearchSequence() {
        return searchSequence;
    }

    public String getMinVersion(boolean resolve) {
        return translate(minVersion, resolve);
    }

    public void setMinVersion(String minVersion) {
        // The event is fired before the assignment, so this.minVersion still holds the old value
        // that listeners receive.
        fireStringChange(MIN_VERSION_KEY, this.minVersion, minVersion);
        this.minVersion = minVersion;
    }

    public String getMaxVersion(boolean resolve) {
        return translate(maxVersion, resolve);
    }

    public void setMaxVersion(String maxVersion) {
        fireStringChange(MAX_VERSION_KEY, this.maxVersion, maxVersion);
        this.maxVersion = maxVersion;
    }

    public boolean isAllowBetaJre() {
        return allowBetaJre;
    }

    public void setAllowBetaJre(boolean allowBetaJre) {
        fireBooleanChange(ALLOW_BETA_KEY, this.allowBetaJre, allowBetaJre);
        this.allowBetaJre = allowBetaJre;
    }

    public boolean isJdkRequired() {
        return jdkRequired;
    }

    public void setJdkRequired(boolean jdkRequired) {
        fireBooleanChange(JDK_REQUIRED_KEY, this.jdkRequired, jdkRequired);
        this.jdkRequired = jdkRequired;
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        // Each read takes the current field as its fallback, so a key missing from the element
        // keeps the value already set; for example, an element without maxVersion leaves it empty.
        minVersion = readString(element, MIN_VERSION_KEY, minVersion);
        maxVersion = readString(element, MAX_VERSION_KEY, maxVersion);
        allowBetaJre = readBoolean(element, ALLOW_BETA_KEY, allowBetaJre);
        jdkRequired = readBoolean(element, JDK_REQUIRED_KEY, jdkRequired);
        // Found by the sequence's own tag name, the same name under which writeContent stores it.
        Element searchSequenceElement = element.getChild(searchSequence.getTagName());
        if (searchSequenceElement != null) {
            searchSequence.read(searchSequenceElement);
        }
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);
        writeString(element, MIN_VERSION_KEY, minVersion);
        writeString(element, MAX_VERSION_KEY, maxVersion);
        writeBoolean(element, ALLOW_BETA_KEY, allowBetaJre);
        writeBoolean(element, JDK_REQUIRED_KEY, jdkRequired);
        // Added as a child of this element, where readContent looks for it.
        searchSequence.write(element);
    }
}
