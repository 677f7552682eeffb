/*
 * Loads a signing identity from a PVK private key and a certificate file. The constructor reads
 * the certificates, and it also reads the key at once when the PVK is unencrypted. An encrypted
 * key waits for login, which decrypts it and then builds it. needsPassword mirrors the PVK state.
 * verify checks the certificate file and compares the PVK against a checksum taken at
 * construction.
 */
package com.install4j.signing;

import com.install4j.certificate.CertificateSourceException;
import com.install4j.certificate.FileCertificateSource;
import com.install4j.certificate.PasswordException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.util.io.pem.PemObject;

public class SigningCertificate extends FileCertificateSource {
    private PvkReader pvkReader;
    private FileCertificateSource.FileChecksum verifier;

    public SigningCertificate(File pvkFile, File cerFile) throws CertificateSourceException, IOException {
        super(cerFile);
        this.pvkReader = new PvkReader(pvkFile);
        verifier = new FileCertificateSource.FileChecksum(pvkFile);

        if (!pvkReader.isEncrypted()) {
            privateKey = pvkReader.toPrivateKey();
        }
        try {
            // The BouncyCastle provider is requested by name, so it must be registered, or the
            // whole load fails with CertificateSourceException.
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509", "BC");
            try (InputStream is = new FileInputStream(cerFile)) {
                Collection<? extends Certificate> certs = certificateFactory.generateCertificates(is);
                for (Certificate cert : certs) {
                    certificates.add((X509Certificate) cert);
                }
            }
            // When direct parsing yields no certificates, the file is read as PEM and a PKCS7
            // block is decoded. Any failure there is printed and ignored, which leaves the empty
            // check below to report it.
            if (certificates.size() == 0) {
                try (PEMParser pemParser = new PEMParser(new FileReader(cerFile))) {
                    PemObject pemObject = pemParser.readPemObject();
                    if (pemObject != null && pemObject.getType().equals("PKCS7")) {
                        ByteArrayInputStream is = new ByteArrayInputStream(pemObject.getContent());
                        Collection<? extends Certificate> certs = certificateFactory.generateCertificates(is);
                        for (Certificate cert : certs) {
                            certificates.add((X509Certificate) cert);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            throw new CertificateSourceException(e);
        }
        if (certificates.size() == 0) {
            throw new CertificateSourceException(cerFile + " does not contain readable certificates.");
        }
    }

    @Override
    public boolean needsPassword() {
        return pvkReader.isEncrypted();
    }

    @Override
    public void login(String password) throws CertificateSourceException, PasswordException {
        // For an unencrypted key the password is ignored, because the key was already built in the
        // constructor.
        if (pvkReader.isEncrypted()) {
            pvkReader.decrypt(password);
            privateKey = pvkReader.toPrivateKey();
        }
    }

    public boolean verify(File pvkFile, File cerFile) throws IOException {
        return matchesFile(cerFile) && verifier.matches(pvkFile);
    }
}
