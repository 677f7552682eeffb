package com.install4j.config.jdk;

import java.io.File;

import org.jdom2.Element;

/**
 * A configured JDK with its name and home directory, stored as a "jdk" element of the IDE
 * settings.
 */
public class JdkEntry implements JdkConfig {
    private static final String JDK_ELEMENT = "jdk";
    private static final String NAME_KEY = "name";
    private static final String JAVA_HOME_KEY = "javaHome";

    private String name = "";
    private File javaHome = new File("");

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public File getJavaHome() {
        return javaHome;
    }

    public void setJavaHome(File javaHome) {
        this.javaHome = javaHome;
    }

    /**
     * Adds the JDK as a "jdk" child of parent.
     */
    public void write(Element parent) {
        Element element = new Element(JDK_ELEMENT);
        element.setAttribute(NAME_KEY, name);
        element.setAttribute(JAVA_HOME_KEY, javaHome.getPath());
        parent.addContent(element);
    }

    /**
     * Reads the JDK from its own element. Missing values stay as they are.
     */
    public void read(Element element) {
        String readName = element.getAttributeValue(NAME_KEY);
        if (readName != null) {
            name = readName;
        }
        String readHome = element.getAttributeValue(JAVA_HOME_KEY);
        if (readHome != null) {
            javaHome = new File(readHome);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
