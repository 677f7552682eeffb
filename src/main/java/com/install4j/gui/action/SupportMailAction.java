/*
 * Mail action to the support address whose query carries product, platform, serial number,
 * licensee name and version.
 */
package com.install4j.gui.action;

import com.ejt.framework.license.LicenseInfo;
import com.ejt.framework.util.PlatformUtil;
import com.install4j.Install4JApplication;
import com.install4j.config.CommonSettings;

public class SupportMailAction extends MailAction {
    public SupportMailAction(final String title) {
        super(title, "support");
    }

    protected String buildQuery() {
        final LicenseInfo info = CommonSettings.getInstance().getLicenseInfo();
        // The serial number, name and version pass through encodeValue, so nulls become empty
        // strings; the platform name is added as returned.
        return "product=install4j&platform=" + PlatformUtil.getPlatformName() + "&serialno=" + this.encodeValue(info.getSerialNumber()) + "&name=" + this.encodeValue(info.getName()) + "&version=" + this.encodeValue(Install4JApplication.VERSION);
    }
}
