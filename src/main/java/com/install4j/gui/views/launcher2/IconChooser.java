/*
 * Connects the generic IconPanel to the launcher being edited. readValue gathers a FileListValue
 * from two places: the use-icon flag and icon file come from the executable settings, and the
 * image files and icns file come from LauncherConfig. writeValue splits the value back the same
 * way. Each call looks up the current launcher through the owning IconPage, so no config is held
 * here. The empty-field and empty-table checks are delegated to the owner under the key "icon".
 */
package com.install4j.gui.views.launcher2;

import com.ejt.framework.gui.table.rows.RowTableModel;
import com.exe4j.config.ExecutableSettings;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.filechooser.icon.FileListValue;
import com.install4j.gui.views.filechooser.icon.IconPanel;
import com.install4j.gui.views.launcher.LauncherWizard;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JTextField;

public class IconChooser extends IconPanel {
    private IconPage owner;

    public IconChooser(IconPage owner) {
        // owner is assigned only after super() returns, so the overrides here that use it cannot
        // work if they run during the superclass constructor.
        super(owner.getWizard().getGui());
        this.owner = owner;
    }

    @Override
    protected FileListValue readValue() {
        FileListValue fileListValue = new FileListValue();
        ExecutableSettings p = getLauncherPath();
        LauncherConfig config = getConfig();
        fileListValue.setUseIcon(p.isUseIcon());
        // The config's list of image files is copied into an array for the panel value.
        fileListValue.setImageFiles(config.getIconImageFiles().toArray(new File[0]));
        fileListValue.setIconFile(p.getIconFile(false));
        fileListValue.setIcnsFile(config.getIcnsFile(false));
        return fileListValue;
    }

    @Override
    protected void writeValue(FileListValue fileListValue) {
        ExecutableSettings p = getLauncherPath();
        LauncherConfig config = getConfig();
        p.setUseIcon(fileListValue.isUseIcon());
        File[] fi = fileListValue.getImageFiles();
        // A null array becomes an empty list. Otherwise the array is copied into a new ArrayList,
        // which gives the config a resizable list rather than the fixed-size view from
        // Arrays.asList.
        config.setIconImageFiles(new ArrayList<File>(fi == null ? Collections.emptyList() : Arrays.asList(fi)));
        p.setIconFile(fileListValue.getIconFile());
        config.setIcnsFile(fileListValue.getIcnsFile());
    }

    @Override
    protected boolean checkNotEmpty(JTextField textField, String elementName) {
        return owner.checkNotEmpty("icon", textField, elementName);
    }

    @Override
    protected boolean checkTableNotEmpty(RowTableModel model, String elementName) {
        return owner.checkTableNotEmpty("icon", model, elementName);
    }

    /**
     * The body is empty, so modification notices from the panel trigger nothing here.
     */
    @Override
    public void modified() {
    }

    @Override
    protected String getAddIconTitle() {
        return "Add icon to launcher";
    }

    private LauncherWizard getWizard() {
        return owner.getWizard();
    }

    private LauncherConfig getConfig() {
        return getWizard().getLauncher();
    }

    /**
     * Resolves the executable settings inside the current launcher's exe config on each call.
     */
    private ExecutableSettings getLauncherPath() {
        return getConfig().getExeConfig().getExecutable();
    }
}
