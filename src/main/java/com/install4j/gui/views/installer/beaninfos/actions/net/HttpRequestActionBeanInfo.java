/*
 * Describes the general HTTP request action: method, optional custom body, form data, headers,
 * capture of the response into installer variables, and an optional rollback request with its own
 * URL, method, body and form data. Overriding categoryRequest puts every request-side descriptor,
 * including the URL and headers from the base class, into a Request category, while response
 * variables go into a Response category. Visibility follows parent properties: the custom body
 * toggle appears only for methods whose body carries form data, and rollback settings hang off the
 * rollback switch. validateBean extends the base URL checks with checks that depend on which
 * switches are on.
 */
package com.install4j.gui.views.installer.beaninfos.actions.net;

import com.google.common.base.Joiner;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.common.BeanInfoResources;
import com.install4j.gui.views.installer.beaninfos.RegisteredBeanInfo;
import com.install4j.gui.views.installer.beaninfos.binding.ElementClassBinding;
import com.install4j.gui.views.installer.beaninfos.entries.KeyValuePairEntry;
import com.install4j.runtime.beans.actions.net.HttpRequestAction;
import com.install4j.runtime.beans.actions.net.HttpRequestMethod;

import java.util.Map;

@RegisteredBeanInfo
public class HttpRequestActionBeanInfo extends AbstractHttpRequestActionBeanInfo {

    /**
     * Parent of the main custom-body toggle, whose visibility depends on the selected method.
     */
    private static final String REQUEST_METHOD_PROPERTY = "requestMethod";
    private static final String FORM_DATA_PROPERTY = "formData";
    private static final String RESPONSE_VARIABLE_NAME_PROPERTY = "responseVariableName";
    private static final String RESPONSE_CODE_VARIABLE_NAME_PROPERTY = "responseCodeVariableName";

    /**
     * Binding name shared by the form data and rollback form data descriptors; it is registered
     * once at the end of addRequestProperties to map entries to KeyValuePairEntry.
     */
    private static final String KEY_VALUE_PAIRS_PROPERTY = "keyValuePairs";
    private static final String RESPONSE_HEADERS_VARIABLE_NAME_PROPERTY = "responseHeadersVariableName";
    /**
     * Parent of the rollback URL, method and form data; validateBean requires a valid rollback URL
     * only while this is set.
     */
    private static final String PERFORM_ROLLBACK_REQUEST_PROPERTY = "performRollbackRequest";
    private static final String ROLLBACK_URL_PROPERTY = "rollbackUrl";
    private static final String ROLLBACK_REQUEST_METHOD_PROPERTY = "rollbackRequestMethod";
    private static final String ROLLBACK_FORM_DATA_PROPERTY = "rollbackFormData";
    /**
     * When set, validateBean makes the content type and the request body mandatory.
     */
    private static final String USE_REQUEST_BODY_PROPERTY = "useRequestBody";
    private static final String REQUEST_BODY_CONTENT_TYPE_PROPERTY = "requestBodyContentType";
    private static final String REQUEST_BODY_PROPERTY = "requestBody";
    private static final String USE_ROLLBACK_REQUEST_BODY_PROPERTY = "useRollbackRequestBody";
    private static final String ROLLBACK_REQUEST_BODY_CONTENT_TYPE_PROPERTY = "rollbackRequestBodyContentType";
    private static final String ROLLBACK_REQUEST_BODY_PROPERTY = "rollbackRequestBody";

