package com.exe4j.config.part;

import org.jdom2.Element;

/**
 * Settings that a configuration file keeps next to its main content. The part reads and writes
 * its values below the root element of the file.
 */
public interface ConfigPart {
    void read(Element root);

    void write(Element root);
}
