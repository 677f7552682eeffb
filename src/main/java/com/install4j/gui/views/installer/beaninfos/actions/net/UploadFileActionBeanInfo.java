/*
 * Describes the upload-file action: the source file, the target URL, retry and progress display.
 * Its addTopProperties override runs from the base constructor, so the file property is registered
 * just before the URL and request headers, while the retry and progress options follow after them.
 * Validation adds a non-empty file to the base URL checks.
 */
package com.install4j.gui.views.installer.beaninfos.actions.net;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoResources;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.runtime.beans.actions.net.UploadFileAction;

@RegisteredBeanInfo
public class UploadFileActionBeanInfo extends AbstractHttpRequestActionBeanInfo {
    private static final String FILE_PROPERTY = "file";

    private static final String RETRY_IF_INTERRUPTED_PROPERTY = "retryIfInterrupted";

    private static final String SHOW_PROGRESS_PROPERTY = "showProgress";
    private static final String SHOW_FILE_NAME_PROPERTY = "showFileName";

    /**
     * By now the base constructor has registered the error handling, file, URL and header
     * properties; the properties below come after them.
     */
    public UploadFileActionBeanInfo() {
        super("Upload file", "Upload a file to an HTTP server with a POST request.", "HTTP and network",true, false, null, UploadFileAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(RETRY_IF_INTERRUPTED_PROPERTY, getBeanClass(), "Retry if interrupted",
                "If selected, ask the user to retry if a successfully started upload is interrupted."));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(SHOW_PROGRESS_PROPERTY, getBeanClass(),
                "Show progress",
                "If selected, and a progress bar is available on the current screen, the action will show its progress in the progress bar."));
        // Nested under show progress, so the file name option depends on it.
        addPropertyDescriptor(BeanInfoResources.withParentProperty(SHOW_PROGRESS_PROPERTY, Install4JPropertyDescriptor.create(SHOW_FILE_NAME_PROPERTY, getBeanClass(),
                "Show file name", "If selected, the name of the uploaded file and the target directory will be displayed. " +
                "This setting has no effect if \"Show progress\" is not selected.")));
    }

    /**
     * Calls super first to keep any base hook work, then adds the file, which lands directly
     * before the URL.
     */
    @Override
    protected void addTopProperties() {
        super.addTopProperties();

        addPropertyDescriptor(Install4JPropertyDescriptor.create(FILE_PROPERTY, getBeanClass(), "File",
                  "The file that will be uploaded."));
    }

    @Override
    protected String getUrlShortDescription() {
        return "The URL to which the file should be uploaded." + TEXT_URL_FORMAT;
    }

    /**
     * The base URL checks run before the file check.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        checkNotEmpty(FILE_PROPERTY, bean);
    }
}
