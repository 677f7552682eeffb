package com.install4j.gui.jredownload;

/**
 * Decides which JRE bundles a media file may offer. Every filter is also a filter of the JRE
 * repository, so it can be handed to {@link JreRepository#getChooserOptions}.
 */
@FunctionalInterface
public interface JreFilter extends JreRepository.JreFilter {
}
