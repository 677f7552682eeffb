package com.install4j.runtime.installer.helper.content;

import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.UserCanceledException;

import java.awt.GraphicsEnvironment;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

/**
 * Opens HTTP connections and downloads files. A connection that fails is tried again up to
 * {@link #MAX_ATTEMPTS} times in all, with the retry delay in between. If enabled, the user is
 * asked for a proxy ("host:port") when the server cannot be reached or the proxy requires
 * authentication; cancelling that question cancels the connection.
 */
public class Downloader {
    public static final int MAX_ATTEMPTS = 3;

    private static final int TIMEOUT_MILLIS = 30000;

    // Seconds to wait before another attempt.
    private final int retryDelay;
    private final ProgressInterface progress;
    private boolean showProxyOnErrorCode;
    private boolean askForProxy;
    private Proxy proxy = Proxy.NO_PROXY;
    private URLConnection connection;
    private volatile boolean canceled;

    /**
     * Prepares a connection or download. Progress, if given, receives the percentage of a
     * download.
     */
    public Downloader(int retryDelay, ProgressInterface progress) {
        this.retryDelay = retryDelay;
        this.progress = progress;
    }

    /**
     * Configures a connection before it is made, for example to send a request body.
     */
    @FunctionalInterface
    public interface ConnectionConfigurer {
        void configure(URLConnection connection) throws IOException;
    }

    /**
     * Sets whether the user is asked for a proxy when the server answers that proxy
     * authentication is required.
     */
    public void setShowProxyOnErrorCode(boolean showProxyOnErrorCode) {
        this.showProxyOnErrorCode = showProxyOnErrorCode;
    }

    /**
     * Sets whether the user is asked for a proxy when the server cannot be reached.
     */
    public void setAskForProxy(boolean askForProxy) {
        this.askForProxy = askForProxy;
    }

    public Downloader connect(String url) throws IOException, UserCanceledException {
        return connect(url, null);
    }

    /**
     * Connects to the URL, with the configurer applied to each attempt. A server error (5xx) is
     * tried again; another HTTP error status throws an IOException at once.
     */
    public Downloader connect(String url, ConnectionConfigurer configurer) throws IOException, UserCanceledException {
        URL target = new URL(url);
        IOException lastException = null;
        for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++) {
            checkCanceled();
            if (attempt > 0) {
                pause();
            }
            URLConnection con;
            int status = 0;
            try {
                con = target.openConnection(proxy);
                con.setConnectTimeout(TIMEOUT_MILLIS);
                con.setReadTimeout(TIMEOUT_MILLIS);
                if (configurer != null) {
                    configurer.configure(con);
                }
                con.connect();
                if (con instanceof HttpURLConnection) {
                    status = ((HttpURLConnection)con).getResponseCode();
                }
            } catch (IOException e) {
                lastException = e;
                if (askForProxy && askProxy()) {
                    attempt--;
                }
                continue;
            }
            if (status == HttpURLConnection.HTTP_PROXY_AUTH && showProxyOnErrorCode && askProxy()) {
                ((HttpURLConnection)con).disconnect();
                attempt--;
                continue;
            }
            if (status >= 400) {
                ((HttpURLConnection)con).disconnect();
                lastException = new IOException("Server returned HTTP response code " + status + " for URL " + url);
                if (status < 500) {
                    throw lastException;
                }
                continue;
            }
            connection = con;
            return this;
        }
        throw lastException;
    }

    /**
     * Returns the connection of the last successful connect, or null.
     */
    public URLConnection getConnection() {
        return connection;
    }

    /**
     * Writes the response of the connection to the file. The total size, if positive, is used for
     * the progress; with verifySize, a response of another size throws an IOException.
     */
    public void download(File target, long totalSize, boolean verifySize) throws IOException, UserCanceledException {
        long read = 0;
        int percent = -1;
        try (InputStream in = connection.getInputStream(); OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
            byte[] buffer = new byte[65536];
            int count;
            while ((count = in.read(buffer)) >= 0) {
                checkCanceled();
                out.write(buffer, 0, count);
                read += count;
                if (progress != null && totalSize > 0) {
                    int newPercent = (int)Math.min(100, read * 100 / totalSize);
                    if (newPercent != percent) {
                        percent = newPercent;
                        progress.setPercentCompleted(percent);
                    }
                }
            }
        }
        if (verifySize && totalSize > 0 && read != totalSize) {
            throw new IOException("Downloaded " + read + " bytes instead of " + totalSize + " to " + target);
        }
    }

    /**
     * Stops a download in progress; the download throws UserCanceledException.
     */
    public void cancel() {
        canceled = true;
    }

    private void checkCanceled() throws UserCanceledException {
        if (canceled) {
            throw new UserCanceledException();
        }
    }

    private void pause() throws UserCanceledException {
        try {
            Thread.sleep(TimeUnit.SECONDS.toMillis(Math.max(0, retryDelay)));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new UserCanceledException();
        }
    }

    /**
     * Asks the user for a proxy. Returns false without a display or for an unusable answer, and
     * throws UserCanceledException if the user cancels.
     */
    private boolean askProxy() throws UserCanceledException {
        if (GraphicsEnvironment.isHeadless()) {
            return false;
        }
        String answer = JOptionPane.showInputDialog(null, "The server could not be reached. Enter a proxy as host:port:", "Proxy", JOptionPane.QUESTION_MESSAGE);
        if (answer == null) {
            throw new UserCanceledException();
        }
        int colon = answer.lastIndexOf(':');
        if (colon <= 0) {
            return false;
        }
        try {
            int port = Integer.parseInt(answer.substring(colon + 1).trim());
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(answer.substring(0, colon).trim(), port));
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
