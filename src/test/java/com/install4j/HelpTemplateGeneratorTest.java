package com.install4j;

import com.install4j.config.beans.BeanConfig;
import com.install4j.gui.views.installer.editors.HelpTemplateGenerator;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.beans.Introspector;
import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.Manifest;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Runs the help template generator as its own start does, in a JVM whose working directory takes the templates.
 */
class HelpTemplateGeneratorTest {
    @TempDir
    File home;
    @TempDir
    File workingDirectory;

    @Test
    void templatesListTheBeansOfTheManifests() throws Exception {
        ProgramRunner run = ProgramRunner.run(home, workingDirectory, HelpTemplateGenerator.class);
        assertEquals(0, run.exitCode, run.output);

        BeanConfig.initBeanInfoSearchPath();
        assertListsBeans("template_actions.xml", "actions.mf");
        assertListsBeans("template_screens.xml", "screens.mf");
        assertListsBeans("template_formComponents.xml", "formcomponents.mf");
    }

    private void assertListsBeans(String template, String manifest) throws Exception {
        Set<String> expected = new TreeSet<>();
        try (InputStream in = BeanConfig.class.getResourceAsStream("/com/install4j/gui/views/installer/beaninfos/" + manifest)) {
            for (String entry : new Manifest(in).getEntries().keySet()) {
                // the manifests also name the code gallery's XML files
                if (!entry.endsWith(".class")) {
                    continue;
                }
                Class<?> beanClass = Class.forName(entry.replace('/', '.').replaceAll("\\.class$", ""));
                expected.add(Introspector.getBeanInfo(beanClass).getBeanDescriptor().getDisplayName());
            }
        }
        assertFalse(expected.isEmpty(), manifest);

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // the DOCTYPE names a DTD on the web; a well-formed document is read without it
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document document = factory.newDocumentBuilder().parse(new File(workingDirectory, template));
        assertEquals("helptopic", document.getDocumentElement().getTagName());
        Set<String> listed = new HashSet<>();
        NodeList names = document.getElementsByTagName("emph");
        for (int i = 0; i < names.getLength(); i++) {
            Element name = (Element) names.item(i);
            if (name.getPreviousSibling() != null && name.getPreviousSibling().getTextContent().endsWith("\u00a0")) {
                listed.add(name.getTextContent());
            }
        }
        assertEquals(expected, new TreeSet<>(listed), template);
    }
}
