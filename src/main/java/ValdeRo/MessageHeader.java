package ValdeRo;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The headers and options of an AS2 message ({@link As2MessageProperties}): the AS2 and
 * RosettaNet header values, the security options and the attachments received. Text values are
 * kept by header name; the signature (MIC) algorithm is kept as its OID, so an unknown algorithm
 * is refused when set.
 */
class MessageHeader {

  private final Map<String, String> values = new HashMap<String, String>();
  private final Map<String, Boolean> options = new HashMap<String, Boolean>();
  private final Vector attachments = new Vector();
  private String signatureAlgorithm = HashAlgorithms.identifierOf("sha1");
  private String serviceHeader = "";
  private int retryLimit = 0;

  /**
   * @param provider the provider the message is sent with (not needed to hold the headers)
   */
  public MessageHeader(Object provider) {
  }

  /** Reads a text value by name ("" when not set). */
  protected String get(String name) {
    String v = values.get(name);
    return v == null ? "" : v;
  }

  /** Reads an option by name (false when not set). */
  protected boolean is(String name) {
    return Boolean.TRUE.equals(options.get(name));
  }

  /** Sets a text value by name (for subclasses' own header names). */
  protected void put(String name, String value) {
    values.put(name, value == null ? "" : value);
  }

  /** Sets an option by name. */
  protected void option(String name, boolean value) {
    options.put(name, value);
  }

  /** Forgets every value and option. */
  protected void clear() {
    values.clear();
    options.clear();
    attachments.clear();
    signatureAlgorithm = HashAlgorithms.identifierOf("sha1");
    serviceHeader = "";
    retryLimit = 0;
  }

  // The header values and options, by the names of the AS2 settings.

  public void setAttachmentOutputPath(String value) { put("AttachmentOutputPath", value); }
  public String getAttachmentOutputPath() { return get("AttachmentOutputPath"); }
  public void setGlobalProcessCode(String value) { put("GlobalProcessCode", value); }
  public String getGlobalProcessCode() { return get("GlobalProcessCode"); }
  public void setFromPartnerClassificationCode(String value) { put("FromPartnerClassificationCode", value); }
  public String getFromPartnerClassificationCode() { return get("FromPartnerClassificationCode"); }
  public void setToPartnerClassificationCode(String value) { put("ToPartnerClassificationCode", value); }
  public String getToPartnerClassificationCode() { return get("ToPartnerClassificationCode"); }
  public void setTransactionCode(String value) { put("TransactionCode", value); }
  public String getTransactionCode() { return get("TransactionCode"); }
  public void setTransactionId(String value) { put("TransactionId", value); }
  public String getTransactionId() { return get("TransactionId"); }
  public void setAs2From(String value) { put("As2From", value); }
  public void setAs2To(String value) { put("As2To", value); }
  public void setAttachmentDescription(String value) { put("AttachmentDescription", value); }
  public void setAttachmentNamespace(String value) { put("AttachmentNamespace", value); }
  public void setCertificateAlias(String value) { put("CertificateAlias", value); }
  public void setContentId(String value) { put("ContentId", value); }
  public void setContentLocation(String value) { put("ContentLocation", value); }
  public void setCustomHeader(String value) { put("CustomHeader", value); }
  public void setDataStore(String value) { put("DataStore", value); }
  public void setDispositionNotification(String value) { put("DispositionNotification", value); }
  public void setDispositionType(String value) { put("DispositionType", value); }
  public void setDocumentFormat(String value) { put("DocumentFormat", value); }
  public void setEncryptionKey(String value) { put("EncryptionKey", value); }
  public void setFromPartnerClass(String value) { put("FromPartnerClass", value); }
  public void setHeaderName(String value) { put("HeaderName", value); }
  public void setHeaderValue(String value) { put("HeaderValue", value); }
  public void setMessageId(String value) { put("MessageId", value); }
  public void setMessageTag(String value) { put("MessageTag", value); }
  public void setOriginalMessageId(String value) { put("OriginalMessageId", value); }
  public void setOriginatorId(String value) { put("OriginatorId", value); }
  public void setPartnerName(String value) { put("PartnerName", value); }
  public void setReceiverId(String value) { put("ReceiverId", value); }
  public void setRecipient(String value) { put("Recipient", value); }
  public void setSenderId(String value) { put("SenderId", value); }
  public void setSenderName(String value) { put("SenderName", value); }
  public void setSignatureHeader(String value) { put("SignatureHeader", value); }
  public void setSigningKey(String value) { put("SigningKey", value); }
  public void setStatusCode(String value) { put("StatusCode", value); }
  public void setSubject(String value) { put("Subject", value); }
  public void setTimestamp(String value) { put("Timestamp", value); }
  public void setToPartnerClass(String value) { put("ToPartnerClass", value); }
  public void setTransactionRef(String value) { put("TransactionRef", value); }
  public void setTransactionType(String value) { put("TransactionType", value); }
  public void setAllowDifferentContentType(boolean value) { option("AllowDifferentContentType", value); }
  public boolean isAllowDifferentContentType() { return is("AllowDifferentContentType"); }
  public void setContentIdWithBrackets(boolean value) { option("ContentIdWithBrackets", value); }
  public boolean isContentIdWithBrackets() { return is("ContentIdWithBrackets"); }
  public void setEncryptionRequired(boolean value) { option("EncryptionRequired", value); }
  public boolean isEncryptionRequired() { return is("EncryptionRequired"); }
  public void setIncludePrologue(boolean value) { option("IncludePrologue", value); }
  public void setIncludePrologueAndDtd(boolean value) { option("IncludePrologueAndDtd", value); }
  public boolean isIncludePrologueAndDtd() { return is("IncludePrologueAndDtd"); }
  public void setMdnRequested(boolean value) { option("MdnRequested", value); }
  public void setSignatureRequired(boolean value) { option("SignatureRequired", value); }
  public boolean isSignatureRequired() { return is("SignatureRequired"); }
  public void setStrictParsing(boolean value) { option("StrictParsing", value); }
  /** The same option as {@link #setEncryptionRequired(boolean)}. */
  public void setRequireEncryption(boolean value) { setEncryptionRequired(value); }
  /** The same option as {@link #setSignatureRequired(boolean)}. */
  public void setRequireSignature(boolean value) { setSignatureRequired(value); }

  public void setRetryLimit(int value) {
    this.retryLimit = value;
  }

  /**
   * Sets the signature (MIC) algorithm by name ("sha1", "sha-256"...).
   */
  public void setSignatureAlgorithm(String name) throws AsnException {
    this.signatureAlgorithm = HashAlgorithms.identifierOf(name);
  }

  /**
   * @return the OID of the signature (MIC) algorithm
   */
  public String getSignatureAlgorithm() {
    return signatureAlgorithm;
  }

  /**
   * Sets the service header: "Name: value" lines.
   */
  public void setServiceHeader(String value) {
    this.serviceHeader = value == null ? "" : value;
  }

  /**
   * @return the service header's name/value pairs ({@link TaggedEntry})
   */
  public Vector getParsedServiceHeader() {
    Vector headers = new Vector();
    HeaderParser.parse(headers, serviceHeader);
    return headers;
  }

  /**
   * @return the attachments received ({@link Attachment})
   */
  public Vector getAttachments() {
    return attachments;
  }
}
