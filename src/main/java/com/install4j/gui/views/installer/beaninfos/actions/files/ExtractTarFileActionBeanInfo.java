/*
 * Describes the tar extraction action for the editor. It reuses the archive-extraction base and
 * overrides only the text hooks and the script parameters. The parent constructor receives the
 * name, description, two boolean flags, a null argument and the bean class. The other methods
 * return fixed strings and a new parameter array on each call.
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.actions.files.ExtractTarFileAction;

import java.io.File;

import org.jetbrains.annotations.NotNull;

@RegisteredBeanInfo
public class ExtractTarFileActionBeanInfo extends AbstractExtractArchiveActionBeanInfo {

    public ExtractTarFileActionBeanInfo() {
        super("Extract a TAR file", "Extracts the content of a tar or tar.gz file to an arbitrary location.", true, false, null, ExtractTarFileAction.class);
    }

    @Override
    protected String getArchiveDescription() {
        return "The tar or tar.gz file that contains the content to be extracted.";
    }

    @Override
    protected String getHierarchicalNote() {
        // Warns that tar entries carry no guaranteed parent-before-child order, so a filter that
        // rejects a directory entry must also reject each file inside it.
        return "<p>Note that tar files have no hierarchical directory structure, so it is not guaranteed that you are passed directory entries before entries of contained files. This also means that by excluding a directory, you do not automatically exclude its contents, you have to check and reject each contained file as well.";
    }

    @Override
    protected String getArchiveDisplayName() {
        return "Tar file";
    }

    /**
     * Each call builds a new three-element array: the entry as a File named "file", plus boolean
     * parameters named "directory" and "symbolicLink".
     */
    @NotNull
    @Override
    protected ScriptParameter[] getScriptParameters() {
        return new ScriptParameter[] {
                new ScriptParameter("file", File.class),
                new ScriptParameter("directory", boolean.class),
                new ScriptParameter("symbolicLink", boolean.class)
        };
    }
}
