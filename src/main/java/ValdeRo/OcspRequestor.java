/*
 * Builds an OCSP request for a set of certificates that share one issuer, and checks the response
 * to it. buildRequest DER-encodes one CertId for each added certificate, plus an optional
 * requestor name, extensions and signature. parseResponse decodes the reply and verifies its nonce
 * and signature. It then requires the single responses to match the added certificates one for one
 * and in the same order. Both calls read certIds, issuerCertificate and extensions, so changing
 * these between building and parsing makes the match fail.
 */
package ValdeRo;

import java.util.Vector;

public class OcspRequestor {
  /**
   * Serves twice: its public key bits are hashed into every CertId, and it is the certificate that
   * verifies the response signature when no responder certificate in the response matches.
   */
  private byte[] issuerCertificate = ByteConstants.defaultCertificate;
  /**
   * Raw encoded certificates, one per request entry; their order is the order in which
   * parseResponse pairs them with the single responses.
   */
  private Vector certIds = new Vector();
  private Vector reqList = new Vector();
  /**
   * A nonce entry here makes processResponseData demand an identical nonce in the response.
   */
  private Vector<ExtensionEntry> extensions = new Vector();
  private String hashAlgorithm = "sha1";
  
  private String requestorName = "";
  
  private X509Cert signerCert = null;
  
