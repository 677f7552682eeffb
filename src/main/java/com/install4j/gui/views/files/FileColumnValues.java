/*
 * Turns the single FILE column of a file list row into the entry's name. Reads return the name,
 * edits are checked by the name validation in FileEntry, and writes go through its trimming
 * setter.
 */
package com.install4j.gui.views.files;

import com.ejt.framework.gui.table.rows.RowTableModel;
import com.jidesoft.validation.ValidationResult;

public class FileColumnValues extends FileEntry<FileColumn> {
	public FileColumnValues(String name, FileEntryModel owner) {
		super(name, owner);
	}

	@Override
	protected Object getValue(FileColumn column) {
		switch (column) {
			case FILE:
				return getName();
			default:
				throw new RuntimeException(column.toString());
		}
	}

	@Override
	protected ValidationResult validate(Object aOldValue, Object aValue, FileColumn column, RowTableModel aTableModel) {
		switch (column) {
			case FILE:
				return validateName(aOldValue, aValue);
			// Columns other than FILE pass validation without checks, but reading or writing one
			// of them throws.
			default:
				return ValidationResult.OK;
		}
	}

	@Override
	protected void setValue(Object aValue, FileColumn column) {
		switch (column) {
			case FILE:
				setName((String) aValue);
				break;
			default:
				throw new RuntimeException(column.toString());
		}
	}

	@Override
	protected Class<FileColumn> getColumnType() {
		return FileColumn.class;
	}
}
