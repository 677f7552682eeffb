/*
 * Collects per-file digests of a bundle and writes them as an XML property list into a temp file
 * that the constructor has already registered in the file tree under _CodeSignature/CodeResources.
 * Callers construct it first, then feed content through addFile, addDirectory and addSymlink, and
 * finally call writeSignature, which fills the temp file. Two sorted maps hold the entries: every
 * added file and symlink lands in files2, while files added in BOTH mode also land in the legacy
 * files map. The output also carries fixed rules and rules2 dictionaries of path patterns with
 * weights and omit, optional or nested flags.
 */
package com.install4j.codesign;

import com.install4j.build.io.FileTree;
import com.install4j.certificate.DigestAlgorithm;
import com.install4j.certificate.DigestingInputStream;
import com.install4j.runtime.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import org.jdom2.DocType;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Creates the CodeResources file that is added as _CodeSignature/CodeResources.
 */
public class CodeResources {
    private static final String TAG_PLIST = "plist";
    private static final String TAG_DICT = "dict";
    private static final String TAG_KEY = "key";
    private static final String TAG_TRUE = "true";
    private static final String TAG_REAL = "real";
    private static final String TAG_STRING = "string";

    public static final String SIGNATURE_DIR = "_CodeSignature";
    public static final String CODE_RESOURCES_PATH = SIGNATURE_DIR + "/CodeResources";

    public static final String RESOURCES_DIR = "Resources";

    /**
     * TreeMap keeps keys sorted, so entries are written in lexicographic path order; filesV1 backs
     * the "files" dict and filesV2 the "files2" dict. Adding the same name again replaces the
     * earlier entry.
     */
    private Map<String,ResourceEntry> filesV1 = new TreeMap<String, ResourceEntry>();
    private Map<String,ResourceEntry> filesV2 = new TreeMap<String, ResourceEntry>();

    /**
     * Registered in the tree at construction but left empty until writeSignature writes the plist
     * into it, so the tree refers to incomplete content until then.
     */
    private final File tempFile;
    /**
     * Supplies the JCA algorithm name used for every file digest.
     */
    private final DigestAlgorithm config;

    /**
     * BOTH records a file in the files and files2 maps, V2 only in files2.
     */
    public enum DigestMode {
        BOTH,
        V2
    }

    /**
     * The temp file is created in tempDir and added to the tree immediately, before any content is
     * digested.
     */
    public CodeResources(FileTree root, File tempDir, DigestAlgorithm config) throws IOException {
        tempFile = File.createTempFile("CodeRes", ".sig", tempDir);
        this.config = config;
        root.addEntry(CODE_RESOURCES_PATH, tempFile, true);
    }

    /**
     * Symlinks are recorded only in files2, with their target instead of a digest.
     */
    public void addSymlink(String name, String target) {
        filesV2.put(name, new SymlinkEntry(target));
    }

    public void addFile(File file, String name, DigestMode mode) throws IOException {
        // Files named .DS_Store are skipped at any depth, in line with the rules2 pattern that
        // omits them.
        if (file.getName().equals(".DS_Store"))
            return;

        MessageDigest md;
        try {
            // An unavailable algorithm is reported as an IOException wrapping the cause.
            md = MessageDigest.getInstance(config.getJcaName());
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }

        // The digesting stream updates md as bytes pass through, so reading to end of stream is
        // all that is needed; the buffer contents are discarded.
        DigestingInputStream in = new DigestingInputStream(new BufferedInputStream(new FileInputStream(file)), md);
        try {
            byte[] buffer = new byte[16384];
            int read = 0; 
            // The loop ends once read returns -1; an empty file ends after the first read and
            // still gets the digest of zero bytes.
            while (read != -1) {
                read = in.read(buffer);
            }
        } finally {
            in.close();
        }
        // The digest is read after the stream is closed and Base64-encoded; the same string is
        // used for both maps.
        String digest = Base64.encode(in.getDigest());

        filesV2.put(name, new DataEntry(digest));
        if (mode == DigestMode.BOTH) {
            filesV1.put(name, new DataEntry(digest));
        }
    }

    /**
     * Builds the root dict as alternating key and value elements in the order files, files2,
     * rules, rules2, then overwrites the temp file with the result and returns it. Calling it
     * again rewrites the file from the current maps.
     */
    public File writeSignature() throws IOException, JDOMException {
        Element plist = new Element(TAG_PLIST);
        plist.setAttribute("version", "1.0");

        Element root = new Element(TAG_DICT);
        plist.addContent(root);

        Element filesKey = new Element(TAG_KEY);
        filesKey.addContent("files");
        root.addContent(filesKey);
        root.addContent(buildFilesDict(filesV1));

        Element files2Key = new Element(TAG_KEY);
        files2Key.addContent("files2");
        root.addContent(files2Key);
        root.addContent(buildFilesDict(filesV2));

        addRuleSets(root);

        // The stream is closed in the finally block even if output fails, leaving a partial file
        // behind.
        OutputStream out = new BufferedOutputStream(new FileOutputStream(tempFile));
        Format format = Format.getPrettyFormat();
        XMLOutputter outputter = new XMLOutputter(format);
        Document doc = new Document(plist);
        // Adds the property-list DOCTYPE with its public and system identifiers before
        // serialization.
        doc.setDocType(new DocType("plist", "-//Apple//DTD PLIST 1.0//EN", "http://www.apple.com/DTDs/PropertyList-1.0.dtd"));

        try {
            outputter.output(doc, out);
        } finally {
            out.close();
        }
        return tempFile;
    }