  private String responderName = "";
  private String responseTime = "";
  private Vector<SingleResponse> singleResponses = new Vector();
  private Vector<ExtensionEntry> responseExtensions = new Vector();

  
  public void setHashAlgorithm(String paramString) {
    this.hashAlgorithm = paramString;
  }

  
  /**
   * Returns the field itself; parseResponse replaces the vector instead of clearing it, so a
   * vector obtained earlier keeps the older results.
   */
  public Vector<SingleResponse> getSingleResponses() {
    return this.singleResponses;
  }

  
  /**
   * Runs first in parseResponse, so values from a previous response are dropped before the new one
   * is read.
   */
  private void resetResponse() {
    this.responderName = "";
    this.responseTime = "";
    this.singleResponses = new Vector<SingleResponse>();
    this.responseExtensions = new Vector<ExtensionEntry>();
  }

  
  public void setIssuerCertificate(byte[] paramArrayOfbyte) {
    this.issuerCertificate = ByteUtils.copyOf(paramArrayOfbyte);
  }

  
  /**
   * Stored as given; it is only parsed as a certificate later, in createCertId.
   */
  public void addCertId(byte[] paramArrayOfbyte) {
    this.certIds.add(paramArrayOfbyte);
  }

  
  /**
   * The to-be-signed part is finished in tlv2 first, because its bytes are both copied into the
   * outer sequence and passed to encodeSignature as the signed data; tlv1 then adds the optional
   * signature around them.
   */
  public byte[] buildRequest() {
    Tlv tlv2 = new Tlv();
    tlv2.openSeq();
    
    if (!ByteUtils.isNullOrEmpty(this.requestorName)) {
      // 161 is 0xA1, the context-specific constructed tag [1].
      tlv2.openTag(161);
      encodeRequestorName(tlv2, this.requestorName);
      tlv2.closeTag();
    } 
    
    // Opens the request list; with no added certificates it stays an empty sequence.
    tlv2.openSeq();
    
    for (int b = 0; b < this.certIds.size(); b++) {
      tlv2.openSeq();
      
      // Each entry's CertId uses the current hashAlgorithm and issuerCertificate, so both must be
      // set before this call.
      CertId certId = createCertId(this.hashAlgorithm, this.issuerCertificate, (byte[])this.certIds.get(b));
      
      AsnBuilder asnBuilder = new AsnBuilder();
      certId.writeTo(asnBuilder);
      tlv2.writeBytes(asnBuilder.getEncoded());
      
      tlv2.closeSeq();
    } 
    
    tlv2.closeSeq();

    
    if (this.extensions.size() > 0) {
      
      // 162 is 0xA2, tag [2], written only when there is at least one extension.
      tlv2.openTag(162);
      encodeExtensions(tlv2, this.extensions);
      tlv2.closeTag();
    } 
    
    tlv2.closeSeq();

    
    Tlv tlv1 = new Tlv();
    tlv1.openSeq();
    byte[] arrayOfByte1 = tlv2.toBytes();
    
    // The tbs bytes are copied verbatim, so the signature covers exactly what the outer sequence
    // contains.
    tlv1.writeBytes(arrayOfByte1);
    
    if (this.signerCert != null) {
      
      // 160 is 0xA0, tag [0], written only when a signer certificate is present.
      tlv1.openTag(160);
      encodeSignature(tlv1, arrayOfByte1, this.signerCert);
      tlv1.closeTag();
    } 

    
    tlv1.closeSeq();
    
    return tlv1.toBytes();
  }

  
  /**
   * The input has the form prefix:value; the text before the first colon, lowercased, picks the
   * name type, and the rest becomes the encoded value. Example: "DNS:host" gives prefix "dns",
   * choice 2, tag 0x82 and value "host". Input without a colon throws error 202.
   */
  private static void encodeRequestorName(Tlv paramTlv, String paramString) {
    if (ByteUtils.isNullOrEmpty(paramString)) {
      return;
    }
    
    int i = paramString.indexOf(':');
    if (i < 0) {
      throw new AsnException(202, "Bad format in RequestorName");
    }
    
    // Matching below uses startsWith, so a prefix such as "ipaddress" also selects the ip choice.
    String str = paramString.substring(0, i).toLowerCase();
    paramString = paramString.substring(i + 1);
    
    int j = 0;
    GeneralNameEncoder generalNameEncoder = new GeneralNameEncoder();
    generalNameEncoder.value = paramString;
    
    // The prefix before ':' selects the GeneralName choice tag
    if (str.startsWith("email")) {
      j = 1;
    } else if (str.startsWith("uri")) {
      j = 6;
    } else if (str.startsWith("dns")) {
      j = 2;
    } else if (str.startsWith("rid")) {
      j = 8;
    } else if (str.startsWith("ip")) {
      j = 7;
    } else if (str.startsWith("dirname")) {
      j = 4;
      throw new AsnException(202, str + " not supported.");
    } else if (str.startsWith("othername")) {
      throw new AsnException(202, str + " not supported.");
    } else {
      throw new AsnException(202, str + " not supported.");
    } 
    // Or-ing 0x80 turns the choice number into a context-specific tag; uri, choice 6, becomes
    // 0x86.
    generalNameEncoder.setTag(j | 0x80);
    paramTlv.writeBytes(generalNameEncoder.encode());
  }

  
  /**
   * Signs the tbs bytes with the signer certificate using SHA1. It then writes a sequence of the
   * algorithm identifier, the signature under tag 3 (the ASN.1 BIT STRING tag), and the signer
   * certificate inside a [0] sequence.
   */
  private static void encodeSignature(Tlv paramTlv, byte[] paramArrayOfbyte, X509Cert paramX509Cert) {
    try {
      AlgorithmIdentifierEncoder algorithmIdentifierEncoder = new AlgorithmIdentifierEncoder();
      algorithmIdentifierEncoder.algorithm.oid = "1.3.14.3.2.26";
      
      byte[] arrayOfByte = SignatureUtils.sign(paramX509Cert, paramArrayOfbyte, "SHA1", false, true, 1);
      
      paramTlv.openSeq();
      paramTlv.writeBytes(algorithmIdentifierEncoder.encode());
      paramTlv.writeTagged(arrayOfByte, 3);
      paramTlv.openTag(160);
      paramTlv.openSeq();
      paramTlv.writeBytes(paramX509Cert.getEncoded());
      paramTlv.closeSeq();
      paramTlv.closeTag();
      paramTlv.closeSeq();
    } catch (AsnException asnException) {
      throw asnException;
    } catch (Exception exception) {
      throw new AsnException(exception);
    } 
  }

  
  /**
   * Every extension is written with critical set to false, whatever the entry holds.
   */
  private static void encodeExtensions(Tlv paramTlv, Vector<ExtensionEntry> paramVector) {
    if (paramVector.size() == 0) {
      return;
    }
    
    ExtensionListEncoder extensionListEncoder = new ExtensionListEncoder();
    
    for (int b = 0; b < paramVector.size(); b++) {
      
      ExtensionEntry extensionEntry = paramVector.get(b);
      String str = extensionEntry.oid;
      
      ExtensionEncoder extensionEncoder = new ExtensionEncoder();
      extensionEncoder.oidPart.oid = str;
      extensionEncoder.valuePart.value = extensionEntry.value;
      extensionEncoder.criticalPart.critical = false;
      
      extensionListEncoder.add(extensionEncoder);
    } 
    
    paramTlv.writeBytes(extensionListEncoder.encode());
  }

  
  /**
   * Both hashes use the named algorithm. issuerKeyHash is the digest of the issuer certificate's
   * public key bits. issuerNameHash is the digest of the issuer name read from the subject
   * certificate. serialNumber is taken from the subject certificate.
   */
  private static CertId createCertId(String paramString, byte[] paramArrayOfbyte1, byte[] paramArrayOfbyte2) {
    CertWrapper certWrapper2 = new CertWrapper(paramArrayOfbyte1);
    CertWrapper certWrapper1 = new CertWrapper(paramArrayOfbyte2);
    
    CertDetails certDetails2 = certWrapper2.wrapper.certificate.details;
    CertDetails certDetails1 = certWrapper1.wrapper.certificate.details;
    
    byte[] arrayOfByte1 = null;
    byte[] arrayOfByte2 = null;
    try {
      arrayOfByte1 = Hasher.digest(paramString, certDetails2.keyInfo.keyBits);
      arrayOfByte2 = Hasher.digest(paramString, (new Tlv(certDetails1.issuerName.nameValue.encode())).readBody());
    } catch (AsnException asnException) {
      throw asnException;
    } catch (Exception exception) {
      throw new AsnException(exception);
    } 
    
    CertId certId = new CertId();
    certId.hashAlgorithmHolder.identifier = HashAlgorithms.identifierOf(paramString);
    certId.issuerNameHash = arrayOfByte2;
    certId.issuerKeyHash = arrayOfByte1;
    certId.serialNumber = certDetails1.serialHolder.serialNumber;
    
    return certId;
  }

  
  /**
   * Checks run in this order: status must be 0, responseBytes must be present, and the response
   * type must be the basic OCSP type. processResponseData then checks the nonce and signature, and
   * last the single responses are compared with the added certificates. Each failure throws error
   * 280.
   */
  public void parseResponse(byte[] paramArrayOfbyte) {
    resetResponse();
    
    OcspResponse ocspResponse = new OcspResponse();
    
    ocspResponse.read(new ByteReader(paramArrayOfbyte));
    
    if (ocspResponse.status != 0) {
      throw new AsnException(280, ocspResponse.describeStatus());
    }
    
    if (ocspResponse.responseBytes == null) {
      throw new AsnException(280, "ResponseTypes field is missed");
    }
    
    if (!ocspResponse.responseBytes.responseType.equals("1.3.6.1.5.5.7.48.1.1")) {
      throw new AsnException(280, "Unknown ResponseType: " + ocspResponse.responseBytes.responseType);
    }
    
    processResponseData(ocspResponse.responseBytes.response);

    
    // The count check comes first, so the get(b) calls below stay in range for both vectors.
    if (this.singleResponses.size() != this.certIds.size()) {
      throw new AsnException(280, "Invalid response");
    }
    
    for (int b = 0; b < this.singleResponses.size(); b++) {
      SingleResponse singleResponse = this.singleResponses.get(b);
      // The expected CertId is rebuilt with the hash algorithm named in the response, not with
      // this.hashAlgorithm, so the comparison uses the responder's choice of digest.
      CertId certId1 = createCertId(HashAlgorithms.nameOf(singleResponse.certId.hashAlgorithmHolder.identifier), this.issuerCertificate, (byte[])this.certIds
          .get(b));
      
      if (!matchesCertId(singleResponse.certId, certId1)) {
        throw new AsnException(280, "Invalid response");
      }
    } 
  }

  
  /**
   * Fills the responder name, time, single responses and extensions, checks the nonce, chooses the
   * certificate that signed the response, and verifies the signature over the payload.
   */
  private void processResponseData(MessageBody paramMessageBody) {
    if (paramMessageBody.keyInfo.responderId != null) {
      this.responderName = paramMessageBody.keyInfo.responderId.toString();
    } else {
      // Without a responder id, the name becomes the hex of the key hash; a 20-byte hash gives 40
      // characters, which the loop below tests for.
      this.responderName = ByteUtils.toHex(paramMessageBody.keyInfo.responderKeyHash);
    } 
    
    this.responseTime = paramMessageBody.keyInfo.producedAt;
    this.singleResponses = paramMessageBody.keyInfo.responses;
    // Copied into a new vector; a missing list becomes an empty one, so findExtension can always
    // iterate it.
    this.responseExtensions = (paramMessageBody.keyInfo.extensions == null) ? new Vector<ExtensionEntry>() : new Vector<ExtensionEntry>(paramMessageBody.keyInfo.extensions);

    
    // The nonce is checked only when the request carried one; a response nonce with no request
    // nonce is ignored.
    ExtensionEntry extensionEntry = findExtension(this.extensions, "1.3.6.1.5.5.7.48.1.2");
    if (extensionEntry != null) {
      ExtensionEntry extensionEntry1 = findExtension(this.responseExtensions, "1.3.6.1.5.5.7.48.1.2");
      if (extensionEntry1 == null || 
        !ByteUtils.equalBytes(extensionEntry.value, extensionEntry1.value)) {
        throw new AsnException(280, "Invalid response Nonce");
      }
    } 

    
    byte[] arrayOfByte = null;
    
    // Searches the certificates sent in the response for the first one whose key hash or subject
    // name matches the responder; an entry that throws while being read or compared is skipped.
    for (int b = 0; paramMessageBody.entries != null && b < paramMessageBody.entries.size(); b++) {
      try {
        PayloadState payloadState = paramMessageBody.entries.get(b);
        
        boolean bool = false;
        // A 40-character responder id is the hex SHA-1 hash of the responder's key
        if (this.responderName.length() == 40) {
          String str = ByteUtils.toHex(Hasher.digest("SHA1", payloadState.schema.publicKeyInfo.keyBits));
          bool = str.equals(this.responderName);
        } else {
          bool = CertUtils.matchesName(((PayloadState)paramMessageBody.entries.get(b)).schema.subjectName
              .toString(), this.responderName);
        } 


        
        if (bool) {
          AsnBuilder asnBuilder = new AsnBuilder();
          payloadState.writeTo(asnBuilder);
          arrayOfByte = asnBuilder.getEncoded();
          break;
        } 
      } catch (Exception exception) {}
    } 

    
    // A matched responder certificate must first pass verifySigningCertificate against the issuer;
    // with no match, the issuer certificate itself must verify the signature.
    if (arrayOfByte != null) {
      verifySigningCertificate(arrayOfByte, this.issuerCertificate);
    } else {
      arrayOfByte = this.issuerCertificate;
    } 

    
    if (arrayOfByte == null) {
      throw new AsnException(280, "No certificate founded to verify the signature of the response");
    }

    
    X509Cert x509Cert = new X509Cert(arrayOfByte);
    try {
      // Any exception from verification other than AsnException is reported as "Invalid signature
      // value".
      if (!CertUtils.verifySignature(x509Cert, paramMessageBody.payload, paramMessageBody.sessionId, paramMessageBody.metadata)) {
        throw new AsnException(280, "Invalid signature");
      }
    } catch (AsnException asnException) {
      throw asnException;
    } catch (Exception exception) {
      throw new AsnException(280, "Invalid signature value");
    } 
  }

  
  /**
   * The signer is accepted at once when its subject name and public key both equal the issuer's.
   * The catch covers the whole body, so the "Untrusted certificate" exceptions raised inside also
   * reach the caller as "Failed to verify the signing certificate".
   */
  private static void verifySigningCertificate(byte[] paramArrayOfbyte1, byte[] paramArrayOfbyte2) {
    try {
      X509Cert x509Cert1 = new X509Cert(paramArrayOfbyte1);
      X509Cert x509Cert2 = new X509Cert(paramArrayOfbyte2);
      
      // A delegated responder needs the OCSP signing usage and must be issued (and signed) by the issuer
      if (!CertUtils.matchesName(x509Cert1.getSubjectName(), x509Cert2.getSubjectName()) ||
        !ByteUtils.equalBytes(x509Cert1.certificate.schema.subjectPublicKeyInfo.keyBits, x509Cert2.certificate.schema.subjectPublicKeyInfo.keyBits)) {
        if (!x509Cert1.getExtendedKeyUsage().contains("1.3.6.1.5.5.7.3.9")) {
          throw new AsnException(280, "Untrusted certificate is used to sign the response");
        }
        
        if (!CertUtils.matchesName(x509Cert1.getIssuerName(), x509Cert2.getSubjectName())) {
          throw new AsnException(280, "Untrusted certificate is used to sign the response");
        }

        MetadataBlock metadataBlock = new MetadataBlock();
        metadataBlock.algorithmOid = x509Cert1.certificate.stats.algorithmOid;
        ByteReader byteReader = new ByteReader(paramArrayOfbyte1);
        // Steps into the certificate's outer sequence; the element read next is the part the
        // issuer's signature is checked over.
        byteReader.beginSequence();
        if (!CertUtils.verifySignature(x509Cert2, byteReader.readEncoded(), x509Cert1.certificate.payload, metadataBlock)) {
          throw new AsnException(280, "Untrusted certificate is used to sign the response");
        }
      } 
    } catch (Exception exception) {
      throw new AsnException(280, "Failed to verify the signing certificate");
    } 
  }

  
  /**
   * Returns the first entry with the given OID, or null; any later entry with the same OID is
   * never seen.
   */
  private ExtensionEntry findExtension(Vector<ExtensionEntry> paramVector, String paramString) {
    for (int b = 0; b < paramVector.size(); b++) {
      if (((ExtensionEntry)paramVector.get(b)).oid.equals(paramString)) {
        return paramVector.get(b);
      }
    } 
    
    return null;
  }

  
  /**
   * All four fields must agree: the algorithm identifier by equals, the hashes and serial number
   * byte for byte.
   */
  private static boolean matchesCertId(CertId paramCertId1, CertId paramCertId2) {
    return (paramCertId1.hashAlgorithmHolder.identifier.equals(paramCertId2.hashAlgorithmHolder.identifier) && 
      ByteUtils.equalBytes(paramCertId1.issuerKeyHash, paramCertId2.issuerKeyHash) && 
      ByteUtils.equalBytes(paramCertId1.issuerNameHash, paramCertId2.issuerNameHash) && 
      ByteUtils.equalBytes(paramCertId1.serialNumber, paramCertId2.serialNumber));
  }
}
