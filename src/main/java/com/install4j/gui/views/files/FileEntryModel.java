/*
 * Table model for a list of file paths. addFiles turns each File into a row through the subclass's
 * createEntry, and getFiles turns the rows back into Files. String cells are edited in a file text
 * field tied to the project and file selector. Subclasses supply the row type and decide whether
 * installer runtime variables are offered in that editor. Rows call back into containsFile and
 * modified on this model while validating and renaming.
 */
package com.install4j.gui.views.files;

import com.ejt.framework.gui.InitableEditor;
import com.ejt.framework.gui.table.rows.ColumnBuilder;
import com.ejt.framework.gui.table.rows.RowTableModel;
import com.ejt.framework.gui.text.FileTextField;
import com.exe4j.config.project.ProjectConfig;
import com.install4j.gui.views.filechooser.FileSelector;
import com.install4j.gui.views.filechooser.FileTextFieldEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class FileEntryModel<E extends FileEntry> extends RowTableModel<E> implements InitableEditor.Initializer {
	private static final DefaultTableCellRenderer DEFAULT_RENDERER = new DefaultTableCellRenderer();

	private ProjectConfig project;
	private FileSelector fileSelector;

	protected FileEntryModel(ProjectConfig init4jProject, FileSelector aFileSelector) {
		super(null);
		project = init4jProject;
		fileSelector = aFileSelector;
		initialize();
	}

	protected abstract E createEntry(String name);
	protected abstract boolean showRuntimeVariables();

	public void addFiles(File[] aFiles) {
		List<E> newFiles = new ArrayList<E>();
		// A null array still reaches setRows, with an empty list.
		if (aFiles != null) {
			for (File file : aFiles) {
				newFiles.add(createEntry(file.getPath()));
			}
		}
		setRows(newFiles);
	}

	public File[] getFiles() {
		// Any cell edit is ended first, so the names read below reflect what was typed.
		stopEditing();
		List<E> entries = getRows();
		// No rows gives null rather than an empty array.
		if (entries.size() == 0) {
			return null;
		}

		List<File> result = new ArrayList<File>(entries.size());
		for (E e : entries) {
			result.add(new File(e.getName()));
		}
		return result.toArray(new File[0]);
	}

	@Override
	public boolean initEditor(InitableEditor aInitableEditor, String aTemplateId, Object aEditorContext) {
		return true;
	}

	@Override
	protected boolean isSortingEnabled() {
		return false;
	}

	@Override
  protected TableCellEditor createCellEditor(ColumnBuilder aColumnDescriptor) {
    // Only String columns get the file text field editor; other types keep the inherited editor.
    if (aColumnDescriptor.getType() == String.class) {
			FileTextField fileEditorContext = new FileTextField();
			if (showRuntimeVariables()) {
				// The editor reads this client property to decide whether to list installer
				// runtime variables.
				fileEditorContext.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
			}

			return new FileTextFieldEditor(fileEditorContext, this, getTable(), project, fileSelector);
		} else {
      return super.createCellEditor(aColumnDescriptor);
    }
  }

	@Override
	protected TableCellRenderer createCellRenderer(ColumnBuilder aColumnDescriptor) {
		if (aColumnDescriptor.getType() == String.class) {
			return DEFAULT_RENDERER;
		}
		return super.createCellRenderer(aColumnDescriptor);
	}

	@Override
	public void addNewRow() {
		// Deferred to the event queue, so the row is added and edited after the current event
		// finishes.
		SwingUtilities.invokeLater(this::addEmptyEntry);
	}

	private void addEmptyEntry() {
		// A blank entry is added and opened in column 0 for typing, and empty-name validation
		// applies once the edit is committed.
		E newElement = createEntry("");
		addRow(newElement);
		editCell(newElement, 0, true, RowTableModel.EmptyRowPolicy.NONE);
		selectRow(newElement);
		// Adding the placeholder row by itself leaves the model unchanged.
		setChanged(false);
	}

	/**
	 * Exact, case-sensitive match against every row's stored (trimmed) name, checked one row after
	 * another.
	 */
	public boolean containsFile(String fileName) {
		for (E file : getRows()) {
			if (file.getName().equals(fileName)) {
				return true;
			}
		}
		return false;
	}
}
