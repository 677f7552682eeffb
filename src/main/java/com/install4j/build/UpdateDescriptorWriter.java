/*
 * Builds update descriptor entries from two auto-update configurations and writes them as an XML
 * document. An UpdateEntry merges its primary and secondary configuration when constructed:
 * version bounds, per-language comment texts read from files, and custom attributes, with the
 * primary winning on conflicts. writeDescriptor then turns each entry into an entry element,
 * adding one comment element per project language with the default language first.
 */
package com.install4j.build;

import com.ejt.framework.io.StreamCopier;
import com.ejt.framework.util.XmlUtil;
import com.exe4j.config.language.Language;
import com.exe4j.config.language.LanguageSettings;
import com.exe4j.common.ExeException;
import com.exe4j.util.PathResolver;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.config.ProjectTemplateConfig;
import com.install4j.config.settings.AutoUpdateConfig;
import com.install4j.config.settings.CommentFile;
import com.install4j.config.settings.CustomAttribute;
import com.install4j.runtime.installer.config.update.UpdateDescriptorEntryImpl;
import com.install4j.runtime.installer.config.update.UpdateDescriptorImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class UpdateDescriptorWriter {
    /**
     * Every entry in the descriptor must be an UpdateEntry, since each is cast before conversion;
     * the output stream is closed in the finally block even when building or writing the XML
     * fails.
     */
    public static void writeDescriptor(UpdateDescriptorImpl updateDescriptor, File file, ProjectTemplateConfig config) throws IOException, ExeException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            Element rootElement = new Element("updateDescriptor");
            XmlUtil.setAttribute(rootElement, "baseUrl", updateDescriptor.getBaseUrl());
            for (UpdateDescriptorEntry updateDescriptorEntry : updateDescriptor.getEntries()) {
                rootElement.addContent(createEntry((UpdateEntry) updateDescriptorEntry, config));
            }

            // Pretty printing indents the result, and TRIM_FULL_WHITE drops text nodes made only
            // of whitespace while leaving other text as is.
            Format format = Format.getPrettyFormat();
            format.setTextMode(Format.TextMode.TRIM_FULL_WHITE);

            XMLOutputter xmlOutputter = new XMLOutputter(format);
            xmlOutputter.output(new Document(rootElement), out);
        } finally {
            out.close();
        }
    }

    /**
     * Standard attributes come first, then the merged custom attributes, then the comment
     * elements.
     */
    private static Element createEntry(UpdateEntry updateDescriptorEntry, ProjectTemplateConfig config) {
        Element entryElement = new Element("entry");
        XmlUtil.setAttribute(entryElement, "targetMediaFileId", updateDescriptorEntry.getTargetMediaFileId());
        XmlUtil.setAttribute(entryElement, "updatableVersionMin", updateDescriptorEntry.getUpdatableVersionMin());
        XmlUtil.setAttribute(entryElement, "updatableVersionMax", updateDescriptorEntry.getUpdatableVersionMax());
        XmlUtil.setAttribute(entryElement, "fileName", updateDescriptorEntry.getFileName());
        XmlUtil.setAttribute(entryElement, "newVersion", updateDescriptorEntry.getNewVersion());
        XmlUtil.setAttribute(entryElement, "newMediaFileId", updateDescriptorEntry.getNewMediaFileId());
        XmlUtil.setAttribute(entryElement, "fileSize", updateDescriptorEntry.getFileSize());
        // The md5Sum attribute is omitted when no checksum was set.
        String md5Sum = updateDescriptorEntry.getMd5Sum();
        if (md5Sum != null)
            XmlUtil.setAttribute(entryElement, "md5Sum", md5Sum);
        XmlUtil.setAttribute(entryElement, "bundledJre", updateDescriptorEntry.getBundledJre());
        XmlUtil.setAttribute(entryElement, "archive", updateDescriptorEntry.isArchive());
        XmlUtil.setAttribute(entryElement, "singleBundle", updateDescriptorEntry.isSingleBundle());
        for (Map.Entry<String, String> stringStringEntry : updateDescriptorEntry.attributes.entrySet()) {
            XmlUtil.setAttribute(entryElement, stringStringEntry.getKey(), stringStringEntry.getValue());
        }

        LanguageSettings languageResource = config.getApplicationConfig().getLanguageSettings();

        Language defaultLanguage = languageResource.getDefaultLanguage();
        // The default language is written first and then skipped in the loop by id, so it gets
        // exactly one comment element.
        addComment(updateDescriptorEntry, entryElement, defaultLanguage);
        for (Language language : languageResource.getLanguages()) {
            if (!defaultLanguage.getId().equals(language.getId()))
                addComment(updateDescriptorEntry, entryElement, language);
        }
        return entryElement;
    }

    /**
     * A comment element is added for every language even when no text exists for it, in which case
     * the element stays empty.
     */
    private static void addComment(UpdateEntry updateDescriptorEntry, Element entryElement, Language language) {
        Element commentElement = new Element("comment");
        commentElement.setAttribute("language", language.getId());
        String comment = updateDescriptorEntry.comments.get(language.getId());
        if (comment != null)
            commentElement.addContent(comment);
        entryElement.addContent(commentElement);
    }

    /**
     * Keeps comments and custom attributes as insertion-ordered maps next to the standard entry
     * fields; both are filled once in the constructor.
     */
    public static class UpdateEntry extends UpdateDescriptorEntryImpl implements Cloneable {
        private Map<String, String> comments;
        private Map<String, String> attributes;

        public UpdateEntry(String targetMediaFileId, String updatableVersionMin, String updatableVersionMax, long fileSize, String fileName, String newVersion, boolean archive, boolean singleBundle, AutoUpdateConfig primaryConfig, AutoUpdateConfig secondaryConfig, ProjectTemplateConfig templateConfig) throws IOException {
            // The min and max updatable versions are chosen by chooseValue from the two
            // configurations rather than taken from the arguments.
            super(targetMediaFileId, updatableVersionMin, updatableVersionMax, fileSize, fileName, newVersion, archive, singleBundle,
                    chooseValue(primaryConfig.isUseMinUpdatable(), primaryConfig.getMinUpdatableVersion(true), secondaryConfig.isUseMinUpdatable(), secondaryConfig.getMinUpdatableVersion(true)),
                    chooseValue(primaryConfig.isUseMaxUpdatable(), primaryConfig.getMaxUpdatableVersion(true), secondaryConfig.isUseMaxUpdatable(), secondaryConfig.getMaxUpdatableVersion(true)));
            comments = collectComments(primaryConfig, secondaryConfig, templateConfig);
            attributes = mergeAttributes(primaryConfig, secondaryConfig);
        }

        /**
         * The primary value wins when its flag is set, else the secondary when its flag is set,
         * else an empty string; for example primary off and secondary on with 2.0 yields 2.0, and
         * both on yields the primary value.
         */
        private static String chooseValue(boolean useSeparatePrimary, String primaryValue, boolean useSeparateSecondary, String secondaryValue) {
            String value = "";
            if (useSeparateSecondary)
                value = secondaryValue;
            if (useSeparatePrimary)
                value = primaryValue;
            return value;
        }

        /**
         * The default language is collected first so it leads the map; if getLanguages also
         * returns it, the repeated put keeps that first position.
         */
        private Map<String, String> collectComments(AutoUpdateConfig primaryConfig, AutoUpdateConfig secondaryConfig, ProjectTemplateConfig templateConfig) throws IOException {
            LanguageSettings languageResource = templateConfig.getApplicationConfig().getLanguageSettings();

            LinkedHashMap<String, String> languageComments = new LinkedHashMap<>();
            collectComment(languageResource.getDefaultLanguage(), languageComments, primaryConfig, secondaryConfig);
            for (Language language : languageResource.getLanguages()) {
                collectComment(language, languageComments, primaryConfig, secondaryConfig);
            }
            return languageComments;
        }

        private void collectComment(Language language, Map<String, String> languageComments, AutoUpdateConfig primaryConfig, AutoUpdateConfig secondaryConfig) throws IOException {
            String languageId = language.getId();
            // A comment file of the primary configuration takes precedence over the secondary one
            // for the same language id.
            CommentFile commentFile = primaryConfig.findCommentFile(languageId);
            if (commentFile == null) {
                commentFile = secondaryConfig.findCommentFile(languageId);
            }
            if (commentFile != null) {
                // The path is resolved relative to the comment file entry; read failures propagate
                // as IOException out of the constructor, and empty texts are not stored.
                String commentContent = StreamCopier.readText(PathResolver.resolveFile(commentFile.getPath("."), commentFile));
                if (commentContent != null && !commentContent.isEmpty())
                    languageComments.put(languageId, commentContent);
            }
        }

        /**
         * Secondary attributes are added first so a primary attribute with the same name
         * overwrites the value while the key keeps its secondary position, e.g. secondary a=1,b=2
         * and primary b=3 give a=1,b=3.
         */
        private Map<String, String> mergeAttributes(AutoUpdateConfig primaryConfig, AutoUpdateConfig secondaryConfig) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            addAttributes(map, secondaryConfig);
            addAttributes(map, primaryConfig);
            return map;
        }

        private void addAttributes(Map<String, String> map, AutoUpdateConfig config) {
            for (CustomAttribute customAttribute : config.getCustomAttributes()) {
                map.put(customAttribute.getName(true), customAttribute.getFormattedValue(true));
            }
        }

        /**
         * Returns a clone that differs only in its target media file id, or null after printing
         * the stack trace if cloning is refused.
         */
        public UpdateEntry copyWithTargetMediaFileId(String targetMediaFileId) {
            try {
                UpdateEntry clone = (UpdateEntry) super.clone();
                clone.setTargetMediaFileId(targetMediaFileId);
                return clone;
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return null;
            }
        }


    }
}
