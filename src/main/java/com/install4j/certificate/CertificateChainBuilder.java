/*
 * Builds an X.509 issuer chain for a certificate from a directory of loose certificate files. The
 * constructor parses every readable file once into a map keyed by subject name and subject unique
 * ID. buildChain then repeatedly looks up the current certificate's issuer in that map. Alongside
 * the chain it adds up a delay figure from the sizes of the issuer files it used, which
 * getTotalDelay exposes afterwards.
 */
package com.install4j.certificate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CertificateChainBuilder {

    /**
     * Keyed by subject DN plus subject unique ID; when two files share that key, whichever is read
     * later in listFiles order replaces the earlier one.
     */
    private Map<CertificateName, CertificateEntry> entries = new HashMap<>();

    /**
     * Reset at the start of every buildChain call, so it only reflects the most recent chain.
     */
    private int totalDelay;

    public CertificateChainBuilder(File cacertsDir) throws CertificateException, IOException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        File[] files = cacertsDir.listFiles();

        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    // Any file that fails to open or parse, or is not X.509, is skipped silently
                    // so one bad file does not stop the rest from loading.
                    try {
                        X509Certificate cert;
                        try (InputStream in = new FileInputStream(f)) {
                            cert = (X509Certificate) certificateFactory.generateCertificate(in);
                        }
                        if (cert != null) {
                            // The file length is kept so buildChain can add it to the delay for
                            // each issuer it uses.
                            entries.put(new CertificateName(cert.getSubjectDN(), cert.getSubjectUniqueID()), new CertificateEntry(cert, (int) f.length()));
                        }
                    } catch (Throwable t) {
                        // ignore
                    }
                }
            }
        }
    }

    public List<X509Certificate> buildChain(X509Certificate cert) throws IOException, CertificateException {
        totalDelay = 0;
        List<X509Certificate> result = new ArrayList<>();
        result.add(cert);

        // Stops at a self-issued certificate (issuer equals subject, unique IDs included) or when
        // an issuer is not in the map; the starting certificate is always in the result, even when
        // no issuer is found.
        while (cert != null && !new CertificateName(cert.getIssuerDN(), cert.getIssuerUniqueID()).equals(new CertificateName(cert.getSubjectDN(), cert.getSubjectUniqueID()))) {
            CertificateEntry entry = entries.get(new CertificateName(cert.getIssuerDN(), cert.getIssuerUniqueID()));
            cert = entry != null ? entry.certificate : null;
            if (cert != null) {
                result.add(cert);
                // Only added issuers count, each as its file length plus 500: issuers read from
                // 1200- and 900-byte files give 1700 + 1400 = 3100.
                totalDelay += (entry.length + 500);
            }
        }

        return result;
    }

    public int getTotalDelay() {
        return totalDelay;
    }

    /**
     * Map key pairing a principal with an optional unique ID; a null uniqueId equals only another
     * null one.
     */
    public static class CertificateName {
        Principal principal;
        boolean[] uniqueId;

        public CertificateName(Principal principal, boolean[] uniqueId) {
            this.principal = principal;
            this.uniqueId = uniqueId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CertificateName that = (CertificateName) o;

            if (!principal.equals(that.principal)) return false;
            if (!Arrays.equals(uniqueId, that.uniqueId)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = principal.hashCode();
            result = 31 * result + (uniqueId != null ? Arrays.hashCode(uniqueId) : 0);
            return result;
        }
    }

    public static class CertificateEntry {
        X509Certificate certificate;
        int length;

        public CertificateEntry(X509Certificate certificate, int length) {
            this.certificate = certificate;
            this.length = length;
        }
    }
}
