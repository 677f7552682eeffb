/*
 * Writes the macOS part of the launcher configuration XML for both Mac packaging modes. It builds
 * a macSpecific element holding the resource prefix, the minimum Java version and the
 * single-bundle flag, and lets the subclass hook writeGeneralSections add to it. Service launchers
 * also get their Info.plist fragment as a string value.
 */
package com.install4j.launcher.platform;

import com.ejt.framework.util.XmlUtil;
import com.exe4j.common.ExeException;
import com.exe4j.config.LauncherType;
import com.install4j.build.FragmentWriter;
import com.install4j.build.InstallerMediaBuilder;
import com.install4j.build.io.JreSettings;
import com.install4j.config.launcher.LauncherConfig;

import org.jdom2.Element;

public abstract class AbstractMacPlatform extends ConfigXmlWriter {
    protected AbstractMacPlatform(InstallerMediaBuilder installerMediaBuilder) {
        super(installerMediaBuilder);
    }

    protected abstract boolean getInstallerFile();

    protected abstract void writeGeneralSections(Element macSpecific) throws ExeException;

    @Override
    protected void writeTypeSpecificContent(Element macSpecific) throws ExeException {
        // The element is filled completely, including the subclass sections, before it is attached
        // under the given parent.
        Element macSpecificElement = new Element("macSpecific");
        XmlUtil.setValue(macSpecificElement, "runtimeDirParent", getEntryPrefix());
        XmlUtil.setValue(macSpecificElement, "minJavaVersion", JreSettings.getMinJreVersion(getRootConfig()));
        // MacAppBundle answers true here and MacMultiLauncher false.
        XmlUtil.setValue(macSpecificElement, "singleBundle", getInstallerFile());
        writeGeneralSections(macSpecificElement);
        macSpecific.addContent(macSpecificElement);
    }

    @Override
    protected void writeLauncherExtras(Element launcherElement, LauncherConfig launcherConfig) throws ExeException {
        // Only service launchers carry the plist fragment.
        if (launcherConfig.getExeConfig().getExecutableSettings().getLauncherType() == LauncherType.SERVICE) {
            XmlUtil.setValue(launcherElement, "plistContent", FragmentWriter.fragmentAsString(launcherConfig.getInfoPlistFragment()));
        }
    }

    @Override
    protected boolean isExternalBuild() {
        return true;
    }
}
