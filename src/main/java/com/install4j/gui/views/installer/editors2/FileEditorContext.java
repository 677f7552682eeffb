package com.install4j.gui.views.installer.editors2;

import com.install4j.api.beaninfo.FileContentType;
import com.jidesoft.grid.EditorContext;

import javax.swing.JFileChooser;

/**
 * The editor context of a file property. Its name depends on the content type only, so it finds
 * the file editor that is registered under FILE, TEXT_FILE or HTML_FILE; the other settings
 * configure the file chooser.
 */
public class FileEditorContext extends EditorContext {
    /**
     * Registers the editor of files with other content.
     */
    public static final FileEditorContext FILE = new FileEditorContext(FileContentType.OTHER);
    /**
     * Registers the editor of text files, which can also edit the file's text.
     */
    public static final FileEditorContext TEXT_FILE = new FileEditorContext(FileContentType.TEXT);
    /**
     * Registers the editor of HTML files, which can also edit the file's HTML.
     */
    public static final FileEditorContext HTML_FILE = new FileEditorContext(FileContentType.HTML);

    private final FileLocationMode locationMode;
    private final int selectionMode;
    private final String fileDescription;
    private final String[] extensions;
    private final FileContentType fileContentType;
    private final boolean allowVariables;

    private FileEditorContext(FileContentType fileContentType) {
        this(FileLocationMode.INTERNAL, JFileChooser.FILES_ONLY, "All files", null, fileContentType, true);
    }

    /**
     * @param selectionMode a JFileChooser selection mode
     * @param extensions the accepted file extensions, or null for all files
     * @param allowVariables whether the path may contain installer variables
     */
    public FileEditorContext(FileLocationMode locationMode, int selectionMode, String fileDescription, String[] extensions, FileContentType fileContentType, boolean allowVariables) {
        super(getName(fileContentType));
        this.locationMode = locationMode;
        this.selectionMode = selectionMode;
        this.fileDescription = fileDescription;
        this.extensions = extensions;
        this.fileContentType = fileContentType;
        this.allowVariables = allowVariables;
    }

    private static String getName(FileContentType fileContentType) {
        switch (fileContentType) {
            case TEXT:
                return "textFile";
            case HTML:
                return "htmlFile";
            default:
                return "file";
        }
    }

    public FileLocationMode getLocationMode() {
        return locationMode;
    }

    /**
     * Returns the JFileChooser selection mode.
     */
    public int getSelectionMode() {
        return selectionMode;
    }

    public String getFileDescription() {
        return fileDescription;
    }

    public String[] getExtensions() {
        return extensions;
    }

    public FileContentType getFileContentType() {
        return fileContentType;
    }

    public boolean isAllowVariables() {
        return allowVariables;
    }
}
