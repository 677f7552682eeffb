/*
 * Platform writer whose type-specific content step writes nothing into the configuration element.
 */
package com.install4j.launcher.platform;

import com.install4j.build.InstallerMediaBuilder;

import org.jdom2.Element;

public class NoOpPlatform extends ConfigXmlWriter {
    public NoOpPlatform(InstallerMediaBuilder installerMediaBuilder) {
        super(installerMediaBuilder);
    }

    @Override
    protected void writeTypeSpecificContent(Element platformElement) {

    }
}