    /**
     * Emits one key element per path, each followed immediately by its entry's element; an empty
     * map yields an empty dict.
     */
    private static Element buildFilesDict(Map<String, ResourceEntry> entries) {
        Element e = new Element(TAG_DICT);
        for (Map.Entry<String, ResourceEntry> pair: entries.entrySet()) {
            Element fileName = new Element(TAG_KEY);
            fileName.addContent(pair.getKey());
            e.addContent(fileName);
            e.addContent(pair.getValue().toElement());
        }
        return e;
    }

    /**
     * Each rule key is a regular expression over a path; its value is either a bare true or a dict
     * holding a weight and omit, optional or nested flags.
     */
    private void addRuleSets(Element root) {
        Element rulesKey = new Element(TAG_KEY);
        rulesKey.addContent("rules");
        root.addContent(rulesKey);
        Element rules = new Element(TAG_DICT);
        addRulesV1(rules);
        root.addContent(rules);

        Element rules2Key = new Element(TAG_KEY);
        rules2Key.addContent("rules2");
        root.addContent(rules2Key);
        Element rules2 = new Element(TAG_DICT);
        addRulesV2(rules2);
        root.addContent(rules2);
    }

    /**
     * Four legacy patterns: Resources and version.plist map to true, lproj folders are optional at
     * weight 1000, and locversion.plist inside them is omitted at weight 1100.
     */
    private void addRulesV1(Element rules) {
        rules.addContent(new Element(TAG_KEY).addContent("^Resources/"));
        rules.addContent(new Element(TAG_TRUE));

        rules.addContent(new Element(TAG_KEY).addContent("^Resources/.*\\.lproj/"));
        Element lprojDict = new Element(TAG_DICT);
        lprojDict.addContent(new Element(TAG_KEY).addContent("optional"));
        lprojDict.addContent(new Element(TAG_TRUE));
        lprojDict.addContent(new Element(TAG_KEY).addContent("weight"));
        lprojDict.addContent(new Element(TAG_REAL).addContent("1000"));
        rules.addContent(lprojDict);

        rules.addContent(new Element(TAG_KEY).addContent("^Resources/.*\\.lproj/locversion.plist$"));
        Element locdict = new Element(TAG_DICT);
        locdict.addContent(new Element(TAG_KEY).addContent("omit"));
        locdict.addContent(new Element(TAG_TRUE));
        locdict.addContent(new Element(TAG_KEY).addContent("weight"));
        locdict.addContent(new Element(TAG_REAL).addContent("1100"));
        rules.addContent(locdict);

        rules.addContent(new Element(TAG_KEY).addContent("^version.plist$"));
        rules.addContent(new Element(TAG_TRUE));
    }

