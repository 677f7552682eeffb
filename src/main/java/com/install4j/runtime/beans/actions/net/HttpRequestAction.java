/*
 * Holds the settings of an HTTP request action as bean properties. These are the method and form
 * data of the main request; the names of the installer variables that take the response body,
 * status code and headers; and an optional second request for rollback with its own URL, method,
 * form data and body. Each getter returns its field and each setter replaces it without checks, so
 * no rule ties one property to another. The main and rollback requests have parallel sets of
 * fields that share no state.
 */
package com.install4j.runtime.beans.actions.net;

import com.install4j.runtime.beans.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes an HTTP request and saves the response to installer variables.
 */
public class HttpRequestAction extends AbstractHttpRequestAction {
    /**
     * GET by default, whose isBodyFormData is false; only POST and PUT return true there.
     */
    private HttpRequestMethod requestMethod = HttpRequestMethod.GET;
    /**
     * Starts as an empty mutable list rather than null, so a caller can iterate or add entries
     * without a null check.
     */
    private List<KeyValuePair> formData = new ArrayList<>();
    /**
     * Each variable name here starts as an empty string, not null.
     */
    private String responseVariableName = "";
    private String responseCodeVariableName = "";
    private String responseHeadersVariableName = "";
    /**
     * False by default; the rollback URL, method, form data and body below are stored whatever
     * this flag is.
     */
    private boolean performRollbackRequest;
    private String rollbackUrl = "";
    private HttpRequestMethod rollbackRequestMethod = HttpRequestMethod.GET;
    private List<KeyValuePair> rollbackFormData = new ArrayList<>();
    /**
     * Starts false; requestBody and requestBodyContentType keep their values whether or not the
     * flag is set.
     */
    private boolean useRequestBody;
    private String requestBodyContentType = "";
    private String requestBody = "";
    private boolean useRollbackRequestBody;
    private String rollbackRequestBodyContentType = "";
    private String rollbackRequestBody = "";

    public HttpRequestMethod getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(HttpRequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public List<KeyValuePair> getFormData() {
        // Returns the live list rather than a copy, so a caller's changes alter this action's form
        // data.
        return formData;
    }

    public void setFormData(List<KeyValuePair> formData) {
        // Stores the given reference as is; passing null replaces the empty default with null.
        this.formData = formData;
    }

    public String getResponseVariableName() {
        return responseVariableName;
    }

    public void setResponseVariableName(String responseVariableName) {
        this.responseVariableName = responseVariableName;
    }

    public String getResponseCodeVariableName() {
        return responseCodeVariableName;
    }

    public void setResponseCodeVariableName(String responseCodeVariableName) {
        this.responseCodeVariableName = responseCodeVariableName;
    }

    public String getResponseHeadersVariableName() {
        return responseHeadersVariableName;
    }

    public void setResponseHeadersVariableName(String responseHeadersVariableName) {
        this.responseHeadersVariableName = responseHeadersVariableName;
    }

    public boolean isPerformRollbackRequest() {
        return performRollbackRequest;
    }

    public void setPerformRollbackRequest(boolean performRollbackRequest) {
        this.performRollbackRequest = performRollbackRequest;
    }

    public String getRollbackUrl() {
        return rollbackUrl;
    }

    public void setRollbackUrl(String rollbackUrl) {
        this.rollbackUrl = rollbackUrl;
    }

    public HttpRequestMethod getRollbackRequestMethod() {
        return rollbackRequestMethod;
    }

    public void setRollbackRequestMethod(HttpRequestMethod rollbackRequestMethod) {
        this.rollbackRequestMethod = rollbackRequestMethod;
    }

    public List<KeyValuePair> getRollbackFormData() {
        // Returns the live rollback list, like getFormData, and it is separate from the main form
        // data.
        return rollbackFormData;
    }

    public void setRollbackFormData(List<KeyValuePair> rollbackFormData) {
        this.rollbackFormData = rollbackFormData;
    }

    public boolean isUseRequestBody() {
        return useRequestBody;
    }

    public void setUseRequestBody(boolean useRequestBody) {
        this.useRequestBody = useRequestBody;
    }

    public String getRequestBodyContentType() {
        return requestBodyContentType;
    }

    public void setRequestBodyContentType(String requestBodyContentType) {
        this.requestBodyContentType = requestBodyContentType;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public boolean isUseRollbackRequestBody() {
        return useRollbackRequestBody;
    }

    public void setUseRollbackRequestBody(boolean useRollbackRequestBody) {
        this.useRollbackRequestBody = useRollbackRequestBody;
    }

    public String getRollbackRequestBodyContentType() {
        return rollbackRequestBodyContentType;
    }

    public void setRollbackRequestBodyContentType(String rollbackRequestBodyContentType) {
        this.rollbackRequestBodyContentType = rollbackRequestBodyContentType;
    }

    public String getRollbackRequestBody() {
        return rollbackRequestBody;
    }

    public void setRollbackRequestBody(String rollbackRequestBody) {
        this.rollbackRequestBody = rollbackRequestBody;
    }
}
