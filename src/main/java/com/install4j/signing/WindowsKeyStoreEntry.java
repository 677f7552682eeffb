/*
 * Supplies the signing certificate and key from the Windows personal key store through the
 * SunMSCAPI provider. The constructor fails off Windows or without that provider, opens the
 * Windows-MY store, and loads the entry matching issuer and serial unless identifiers are missing.
 * No password is needed, so login does nothing.
 */
package com.install4j.signing;

import com.install4j.api.Util;
import com.install4j.certificate.KeyStoreCertificateSource;
import com.install4j.certificate.CertificateSourceException;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.jetbrains.annotations.NotNull;

public class WindowsKeyStoreEntry extends KeyStoreCertificateSource {

    public WindowsKeyStoreEntry(@NotNull String issuerCommonName, @NotNull String serialNumber) throws CertificateSourceException {
        super(issuerCommonName, serialNumber);
        if (!Util.isWindows()) throw new CertificateSourceException("Windows keystore can only be used on Windows");
        provider = Security.getProvider("SunMSCAPI");
        if (provider == null) throw new CertificateSourceException("Windows keystore provider not found");
        try {
            keyStore = KeyStore.getInstance("Windows-MY", provider);
            // The store is loaded with no stream or password.
            keyStore.load(null);
            // With identifiers missing the store stays open but no entry is loaded, and
            // getDescription reports an unspecified certificate.
            if (!isIdentifierMissing()) {
                this.loadFromKeyStore(keyStore);
            }
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException | UnrecoverableKeyException e) {
            throw new CertificateSourceException(e);
        }
    }

    @Override
    public boolean matchesIdentifiers(@NotNull String issuerCommonName, @NotNull String serialNumber) {
        return super.matchesIdentifiers(issuerCommonName, serialNumber);
    }

    @Override
    public boolean needsPassword() {
        return false;
    }

    @Override
    public void login(String password) {
        // the Windows keystore needs no password
    }

    @Override
    public String getDescription() {
        String suffix = " from windows keystore";
        if (isIdentifierMissing()) {
            return "unspecified certificate" + suffix;
        }
        // Serial 1A with issuer Example CA gives "1A issued by Example CA from windows keystore".
        return serialNumber + " issued by " + issuerCommonName + suffix;
    }

}
