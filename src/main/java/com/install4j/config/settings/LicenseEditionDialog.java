/*
 * License panel that adds a choice between the multi-platform and Windows editions to the base
 * panel. Two separate radio groups use the same enum: editionButtons is laid out with its
 * descriptions in the main panel and supplies the edition for request data, while editionSelection
 * sits in the extra-fields panel, starts from the stored setting and is read on commit and when a
 * license is stored. commit hands the chosen edition to the license handler as a pending code
 * before the base commit runs. Both groups are created in createComponents, which must run before
 * layout, initValues and the other methods that use them.
 */
package com.install4j.config.settings;

import com.ejt.framework.gui.HtmlLabel;
import com.ejt.framework.gui.RadioButtonGroup;
import com.ejt.framework.licensing.LicenseHandler;
import com.exe4j.config.support.ProductLicensePanel;
import com.install4j.Install4JApplication;
import com.install4j.config.CommonSettings;

import java.awt.Component;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.intellij.lang.annotations.Language;

public class LicenseEditionDialog extends ProductLicensePanel {

    /**
     * The group shown with descriptions in the main layout; its selection goes only into request
     * data.
     */
    private RadioButtonGroup<Edition> editionButtons;
    /**
     * The group shown in the extra-fields panel; it drives the stored edition and the pending
     * edition code.
     */
    private RadioButtonGroup<Edition> editionSelection;

    public LicenseEditionDialog(Component owner) {
        super(owner, "install4j", Install4JApplication.TRIAL_URL);
    }

    @Override
    public LicenseHandler getLicenseHandler() {
        return CommonSettings.getInstance().getLicenseHandler();
    }

    @Override
    protected String getSupportEmail() {
        return "support@vendor.example";
    }

    @Override
    protected String getProductName() {
        return "install4j";
    }

    @Override
    protected boolean isEvaluationSupported() {
        return false;
    }

    @Override
    public boolean commit() {
        ((LicenseState)getLicenseHandler()).setPendingEdition(editionSelection.isSelected(Edition.MULTI_PLATFORM) ? LicenseState.multiPlatformCode : LicenseState.windowsCode);
        return super.commit();
    }

    @Override
    public void initValues() {
        super.initValues();
        // The selection starts from the stored floating flag: true picks MULTI_PLATFORM and false
        // picks WINDOWS.
        Edition edition = CommonSettings.getInstance().isFloatingMultiPlatform() ? Edition.MULTI_PLATFORM : Edition.WINDOWS;
        editionSelection.setSelected(edition);
    }

    @Override
    protected void storeLicense(String macFileFieldConstraints, String macFileButtonConstraints, String keyLengthConstraints) {
        super.storeLicense(macFileFieldConstraints, macFileButtonConstraints, keyLengthConstraints);
        // After the base class stores the license, the floating flag is set to whether
        // multi-platform is selected in editionSelection.
        CommonSettings.getInstance().setFloatingMultiPlatform(editionSelection.isSelected(Edition.MULTI_PLATFORM));
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Each group gets its own buttons for the same edition values, so a selection in one is
        // not reflected in the other.
        editionButtons = new RadioButtonGroup<Edition>(Edition.values());
        editionSelection = new RadioButtonGroup<Edition>(Edition.values());
    }

    @Override
    protected void layoutComponents(String constraints) {
        super.layoutComponents(constraints);

        // The multi-platform entry is passed "split" plus the caller's constraints, and the
        // Windows entry passes "wrap" as its label constraints, so the two entries share layout
        // rows.
        addEdition(Edition.MULTI_PLATFORM, "split" + constraints,
                "", "All media file types for all platforms can be built with this edition.<br><br>The install4j IDE and compiler can run on any platform");
        addEdition(Edition.WINDOWS, "", "wrap",
                "Only the \"Windows installer\" and the \"Windows archive\" media file types<br>can be generated with the Windows Edition.<br><br>The install4j IDE and compiler can run on any platform.");
    }

    private void addEdition(Edition edition, String constraints, String labelConstraints, @Language("HTML") String message) {
        JRadioButton checkBox = editionButtons.getButton(edition);
        // The button and its HTML description are each wrapped by createIndented and added with
        // their own constraints.
        add(createIndented(checkBox), constraints);
        add(createIndented(new HtmlLabel(message, new JComponent[]{checkBox})), labelConstraints);
    }

    @Override
    protected void addExtraFields(JPanel dialogPanel) {
        dialogPanel.add(new JLabel("Edition: "), "newline para");
        // "split" keeps the Windows button on the same row as the multi-platform button after the
        // Edition label.
        dialogPanel.add(editionSelection.getButton(Edition.MULTI_PLATFORM), "split");
        dialogPanel.add(editionSelection.getButton(Edition.WINDOWS));
    }

    @Override
    protected int getProductNumber() {
        return 'Z';
    }

    @Override
    protected String getProductTag() {
        return "install4j";
    }

    @Override
    protected int getKeyVersion() {
        // The key version comes from LicenseKeyDecoder.keyLength, so this panel and the decoder
        // use the same value.
        return LicenseKeyDecoder.keyLength;
    }

    @Override
    public void fillRequestData(Map<String, String> data) {
        super.fillRequestData(data);
        // The edition sent with the request is the platformId of the editionButtons selection,
        // "multi" or "windows", not the editionSelection choice.
        data.put("edition", editionButtons.getSelected().getPlatformId());
    }

    /**
     * toString returns the display name and platformId is the value sent in request data.
     */
    private enum Edition {
        MULTI_PLATFORM("Multi-Platform Edition", "multi"),
        WINDOWS("Windows Edition", "windows");

        private String displayName;
        private String platformId;

        Edition(String displayName, String platformId) {
            this.displayName = displayName;
            this.platformId = platformId;
        }

        public String getPlatformId() {
            return platformId;
        }

        @Override
        public String toString() {
            return displayName;
        }
    }
}
