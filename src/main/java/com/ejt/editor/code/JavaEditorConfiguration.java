package com.ejt.editor.code;

import java.io.File;
import java.util.List;

/**
 * What the Java editor completes class names from.
 */
public interface JavaEditorConfiguration {
    /**
     * Returns the archives and directories whose classes the edited code can use.
     */
    List<File> getClassPath();
}
