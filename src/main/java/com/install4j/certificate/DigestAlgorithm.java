/*
 * Enumerates the supported digest algorithms, each pairing a display name with its ASN.1 OID, JCA
 * digest name, RSA signature algorithm name and digest length. Callers look one up by display name
 * with fromDisplayName and then read the names or OID they need for signing.
 */
package com.install4j.certificate;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;

public enum DigestAlgorithm {
    MD5("MD5", PKCSObjectIdentifiers.md5, "MD5", "MD5withRSA", 128),
    SHA1("SHA-1", X509ObjectIdentifiers.id_SHA1, "SHA1", "SHA1withRSA", 160),
    SHA2("SHA-2", NISTObjectIdentifiers.id_sha256, "SHA256", "SHA256withRSA", 256);

    static {
        // makes sure the Bouncy Castle provider has been registered
        CertificateSource.bouncyCastleProvider.getName();
    }

    private final String displayName;
    private final String jcaName;
    private final String signatureAlgorithm;
    private final int lengthBytes;
    private final ASN1ObjectIdentifier oid;

    DigestAlgorithm(String displayName, ASN1ObjectIdentifier oid, String jcaName, String signatureAlgorithm, int lengthBits) {
        this.displayName = displayName;
        this.oid = oid;
        this.jcaName = jcaName;
        this.signatureAlgorithm = signatureAlgorithm;
        // Stored in bytes: SHA-2's 256 bits give 32, SHA-1's 160 give 20.
        this.lengthBytes = lengthBits / 8;
    }

    public int getLengthBytes() {
        return lengthBytes;
    }

    public String getJcaName() {
        return jcaName;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public ASN1ObjectIdentifier getOid() {
        return oid;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }

    /**
     * Matches display names exactly and case-sensitively, so "SHA-2" works but "SHA256" does not;
     * on a miss every display name is listed, giving "Unknown digest algorithm: SHA256. Known
     * algorithms are MD5, SHA-1, SHA-2."
     */
    public static DigestAlgorithm fromDisplayName(String displayName) {
        StringBuilder names = new StringBuilder();
        for (DigestAlgorithm algorithm : values()) {
            if (algorithm.getDisplayName().equals(displayName)) {
                return algorithm;
            } else {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(algorithm.getDisplayName());
            }
        }

        throw new IllegalArgumentException("Unknown digest algorithm: " + displayName + ". Known algorithms are " + names.toString() + ".");
    }
}
