package com.install4j.config;

import com.exe4j.config.ArchiveSource;
import com.exe4j.config.ConfigBean;

import java.security.SecureRandom;

import org.jdom2.Element;

/**
 * The application id of a project. Installers of projects with the same id update each other's
 * installations, so the id is generated once for a project without one and kept from then on. It
 * is empty until then.
 */
public class ApplicationIdConfig extends ConfigBean {
    private static final String APPLICATION_ID_KEY = "applicationId";
    private static final SecureRandom RANDOM = new SecureRandom();

    private String applicationId = "";

    public ApplicationIdConfig(ArchiveSource archiveSource) {
        super(archiveSource);
    }

    /**
     * A new id of four groups of four digits, for example "1234-5678-9012-3456".
     */
    private static String createApplicationId() {
        StringBuilder id = new StringBuilder();
        for (int group = 0; group < 4; group++) {
            if (group > 0) {
                id.append('-');
            }
            id.append(String.format("%04d", RANDOM.nextInt(10000)));
        }
        return id.toString();
    }

    public String getApplicationId(boolean resolve) {
        return translate(applicationId, resolve);
    }

    public void setApplicationId(String applicationId) {
        fireStringChange(APPLICATION_ID_KEY, this.applicationId, applicationId);
        this.applicationId = applicationId;
    }

    /**
     * Replaces the id with a new one.
     */
    public void regenerate() {
        setApplicationId(createApplicationId());
    }

    @Override
    protected void readContent(Element element) {
        super.readContent(element);
        applicationId = readString(element, APPLICATION_ID_KEY, applicationId);
    }

    @Override
    protected void writeContent(Element element) {
        super.writeContent(element);
        writeString(element, APPLICATION_ID_KEY, applicationId);
    }
}
