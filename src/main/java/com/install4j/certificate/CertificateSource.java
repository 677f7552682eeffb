/*
 * Base for sources that supply a signing certificate chain and its private key. Loading the class
 * registers the Bouncy Castle provider with the JCA. Subclasses fill the shared certificates list
 * and privateKey, typically from login, after which callers read them through the getters.
 * checkValidity and createInfo turn a certificate into readable text, using Bouncy Castle to pull
 * out common names and falling back to the JCE principal strings.
 */
package com.install4j.certificate;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.jetbrains.annotations.NotNull;

public abstract class CertificateSource {

    public static final Provider bouncyCastleProvider = new BouncyCastleProvider();

    static {
        // Runs once per class load; DigestAlgorithm touches the provider field just to trigger
        // this registration.
        Security.addProvider(bouncyCastleProvider);
    }

    /**
     * Filled by subclasses with the chain whose first element is the one checkValidity inspects;
     * getCertificates returns this same list object.
     */
    protected final List<X509Certificate> certificates = new ArrayList<>();
    protected PrivateKey privateKey;

    public CertificateSource() {
    }

    abstract public boolean needsPassword();

    abstract public void login(String password) throws CertificateSourceException, PasswordException;

    public List<X509Certificate> getCertificates() {
        return certificates;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    abstract public String getDescription();

    abstract public Provider getProvider();

    /**
     * Returns an error message when the first certificate is not yet valid or has expired, and
     * null when it is in range or no certificates are loaded; only that first certificate is
     * checked.
     */
    public String checkValidity() {
        if (!certificates.isEmpty()) {
            Date now = new Date();

            X509Certificate x509Certificate = certificates.get(0);
            Date notBefore = x509Certificate.getNotBefore();
            if (notBefore != null && notBefore.compareTo(now) > 0) {
                return "Certificate issued to " + createInfo("", x509Certificate).getSubjectCommonName() + " is not valid before " + CertificateInfo.formatDate(notBefore);
            }

            Date notAfter = x509Certificate.getNotAfter();
            if (notAfter != null && notAfter.compareTo(now) < 0) {
                return "Certificate issued to " + createInfo("", x509Certificate).getSubjectCommonName() + " expired on " + CertificateInfo.formatDate(notAfter);
            }
        }
        return null;

    }
    @NotNull
    protected static CertificateInfo createInfo(String prefix, X509Certificate x509Certificate) {
        String subjectCommonName = null;
        String issuerCommonName = null;
        try {
            JcaX509CertificateHolder holder = new JcaX509CertificateHolder(x509Certificate);
            try {
                subjectCommonName = getCommonName(holder.getSubject());
            } catch (Throwable t) {
                // ignore
            }
            try {
                issuerCommonName = getCommonName(holder.getIssuer());
            } catch (Throwable t) {
                // ignore
            }
        } catch (Throwable t) {
            // ignore
        }

        // fall back to result from JCE provider in case there is a problem with the Bouncy Castle X.500 parsing
        if (subjectCommonName == null) {
            subjectCommonName = x509Certificate.getSubjectX500Principal().toString();
        }
        if (issuerCommonName == null) {
            issuerCommonName = x509Certificate.getIssuerX500Principal().toString();
        }
        // The serial is rendered in lower-case hex without leading zeros, so serial 255 becomes
        // "ff"; resolveAlias later compares it case-insensitively.
        return new CertificateInfo(prefix, subjectCommonName, issuerCommonName, x509Certificate.getIssuerX500Principal().getName("CANONICAL"), x509Certificate.getNotBefore(), x509Certificate.getNotAfter(), x509Certificate.getSerialNumber().toString(16));
    }

    private static String getCommonName(X500Name x500Name) {
        // Takes the first value of the first CN attribute; a name without CN makes the array index
        // throw, which createInfo catches.
        return IETFUtils.valueToString(x500Name.getRDNs(BCStyle.CN)[0].getFirst().getValue());
    }

    public static class CertificateInfo {
        /**
         * US locale with medium date and short time style, so formatted dates do not change with
         * the machine locale.
         */
        private static final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.US);

        private final String prefix;
        private final String subjectCommonName;
        private final String issuerCommonName;
        private final String issuerCanonical;
        private final Date notBefore;
        private final Date notAfter;
        private final String serialNumber;

        private CertificateInfo(String prefix, String subjectCommonName, String issuerCommonName, String issuerCanonical, Date notBefore, Date notAfter, String serialNumber) {
            this.prefix = prefix;
            this.subjectCommonName = subjectCommonName;
            this.issuerCommonName = issuerCommonName;
            this.issuerCanonical = issuerCanonical;
            this.notBefore = notBefore;
            this.notAfter = notAfter;
            this.serialNumber = serialNumber;
        }

        /**
         * Package-private: returns the alias or other prefix given to createInfo, which
         * KeyStoreCertificateSource uses to select an entry.
         */
        String getPrefix() {
            return prefix;
        }

        public String getSubjectCommonName() {
            return subjectCommonName;
        }

        public String getIssuerCommonName() {
            return issuerCommonName;
        }

        public String getIssuerCanonical() {
            return issuerCanonical;
        }

        public Date getNotBefore() {
            return notBefore;
        }

        public Date getNotAfter() {
            return notAfter;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public static String formatDate(Date date) {
            return dateFormat.format(date);
        }

        @Override
        public String toString() {
            return "CertificateInfo{" +
                    "subjectCommonName='" + subjectCommonName + '\'' +
                    ", issuerCommonName='" + issuerCommonName + '\'' +
                    ", issuerCanonical='" + issuerCanonical + '\'' +
                    ", notBefore=" + formatDate(notBefore) +
                    ", notAfter=" + formatDate(notAfter) +
                    ", serialNumber=" + serialNumber +
                    '}';
        }
    }

}
