package com.exe4j.config.support;

import com.ejt.framework.licensing.LicensePanel;
import com.install4j.api.Util;

import java.awt.Component;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The license panel of a product. Below the license fields it shows where to get support and
 * holds the product's own fields. For products with evaluation licenses, a button opens the web
 * page that hands out evaluation keys, with the request data as query parameters.
 */
public abstract class ProductLicensePanel extends LicensePanel {
    private static final int INDENT = 20;

    private final Component owner;
    private final String productTitle;
    private final URL trialUrl;

    protected ProductLicensePanel(Component owner, String productTitle, URL trialUrl) {
        this.owner = owner;
        this.productTitle = productTitle;
        this.trialUrl = trialUrl;
    }

    protected abstract String getSupportEmail();

    protected abstract String getProductName();

    protected abstract boolean isEvaluationSupported();

    /**
     * The number by which the key server knows the product.
     */
    protected abstract int getProductNumber();

    protected abstract String getProductTag();

    protected abstract int getKeyVersion();

    @Override
    protected void layoutComponents(String constraints) {
        super.layoutComponents(constraints);
        addExtraFields(this);
        add(new JLabel("Support for " + productTitle + ": " + getSupportEmail()), "newline para, span 2");
        if (isEvaluationSupported() && trialUrl != null) {
            JButton trialButton = new JButton("Get an Evaluation Key...");
            trialButton.addActionListener(e -> requestEvaluationKey());
            add(trialButton, "span 2, growx 0");
        }
    }

    /**
     * Adds fields of the product below the license fields. Adds nothing by default.
     */
    protected void addExtraFields(JPanel dialogPanel) {
    }

    @Override
    public boolean commit() {
        if (!super.commit()) {
            return false;
        }
        storeLicense(getProductTag(), getProductName(), String.valueOf(getKeyVersion()));
        return true;
    }

    /**
     * Called after the license handler has accepted and stored the entered license. Does nothing
     * by default.
     */
    protected void storeLicense(String productTag, String productName, String keyVersion) {
    }

    /**
     * Puts the data that identifies the product and the licensee into a key request.
     */
    public void fillRequestData(Map<String, String> data) {
        data.put("product", getProductTag());
        data.put("productNumber", String.valueOf(getProductNumber()));
        data.put("keyVersion", String.valueOf(getKeyVersion()));
        data.put("name", getLicenseHandler().getName());
    }

    private void requestEvaluationKey() {
        Map<String, String> data = new LinkedHashMap<>();
        fillRequestData(data);
        StringBuilder url = new StringBuilder(trialUrl.toExternalForm());
        char separator = url.indexOf("?") >= 0 ? '&' : '?';
        try {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                url.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                separator = '&';
            }
            Util.showUrl(new URL(url.toString()));
        } catch (UnsupportedEncodingException | MalformedURLException e) {
            JOptionPane.showMessageDialog(owner, "The evaluation key page cannot be opened: " + e.getMessage(), productTitle, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Wraps component so that it is indented like the options of a group.
     */
    protected JComponent createIndented(JComponent component) {
        JPanel panel = new JPanel(new java.awt.BorderLayout());
        panel.setBorder(new EmptyBorder(0, INDENT, 0, 0));
        panel.add(component);
        panel.setOpaque(false);
        return panel;
    }
}
