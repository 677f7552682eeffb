/*
 * Defines the file list table's single column: an editable String column whose builder uses the
 * multiple-files editor context held by FileListModel.
 */
package com.install4j.gui.views.files;

import com.ejt.framework.gui.table.rows.ColumnBuilder;
import com.ejt.framework.gui.table.rows.ColumnDefinition;

public enum FileColumn implements ColumnDefinition {
	FILE(new ColumnBuilder().name("File").type(String.class).editorContext(FileListModel.multipleFilesContext).editable(true));

	private ColumnBuilder descriptor;

	FileColumn(ColumnBuilder descriptor) {
		this.descriptor = descriptor;
	}

	@Override
	public ColumnBuilder getDescriptor() {
		return descriptor;
	}
}
