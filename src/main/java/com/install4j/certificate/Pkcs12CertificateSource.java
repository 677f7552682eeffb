/*
 * Loads a certificate chain and private key from a PKCS#12 file. Construction first tries to open
 * the file without a password. If that fails for password reasons, the source is marked as needing
 * one, and login later reloads with the given password. Subclasses can delay loading through the
 * protected constructor and filter entries by subject through acceptsSubject, with
 * getNoKeysMessage supplying the error text when none is accepted.
 */
package com.install4j.certificate;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public class Pkcs12CertificateSource extends FileCertificateSource {
    /**
     * True from a failed password-less load until a successful login.
     */
    private boolean passwordRequired;

    public Pkcs12CertificateSource(File file) throws CertificateSourceException, IOException {
        this(file, true);
    }

    /**
     * With load false nothing is read until loadInitial is called.
     */
    protected Pkcs12CertificateSource(File file, boolean load) throws CertificateSourceException, IOException {
        super(file);
        if (load) {
            loadInitial();
        }
    }

    protected void loadInitial() throws CertificateSourceException {
        try {
            loadKeyStore(null);
        } catch (PasswordException e) {
            passwordRequired = true;
        }

        checkLoaded();
    }

    private void checkLoaded() throws CertificateSourceException {
        // Only complains when no password is pending, since a locked file has no certificates
        // loaded yet.
        if (!passwordRequired && certificates.size() == 0) {
            throw new CertificateSourceException(file + " does not contain readable certificates");
        }
    }

    private void loadKeyStore(String password) throws CertificateSourceException, PasswordException {
        char[] passwd = password != null ? password.toCharArray() : null;
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file))) {
                keyStore.load(bufferedInputStream, passwd);
            }

            Enumeration<String> enumeration = keyStore.aliases();

            String alias = null;
            Certificate[] chain = null;

            // Walks aliases until one has a chain whose first subject is accepted; an alias with
            // no chain aborts at once with PasswordException rather than moving on.
            while (chain == null && enumeration.hasMoreElements()) {
                alias = enumeration.nextElement();
                chain = keyStore.getCertificateChain(alias);
                if (chain == null) {
                    throw new PasswordException("Password might be wrong or missing.");
                }

                if (!acceptsSubject(((X509Certificate) chain[0]).getSubjectDN().getName())) {
                    chain = null;
                }
            }
            if (chain == null) {
                throw new CertificateSourceException(getNoKeysMessage());
            }

            certificates.clear();
            for (Certificate certificate : chain) {
                certificates.add((X509Certificate) certificate);
            }
            // The key uses the same password as the store, which may be null.
            privateKey = (PrivateKey) keyStore.getKey(alias, passwd);
        } catch (FileNotFoundException e) {
            // A missing file is reported as PasswordException, so loadInitial marks the source as
            // needing a password instead of failing.
            throw new PasswordException("The certificate file could not be found.");
        } catch (IOException e) {
            // Setting the system property install4j.printPasswordException to true prints the
            // stack trace.
            if (Boolean.getBoolean("install4j.printPasswordException")) {
                e.printStackTrace();
            }
            if (e.getCause() instanceof UnrecoverableKeyException) {
                throw new PasswordException("Password seems to be wrong.", e.getCause());
            } else {
                throw new PasswordException("Password might be wrong.", e.getCause());
            }
        } catch (UnrecoverableKeyException e) {
            if (Boolean.getBoolean("install4j.printPasswordException")) {
                e.printStackTrace();
            }
            throw new PasswordException("Password seems to be wrong.", e);
        } catch (CertificateException | KeyStoreException | NoSuchAlgorithmException e) {
            throw new CertificateSourceException(e);
        }
    }

    protected String getNoKeysMessage() {
        return "No keys found in PKCS12 file";
    }

    protected boolean acceptsSubject(String subject) {
        return true;
    }

    @Override
    public boolean needsPassword() {
        return passwordRequired;
    }

    @Override
    public void login(String password) throws CertificateSourceException, PasswordException {
        // Does nothing once unlocked; if loading throws, passwordRequired stays true so login can
        // be tried again.
        if (passwordRequired) {
            loadKeyStore(password);
            passwordRequired = false;
            checkLoaded();
        }
    }
}
