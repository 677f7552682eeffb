/*
 * Holds one path value, stored under an export tag through the content hooks of XmlElementConfig.
 * The setter assigns directly and fires no change event.
 */
package com.install4j.config.settings;

import com.exe4j.config.support.XmlElementConfig;

import org.jdom2.Element;

public class ExportConfig extends XmlElementConfig {
    
    private static final String tagName = "export";
    
    private String export = "";

    public String getExport() {
        return export;
    }

    public void setExport(String export) {
        this.export = export;
    }

    @Override
    protected void writeContent(Element element) {
        // writePath and readPath are used because the value is a file path, not free text.
        writePath(element, tagName, export);
    }

    @Override
    protected void readContent(Element element) {
        // A missing tag keeps the current value, which starts as an empty string.
        this.export = readPath(element, tagName, this.export);
    }
}
