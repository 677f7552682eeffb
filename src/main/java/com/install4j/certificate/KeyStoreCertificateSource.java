/*
 * Locates one certificate chain and private key inside a KeyStore, identified by issuer name and
 * serial number or by an explicit alias. resolveAlias turns the identifiers into an alias and
 * caches it, and loadFromKeyStore then copies that alias's chain and key into the inherited
 * fields. select lets a caller switch to an entry chosen from getCertificateInfos. Subclasses
 * supply the keyStore, provider and password handling, and decide via requiresAlias whether empty
 * identifiers mean taking the first entry.
 */
package com.install4j.certificate;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public abstract class KeyStoreCertificateSource extends CertificateSource {
    /**
     * Defaults to Bouncy Castle; subclasses may replace it with the provider their key store comes
     * from.
     */
    @NotNull
    protected Provider provider = CertificateSource.bouncyCastleProvider;
    protected KeyStore keyStore;

    @NotNull
    protected String issuerCommonName;

    @NotNull
    protected String serialNumber;

    /**
     * Cached by resolveAlias once found and not resolved again afterwards; only select overwrites
     * it.
     */
    protected String alias;

    public KeyStoreCertificateSource(@NotNull String issuerCommonName, @NotNull String serialNumber) {
        this.issuerCommonName = issuerCommonName;
        this.serialNumber = serialNumber;
    }

    @Override
    @NotNull
    public Provider getProvider() {
        return provider;
    }

    /**
     * The key is read with a null password, so the key store must already be unlocked; the old
     * certificates are cleared only after the chain and key lookups succeed.
     */
    protected synchronized void loadFromKeyStore(KeyStore keyStore) throws CertificateSourceException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        String a = resolveAlias(keyStore);
        Certificate[] chain = keyStore.getCertificateChain(a);
        if (chain == null) {
            throw new CertificateSourceException("did not find " + getDescription());
        }
        this.privateKey = (PrivateKey) keyStore.getKey(a, null);
        this.certificates.clear();
        for (Certificate c : chain) {
            this.certificates.add((X509Certificate) c);
        }
    }

    /**
     * Uses the stored keyStore, so it only works after a subclass has set that field, for example
     * by logging in.
     */
    public synchronized void select(@NotNull CertificateInfo certificateInfo) throws UnrecoverableKeyException, CertificateSourceException, NoSuchAlgorithmException, KeyStoreException {
        alias = certificateInfo.getPrefix();
        issuerCommonName = certificateInfo.getIssuerCanonical();
        serialNumber = certificateInfo.getSerialNumber();
        loadFromKeyStore(keyStore);
    }

    protected boolean matchesIdentifiers(@NotNull String issuerCommonName, @NotNull String serialNumber) {
        // Both comparisons ignore case, matching how resolveAlias compares serials and issuers.
        return issuerCommonName.equalsIgnoreCase(this.issuerCommonName) && serialNumber.equalsIgnoreCase(this.serialNumber);
    }

    protected boolean requiresAlias() {
        return false;
    }

    protected synchronized String resolveAlias(KeyStore keyStore) throws CertificateSourceException, KeyStoreException {
        if (this.alias == null) {
            // With either identifier empty, sources that allow it take the first alias in
            // enumeration order; the rest throw.
            if (isIdentifierMissing()) {
                if (requiresAlias()) {
                    List<String> aliases = Collections.list(keyStore.aliases());
                    if (aliases.isEmpty()) {
                        throw new CertificateSourceException("did not find " + getDescription());
                    } else {
                        this.alias = aliases.get(0);
                    }
                } else {
                    throw new CertificateSourceException("certificate identifiers cannot be empty");
                }
            } else {
                List<CertificateInfo> infos = readCertificateInfos(keyStore);
                // The issuer is first compared with the canonical DN, then with the extracted
                // common name; the serial must match in both passes.
                Optional<CertificateInfo> first = infos.stream().filter(ci -> serialNumber.equalsIgnoreCase(ci.getSerialNumber()) && issuerCommonName.equalsIgnoreCase(ci.getIssuerCanonical())).findFirst();
                if (!first.isPresent()) {
                    // fall back to non-canonical dn
                    first = infos.stream().filter(ci -> serialNumber.equalsIgnoreCase(ci.getSerialNumber()) && issuerCommonName.equalsIgnoreCase(ci.getIssuerCommonName())).findFirst();
                }
                this.alias = first.orElseThrow(() -> new CertificateSourceException("did not find " + getDescription())).getPrefix();
            }
        }
        return this.alias;
    }

    protected boolean isIdentifierMissing() {
        return serialNumber.isEmpty() || issuerCommonName.isEmpty();
    }

    @NotNull
    public List<CertificateInfo> getCertificateInfos() throws CertificateSourceException {
        // Refuses to read while the key store is locked, as reported by needsPassword.
        if (needsPassword()) {
            throw new CertificateSourceException("must enter password");
        }
        return readCertificateInfos(keyStore);
    }

    protected static List<CertificateInfo> readCertificateInfos(KeyStore keyStore) throws CertificateSourceException {
        List<CertificateInfo> result = new ArrayList<>();
        try {
            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                Certificate certificate = keyStore.getCertificate(alias);
                // Entries without an X.509 certificate are left out; each info carries its alias
                // as prefix.
                if (certificate instanceof X509Certificate) {
                    X509Certificate x509Certificate = (X509Certificate) certificate;
                    result.add(createInfo(alias, x509Certificate));
                }
            }
        } catch (KeyStoreException e) {
            throw new CertificateSourceException(e);
        }
        return result;
    }
}
