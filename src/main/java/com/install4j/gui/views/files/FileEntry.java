/*
 * Base row for a file table that holds a name and the model owning it. Setting a name trims it,
 * and the owner is told it was modified only when the trimmed text differs from the stored name.
 */
package com.install4j.gui.views.files;

import com.ejt.framework.gui.table.rows.ColumnDefinition;
import com.ejt.framework.gui.table.rows.RowModel;
import com.jidesoft.validation.ValidationResult;

public abstract class FileEntry<T extends Enum<T> & ColumnDefinition> extends RowModel<T> {
	private String name;
	private FileEntryModel owner;

	public FileEntry(String name, FileEntryModel owner) {
		this.name = name;
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Trimming first means that " a.txt" over "a.txt" changes nothing and does not mark the
		// owner modified.
		String modifiedName = name.trim();
		if (!modifiedName.equals(this.name)) {
			this.owner.modified();
			this.name = modifiedName;
		}
	}

	protected FileEntryModel getOwner() {
		return owner;
	}

	protected ValidationResult validateName(Object aOldValue, Object aValue) {
		String value = (String) aValue;
		String modifiedValue = value.trim();
		// A value of only whitespace counts as empty.
		if (modifiedValue.length() == 0) {
			return new ValidationResult(0, false, 1, "The file name must not be empty.");
		}

		// An unchanged raw value passes. Otherwise the trimmed value is rejected if any row
		// already has it, e.g. typing " a.txt" while "a.txt" exists fails.
		if (value.equals(aOldValue) || !this.owner.containsFile(modifiedValue)) {
			return ValidationResult.OK;
		}

        return new ValidationResult(0, false, 1, "This file name has already been added.");
    }

}
