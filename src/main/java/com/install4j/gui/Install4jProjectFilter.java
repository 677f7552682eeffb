/*
 * Configures a MultiFileFilter with the ".install4j" project extension and the description
 * "install4j projects".
 */
package com.install4j.gui;

import com.install4j.runtime.filechooser.MultiFileFilter;

public class Install4jProjectFilter extends MultiFileFilter {
	public static final String PROJECT_EXTENSION = ".install4j";

	public Install4jProjectFilter() {
		super(PROJECT_EXTENSION, "install4j projects");
	}

}
