/*
 * Holds the settings for a JRE bundled with the media file, which is either included in it or
 * downloaded from a URL, as chosen by the bundle type. The class adds the bundle type, download
 * URL, shared flag, direct-download flag and install-only-if-necessary flag to the included-JRE
 * settings. Each setter fires a change event with the old and new value before storing. XML
 * reading and writing first hand off to the superclass, then handle this class's keys.
 */
package com.install4j.config.jre;

import com.exe4j.config.ArchiveSource;

import org.jdom2.Element;

public class BundleSettings extends IncludedJreSettings {
    /**
     * Stored as an int under BUNDLE_TYPE_KEY; isIncludedJre is true only for TYPE_INCLUDED, so any
     * other value counts as not included.
     */
    public static final int TYPE_INCLUDED = 1;
    public static final int TYPE_DOWNLOAD = 2;

    /**
     * These keys name both the change events and the stored values, so renaming one means values
     * saved under the old key are no longer read back.
     */
    public static final String BUNDLE_TYPE_KEY = "bundleType";

	public static final String JRE_URL_KEY = "jreURL";
    public static final String JRE_SHARED_KEY = "jreShared";
    public static final String DIRECT_DOWNLOAD_KEY = "directDownload";
    public static final String INSTALL_ONLY_IF_NECESSARY_KEY = "installOnlyIfNecessary";

	/**
	 * New settings start as an included JRE until setBundleType says otherwise.
	 */
	private int bundleType = TYPE_INCLUDED;
	private String jreUrl = "";
    private boolean jreShared = false;
    private boolean directDownload = false;
    private boolean installOnlyIfNecessary;

    public BundleSettings(ArchiveSource source) {
		super(source);
	}

    @Override
	public boolean isDirectDownload() {
		return directDownload;
	}

	public void setDirectDownload(boolean directDownload) {
        // The event is fired before the assignment so that the field still holds the old value
        // when it is passed along.
        fireBooleanChange(DIRECT_DOWNLOAD_KEY, this.directDownload, directDownload);
        this.directDownload = directDownload;
	}

	public int getBundleType() {
		return bundleType;
	}

	public void setBundleType(int bundleType) {
        fireIntChange(BUNDLE_TYPE_KEY, this.bundleType, bundleType);
        this.bundleType = bundleType;
	}

	public String getJreUrl(boolean translate) {
		// With translate false the stored URL comes back as entered; with true it goes through the
		// inherited translate helper.
		return translate(jreUrl, translate);
	}

	public void setJreUrl(String jreUrl) {
        fireStringChange(JRE_URL_KEY, this.jreUrl, jreUrl);
        this.jreUrl = jreUrl;
	}

    public boolean isJreShared() {
        return jreShared;
    }

    /**
     * Same value as isJreShared, under a second name.
     */
    public boolean isShared() {
        return jreShared;
    }

    /**
     * Whether the JRE is included in the media file rather than downloaded.
     */
    public boolean isStatic() {
        // Follows the bundle type through isIncludedJre, so it is false for TYPE_DOWNLOAD.
        return isIncludedJre();
    }

    public String getDownloadUrl(boolean translate) {
        return getJreUrl(translate);
    }

    public void setJreShared(boolean jreShared) {
        fireBooleanChange(JRE_SHARED_KEY, this.jreShared, jreShared);
        this.jreShared = jreShared;
    }

    @Override
    public boolean isInstallOnlyIfNecessary() {
        return installOnlyIfNecessary;
    }

    public void setInstallOnlyIfNecessary(boolean installOnlyIfNecessary) {
        fireBooleanChange(INSTALL_ONLY_IF_NECESSARY_KEY, this.installOnlyIfNecessary, installOnlyIfNecessary);
        this.installOnlyIfNecessary = installOnlyIfNecessary;
    }

    @Override
    public void writeXml(Element el) {
		// The superclass writes its keys first, so the included-JRE path and manual-entry flag are
		// stored alongside the bundle keys.
		super.writeXml(el);
		writeInt(el, BUNDLE_TYPE_KEY, bundleType);
        writeString(el, JRE_URL_KEY, jreUrl);
        writeBoolean(el, JRE_SHARED_KEY, jreShared);
        writeBoolean(el, DIRECT_DOWNLOAD_KEY, directDownload);
        writeBoolean(el, INSTALL_ONLY_IF_NECESSARY_KEY, installOnlyIfNecessary);
	}

    @Override
	public void readXml(Element el) {
		super.readXml(el);
		// Each field's current value is passed as the fallback for a key that is absent from the
		// element.
		bundleType = readInt(el, BUNDLE_TYPE_KEY, bundleType);
		jreUrl = readString(el, JRE_URL_KEY, jreUrl);
        jreShared = readBoolean(el, JRE_SHARED_KEY, jreShared);
        directDownload = readBoolean(el, DIRECT_DOWNLOAD_KEY, directDownload);
        installOnlyIfNecessary = readBoolean(el, INSTALL_ONLY_IF_NECESSARY_KEY, installOnlyIfNecessary);
	}

    @Override
	public boolean isIncludedJre() {
		// Overrides the superclass, which always answers true, so a download bundle reports itself
		// as not included.
		return bundleType == TYPE_INCLUDED;
	}
}
