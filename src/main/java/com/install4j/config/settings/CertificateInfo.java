/*
 * Holds the issuer, serial and subject strings that identify a certificate, stored as three tags
 * inside a child element whose name is set in the constructor, so several instances can live side
 * by side in one parent. Getters expand variables on request and leave the stored text raw, and
 * setters fire a change event before they assign.
 */
package com.install4j.config.settings;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigBean;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

public class CertificateInfo extends ConfigBean {

    private static final String issuerTag = "issuer";
    private static final String serialTag = "serial";
    private static final String subjectTag = "subject";

    /**
     * The same name is used for both write and read, so an instance can only read back what was
     * written under its own name.
     */
    private final String elementName;

    @NotNull
    private String issuer = "";
    @NotNull
    private String serial = "";
    @NotNull
    private String subject = "";

    public CertificateInfo(String elementName, ArchiveSource archiveSource) {
        super(archiveSource);
        this.elementName = elementName;
    }

    @NotNull
    public String getIssuer(boolean format) {
        return expandVariables(issuer, format);
    }

    public void setIssuer(@NotNull String issuer) {
        fireStringChange(issuerTag, this.issuer, issuer);
        this.issuer = issuer;
    }

    @NotNull
    public String getSerial(boolean format) {
        return expandVariables(serial, format);
    }

    public void setSerial(@NotNull String serial) {
        fireStringChange(serialTag, this.serial, serial);
        this.serial = serial;
    }

    @NotNull
    public String getSubject(boolean format) {
        return expandVariables(subject, format);
    }

    public void setSubject(@NotNull String subject) {
        fireStringChange(subjectTag, this.subject, subject);
        this.subject = subject;
    }

    @Override
    public void write(Element element) {
        // A new child is appended on every write, and all three tags are written even when they
        // are empty.
        final Element e = new Element(elementName);
        writeString(e, issuerTag, issuer);
        writeString(e, serialTag, serial);
        writeString(e, subjectTag, subject);
        element.addContent(e);
    }

    @Override
    public void read(Element element) {
        final Element e = element.getChild(elementName);
        // When the named child is missing, the three fields keep their current values, which start
        // as empty strings.
        if (e == null) {
            return;
        }
        issuer = readString(e, issuerTag, issuer);
        serial = readString(e, serialTag, serial);
        subject = readString(e, subjectTag, subject);
    }
}
