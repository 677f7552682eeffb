package com.exe4j.config.part;

import com.exe4j.config.XmlConfig;

import org.jdom2.Element;

/**
 * Settings that a configuration file keeps next to its main content. The part reads and writes
 * its values below the root element of the file.
 */
public abstract class ConfigPart extends XmlConfig {
    public abstract void read(Element root);

    public abstract void write(Element root);
}
