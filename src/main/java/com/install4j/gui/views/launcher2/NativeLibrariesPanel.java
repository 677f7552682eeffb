/*
 * Dialog for entering one native-library directory, built on the generic entry dialog. It offers a
 * single entry type whose element class is CustomCodeEntry and whose editor is the nested
 * DirectoryEntry. That editor requires a non-empty directory, creates the CustomCodeEntry, and
 * obtains its directory chooser from the wizard context kept in the dialog's owner field.
 */
package com.install4j.gui.views.launcher2;

import com.ejt.framework.gui.BaseDialog;
import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigElement;
import com.exe4j.config.model.CustomCodeEntry;
import com.exe4j.wizard.WizardContext;
import com.exe4j.wizard.dialogs.entry.DirectoryEntryEditor;
import com.exe4j.gui.components.entries.EntryDialog;
import com.exe4j.gui.components.entries.EntryEditor;
import com.exe4j.gui.components.entries.EntryType;
import com.install4j.runtime.filechooser.DirectoryChooser;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class NativeLibrariesPanel extends EntryDialog {
    private static final String nativeLibsKey = "install4j.steps.launcher.wizard.dialogs.nativeLibs";
    private static final int dialogWidth = 400;

    private static final List<EntryType> entryTypes;

    static {
        // Built once per class: the one anonymous type ties the name "entry" to CustomCodeEntry
        // elements and to the DirectoryEntry editor.
        entryTypes = Arrays.asList(
                new EntryType() {
                    @Override
                    @NotNull
                    public String getEntryName() {
                        return "entry";
                    }

                    @Override
                    @NotNull
                    public Class<? extends ConfigElement> getEntryClass() {
                        return com.exe4j.config.model.CustomCodeEntry.class;
                    }

                    @Override
                    @NotNull
                    public Class<? extends EntryEditor> getEditorClass() {
                        return DirectoryEntry.class;
                    }
                }
        );
    }

    /**
     * Context of the step that opened the dialog; DirectoryEntry reads it to create its chooser.
     */
    private WizardContext owner;

    public NativeLibrariesPanel(BaseDialog parentDialog, NativeLibrariesStep step) {
        // The step's context fills two parameters of the base constructor and is also stored in
        // owner.
        super(parentDialog, step.getContext(), step.getContext());
        owner = step.getContext();
        initComponents();
    }

    protected List<? extends EntryType> getEntryTypes() {
        return entryTypes;
    }

    protected String getDialogTitle() {
        return "Enter Native Library Directory";
    }

    protected int getDialogWidth() {
        return dialogWidth;
    }

    protected String getKey() {
        return nativeLibsKey;
    }

    public static class DirectoryEntry extends DirectoryEntryEditor {

        public DirectoryEntry() {
            super("Directory:", "Add the specified directory to the native library path ");
        }

        protected String getTitle() {
            return "Choose directory";
        }

        public ConfigElement createEntry(ArchiveSource archiveSource) {
            // The element name "entry" is the same as the name declared by the entry type above.
            return new CustomCodeEntry(archiveSource, "entry");
        }

        public boolean validateEntry() {
            // Checks only that the directory field holds text.
            return validateNotEmpty(getDirectoryField(), "a directory");
        }

        @Override
        protected DirectoryChooser createChooser() {
            // Casts the owning dialog, so this editor only works inside a NativeLibrariesPanel;
            // the chooser comes from the stored wizard context.
            return ((NativeLibrariesPanel) getDialog()).owner.getDirectoryChooser(true);
        }
    }
}