    /**
     * The response descriptors are added after the base constructor, so they follow all request
     * properties. Each one declares the Java type stored in its variable through
     * setVariableValueClass: String for the body, Integer for the code, Map for the headers.
     */
    public HttpRequestActionBeanInfo() {
        super("HTTP request", "Make an HTTP request to a specified URL. All common HTTP request methods are supported for REST calls. " +
                "For mime types starting with <tt>text</tt> or containing \"charset\" information, the response body can be saved to an installer variable. " +
                "To download large files, use the \"Download file\" action instead." +
                "<p>The action will succeed if a HTTP response code in the 2xx range is received, otherwise it will fail. You can save the response code to a variable to inspect it in a later action.",
                "HTTP and network", true, false, null, HttpRequestAction.class);
        addPropertyDescriptor(categoryResponse(Install4JPropertyDescriptor.create(RESPONSE_VARIABLE_NAME_PROPERTY, getBeanClass(), "Variable name for response body",
                "Optionally, you can enter a variable name that will be set with the text of the response body as an instance of <tt>java.lang.String</tt>. " +
                "The variable value will not be written to the log file." +
                "Enter the variable without the installer prefix and the dollar sign." +
                "<p>The variable will not be set if the mime type does not start with <tt>text/</tt> or contain \"charset\" information.",
                "variableName").setVariableValueClass(String.class)));
        addPropertyDescriptor(categoryResponse(Install4JPropertyDescriptor.create(RESPONSE_CODE_VARIABLE_NAME_PROPERTY, getBeanClass(), "Variable name for response code",
                "Optionally, you can enter a variable name that will be set with the response code as an instance of <tt>java.lang.Integer</tt>. " +
                "Enter the variable without the installer prefix and the dollar sign.",
                "variableName").setVariableValueClass(Integer.class)));
        addPropertyDescriptor(categoryResponse(Install4JPropertyDescriptor.create(RESPONSE_HEADERS_VARIABLE_NAME_PROPERTY, getBeanClass(), "Variable name for response headers",
                "Optionally, you can enter a variable name that will be set with the response headers as an instance of <tt>java.util.Map</tt>. " +
                "The keys in the map are the header names, and the values are instances of <tt>java.util.List&lt;String&gt;</tt> with the header values. " +
                "The variable value will not be written to the log file." +
                "Enter the variable without the installer prefix and the dollar sign.",
                "variableName").setVariableValueClass(Map.class)));
    }

    /**
     * Appends the shared URL format note, then points users to the form data property for query
     * strings.
     */
    @Override
    protected String getUrlShortDescription() {
        return "The URL for the HTTP request." + TEXT_URL_FORMAT +
                "<p>To post a query string with URL-encoded key-value pairs, use the \"Form data\" property instead of adding the query string here.";
    }

    /**
     * Called from the base constructor. Registration order: the method, its custom body
     * properties, form data, the inherited headers, then the rollback switch and its rollback
     * counterparts; the key-value binding is registered last.
     */
    @Override
    protected void addRequestProperties() {
        // Lists every HttpRequestMethod constant by its toString, joined with a comma and a space,
        // so the text follows the enum; if the enum held only POST and PUT it would read POST,
        // PUT. The same text is reused for the rollback method.
        String requestMethodDescription = "The request method for the HTTP protocol can be one of " + Joiner.on(", ").join(HttpRequestMethod.values()) +
                ". For " + HttpRequestMethod.POST + " and " + HttpRequestMethod.PUT + ", the values entered in the \"Form data\" property are transmitted " +
                "in the HTTP message body with the mime type \"application/x-www-form-urlencoded\". For other request methods, the data is appended " +
                "as a query string to the URL.";
        addPropertyDescriptor(categoryRequest(Install4JPropertyDescriptor.create(REQUEST_METHOD_PROPERTY, getBeanClass(), "HTTP request method",
                requestMethodDescription)));
        // The main body properties are parented to the main request method.
        addRequestBodyProperties(REQUEST_METHOD_PROPERTY, USE_REQUEST_BODY_PROPERTY, REQUEST_BODY_CONTENT_TYPE_PROPERTY, REQUEST_BODY_PROPERTY);
        String formDataDescription = "A list of key-value pairs that should be transmitted with this request. Depending on the request method, " +
                "they are either appended as a query string to the URL or transmitted in the HTTP message body." +
                "<p>" + BeanInfoResources.listEntryNote("key-value pairs");
        // The last argument refers to the key-value binding registered at the end of this method.
        addPropertyDescriptor(categoryRequest(Install4JPropertyDescriptor.create(FORM_DATA_PROPERTY, getBeanClass(), "Form data", formDataDescription, KEY_VALUE_PAIRS_PROPERTY)));
        // Places the inherited request headers property between the form data and the rollback
        // settings.
        super.addRequestProperties();
        addPropertyDescriptor(categoryRequest(Install4JPropertyDescriptor.create(PERFORM_ROLLBACK_REQUEST_PROPERTY, getBeanClass(), "Perform rollback request",
                "If selected, a request is performed in case of a rollback.  You can configure the rollback request with the child properties. All other properties, such as " +
                "error handling are shared with the regular request.").setActionListHiddenKeys(new String[]{"noRollback"})));
        // The rollback URL, method and form data are nested under the rollback switch with no
        // visibility condition of their own.
        addPropertyDescriptor(dependOnRollbackRequest(Install4JPropertyDescriptor.create(ROLLBACK_URL_PROPERTY, getBeanClass(), "Rollback URL",
                "The URL for the rollback request." + TEXT_URL_FORMAT)));
        addPropertyDescriptor(dependOnRollbackRequest(Install4JPropertyDescriptor.create(ROLLBACK_REQUEST_METHOD_PROPERTY, getBeanClass(), "Rollback HTTP request method",
                requestMethodDescription)));
        // The rollback body toggle is parented to the rollback method, not to the rollback switch,
        // so its visibility follows that method's value.
        addRequestBodyProperties(ROLLBACK_REQUEST_METHOD_PROPERTY, USE_ROLLBACK_REQUEST_BODY_PROPERTY, ROLLBACK_REQUEST_BODY_CONTENT_TYPE_PROPERTY, ROLLBACK_REQUEST_BODY_PROPERTY);
        addPropertyDescriptor(dependOnRollbackRequest(Install4JPropertyDescriptor.create(ROLLBACK_FORM_DATA_PROPERTY, getBeanClass(), "Rollback form data",
                formDataDescription, KEY_VALUE_PAIRS_PROPERTY)));
        // Registered once for both form data descriptors, since they share the binding name.
        BeanInfoResources.registerBinding(new ElementClassBinding(KEY_VALUE_PAIRS_PROPERTY, KeyValuePairEntry.class), this);
    }

