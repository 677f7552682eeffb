package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.beans.ExternalFile;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;

/**
 * Creates a single start menu entry on Windows and Unix.
 */
public class CreateStartMenuEntryAction extends AbstractInstallAction implements SystemLoaded {
    private String entryName = "";
    private File file;
    private String arguments = "";
    private ExternalFile icon;
    private boolean allUsers = true;
    private String programGroupName = "";
    private File startIn;
    private boolean runAsAdministrator;
    private ExternalFile unixIconFile;
    private String category = "";

    /**
     * Returns the name of the entry. On Windows, it can contain folders separated by backslashes.
     */
    public String getEntryName() {
        return entryName;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    /**
     * Returns the file that the entry starts.
     */
    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    /**
     * Returns the ico file of the entry, or null for the default icon.
     */
    public ExternalFile getIcon() {
        return icon;
    }

    public void setIcon(ExternalFile icon) {
        this.icon = icon;
    }

    /**
     * Returns whether the entry is created for all users.
     */
    public boolean isAllUsers() {
        return allUsers;
    }

    public void setAllUsers(boolean allUsers) {
        this.allUsers = allUsers;
    }

    /**
     * Returns the program group of the entry, or an empty name for the top level.
     */
    public String getProgramGroupName() {
        return programGroupName;
    }

    public void setProgramGroupName(String programGroupName) {
        this.programGroupName = programGroupName;
    }

    /**
     * Returns the working directory of the started file, or null.
     */
    public File getStartIn() {
        return startIn;
    }

    public void setStartIn(File startIn) {
        this.startIn = startIn;
    }

    public boolean isRunAsAdministrator() {
        return runAsAdministrator;
    }

    public void setRunAsAdministrator(boolean runAsAdministrator) {
        this.runAsAdministrator = runAsAdministrator;
    }

    /**
     * Returns the PNG image of the entry on Unix, or null for no icon.
     */
    public ExternalFile getUnixIconFile() {
        return unixIconFile;
    }

    public void setUnixIconFile(ExternalFile unixIconFile) {
        this.unixIconFile = unixIconFile;
    }

    /**
     * Returns the freedesktop.org menu category of the desktop files, empty for none.
     */
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
