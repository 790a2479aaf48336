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

  public void setAttachmentOutputPath(String value) { values.put("AttachmentOutputPath", value == null ? "" : value); }
  public String getAttachmentOutputPath() { return get("AttachmentOutputPath"); }
  public void setGlobalProcessCode(String value) { values.put("GlobalProcessCode", value == null ? "" : value); }
  public String getGlobalProcessCode() { return get("GlobalProcessCode"); }
  public void setFromPartnerClassificationCode(String value) { values.put("FromPartnerClassificationCode", value == null ? "" : value); }
  public String getFromPartnerClassificationCode() { return get("FromPartnerClassificationCode"); }
  public void setToPartnerClassificationCode(String value) { values.put("ToPartnerClassificationCode", value == null ? "" : value); }
  public String getToPartnerClassificationCode() { return get("ToPartnerClassificationCode"); }
  public void setTransactionCode(String value) { values.put("TransactionCode", value == null ? "" : value); }
  public String getTransactionCode() { return get("TransactionCode"); }
  public void setTransactionId(String value) { values.put("TransactionId", value == null ? "" : value); }
  public String getTransactionId() { return get("TransactionId"); }
  public void setAs2From(String value) { values.put("As2From", value == null ? "" : value); }
  public void setAs2To(String value) { values.put("As2To", value == null ? "" : value); }
  public void setAttachmentDescription(String value) { values.put("AttachmentDescription", value == null ? "" : value); }
  public void setAttachmentNamespace(String value) { values.put("AttachmentNamespace", value == null ? "" : value); }
  public void setCertificateAlias(String value) { values.put("CertificateAlias", value == null ? "" : value); }
  public void setContentId(String value) { values.put("ContentId", value == null ? "" : value); }
  public void setContentLocation(String value) { values.put("ContentLocation", value == null ? "" : value); }
  public void setCustomHeader(String value) { values.put("CustomHeader", value == null ? "" : value); }
  public void setDataStore(String value) { values.put("DataStore", value == null ? "" : value); }
  public void setDispositionNotification(String value) { values.put("DispositionNotification", value == null ? "" : value); }
  public void setDispositionType(String value) { values.put("DispositionType", value == null ? "" : value); }
  public void setDocumentFormat(String value) { values.put("DocumentFormat", value == null ? "" : value); }
  public void setEncryptionKey(String value) { values.put("EncryptionKey", value == null ? "" : value); }
  public void setFromPartnerClass(String value) { values.put("FromPartnerClass", value == null ? "" : value); }
  public void setHeaderName(String value) { values.put("HeaderName", value == null ? "" : value); }
  public void setHeaderValue(String value) { values.put("HeaderValue", value == null ? "" : value); }
  public void setMessageId(String value) { values.put("MessageId", value == null ? "" : value); }
  public void setMessageTag(String value) { values.put("MessageTag", value == null ? "" : value); }
  public void setOriginalMessageId(String value) { values.put("OriginalMessageId", value == null ? "" : value); }
  public void setOriginatorId(String value) { values.put("OriginatorId", value == null ? "" : value); }
  public void setPartnerName(String value) { values.put("PartnerName", value == null ? "" : value); }
  public void setReceiverId(String value) { values.put("ReceiverId", value == null ? "" : value); }
  public void setRecipient(String value) { values.put("Recipient", value == null ? "" : value); }
  public void setSenderId(String value) { values.put("SenderId", value == null ? "" : value); }
  public void setSenderName(String value) { values.put("SenderName", value == null ? "" : value); }
  public void setSignatureHeader(String value) { values.put("SignatureHeader", value == null ? "" : value); }
  public void setSigningKey(String value) { values.put("SigningKey", value == null ? "" : value); }
  public void setStatusCode(String value) { values.put("StatusCode", value == null ? "" : value); }
  public void setSubject(String value) { values.put("Subject", value == null ? "" : value); }
  public void setTimestamp(String value) { values.put("Timestamp", value == null ? "" : value); }
  public void setToPartnerClass(String value) { values.put("ToPartnerClass", value == null ? "" : value); }
  public void setTransactionRef(String value) { values.put("TransactionRef", value == null ? "" : value); }
  public void setTransactionType(String value) { values.put("TransactionType", value == null ? "" : value); }
  public void setAllowDifferentContentType(boolean value) { options.put("AllowDifferentContentType", value); }
  public boolean isAllowDifferentContentType() { return is("AllowDifferentContentType"); }
  public void setContentIdWithBrackets(boolean value) { options.put("ContentIdWithBrackets", value); }
  public boolean isContentIdWithBrackets() { return is("ContentIdWithBrackets"); }
  public void setEncryptionRequired(boolean value) { options.put("EncryptionRequired", value); }
  public boolean isEncryptionRequired() { return is("EncryptionRequired"); }
  public void setIncludePrologue(boolean value) { options.put("IncludePrologue", value); }
  public void setIncludePrologueAndDtd(boolean value) { options.put("IncludePrologueAndDtd", value); }
  public boolean isIncludePrologueAndDtd() { return is("IncludePrologueAndDtd"); }
  public void setMdnRequested(boolean value) { options.put("MdnRequested", value); }
  public void setSignatureRequired(boolean value) { options.put("SignatureRequired", value); }
  public boolean isSignatureRequired() { return is("SignatureRequired"); }
  public void setStrictParsing(boolean value) { options.put("StrictParsing", value); }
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
