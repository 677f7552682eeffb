/*
 * Keeps the project's ordered list of launcher configurations and saves and loads it under a
 * "launchers" XML element. Every change listener registered here is remembered. Launchers added
 * later through addLauncher, setLauncher or readXml get those same listeners, and launchers
 * removed by setLauncher or readXml lose them. Lookups accept IDs qualified with a merged-project
 * prefix, and writeReport renders each launcher as its own HTML report section.
 */
package com.install4j.config;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigBase;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.settings.ProjectConfig;
import com.install4j.gui.BuildOptions;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.LaunchersStepView;
import com.install4j.gui.views.launcher.LauncherListCellRenderer;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JList;

import org.jdom2.Element;

public class LaunchersConfig extends ConfigBase {

    private static final String LAUNCHERS_KEY = "launchers";

    /**
     * Mirrors the listeners given to addChangeListener. It is needed to attach them to launchers
     * added after registration and to detach them from replaced ones.
     */
    private ArrayList<PropertyChangeListener> listeners = new ArrayList<>();
    private List<LauncherConfig> launchers = new ArrayList<>();

    public LaunchersConfig(ArchiveSource context) {
        super(context);
    }

    public void makePathsRelative(File oldBase, File newBase) {
        for (LauncherConfig launcher : launchers) {
            launcher.relocate(oldBase, newBase);
        }
    }

    public void addChangeListener(PropertyChangeListener listener) {
        registerListener(listener);
        listeners.add(listener);
        for (LauncherConfig launcher : launchers) {
            launcher.addChangeListener(listener);
        }
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        unregisterListener(listener);
        listeners.remove(listener);
        for (LauncherConfig launcher : launchers) {
            launcher.removeChangeListener(listener);
        }
    }

    public void setLauncher(int index, LauncherConfig launcher) {
        // List.get throws for an out-of-range index before any listener is moved. The old launcher
        // is then detached and the new one attached with every remembered listener.
        LauncherConfig existingLauncher = launchers.get(index);
        for (PropertyChangeListener listener : listeners) {
            existingLauncher.removeChangeListener(listener);
        }
        for (PropertyChangeListener listener : listeners) {
            launcher.addChangeListener(listener);
        }
        launchers.set(index, launcher);

    }

    public List<LauncherConfig> getLaunchers() {
        return launchers;
    }

    public LauncherConfig findLauncher(String id) {
        // IDs of the form "mergedProjectId:launcherId" refer to a launcher in a merged project
        int mergedIdChar = id.indexOf(':');
        if (mergedIdChar > -1) {
            String mergedId = id.substring(0, mergedIdChar);

            ProjectTemplateConfig templateConfig = (ProjectTemplateConfig) getContext();
            ProjectConfig foundProject = templateConfig.getApplicationConfig().getMergedProjects().findProject(mergedId);
            if (foundProject == null) {
                // An unknown merged project returns null without printing anything, unlike the
                // IOException path below.
                return null;
            }
            id = id.substring(mergedIdChar + 1);
            try {
                return templateConfig.openProject(foundProject).getPropertyConfig().findLauncherById(id);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return findLauncherById(id);
    }

    public LauncherConfig findLauncherById(String id) {
        for (LauncherConfig launcher : launchers) {
            // The alternative ID is compared only when it is non-empty, so an empty search ID does
            // not match launchers that have no alternative ID.
            if (launcher.getId().equals(id) || (!launcher.getAlternativeId().isEmpty() && launcher.getAlternativeId().equals(id))) {
                return launcher;
            }
        }
        return null;
    }

    public void addLauncher(LauncherConfig launcher) {
        for (PropertyChangeListener listener : listeners) {
            launcher.addChangeListener(listener);
        }
        launchers.add(launcher);
    }

    @Override
    public void writeXml(Element parent) {
        Element launchersElement = new Element(LAUNCHERS_KEY);
        for (LauncherConfig launcher : launchers) {
            launcher.exportXml(launchersElement);
        }
        parent.addContent(launchersElement);
    }

    @Override
    public void readXml(Element parent) {
        // Old launchers and their listeners are removed first, so a missing launchers element
        // leaves the list empty.
        removeAllLaunchers();

        Element launchersElement = parent.getChild(LAUNCHERS_KEY);
        if (launchersElement == null) {
            return;
        }
        // Only "launcher" children are read. addLauncher attaches the currently remembered
        // listeners to each one.
        for (Element launcherElement : launchersElement.getChildren("launcher")) {
            LauncherConfig launcherConfig = new LauncherConfig(getContext());
            launcherConfig.readXml(launcherElement);
            addLauncher(launcherConfig);
        }
    }

    private void removeAllLaunchers() {
        // Removing through the iterator avoids a ConcurrentModificationException while walking the
        // same list.
        final Iterator<LauncherConfig> iter = launchers.iterator();
        while (iter.hasNext()) {
            LauncherConfig launcher = iter.next();
            for (PropertyChangeListener listener : listeners) {
                launcher.removeChangeListener(listener);
            }
            iter.remove();
        }
    }

    public void writeReport(PrintWriter pw, ProjectFrame projectFrame, BuildOptions buildOptions) {
        HtmlReportExporter.writeHeading(pw, projectFrame.getContentView().findView(LaunchersStepView.class));
        HtmlReportExporter.writeTableOpen(pw);

        if (launchers.size() == 0) {
            HtmlReportExporter.writeSectionStart(pw, null, null);
            pw.print("(no launchers defined)");
            HtmlReportExporter.writeSectionEnd(pw);
        } else {
            // A single renderer and a throwaway JList are used only to obtain each launcher's
            // icon. Each getListCellRendererComponent call configures the renderer for that
            // launcher before getIcon is read.
            LauncherListCellRenderer renderer = new LauncherListCellRenderer(null);
            JList<LauncherConfig> list = new JList<>();
            for (LauncherConfig launcher : launchers) {
                renderer.getListCellRendererComponent(list, launcher, 0, false, false);
                String idInfo = null;
                // The ID suffix appears only when the build options are enabled. Otherwise idInfo
                // stays null.
                if (buildOptions.isEnabled()) {
                    idInfo = " <font color=\"#888888\">[ID " + launcher.getDisplayedId() + "]</font>";
                }
                HtmlReportExporter.writeSectionHeader(pw, launcher.getName(false), renderer.getIcon(), idInfo);
                launcher.describe(pw);
                HtmlReportExporter.writeSectionEnd(pw);
            }
        }
        HtmlReportExporter.writeTableClose(pw);
        HtmlReportExporter.writeHorizontalRule(pw);

    }
}
