/*
 * Builds the snippet tree for the code gallery dialog by scanning three manifest resources through
 * a ManifestScanner that passes each matching entry back to handleEntry. Each entry's key is
 * loaded as an XML resource, and every code element under its root becomes a CodeSnippet, provided
 * its tag is in the dialog's selected tag set. A snippet's name attribute is a slash-separated
 * path, whose last segment is the snippet name. Untagged snippets are placed through getFolder
 * under the root, and tagged ones under a single TagFolderNode. reload clears the root and
 * rescans, then fires one structure change for the whole tree.
 */
package com.install4j.gui.views.installer.codegallery;

import com.ejt.framework.gui.selection.FolderNode;
import com.ejt.framework.gui.tree.RootNode;
import com.ejt.framework.gui.selection.SelectionTreeModel;
import com.install4j.gui.views.installer.extensions.ExtensionScanner;
import com.install4j.gui.views.installer.extensions.manifest.ManifestEntryHandler;
import com.install4j.gui.views.installer.extensions.manifest.ManifestScanner;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.InputSource;

public class CodeGalleryTreeModel extends SelectionTreeModel implements ManifestEntryHandler {

    private static String[] beanInfoPaths = new String[] {
            "/com/install4j/gui/views/installer/beaninfos/screens.mf",
            "/com/install4j/gui/views/installer/beaninfos/actions.mf",
            "/com/install4j/gui/views/installer/beaninfos/formcomponents.mf"
    };

    private static final String ROOT_NAME = "Code-Gallery";
    private static final String CODE_ELEMENT = "code";
    private static final String ATTR_NAME = "name";
    private static final String ATTR_TAG = "tag";
    private static final String ATTR_DESCRIPTION = "description";

    private ExtensionScanner loader;
    private CodeGalleryDialog dialog;

    public CodeGalleryTreeModel(CodeGalleryDialog dialog) {
        this.dialog = dialog;
        // Passes ROOT_NAME as the only element of the scanner's name array and this model as the
        // handler that receives each manifest entry.
        loader = new ManifestScanner(beanInfoPaths, new String[] {ROOT_NAME}, this);
    }

    public void reload() {
        // Children are removed and re-added on the node itself, so the single nodeStructureChanged
        // after the scan is what tells the tree about every change.
        RootNode root = (RootNode) this.root;
        root.removeAllChildren();
        loader.scan();
        nodeStructureChanged(root);
    }

    @Override
    public boolean handleEntry(Map.Entry<String, Attributes> entry) {
        Document doc = loadDocument(entry.getKey());
        if (doc == null) {
            return false;
        }
        List<Element> children = doc.getRootElement().getChildren(CODE_ELEMENT);
        for (Element element : children) {
            loadSnippet(element);
        }
        return true;
    }

    private void loadSnippet(Element element) {
        // A missing tag becomes "", so an untagged snippet passes the filter only if "" is in the
        // selected tags.
        String tag = element.getAttributeValue(ATTR_TAG, "");
        if (!dialog.getSelectedTags().contains(tag)) {
            return;
        }
        String nameAttr = element.getAttributeValue(ATTR_NAME, "");
        // String.split drops trailing empty strings: "Files/Copy file" gives ["Files", "Copy
        // file"] with leaf "Copy file", while "Files/" gives ["Files"], and an empty name gives
        // [""], which is rejected below.
        String[] split = nameAttr.split("/");

        // The full split array, leaf included, goes to getFolder.
        FolderNode parentNode = resolveNode(split, tag);
        String name = split[split.length - 1];
        if (name.length() == 0) {
            System.err.println("Code entry name must not be empty");
            return;
        }
        String descriptionAttr = element.getAttributeValue(ATTR_DESCRIPTION, "");
        // The element text is trimmed of leading and trailing whitespace before it is stored as
        // the snippet code.
        String code = element.getTextTrim();
        CodeSnippet snippet = new CodeSnippet(tag, name, descriptionAttr, code);
        addItem(snippet, parentNode);
    }

    // tagged snippets are placed below the tag folder node instead of the root
    private FolderNode resolveNode(String[] split, String tag) {
        if (tag.length() == 0) {
            return getFolder(split);
        } else {
            TagFolderNode rootNode = findOrCreateTagNode();
            return getFolder(split, rootNode);
        }
    }

    /**
     * Reuses the first TagFolderNode among the root's children, so every tagged snippet lands in
     * one folder. This assumes every root child is a FolderNode.
     */
    private TagFolderNode findOrCreateTagNode() {
        RootNode root = (RootNode) this.root;
        int n = root.getChildCount();
        for (int i = 0; i < n; i++) {
            FolderNode child = (FolderNode) root.getChildAt(i);
            if (child instanceof TagFolderNode) {
                return (TagFolderNode) child;
            }
        }
        TagFolderNode newChild = new TagFolderNode();
        // Inserting at index 0 places the tag folder above the untagged folders.
        root.insert(newChild, 0);
        return newChild;
    }

    protected Document loadDocument(String path) {
        InputStream inputStream = null;
        try {
            inputStream = getClass().getClassLoader().getResourceAsStream(path);
            SAXBuilder saxBuilder = new SAXBuilder();
            // Any http or https system ID resolves to a document holding only an XML declaration,
            // so parsing never fetches a remote DTD. A null return leaves other IDs to the
            // parser's default resolution.
            saxBuilder.setEntityResolver((publicId, systemId) -> {
                if (systemId.startsWith("http://") || systemId.startsWith("https://")) {
                    return new InputSource(new StringReader("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
                }
                return null;
            });
            return saxBuilder.build(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return null;
    }
}
