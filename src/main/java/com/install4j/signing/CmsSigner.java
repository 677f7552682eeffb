/*
 * Accumulates a message digest of caller-supplied bytes and turns it into a DER-encoded CMS
 * signed-data blob signed with a certificate source's private key. Callers feed bytes through
 * update and updateRange, then call sign; sign checks the certificate chain, adds a signed
 * attribute chosen by the commercial flag, signs, and passes the result to addCounterSignature.
 * When a timestamp label is configured, requestTimestamp posts the signer's signature to that
 * address, and the returned token's signer and certificates are merged into the signed data. The
 * MessageDigest field is the state shared between the update methods and sign.
 */
package com.install4j.signing;

import com.install4j.api.context.UserCanceledException;
import com.install4j.certificate.CertificateSource;
import com.install4j.certificate.CertificateSourceException;
import com.install4j.certificate.DigestAlgorithm;
import com.install4j.certificate.RetryPolicy;
import com.exe4j.common.ExeException;
import com.ejt.framework.io.StreamCopier;
import com.install4j.runtime.installer.helper.content.Downloader;
import com.install4j.runtime.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Objects;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

class CmsSigner {
    /**
     * These OIDs are used as given: the first names the signed attribute whose value is one of the
     * next two, picked by the commercial flag, and the last heads the timestamp request body.
     */
    private static final ASN1ObjectIdentifier signingEntry = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.11");
    private static final ASN1ObjectIdentifier individualCodeSigningOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.21");
    private static final ASN1ObjectIdentifier commercialCodeSigningOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.22");
    private static final ASN1ObjectIdentifier timestampTokenOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.3.2.1");

    private CertificateSource source;
    private DigestAlgorithm algorithm;
    private boolean commercial;
    private final RetryPolicy timestampConfig;
    /**
     * Created once in the constructor and stateful, so every update must happen before sign;
     * sign's digest() call resets it, and a second sign without new updates would sign the digest
     * of empty input.
     */
    private MessageDigest digest;

    public CmsSigner(CertificateSource source, DigestAlgorithm algorithm, boolean commercial, RetryPolicy timestampConfig) throws CertificateSourceException {
        this.source = source;
        this.algorithm = algorithm;
        this.timestampConfig = timestampConfig;
        this.commercial = commercial;
        try {
            // An unknown JCA name fails here as CertificateSourceException rather than later
            // during signing.
            digest = MessageDigest.getInstance(algorithm.getJcaName());
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateSourceException(e);
        }
    }

    public byte[] sign() throws CertificateSourceException, ExeException {
        try {
            // Zero certificates are rejected; a single certificate passes only if its issuer
            // equals its subject, unless the system property install4j.allowAllCertificates is
            // true; two or more certificates pass without this check.
            if (source.getCertificates().size() == 0) {
                throw new ExeException(source.getDescription() + " contains no certificates.");
            }
            if (source.getCertificates().size() == 1) {
                X509Certificate c = source.getCertificates().get(0);
                if (!Boolean.getBoolean("install4j.allowAllCertificates")) {
                    if (!Objects.equals(c.getIssuerX500Principal(), c.getSubjectX500Principal())) {
                        throw new ExeException(source.getDescription() + " does not contain the complete certificate chain. Please add root and intermediate certificates.");
                    }
                }
            }
            // The first certificate is taken as the signing certificate, while the whole list is
            // embedded in the output's certificate store.
            X509Certificate cert = source.getCertificates().get(0);
            JcaCertStore certs = new JcaCertStore(source.getCertificates());

            JcaSignerInfoGeneratorBuilder builder = new JcaSignerInfoGeneratorBuilder(
                    new JcaDigestCalculatorProviderBuilder().setProvider("BC").build());

            ASN1EncodableVector signedAttribs = new ASN1EncodableVector();
            // The attribute holds a set with one sequence containing the commercial or individual
            // OID; DefaultSignedAttributeTableGenerator adds its standard attributes next to this
            // table.
            signedAttribs.add(new Attribute(signingEntry, new DERSet(new DERSequence(commercial ? commercialCodeSigningOid : individualCodeSigningOid))));
            builder.setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(signedAttribs)));

            JcaContentSignerBuilder contentSignerBuilder = new JcaContentSignerBuilder(algorithm.getSignatureAlgorithm());
            // The private key is used with the provider reported by the source, so keys from a
            // platform key store are signed by the provider that holds them.
            contentSignerBuilder.setProvider(source.getProvider());

            byte[] signature;
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(builder.build(contentSignerBuilder.build(source.getPrivateKey()), cert));
            generator.addCertificates(certs);
            // The encapsulated content is built from the finished digest and the algorithm OID,
            // and true asks the generator to include it in the output.
            CMSSignedData sigData = generator.generate(new CmsContent(digest.digest(), algorithm.getOid()), true);
            sigData = addCounterSignature(sigData);

            signature = sigData.getEncoded();

