/*
 * Obtains an RFC 3161 time-stamp token for given data. It builds a request with a random nonce and
 * the certificate-request flag, posts it over HTTP through the retry policy, and returns the
 * encoded token after validating the response. The RetryPolicy supplies the label passed to
 * Downloader.connect, the retry delay and the retry loop around postRequest. Transport errors,
 * failure codes and missing tokens are reported with a hint on how to switch time stamping off.
 */
package com.install4j.codesign;

import com.ejt.framework.io.StreamCopier;
import com.exe4j.common.ExeException;
import com.install4j.api.context.UserCanceledException;
import com.install4j.certificate.DigestAlgorithm;
import com.install4j.certificate.RetryPolicy;
import com.install4j.runtime.installer.helper.content.Downloader;
import com.jidesoft.utils.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.security.SecureRandom;

import org.bouncycastle.asn1.cmp.PKIFailureInfo;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;

public class TimestampClient {
    private final RetryPolicy host;

    public TimestampClient(RetryPolicy host) {
        this.host = host;
    }

    private static final String TIMESTAMP_HINT = "\n" +
            "You can disable time stamping by setting the VM parameter " +
            "-Dinstall4j.macTimestamp=false in bin/install4j.vmoptions\nor by setting " +
            "the compiler variable sys.ext.macTimestamp=false in your project.";

    /**
     * data is passed to the generator as the message imprint together with digestAlgorithm's OID.
     * validate checks the response against this request, including the nonce, and throws
     * TSPException on a mismatch.
     */
    public byte[] requestTimestamp(byte[] data, DigestAlgorithm digestAlgorithm) throws IOException, TSPException, ExeException {
        TimeStampRequestGenerator tsRequestGen = new TimeStampRequestGenerator();
        tsRequestGen.setCertReq(true);

        BigInteger nonce = BigInteger.valueOf(new SecureRandom().nextLong());
        final TimeStampRequest request = tsRequestGen.generate(digestAlgorithm.getOid(), data, nonce);
        final byte[] encodedRequest = request.getEncoded();
        // Each retry posts the same encoded request again through postRequest.
        final TimeStampResponse response = new TimeStampResponse(host.callWithRetry(() -> postRequest(encodedRequest)));
        response.validate(request);
        PKIFailureInfo failInfo = response.getFailInfo();
        // A missing fail-info is treated as 0, meaning no failure; any nonzero bit value aborts
        // with the number in the message.
        int value = (failInfo == null) ? 0 : failInfo.intValue();
        if (value != 0) {
            throw new ExeException("illegal timestamp response " + value + "." + TIMESTAMP_HINT);
        }

        TimeStampToken tsToken = response.getTimeStampToken();
        if (tsToken == null) {
            throw new ExeException("no timestamp token returned." + TIMESTAMP_HINT);
        }

        return tsToken.getEncoded();
    }

    /**
     * Configures a POST with the timestamp-query content type and writes the body inside the
     * connect callback, then reads the reply from the connection that Downloader opened.
     * IOExceptions are rethrown with the hint appended, and a user cancel becomes
     * ExeException(true).
     */
    private byte[] postRequest(byte[] encodedRequest) throws IOException, ExeException {
        Downloader downloader = new Downloader(host.getRetryDelay(), null);
        downloader.setShowProxyOnErrorCode(true);

        try {
            downloader.connect(host.getLabel(), urlConnection -> {
                HttpURLConnection con = (HttpURLConnection) urlConnection;
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/timestamp-query");
                con.setRequestProperty("Cache-Control", "no-cache");
                con.setRequestProperty("Content-Length", String.valueOf(encodedRequest.length));
                con.setUseCaches(false);

                // post the request
                con.setDoInput(true);
                con.setDoOutput(true);
                OutputStream out = con.getOutputStream();
                out.write(encodedRequest);
                out.close();
            });
        } catch (IOException e) {
            throw new IOException(e.getMessage() + TIMESTAMP_HINT, e);
        } catch (UserCanceledException e) {
            throw new ExeException(true);
        }

        HttpURLConnection con = (HttpURLConnection) downloader.getConnection();

        // read the response
        byte[] codedResponse;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // try-with-resources closes the response stream even if copying fails.
        try (InputStream in = con.getInputStream()) {
            StreamCopier.copy(in, baos);
        }
        baos.close();
        codedResponse = baos.toByteArray();

        // If the server declares a base64 Content-Encoding (compared case-insensitively), the body
        // text is decoded; otherwise the raw response bytes are returned.
        String encoding = con.getContentEncoding();
        if (encoding != null && encoding.toLowerCase().equals("base64".toLowerCase()))
            codedResponse = Base64.decode(baos.toString());

        return codedResponse;
    }

}
