package com.install4j.windows;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The messages that a Windows executable shows when it finds no suitable JRE and downloads one.
 */
public class JreDownloadMessages {
    private final String executableName;
    private final String productName;

    /**
     * @param executableName the name of the executable that needs the JRE
     * @param productName    the name of the product the executable belongs to
     */
    public JreDownloadMessages(String executableName, String productName) {
        this.executableName = executableName;
        this.productName = productName;
    }

    /**
     * Returns the messages by key, in the order the download shows them.
     */
    public Map<String, String> getMessages() {
        Map<String, String> messages = new LinkedHashMap<>();
        messages.put("title", productName);
        messages.put("noJre", "No suitable Java Runtime Environment was found for " + executableName + ".");
        messages.put("askDownload", productName + " needs a Java Runtime Environment. Do you want to download it now?");
        messages.put("downloading", "Downloading the Java Runtime Environment for " + executableName);
        messages.put("extracting", "Extracting the Java Runtime Environment");
        messages.put("downloadFailed", "The Java Runtime Environment could not be downloaded. " + executableName + " cannot be started.");
        return messages;
    }
}