            return signature;
        } catch (ExeException e) {
            throw e;
        } catch (Exception e) {
            throw new CertificateSourceException(e);
        }
    }

    private CMSSignedData addCounterSignature(CMSSignedData sigData) throws ExeException {
        // Without a retry policy or label the signature is returned untimestamped; the label is
        // the service address that requestTimestamp connects to.
        if (timestampConfig == null || timestampConfig.getLabel() == null)
            return sigData;
        Collection signers = sigData.getSignerInfos().getSigners();
        // Only single-signer data is countersigned; otherwise, and also when the response has
        // other than one signer, sigData is returned unchanged.
        if (signers.size() == 1) {
            SignerInformation signerInformation = (SignerInformation) signers.iterator().next();
            try {
                // The response bytes are parsed as CMS signed data, so a malformed response fails
                // here and is reported as a counter signing error.
                CMSSignedData tst = new CMSSignedData(timestampConfig.callWithRetry(() ->
                    requestTimestamp(signerInformation.getSignature())));
                if (tst.getSignerInfos().getSigners().size() == 1) {
                    SignerInformation tstSignerInformation = tst.getSignerInfos().getSigners().iterator().next();
                    // Existing unsigned attributes are kept; a null table is replaced by an empty
                    // one so that add, which returns a new table, can be called.
                    AttributeTable unsignedAttributes = signerInformation.getUnsignedAttributes();
                    if (unsignedAttributes == null) {
                        unsignedAttributes = new AttributeTable(new Hashtable());
                    }
                    SignerInformation tstSigner = SignerInformation.replaceUnsignedAttributes(
                            signerInformation,
                            unsignedAttributes.add(PKCSObjectIdentifiers.pkcs_9_at_counterSignature, tstSignerInformation.toASN1Structure())
                    );
                    sigData = CMSSignedData.replaceSigners(sigData, new SignerInformationStore(Collections.singleton(tstSigner)));

                    // Certificates are merged with the original chain first, then the response's
                    // certificates reversed; chain [A, B] and response [T1, T2] give [A, B, T2,
                    // T1].
                    ArrayList certificates = new ArrayList(sigData.getCertificates().getMatches(null));
                    ArrayList tstCertificates = new ArrayList(tst.getCertificates().getMatches(null));
                    Collections.reverse(tstCertificates);
                    certificates.addAll(tstCertificates);

                    // The lambda serves as a Store that returns the merged list whatever selector
                    // it is given.
                    sigData = CMSSignedData.replaceCertificatesAndCRLs(sigData,
                            ignore -> certificates,
                            null,
                            null
                    );
                }
            } catch (ExeException e) {
                throw e;
            } catch (Throwable e) {
                throw new ExeException("error during counter signing: " + e, e);
            }
        }
        return sigData;
    }

    private byte[] requestTimestamp(byte[] sig) throws IOException, ExeException {
        // Request body: a DER sequence of timestampTokenOid and a nested sequence of the data OID
        // plus a [0]-tagged octet string holding the signer's signature, sent as Base64 text in
        // UTF-8.
        byte[] content = Base64.encode(new DERSequence(new ASN1Encodable[]{
                timestampTokenOid,
                new DERSequence(new ASN1Encodable[]{
                        PKCSObjectIdentifiers.data,
                        new DERTaggedObject(0, new DEROctetString(sig))
                })
        }).getEncoded("DER")).getBytes(StandardCharsets.UTF_8);
        Downloader downloader = new Downloader(timestampConfig.getRetryDelay(), null);
        downloader.setShowProxyOnErrorCode(true);
        try {
            // The callback makes the request a POST with an explicit Content-Length taken from the
            // encoded body, then writes and closes the body; the cast requires the label to be an
            // HTTP or HTTPS address.
            downloader.connect(timestampConfig.getLabel(), conn -> {
                HttpURLConnection httpURLConnection = (HttpURLConnection) conn;
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/octet-stream");
                httpURLConnection.setRequestProperty("Accept", "application/octet-stream");
                httpURLConnection.setRequestProperty("User-Agent", "Transport");
                httpURLConnection.setRequestProperty("Cache-Control", "no-cache");
                httpURLConnection.setRequestProperty("Content-Length", String.valueOf(content.length));
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                OutputStream connectionOutputStream = httpURLConnection.getOutputStream();
                connectionOutputStream.write(content);
                connectionOutputStream.close();
            });
        } catch (IOException e) {
            // The cause is kept and the message is extended with how to choose another timestamp
            // service; a user cancel becomes ExeException(true).
            throw new IOException(e.getMessage() + "\nYou can set a different timestamp signing service by setting the VM parameter -Dinstall4j.timestampUrl=http://... in bin/install4j.vmoptions\nor by setting the compiler variable sys.ext.timestampUrl in your project.", e);
        } catch (UserCanceledException e) {
            throw new ExeException(true);
        }

        // The whole response is read into memory and Base64-decoded as text, giving the token
        // bytes that addCounterSignature parses.
        URLConnection connection = downloader.getConnection();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (InputStream inputStream = ((HttpURLConnection) connection).getInputStream()) {
            StreamCopier.copy(inputStream, bos);
        }
        bos.close();
        byte[] tstToken = Base64.decode(bos.toString());
        return tstToken;
    }

    /**
     * Both update methods only feed the digest; nothing else changes until sign.
     */
    public void update(byte[] bytes) {
        digest.update(bytes);
    }

    public void updateRange(byte[] bytes, int i, int read) {
        digest.update(bytes, i, read);
    }
}
