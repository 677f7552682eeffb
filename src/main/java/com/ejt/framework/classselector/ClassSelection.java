package com.ejt.framework.classselector;

import com.ejt.framework.classpath.ClassEntry;

import java.util.Collections;
import java.util.List;

/**
 * The classes the user selected.
 */
public class ClassSelection {
    private final List<ClassEntry> selectedClasses;

    public ClassSelection(List<ClassEntry> selectedClasses) {
        this.selectedClasses = selectedClasses;
    }

    /**
     * Returns the first selected class, or null if none is selected.
     */
    public ClassEntry getSelectedClass() {
        return selectedClasses.isEmpty() ? null : selectedClasses.get(0);
    }

    public List<ClassEntry> getSelectedClasses() {
        return Collections.unmodifiableList(selectedClasses);
    }
}
