/*
 * Describes the download-file action: the source URL, the target file, MD5 checking, retry,
 * progress display and deletion on exit. Its addRequestProperties override runs inside the base
 * constructor, so the target file is registered before the request headers and before any property
 * this constructor adds. The MD5-related child properties are shown only while the checksum option
 * is selected. Validation adds a non-empty target file to the base URL checks.
 */
package com.install4j.gui.views.installer.beaninfos.actions.net;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoResources;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.actions.net.DownloadFileAction;

@RegisteredBeanInfo
public class DownloadFileActionBeanInfo extends DownloadActionBeanInfo {
    /**
     * Added from addRequestProperties rather than from the constructor, and required by
     * validateBean.
     */
    private static final String TARGET_FILE_PROPERTY = "targetFile";

    private static final String RETRY_IF_INTERRUPTED_PROPERTY = "retryIfInterrupted";

    /**
     * Parent of the md5 URL and silent-failure properties through visibleWhenMd5Checked.
     */
    private static final String CHECK_FOR_MD5_SUMS_PROPERTY = "checkForMd5Sums";
    private static final String MD5_URL_PROPERTY = "md5Url";
    private static final String DONT_ASK_FOR_RETRY_PROPERTY = "dontAskForRetry";

    private static final String SHOW_PROGRESS_PROPERTY = "showProgress";
    private static final String DELETE_ON_EXIT_PROPERTY = "deleteOnExit";
    private static final String SHOW_FILE_NAME_PROPERTY = "showFileName";

    /**
     * By this point the base constructor has added the error handling, URL, target file and header
     * properties; everything below is appended after them.
     */
    public DownloadFileActionBeanInfo() {
        super("Download file", "Download a URL and save it to a file", "HTTP and network",true, false, null, DownloadFileAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(RETRY_IF_INTERRUPTED_PROPERTY, getBeanClass(), "Retry if interrupted",
                "If selected, ask the user to retry if a successfully started download is interrupted."));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(CHECK_FOR_MD5_SUMS_PROPERTY, getBeanClass(), "Check for md5sums",
                "If selected, the action will try to download a file named <tt>md5sums</tt> from either the directory " +
                "of the above URL or from the optional URL given below. If the download is successful " +
                "and the file contains an entry for the target file name, it will be checked. " +
                "If the MD5 checksums do not match and the \"Silent failure\" option is not selected, a dialog will be shown " +
                "that offers the possibility to retry the download."));
        addPropertyDescriptor(visibleWhenMd5Checked(Install4JPropertyDescriptor.create(MD5_URL_PROPERTY, getBeanClass(), "Optional md5sums URL",
                "An optional URL for the <tt>md5ums</tt> file. If specified, only this URL will be used.")));
        addPropertyDescriptor(visibleWhenMd5Checked(Install4JPropertyDescriptor.create(DONT_ASK_FOR_RETRY_PROPERTY, getBeanClass(), "Silent failure",
                "If selected, the action will fail immediately if a mismatch in the MD5 checksums occurs. Otherwise the user " +
                "will be presented with a dialog box that explains the failure and offers the possibility to retry the download.")));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(SHOW_PROGRESS_PROPERTY, getBeanClass(),
                "Show progress",
                "If selected, and a progress bar is available on the current screen, the action will show its progress in the progress bar."));
        // Made a child of show progress, so the file name option is nested under it.
        addPropertyDescriptor(BeanInfoResources.withParentProperty(SHOW_PROGRESS_PROPERTY, Install4JPropertyDescriptor.create(SHOW_FILE_NAME_PROPERTY, getBeanClass(),
                "Show file name", "If selected, the name of the downloaded file and the target directory will be displayed. " +
                "This setting has no effect if \"Show progress\" is not selected.")));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(DELETE_ON_EXIT_PROPERTY, getBeanClass(), "Delete downloaded file on exit",
                "If selected, the downloaded file will be deleted when the installer application terminates."));

        // Sets elevation as the default execution mode for this action.
        setDefaultActionElevationType(ActionElevationType.ELEVATE);
    }

    @Override
    protected String getUrlShortDescription() {
        return "The URL from which the file should be downloaded." + TEXT_URL_FORMAT;
    }

    /**
     * Puts the target file ahead of the request headers added by the super call; swapping the two
     * statements would reverse that order.
     */
    @Override
    protected void addRequestProperties() {
        addPropertyDescriptor(Install4JPropertyDescriptor.create(TARGET_FILE_PROPERTY, getBeanClass(), "Target file",
                "The file to which the downloaded URL will be saved."));

        super.addRequestProperties();
    }

    /**
     * Nests the descriptor under check for md5sums and shows it only when that value equals
     * Boolean.TRUE; a false or null value hides it, so with the box unchecked both the md5 URL and
     * silent failure are hidden.
     */
    private Install4JPropertyDescriptor visibleWhenMd5Checked(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setParentProperty(CHECK_FOR_MD5_SUMS_PROPERTY);
        propertyDescriptor.setVisibilityDiscriminator((bean, value) -> Boolean.TRUE.equals(value));
        return propertyDescriptor;
    }

    /**
     * The base URL checks run before the target file check.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        checkNotEmpty(TARGET_FILE_PROPERTY, bean);
    }
}
