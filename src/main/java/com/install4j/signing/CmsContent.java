/*
 * Supplies fixed-type content for a CMS signed-data generator: getContentType returns the
 * indirect-data OID. The constructor builds a DER sequence once, holding an attribute and a digest
 * info, and write emits it. The digest info pairs the caller's algorithm OID, with NULL
 * parameters, with the caller's digest bytes.
 */
package com.install4j.signing;

import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSTypedData;

class CmsContent implements CMSTypedData {
    private static final ASN1ObjectIdentifier INDIRECT_DATA_OID = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.4");
    private static final ASN1ObjectIdentifier OPUS_INFO_OID    = new ASN1ObjectIdentifier("1.3.6.1.4.1.311.2.1.15");

    private ASN1Object content;
    public CmsContent(byte[] digestValue, ASN1ObjectIdentifier digestOid) throws IOException {
        // The attribute value is an empty bit string and a BMP string nested under context tags 0
        // and 2, with the innermost tag implicit.
        ASN1Encodable dataValue = new DERSequence(new ASN1Encodable[]{new DERBitString(new byte[0]),
                new DERTaggedObject(0,
                new DERTaggedObject(2, new DERTaggedObject(false, 0, new DERBMPString("<<<Obsolete>>>"))))});

        ASN1Encodable attribute = new DERSequence(new ASN1Encodable[]{OPUS_INFO_OID, dataValue});

        ASN1Encodable digestInfo = new DERSequence(new ASN1Encodable[]{
                new DERSequence(new ASN1Encodable[]{digestOid, DERNull.INSTANCE}),
                new DEROctetString(digestValue)});
        content =  new DERSequence(new ASN1Encodable[]{attribute, digestInfo});
    }

    public ASN1ObjectIdentifier getContentType() {
        return INDIRECT_DATA_OID;
    }

    public void write(OutputStream out) throws IOException, CMSException {
        // The content is DER-encoded on each call, so repeated writes produce identical bytes.
        out.write(content.getEncoded(ASN1Encoding.DER));
    }

    public Object getContent() {
        return content;
    }
}