    /**
     * Adds one set of custom body properties for either the main or the rollback request. The
     * content type and body are children of the toggle, and the toggle itself is shown only for
     * form-data body methods.
     */
    private void addRequestBodyProperties(String requestMethodProperty, String useRequestBodyProperty, String requestBodyContentTypeProperty, String requestBodyProperty) {
        addPropertyDescriptor(visibleWhenFormDataMethod(requestMethodProperty, Install4JPropertyDescriptor.create(useRequestBodyProperty, getBeanClass(), "Custom request body",
                "If selected, a custom request body is sent. For form data, use the \"Form data\" property instead. " +
                "If both form data and a custom request body are present, the form data is appended to the URL.")));
        addPropertyDescriptor(BeanInfoResources.withParentProperty(useRequestBodyProperty, Install4JPropertyDescriptor.create(
                requestBodyContentTypeProperty, getBeanClass(), "Content type",
                "The content type of the request body. For JSON, use <tt>application/json</tt>.")));
        addPropertyDescriptor(BeanInfoResources.withParentProperty(useRequestBodyProperty, Install4JPropertyDescriptor.create(
                requestBodyProperty, getBeanClass(), "Request body",
                "The request body as a string.", "multiline")));
    }

    /**
     * Casts the parent value to HttpRequestMethod; a null method hides the descriptor, otherwise
     * it is visible only when isBodyFormData returns true.
     */
    private Install4JPropertyDescriptor visibleWhenFormDataMethod(String requestMethodProperty, Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setParentProperty(requestMethodProperty);
        propertyDescriptor.setVisibilityDiscriminator((bean, value) -> {
            HttpRequestMethod method = (HttpRequestMethod) value;
            return method != null && method.isBodyFormData();
        });
        return propertyDescriptor;
    }

    /**
     * Only nests the descriptor; unlike visibleWhenFormDataMethod it adds no visibility condition.
     */
    private Install4JPropertyDescriptor dependOnRollbackRequest(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setParentProperty(PERFORM_ROLLBACK_REQUEST_PROPERTY);
        return propertyDescriptor;
    }

    /**
     * Because the base constructor also calls this for the URL and the headers descriptor, those
     * end up in Request too.
     */
    @Override
    protected Install4JPropertyDescriptor categoryRequest(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory("Request");
        return propertyDescriptor;
    }

    private Install4JPropertyDescriptor categoryResponse(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory("Response");
        return propertyDescriptor;
    }

    /**
     * Runs the base URL checks first, then the rollback URL only if rollback is on, then the main
     * and rollback body fields only if their toggles are on. The toggles are read straight from
     * the action, independent of the selected method.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        // The cast relies on this bean info being registered for HttpRequestAction beans.
        HttpRequestAction action = (HttpRequestAction) bean;
        if (action.isPerformRollbackRequest()) {
            checkNotEmpty(ROLLBACK_URL_PROPERTY, bean);
            BeanInfoResources.validateUrlProperty(ROLLBACK_URL_PROPERTY, this, bean);
        }
        if (action.isUseRequestBody()) {
            checkNotEmpty(REQUEST_BODY_CONTENT_TYPE_PROPERTY, bean);
            checkNotEmpty(REQUEST_BODY_PROPERTY, bean);
        }
        if (action.isUseRollbackRequestBody()) {
            checkNotEmpty(ROLLBACK_REQUEST_BODY_CONTENT_TYPE_PROPERTY, bean);
            checkNotEmpty(ROLLBACK_REQUEST_BODY_PROPERTY, bean);
        }
    }
}