    /**
     * Twelve patterns, several of them overlapping. For example,
     * "Resources/en.lproj/locversion.plist" matches ^.*, ^Resources (weight 20), the lproj rule
     * (1000) and the locversion rule (1100), and the omitting locversion dict carries the largest
     * weight of these.
     */
    private void addRulesV2(Element rules2) {
        rules2.addContent(new Element(TAG_KEY).addContent(".*\\.dSYM($|/)"));
        Element entry = new Element(TAG_DICT);
        entry.addContent(new Element(TAG_KEY).addContent("weight"));
        entry.addContent(new Element(TAG_REAL).addContent("11"));
        rules2.addContent(entry);

        // This omit rule has weight 2000, the highest in the set.
        rules2.addContent(new Element(TAG_KEY).addContent("^(.*/)?\\.DS_Store$"));
        Element entry2 = new Element(TAG_DICT);
        entry2.addContent(new Element(TAG_KEY).addContent("omit"));
        entry2.addContent(new Element(TAG_TRUE));
        entry2.addContent(new Element(TAG_KEY).addContent("weight"));
        entry2.addContent(new Element(TAG_REAL).addContent("2000"));
        rules2.addContent(entry2);

        // Code directories such as Frameworks or MacOS are flagged nested at weight 10.
        rules2.addContent(new Element(TAG_KEY).addContent("^(Frameworks|SharedFrameworks|PlugIns|Plug-ins|XPCServices|Helpers|MacOS|Library/(Automator|Spotlight|LoginItems))/"));
        Element entry3 = new Element(TAG_DICT);
        entry3.addContent(new Element(TAG_KEY).addContent("nested"));
        entry3.addContent(new Element(TAG_TRUE));
        entry3.addContent(new Element(TAG_KEY).addContent("weight"));
        entry3.addContent(new Element(TAG_REAL).addContent("10"));
        rules2.addContent(entry3);

        rules2.addContent(new Element(TAG_KEY).addContent("^.*"));
        rules2.addContent(new Element(TAG_TRUE));

        rules2.addContent(new Element(TAG_KEY).addContent("^Info\\.plist$"));
        Element entry4 = new Element(TAG_DICT);
        entry4.addContent(new Element(TAG_KEY).addContent("omit"));
        entry4.addContent(new Element(TAG_TRUE));
        entry4.addContent(new Element(TAG_KEY).addContent("weight"));
        entry4.addContent(new Element(TAG_REAL).addContent("20"));
        rules2.addContent(entry4);

        rules2.addContent(new Element(TAG_KEY).addContent("^PkgInfo$"));
        Element entry5 = new Element(TAG_DICT);
        entry5.addContent(new Element(TAG_KEY).addContent("omit"));
        entry5.addContent(new Element(TAG_TRUE));
        entry5.addContent(new Element(TAG_KEY).addContent("weight"));
        entry5.addContent(new Element(TAG_REAL).addContent("20"));
        rules2.addContent(entry5);

        rules2.addContent(new Element(TAG_KEY).addContent("^Resources"));
        Element entry6 = new Element(TAG_DICT);
        entry6.addContent(new Element(TAG_KEY).addContent("weight"));
        entry6.addContent(new Element(TAG_REAL).addContent("20"));
        rules2.addContent(entry6);

        rules2.addContent(new Element(TAG_KEY).addContent("^Resources/.*\\.lproj/"));
        Element entry7 = new Element(TAG_DICT);
        entry7.addContent(new Element(TAG_KEY).addContent("optional"));
        entry7.addContent(new Element(TAG_TRUE));
        entry7.addContent(new Element(TAG_KEY).addContent("weight"));
        entry7.addContent(new Element(TAG_REAL).addContent("1000"));
        rules2.addContent(entry7);

        rules2.addContent(new Element(TAG_KEY).addContent("^Resources/.*\\.lproj/locversion.plist$"));
        Element entry8 = new Element(TAG_DICT);
        entry8.addContent(new Element(TAG_KEY).addContent("omit"));
        entry8.addContent(new Element(TAG_TRUE));
        entry8.addContent(new Element(TAG_KEY).addContent("weight"));
        entry8.addContent(new Element(TAG_REAL).addContent("1100"));
        rules2.addContent(entry8);

        // Matches any single top-level name, so "Info.plist" also hits this nested rule at weight
        // 10 besides the omitting Info.plist rule at weight 20.
        rules2.addContent(new Element(TAG_KEY).addContent("^[^/]+$"));
        Element entry9 = new Element(TAG_DICT);
        entry9.addContent(new Element(TAG_KEY).addContent("nested"));
        entry9.addContent(new Element(TAG_TRUE));
        entry9.addContent(new Element(TAG_KEY).addContent("weight"));
        entry9.addContent(new Element(TAG_REAL).addContent("10"));
        rules2.addContent(entry9);

        rules2.addContent(new Element(TAG_KEY).addContent("^embedded\\.provisionprofile$"));
        Element entry10 = new Element(TAG_DICT);
        entry10.addContent(new Element(TAG_KEY).addContent("weight"));
        entry10.addContent(new Element(TAG_REAL).addContent("20"));
        rules2.addContent(entry10);

        rules2.addContent(new Element(TAG_KEY).addContent("^version\\.plist$"));
        Element entry11 = new Element(TAG_DICT);
        entry11.addContent(new Element(TAG_KEY).addContent("weight"));
        entry11.addContent(new Element(TAG_REAL).addContent("20"));
        rules2.addContent(entry11);
    }

    /**
     * Recursively walks dirTree, building each key as path + "/" + name. For example, path
     * "Contents/Resources" and a child "a.txt" give "Contents/Resources/a.txt". Directories
     * themselves get no entry, and every non-directory child goes through addFile with the same
     * mode, so path must not end in a slash.
     */
    public void addDirectory(FileTree dirTree, String path, DigestMode mode) throws IOException {
        for (FileTree child: dirTree.getChildren()) {
            String childPath = path + "/" + child.getName();
            if (child.isDirectory()) {
                addDirectory(child, childPath, mode);
            } else {
                addFile(child.getFile(), childPath, mode);
            }
        }
    }

    /**
     * Value side of a files or files2 pair, rendered as an XML element.
     */
    private interface ResourceEntry {
        Element toElement();
    }


    /**
     * Renders as a data element whose text is the Base64 digest.
     */
    private static class DataEntry implements ResourceEntry {
        private String data;

        private DataEntry(String data) {
            this.data = data;
        }

        @Override
        public Element toElement() {
            return new Element("data").addContent(data);
        }
    }

    /**
     * Renders as a dict with a symlink key and the target as a string.
     */
    private static class SymlinkEntry implements ResourceEntry {
        private String target;

        private SymlinkEntry(String target) {
            this.target = target;
        }

        @Override
        public Element toElement() {
            Element e = new Element(TAG_DICT);
            e.addContent(new Element(TAG_KEY).addContent("symlink"));
            e.addContent(new Element(TAG_STRING).addContent(target));
            return e;
        }
    }
}
