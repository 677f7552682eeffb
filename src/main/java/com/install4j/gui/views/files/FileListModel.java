/*
 * Concrete file list model. It shows the FILE column, creates FileColumnValues rows, and turns on
 * installer runtime variables in the cell editor. Its static editor context is the one
 * FileColumn's builder refers to.
 */
package com.install4j.gui.views.files;

import com.ejt.framework.gui.table.rows.ColumnDefinition;
import com.exe4j.config.project.ProjectConfig;
import com.install4j.gui.views.filechooser.FileSelector;
import com.jidesoft.grid.EditorContext;

public class FileListModel extends FileEntryModel {
	public static EditorContext multipleFilesContext = new EditorContext("defaultMultipleFiles");

	public FileListModel(ProjectConfig init4jProject, FileSelector aFileSelector) {
		super(init4jProject, aFileSelector);
	}

	@Override
	public ColumnDefinition[] getColumnDefinitions() {
		return FileColumn.values();
	}

	protected FileColumnValues newFileEntry(String name) {
		return new FileColumnValues(name, this);
	}

	@Override
	protected boolean showRuntimeVariables() {
		return true;
	}

	@Override
	protected FileEntry createEntry(String name) {
		return newFileEntry(name);
	}
}
