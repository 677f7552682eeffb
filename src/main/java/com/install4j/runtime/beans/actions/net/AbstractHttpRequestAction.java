package com.install4j.runtime.beans.actions.net;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.runtime.beans.KeyValuePair;
import com.install4j.runtime.beans.SystemLoaded;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class of the actions that make an HTTP request.
 */
public abstract class AbstractHttpRequestAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private boolean askForProxy = true;
    private ScriptProperty connectionFailureScript;
    private boolean acceptAllCertificates;
    private int connectTimeout;
    private int readTimeout;
    private String url = "";
    private List<KeyValuePair> requestHeaders = new ArrayList<>();

    /**
     * Returns whether the user is asked for a proxy if the connection fails.
     */
    public boolean isAskForProxy() {
        return askForProxy;
    }

    public void setAskForProxy(boolean askForProxy) {
        this.askForProxy = askForProxy;
    }

    /**
     * Returns the script that decides with an ErrorHandlingMode what happens after a network
     * failure.
     */
    public ScriptProperty getConnectionFailureScript() {
        return connectionFailureScript;
    }

    public void setConnectionFailureScript(ScriptProperty connectionFailureScript) {
        this.connectionFailureScript = connectionFailureScript;
    }

    /**
     * Returns whether SSL certificates of https URLs are accepted without a check.
     */
    public boolean isAcceptAllCertificates() {
        return acceptAllCertificates;
    }

    public void setAcceptAllCertificates(boolean acceptAllCertificates) {
        this.acceptAllCertificates = acceptAllCertificates;
    }

    /**
     * Returns the timeout for the connection in milliseconds, or 0 for none.
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Returns the timeout for reading in milliseconds, or 0 for none.
     */
    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the additional headers of the request.
     */
    public List<KeyValuePair> getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(List<KeyValuePair> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }
}
