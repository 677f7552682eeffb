package com.ejt.framework.util;

import com.exe4j.config.XmlConfig;

import org.jdom2.Element;

/**
 * A settings object that reads and writes itself in an element of the settings file.
 */
public abstract class XmlBean extends XmlConfig {
    public abstract void read(Element element);

    public abstract void write(Element element);
}
