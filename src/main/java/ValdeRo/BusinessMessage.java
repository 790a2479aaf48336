package ValdeRo;

import java.security.MessageDigest;

/**
 * A RosettaNet business message ({@link ResponseBuilder}'s request and response): the
 * {@link MessageHeader} values under the RosettaNet names, the partners, process and action
 * codes, the security options and the headers and body of the request as last built. Its digest
 * is taken of the body with the digest algorithm set.
 */
class BusinessMessage extends MessageHeader {

  private String digestAlgorithm = "sha-1";
  private String requestHeaders = "";
  private byte[] requestBody = ByteConstants.EMPTY_BYTES;
  private boolean prependCrlf = false;
  private int retryCount = 0;

  public BusinessMessage(Object socket) {
    super(socket);
  }

  public void setFromBusinessId(String value) { put("FromBusinessId", value); }
  public void setToBusinessId(String value) { put("ToBusinessId", value); }
  public void setFromRoleCode(String value) { put("FromRoleCode", value); }
  public void setToRoleCode(String value) { put("ToRoleCode", value); }
  public void setFromServiceCode(String value) { put("FromServiceCode", value); }
  public void setToServiceCode(String value) { put("ToServiceCode", value); }
  public void setProcessVersion(String value) { put("ProcessVersion", value); }
  public void setProcessInstanceId(String value) { put("ProcessInstanceId", value); }
  public void setActionCode(String value) { put("ActionCode", value); }
  public void setActionVersion(String value) { put("ActionVersion", value); }
  public void setSignalCode(String value) { put("SignalCode", value); }
  public void setSignalVersion(String value) { put("SignalVersion", value); }
  public void setMessageTrackingId(String value) { put("MessageTrackingId", value); }
  public void setInReplyToMessageId(String value) { put("InReplyToMessageId", value); }
  public void setFromLocationId(String value) { put("FromLocationId", value); }
  public void setToLocationId(String value) { put("ToLocationId", value); }
  public void setEncryptionAlgorithm(String value) { put("EncryptionAlgorithm", value); }
  public void setContentType(String value) { put("ContentType", value); }
  public void setCharset(String value) { put("Charset", value); }
  public void setAttachmentFile(String value) { put("AttachmentFile", value); }
  public void setVersionIdentifier(String value) { put("VersionIdentifier", value); }
  public void setRequestingDocumentId(String value) { put("RequestingDocumentId", value); }
  public void setRequestingDocumentDateTime(String value) { put("RequestingDocumentDateTime", value); }
  public void setServiceContentFile(String value) { put("ServiceContentFile", value); }
  public void setBusinessActivityId(String value) { put("BusinessActivityId", value); }
  public void setTransactionInstanceId(String value) { put("TransactionInstanceId", value); }
  public void setMessageDateTime(String value) { put("MessageDateTime", value); }
  public void setFromBusinessName(String value) { put("FromBusinessName", value); }
  public void setToBusinessName(String value) { put("ToBusinessName", value); }
  public void setResponseType(String value) { put("ResponseType", value); }
  public void setPartnerCertificate(String value) { put("PartnerCertificate", value); }
  public void setSignerCertificate(String value) { put("SignerCertificate", value); }
  public void setEncryptionCertificate(String value) { put("EncryptionCertificate", value); }
  public void setTimeToAcknowledgeAcceptance(String value) { put("TimeToAcknowledgeAcceptance", value); }
  public String getTimeToAcknowledgeAcceptance() { return get("TimeToAcknowledgeAcceptance"); }
  public void setTimeToAcknowledgeReceipt(String value) { put("TimeToAcknowledgeReceipt", value); }
  public String getTimeToAcknowledgeReceipt() { return get("TimeToAcknowledgeReceipt"); }
  public void setTimeToPerform(String value) { put("TimeToPerform", value); }
  public String getTimeToPerform() { return get("TimeToPerform"); }
  public void setFreeFormTextAttribute(String value) { put("FreeFormTextAttribute", value); }
  public String getFreeFormTextAttribute() { return get("FreeFormTextAttribute"); }
  public void setSynchronous(boolean value) { option("Synchronous", value); }
  public void setSecureTransportRequired(boolean value) { option("SecureTransportRequired", value); }
  public void setSignMessage(boolean value) { option("SignMessage", value); }
  public void setEncryptMessage(boolean value) { option("EncryptMessage", value); }
  public void setCompressPayload(boolean value) { option("CompressPayload", value); }
  public void setApplyBase64Encoding(boolean value) { option("ApplyBase64Encoding", value); }
  public boolean getApplyBase64Encoding() { return is("ApplyBase64Encoding"); }
  public boolean getAllowDifferentContentType() { return isAllowDifferentContentType(); }
  public boolean getContentIdWithBrackets() { return isContentIdWithBrackets(); }
  public boolean getIncludePrologueAndDtd() { return isIncludePrologueAndDtd(); }
  public boolean getRequireEncryption() { return isEncryptionRequired(); }
  public boolean getRequireSignature() { return isSignatureRequired(); }

  /**
   * Sets the digest algorithm (normalized: "sha-1", "md5", "sha-256"...).
   */
  public void setDigestAlgorithm(String value) {
    this.digestAlgorithm = value;
  }

  public void setRetryCount(int value) {
    this.retryCount = value;
  }

  /**
   * @return the headers of the request as last built
   */
  public String getRequestHeaders() {
    return requestHeaders;
  }

  /**
   * @return the body of the request as last built
   */
  public byte[] getRequestBody() {
    return requestBody;
  }

  /**
   * @return the digest of the request body with the digest algorithm
   */
  public byte[] getMessageDigest() throws ComponentException {
    try {
      return MessageDigest.getInstance(digestAlgorithm.toUpperCase()).digest(requestBody);
    } catch (java.security.NoSuchAlgorithmException e) {
      throw new ComponentException(1099, "Unsupported hash algorithm: " + digestAlgorithm);
    }
  }

  /**
   * Reads or sets the PrependMessageWithCRLF option.
   */
  public String handleCrlfProperty(PropertyRequest attr) {
    if (attr.isValueless()) {
      return "" + prependCrlf;
    }
    prependCrlf = attr.getBoolean();
    return "";
  }

  /**
   * Forgets the values, the options and the request built.
   */
  public void reset() {
    clear();
    digestAlgorithm = "sha-1";
    requestHeaders = "";
    requestBody = ByteConstants.EMPTY_BYTES;
    prependCrlf = false;
    retryCount = 0;
  }
}
