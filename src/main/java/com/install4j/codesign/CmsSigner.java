/*
 * Produces detached CMS signatures over byte arrays with a PKCS12 identity through the Bouncy
 * Castle provider. The constructor prepares the certificate store once. sign() gets a generator
 * from buildGenerator and signs. When the timestamp settings carry a label, it requests a
 * timestamp over the signature value and signs again with the token attached as an unsigned
 * attribute. getSize() exposes a size estimate fixed at construction.
 */
package com.install4j.codesign;

import com.install4j.certificate.CertificateChainBuilder;
import com.install4j.certificate.CertificateSourceException;
import com.install4j.certificate.DigestAlgorithm;
import com.install4j.certificate.Pkcs12CertificateSource;
import com.install4j.certificate.RetryPolicy;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SimpleAttributeTableGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.Store;

public class CmsSigner {
  private Pkcs12CertificateSource identity;
  private final DigestAlgorithm options;
  private final RetryPolicy signerSettings;
  private Store certStore;
  private int size;

  public CmsSigner(Pkcs12CertificateSource keyLoader, File certFile, DigestAlgorithm options, RetryPolicy signerSettings) throws CertificateSourceException {
    this.identity = keyLoader;
    this.options = options;
    this.signerSettings = signerSettings;
    try {
      // The size estimate starts from the PKCS12 file length. For example, a 3000-byte file with
      // several certificates gives 6000 after the doubling below.
      size = (int) keyLoader.getFile().length();

      List certificates;
      // With exactly one certificate, a chain is built from certFile starting at that certificate;
      // otherwise the certificates from the PKCS12 file are used as they are.
      if (keyLoader.getCertificates().size() == 1) {
        CertificateChainBuilder chainBuilder = new CertificateChainBuilder(certFile);
        certificates = chainBuilder.buildChain(keyLoader.getCertificates().get(0));
        size += chainBuilder.getTotalDelay();
      } else {
        certificates = keyLoader.getCertificates();
      }

      certStore = new JcaCertStore(certificates);
      size *= 2;
    } catch (Exception e) {
      // Any failure here, including chain building, is rethrown as CertificateSourceException.
      throw new CertificateSourceException(e);
    }
  }

  public byte[] sign(byte[] bytes) throws CertificateSourceException {
    try {
      // The time is taken once so that the first and the timestamped pass carry the same
      // signingTime attribute, which keeps their signed attributes identical.
      Date signingTime = new Date();

      CMSProcessableByteArray content = new CMSProcessableByteArray(bytes);
      CMSSignedDataGenerator gen = buildGenerator(signingTime, null);

      // Passing false leaves the content out of the result, so the signature is detached.
      CMSSignedData cmsSignedData = gen.generate(content, false);

      if (signerSettings != null && signerSettings.getLabel() != null) {
        // The timestamp request covers a hash of the first signer's signature bytes, made with the
        // configured digest algorithm.
        byte[] digest = MessageDigest.getInstance(options.getJcaName()).digest(cmsSignedData.getSignerInfos().getSigners().iterator().next().getSignature());
        byte[] timestampToken = new TimestampClient(signerSettings).requestTimestamp(digest, options);
        // If no token comes back, the untimestamped signature from the first pass is returned.
        if (timestampToken != null) {
          gen = buildGenerator(signingTime, timestampToken);
          cmsSignedData = gen.generate(content, false);
        }
      }

      return cmsSignedData.getEncoded();
    } catch (Exception e) {
      throw new CertificateSourceException(e);
    }
  }

  /**
   * Creates a one-signer generator. The identity's first certificate signs with the algorithm from
   * options, and the signed attributes start from signingTime; the default table generator adds
   * the standard content-type and message-digest attributes. A non-null timestampToken is parsed
   * as DER and attached as an unsigned signatureTimeStampToken attribute. Each call makes a fresh
   * generator, which lets sign() rebuild it with the token.
   */
  public CMSSignedDataGenerator buildGenerator(Date signingTime, byte[] timestampToken) throws OperatorCreationException, IOException, CertificateEncodingException, CMSException {
    X509Certificate signingCert = identity.getCertificates().get(0);

    CMSSignedDataGenerator generator = new CMSSignedDataGenerator();

    ContentSigner sha1Signer = new JcaContentSignerBuilder(options.getSignatureAlgorithm()).setProvider("BC").build(identity.getPrivateKey());

    Attribute attribute = new Attribute(CMSAttributes.signingTime, new DERSet(new Time(signingTime)));
    JcaSignerInfoGeneratorBuilder builder = new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider("BC").build());

    if (timestampToken != null) {
      ASN1EncodableVector unsignedAttributes = new ASN1EncodableVector();
      unsignedAttributes.add(new Attribute(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken, new DERSet(new ASN1InputStream(new ByteArrayInputStream(timestampToken)).readObject())));
      builder.setUnsignedAttributeGenerator(new SimpleAttributeTableGenerator(new AttributeTable(unsignedAttributes)));
    }

    ASN1EncodableVector signedAttributes = new ASN1EncodableVector();
    signedAttributes.add(attribute);
    builder.setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(signedAttributes)));

    generator.addSignerInfoGenerator(builder.build(sha1Signer, signingCert));

    // The stored certificates are embedded in the signed data along with the signer's.
    generator.addCertificates(certStore);

    return generator;
  }

  /**
   * The value stays fixed after construction and does not depend on the bytes passed to sign().
   */
  public int getSize() {
    return size;
  }
}
