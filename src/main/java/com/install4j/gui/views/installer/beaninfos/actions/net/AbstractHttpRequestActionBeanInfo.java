/*
 * Describes the configurable properties shared by actions that make an HTTP request, and validates
 * their settings. The constructor registers descriptors in a fixed order: the proxy prompt, the
 * network failure script, the certificate property from ActionUtil, both timeouts, then whatever
 * addTopProperties adds, then the URL, then whatever addRequestProperties adds. Subclasses
 * customize this sequence through the protected hooks and categoryRequest. Overriding subclasses
 * chain validateBean so that the URL checks here run before their own.
 */
package com.install4j.gui.views.installer.beaninfos.actions.net;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ErrorHandlingMode;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoResources;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.ActionUtil;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.binding.ElementClassBinding;
import com.install4j.gui.views.installer.beaninfos.entries.HttpHeaderEntry;
import com.install4j.runtime.beans.actions.net.AbstractHttpRequestAction;

import org.intellij.lang.annotations.Language;

@RegisteredBeanInfo
public abstract class AbstractHttpRequestActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    /**
     * Property name shared by the descriptor and validateBean; both the non-empty check and the
     * URL format check look the property up by this string.
     */
    private static final String URL_PROPERTY = "url";

    private static final String REQUEST_HEADERS_PROPERTY = "requestHeaders";
    private static final String ASK_FOR_PROXY_PROPERTY = "askForProxy";
    private static final String CONNECTION_FAILURE_SCRIPT_PROPERTY = "connectionFailureScript";
    /**
     * Passed both as the descriptor's last argument and to the ElementClassBinding, so the two
     * must use the same string for header entries to become HttpHeaderEntry objects.
     */
    private static final String REQUEST_HEADERS_BINDING_NAME = "requestHeaders";
    private static final String CONNECT_TIMEOUT_PROPERTY = "connectTimeout";
    private static final String READ_TIMEOUT_PROPERTY = "readTimeout";

    /**
     * Public so that other bean infos can append it to their URL descriptions; it starts with a
     * space so it can follow a sentence directly.
     */
    public static final String TEXT_URL_FORMAT = " The URL must start with <tt>http://</tt> or <tt>https://</tt>. If you add a query string, it must already be URL encoded.";

    /**
     * The hooks called here run before the subclass constructor body executes, so overrides can
     * rely only on static state such as the property-name constants. Properties a subclass adds in
     * its own constructor therefore come after everything registered here.
     */
    protected AbstractHttpRequestActionBeanInfo(String name, @Language("HTML") String description,
                                                String category, boolean visible, boolean rollbackSupported, Integer order,
                                                Class<? extends AbstractHttpRequestAction> actionClass) {
        super(name, description, category, visible, rollbackSupported, order, actionClass);
        addPropertyDescriptor(BeanInfoResources.errorHandlingCategory(Install4JPropertyDescriptor.create(ASK_FOR_PROXY_PROPERTY, getBeanClass(), "Ask for proxy if necessary",
                "At first, the connection is attempted with the proxy information that is set for the default browser. If that fails, and this property is selected, a proxy dialog will be shown where the user can configure the proxy that should be used to connect to the web server.")));
        // The script gets the connection exception as parameter e and must return an
        // ErrorHandlingMode, which selects retrying the request, failing at once, or continuing
        // with normal proxy handling.
        addPropertyDescriptor(BeanInfoResources.errorHandlingCategory(ScriptPropertyDescriptor.create(CONNECTION_FAILURE_SCRIPT_PROPERTY, getBeanClass(), "Network failure script",
                "A script that is executed if the HTTP connection fails in such a way, that the proxy dialog would have to be shown. " +
                        "If you return <tt>ErrorHandlingMode.IGNORE</tt>, the regular proxy or failure handling will proceed, " +
                        "if you return <tt>ErrorHandlingMode.CANCEL</tt>, the action will fail immediately. If you can take corrective action in the script, you can return <tt>ErrorHandlingMode.RETRY</tt> to make the same HTTP request again. However, you have to take special care not to enter an infinite loop. " +
                        "Typically, there should be user input before you retry and the user should be given the option to cancel." +
                        "<p>The script is only executed for actual network failures, and not if the server or the proxy connection require authentication.",
                ErrorHandlingMode.class, new ScriptParameter[]{new ScriptParameter("e", Exception.class)})));
        ActionUtil.addAcceptAllCertificatesProperty(this);
        addPropertyDescriptor(BeanInfoResources.errorHandlingCategory(Install4JPropertyDescriptor.create(CONNECT_TIMEOUT_PROPERTY, getBeanClass(),
                "Connect timeout", "The timeout for establishing the socket connection in milliseconds. A timeout of zero is interpreted as an infinite timeout.")));
        addPropertyDescriptor(BeanInfoResources.errorHandlingCategory(Install4JPropertyDescriptor.create(READ_TIMEOUT_PROPERTY, getBeanClass(),
                "Read timeout", "The timeout for reading data from the socket connection in milliseconds. A timeout of zero is interpreted as an infinite timeout.")));
        addTopProperties();
        // Wrapped by categoryRequest, so a subclass that overrides it can move the URL into its
        // own category; the default wrapper returns the descriptor unchanged.
        addPropertyDescriptor(categoryRequest(Install4JPropertyDescriptor.create(URL_PROPERTY, getBeanClass(), getUrlDisplayName(), getUrlShortDescription())));
        addRequestProperties();
    }

    /**
     * Hook for properties that must sit between the timeouts and the URL; it is empty by default.
     */
    protected void addTopProperties() {

    }

    /**
     * Overridable label of the URL property, plain URL by default.
     */
    protected String getUrlDisplayName() {
        return "URL";
    }

    /**
     * Supplies the URL description; each subclass shown here appends TEXT_URL_FORMAT to its own
     * text.
     */
    protected abstract String getUrlShortDescription();

    /**
     * Adds the request headers property and registers the binding that turns its list entries into
     * HttpHeaderEntry objects. Overrides call this through super to keep the headers, placing
     * their own properties before or after it.
     */
    protected void addRequestProperties() {
        addPropertyDescriptor(categoryRequest(Install4JPropertyDescriptor.create(REQUEST_HEADERS_PROPERTY, getBeanClass(),
                "Request headers", "A list of name-value pairs that should be set as additional headers for the request." +
                "<p>" + BeanInfoResources.listEntryNote("request headers"),
                REQUEST_HEADERS_BINDING_NAME)));
        BeanInfoResources.registerBinding(new ElementClassBinding(REQUEST_HEADERS_BINDING_NAME, HttpHeaderEntry.class), this);
    }

    /**
     * Identity by default; the HTTP request subclass overrides it to put request properties into a
     * Request category.
     */
    protected Install4JPropertyDescriptor categoryRequest(Install4JPropertyDescriptor propertyDescriptor) {
        return propertyDescriptor;
    }

    /**
     * Rejects an empty URL first, then leaves format checking to BeanInfoResources.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(URL_PROPERTY, bean);
        BeanInfoResources.validateUrlProperty(URL_PROPERTY, this, bean);
    }
}
