/*
 * Stores the path of a bundled JRE archive and whether it was entered by hand, as the base for the
 * bundle settings. Several getters are aliases in two groups. One group returns the path with a
 * trailing ".tar.gz" removed when translated, for example "jre/win64.tar.gz" becomes "jre/win64".
 * The other group returns the archive path with its extension. The path is persisted through the
 * path helpers of the base, and it is rebased on resolvePaths only when manualJreEntry is set.
 */
package com.install4j.config.jre;

import com.exe4j.config.ArchiveSource;
import com.install4j.config.ProjectTemplateConfig;

import java.io.File;

import org.jdom2.Element;

/**
 * Settings for an included JRE
 */
public class IncludedJreSettings extends JreSettingsBase {
	public static final String INCLUDED_JRE_KEY = "includedJRE";
	public static final String MANUAL_JRE_ENTRY_KEY = "manualJREEntry";

	private String includedJre = "";
	private boolean manualJreEntry = false;

    public IncludedJreSettings(ArchiveSource source) {
        super(source);
	}

	@Override
	public boolean isInstallOnlyIfNecessary() {
		// An included JRE here is never limited to install-only-if-necessary; BundleSettings
		// overrides this with its own flag.
		return false;
	}

	public String getIncludedJre(boolean translate) {
        // The length check leaves a value that is exactly ".tar.gz" unchanged instead of turning
        // it into an empty string; with translate false no stripping happens at all.
        String s = translatePath(includedJre, translate);
        // strip the ".tar.gz" extension from the translated path
        if (translate && s.endsWith(".tar.gz") && s.length() > 7)
            s = s.substring(0, s.length()-7);
		return s;
	}

	/**
	 * The bundled JRE as the JRE repository names it, without the archive extension when
	 * translated.
	 */
	public String getJreBundleId(boolean translate) {
		return getIncludedJre(translate);
	}

	/**
	 * getBundlePath and getJreBundle are further names for the same extension-stripped value as
	 * getJreBundleId.
	 */
	public String getBundlePath(boolean translate) {
		return getIncludedJre(translate);
	}

	public String getJreBundle(boolean translate) {
		return getIncludedJre(translate);
	}

	/**
	 * The archive file of the bundled JRE, with its extension.
	 */
	public String getBundleArchive(boolean translate) {
		// Unlike getIncludedJre, the extension is kept because the stripping step is bypassed.
		return translatePath(includedJre, translate);
	}

	public String getBundleFileName(boolean translate) {
		return getBundleArchive(translate);
	}

	public String getJreFile(boolean translate) {
		return getBundleArchive(translate);
	}

	public void setIncludedJre(String includedJre) {
        fireStringChange(INCLUDED_JRE_KEY, this.includedJre, includedJre);
        this.includedJre = includedJre;
	}

	public boolean isManualJreEntry() {
		return manualJreEntry;
	}

	public void setManualJreEntry(boolean manualJreEntry) {
		this.manualJreEntry = manualJreEntry;
	}

    @Override
    public void writeXml(Element el) {
		super.writeXml(el);
        writePath(el, INCLUDED_JRE_KEY, includedJre);
		writeBoolean(el, MANUAL_JRE_ENTRY_KEY, manualJreEntry);
	}

	@Override
	public void readXml(Element el) {
		super.readXml(el);
        includedJre = readPath(el, INCLUDED_JRE_KEY, includedJre);
		manualJreEntry = readBoolean(el, MANUAL_JRE_ENTRY_KEY, manualJreEntry);
	}

	@Override
	public boolean hasJrePath() {
		// A path made only of whitespace counts as no JRE, and isBundleJre in the base class
		// relies on this answer.
		return !includedJre.trim().isEmpty();
	}

	@Override
	public boolean isIncludedJre() {
		// Always true at this level; BundleSettings decides it from its bundle type instead.
		return true;
	}

    @Override
    public void resolvePaths(File sourceFile, File destFile) {
        // Only a manually entered path is rebased from the source file to the destination file;
        // any other path is left as it is.
        if (manualJreEntry) {
            includedJre = ProjectTemplateConfig.resolvePath(includedJre, sourceFile, destFile);
        }
    }
}
