package com.install4j.config.files;

import com.ejt.framework.util.XMLEnum;

/**
 * What a node of the distribution tree stands for: a regular file or directory, a launcher, or an
 * installer application.
 */
public enum NodeKind implements XMLEnum {
    REGULAR("regular"),
    LAUNCHER("launcher"),
    INSTALLER_APPLICATION("installerApplication");

    private final String xmlValue;

    NodeKind(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    /**
     * Launchers and installer applications are marked in the labels of the tree.
     */
    public boolean isShownInLabel() {
        return this != REGULAR;
    }

    /**
     * Whether the node is an executable that the build generates, whose file name depends on the
     * platform of the media file.
     */
    public boolean isLauncher() {
        return this != REGULAR;
    }

    /**
     * Whether the node comes from outside the files of the project: an executable that the build
     * generates.
     */
    public boolean isExternal() {
        return isLauncher();
    }

    @Override
    public String getXMLValue() {
        return xmlValue;
    }

    @Override
    public Enum[] getXMLEnums() {
        return values();
    }
}
