package com.install4j.config.jre;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigBean;

import java.io.File;

/**
 * Base class for JRE-related settings.
 */
public abstract class JreSettingsBase extends ConfigBean {
	protected JreSettingsBase(ArchiveSource source) {
		super(source);
	}

    public abstract boolean isInstallOnlyIfNecessary();

    /**
     * Defaults to false. Only subclasses that store the flag override it.
     */
    public boolean isDirectDownload() {
		return false;
	}

	public abstract boolean hasJrePath();

	/**
	 * Whether a JRE is bundled with the media file, included in it or downloaded.
	 */
	public boolean isBundleJre() {
		return hasJrePath();
	}

	public boolean isBundled() {
		return isBundleJre();
	}

	/**
	 * Whether the bundled JRE is included in the media file rather than downloaded.
	 */
	public boolean isStaticBundle() {
		return isIncludedJre();
	}

	/**
	 * Whether the bundled JRE is only used when no suitable JRE is found on the target system.
	 */
	public boolean isBundledJreFallback() {
		return isInstallOnlyIfNecessary();
	}

    public abstract boolean isIncludedJre();

    /**
     * Does nothing by default. Subclasses that keep relative paths override it.
     */
    public void resolvePaths(File sourceFile, File destFile) {
    }
}
