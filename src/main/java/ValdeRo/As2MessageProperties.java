/*
 * Stores the properties of a message and lets callers read or write them by name. Most typed
 * setters forward to a MessageHeader created in the constructor and pass on its AsnException. Raw
 * data and extra headers go to a TransferRecord instead. handleConfig serves the name-based
 * access: an entry with no value reads a property back as a string, an entry with a value writes
 * it and yields an empty string, and names it does not handle go to the superclass. Log messages
 * reach the owner only when the owner implements TraceListener.
 */
package ValdeRo;

import java.util.Vector;

public class As2MessageProperties extends MessageComponent {
  private int retryCount = 0;

  private int maxRetries = 1;

  /**
   * Starts at 200 and is read or replaced only through the HTTPStatusCode entry of handleConfig.
   */
  private int httpStatusCode = 200;

  private TransferRecord transferStore = null;

  private byte content[] = EMPTY_BYTES;

  private TraceListener listener = null;

  private MessageHeader headerStore = null;

  /**
   * Kept in this object rather than in the header store; it is read and written as true or false
   * text through the NormalizeCRLF entry.
   */
  private boolean normalizeCrlf = false;

  /**
   * Read and set as an integer through the ExpectedVersion entry.
   */
  private int expectedVersion = 0;

  /**
   * Set with getRawValue, unlike the other string entries, which use getValue.
   */
  private String responseToFile = "";

  private boolean discardOnError = false;

  /**
   * owner may be any object, but it becomes the log listener only when it implements
   * TraceListener; otherwise log records nothing. Both stores are created here, so the setters and
   * handleConfig branches use them without null checks.
   */
  public As2MessageProperties(Object owner, Object provider) {
    super(provider);
    this.transferStore = new TransferRecord();
    this.headerStore = new MessageHeader(provider);
    if (owner instanceof TraceListener) {
      this.listener = (TraceListener)owner;
    }
  }
  /**
   * Converts the algorithm held by the header store into its name through
   * SignatureAlgorithms.nameOf. The valueless SignatureAlgorithm entry of handleConfig returns the
   * same text.
   */
  public String getSignatureAlgorithm() {
    return SignatureAlgorithms.nameOf(this.headerStore.getSignatureAlgorithm());
  }

  /**
   * Each typed setter from here on writes straight into the header store and passes on any
   * AsnException it throws; none of them changes a field of this object.
   */
  public void setContentId(String value) throws AsnException {
    this.headerStore.setContentId(value);
  }

  public void setContentLocation(String value) throws AsnException {
    this.headerStore.setContentLocation(value);
  }

  public void setTransactionType(String value) throws AsnException {
    this.headerStore.setTransactionType(value);
  }

  public void setDocumentFormat(String value) throws AsnException {
    this.headerStore.setDocumentFormat(value);
  }

  public void setSenderId(String value) throws AsnException {
    this.headerStore.setSenderId(value);
  }

  public void setReceiverId(String value) throws AsnException {
    this.headerStore.setReceiverId(value);
  }

  public void setMessageId(String value) throws AsnException {
    this.headerStore.setMessageId(value);
  }

  public void setOriginalMessageId(String value) throws AsnException {
    this.headerStore.setOriginalMessageId(value);
  }

  public void setAs2From(String value) throws AsnException {
    this.headerStore.setAs2From(value);
  }

  public void setAs2To(String value) throws AsnException {
    this.headerStore.setAs2To(value);
  }

  public void setSubject(String value) throws AsnException {
    this.headerStore.setSubject(value);
  }

  public void setSenderName(String value) throws AsnException {
    this.headerStore.setSenderName(value);
  }

  public void setMdnRequested(boolean send) throws AsnException {
    this.headerStore.setMdnRequested(send);
  }

  public void setAttachmentDescription(String value) throws AsnException {
    this.headerStore.setAttachmentDescription(value);
  }

  public void setDispositionNotification(String value) throws AsnException {
    this.headerStore.setDispositionNotification(value);
  }

  public void setIncludePrologue(boolean value) throws AsnException {
    this.headerStore.setIncludePrologue(value);
  }

  public void setFromPartnerClass(String value) throws AsnException {
    this.headerStore.setFromPartnerClass(value);
  }

  public void setToPartnerClass(String value) throws AsnException {
    this.headerStore.setToPartnerClass(value);
  }

  public void setDispositionType(String value) throws AsnException {
    this.headerStore.setDispositionType(value);
  }

  public void setRequireEncryption(boolean value) throws AsnException {
    this.headerStore.setRequireEncryption(value);
  }

  public void setSignatureHeader(String value) throws AsnException {
    this.headerStore.setSignatureHeader(value);
  }

  public void setTransactionRef(String value) throws AsnException {
    this.headerStore.setTransactionRef(value);
  }

  public void setPartnerName(String value) throws AsnException {
    this.headerStore.setPartnerName(value);
  }

  public void setMessageTag(String value) throws AsnException {
    this.headerStore.setMessageTag(value);
  }

  public void setRequireSignature(boolean value) throws AsnException {
    this.headerStore.setRequireSignature(value);
  }

  public void setCustomHeader(String value) throws AsnException {
    this.headerStore.setCustomHeader(value);
  }

  public void setHeaderValue(String value) throws AsnException {
    this.headerStore.setHeaderValue(value);
  }

  public void setHeaderName(String value) throws AsnException {
    this.headerStore.setHeaderName(value);
  }

  public void setServiceHeader(String value) throws AsnException {
    this.headerStore.setServiceHeader(value);
  }


  public void setDataStore(String newpath) throws AsnException {
    this.headerStore.setDataStore(newpath);
  }

  public void setRecipient(String value) throws AsnException {
    this.headerStore.setRecipient(value);
  }

  public void setRetryLimit(int value) throws AsnException {
    this.headerStore.setRetryLimit(value);
  }

  public void setOriginatorId(String value) throws AsnException {
    this.headerStore.setOriginatorId(value);
  }

  public void setAttachmentNamespace(String value) throws AsnException {
    this.headerStore.setAttachmentNamespace(value);
  }

  public void setTimestamp(String value) throws AsnException {
    this.headerStore.setTimestamp(value);
  }

  public void setStatusCode(String value) throws AsnException {
    this.headerStore.setStatusCode(value);
  }

  public void setStrictParsing(boolean value) throws AsnException {
    this.headerStore.setStrictParsing(value);
  }


  public void setSigningKey(String value) throws AsnException {
    this.headerStore.setSigningKey(value);
  }

  public void setEncryptionKey(String value) throws AsnException {
    this.headerStore.setEncryptionKey(value);
  }
  public void setCertificateAlias(String value) throws AsnException {
    this.headerStore.setCertificateAlias(value);
  }

  /**
   * Appends raw bytes to the transfer store. The valueless TransferredData entry of handleConfig
   * returns everything collected, encoded through ByteUtils.encode.
   */
  public void appendData(byte[] stuff) {
    this.transferStore.appendData(stuff);
  }

  /**
   * Adds the given headers to the transferred headers.
   */
  public void addTransferredHeaders(Vector headers) {
    this.transferStore.addHeaders(headers);
  }

  /**
   * Adds the specified header to the headers
   * @param header the header to add/append
   */
  public void addHeader(String header) {
    // The text is parsed into a fresh vector first, and whatever entries HeaderParser.parse
    // produces are appended through addTransferredHeaders like any other batch.
    Vector others = new Vector();
    HeaderParser.parse(others, header);
    this.addTransferredHeaders(others);
  }

  @Override
  protected String handleConfig(ConfigEntry var) throws AsnException {
    // Each branch matches one entry name. For read-write names, a valueless entry returns the
    // current value and an entry with a value stores it, after which control falls through to the
    // final return of an empty string.
    if (var.nameEquals("AttachmentOutputPath")) {
      if (var.isValueless()) {
        return this.headerStore.getAttachmentOutputPath();
      } else {
        this.headerStore.setAttachmentOutputPath(var.getValue());
      }
    } else if (var.nameEquals("MessageDigest") && var.isValueless()) {
      return ByteUtils.encode(this.content);
    } else if (var.nameEquals("SignatureAlgorithm")) {
      if (var.isValueless()) {
        return this.getSignatureAlgorithm();
      } else {
        this.headerStore.setSignatureAlgorithm(var.getValue());
      }
    }
    else if (var.nameEquals("NormalizeCRLF")) {
      if (var.isValueless()) {
        // Booleans and integers are returned through string concatenation, so a true flag reads
        // back as "true" and the default status reads back as "200".
        return "" + this.normalizeCrlf;
      } else {
        this.normalizeCrlf = var.getBoolean();
      }
    } else if (var.nameEquals("ContentIdWithBrackets")) {
      if (var.isValueless()) {
        return "" + this.headerStore.isContentIdWithBrackets();
      } else {
        this.headerStore.setContentIdWithBrackets(var.getBoolean());
      }
    } else if (var.nameEquals("IncludePrologueAndDTD")) {
      if (var.isValueless()) {
        return "" + this.headerStore.isIncludePrologueAndDtd();
      } else {
        this.headerStore.setIncludePrologueAndDtd(var.getBoolean());
      }
    } else if (var.nameEquals("TransferredHeaders")) {
      // Read-only: an entry with a value still matches this name, changes nothing and yields the
      // empty string instead of reaching the superclass; TransferredData below behaves the same
      // way.
      if (var.isValueless()) {
        // Returns the Vector's toString form of the collected headers.
        return this.transferStore.getHeaders().toString();
      }
    } else if (var.nameEquals("TransferredData")) {
      if (var.isValueless()) {
        return ByteUtils.encode(this.transferStore.getData());
      }
    } else if (var.nameEquals("HTTPStatusCode")) {
      if (var.isValueless()) {
        return "" + this.httpStatusCode;
      } else {
        this.httpStatusCode = var.getInt();
      }
    } else if (var.nameEquals("GlobalProcessCode")) {
      if (var.isValueless()) {
        return this.headerStore.getGlobalProcessCode();
      } else {
        this.headerStore.setGlobalProcessCode(var.getValue());
      }
    } else if (var.nameEquals("FromPartnerClassificationCode")) {
      if (var.isValueless()) {
        return this.headerStore.getFromPartnerClassificationCode();
      } else {
        this.headerStore.setFromPartnerClassificationCode(var.getValue());
      }
    } else if (var.nameEquals("ToPartnerClassificationCode")) {
      if (var.isValueless()) {
        return this.headerStore.getToPartnerClassificationCode();
      } else {
        this.headerStore.setToPartnerClassificationCode(var.getValue());
      }
    } else if (var.nameEquals("TransactionCode")) {
      if (var.isValueless()) {
        return this.headerStore.getTransactionCode();
      } else {
        this.headerStore.setTransactionCode(var.getValue());
      }
    } else if (var.nameEquals("TransactionId")) {
      if (var.isValueless()) {
        return this.headerStore.getTransactionId();
      } else {
        this.headerStore.setTransactionId(var.getValue());
      }
    } else if (var.nameEquals("ExpectedVersion")) {
      if (var.isValueless()) {
        return "" + this.expectedVersion;
      } else {
        this.expectedVersion = var.getInt();
      }
    } else if (var.nameEquals("AllowDifferentContentType")) {
      if (var.isValueless()) {
        return "" + this.headerStore.isAllowDifferentContentType();
      } else {
        this.headerStore.setAllowDifferentContentType(var.getBoolean());
      }
    } else if (var.nameEquals("RequireEncryption")) {
      if (var.isValueless()) {
        return "" + this.headerStore.isEncryptionRequired();
      } else {
        this.headerStore.setEncryptionRequired(var.getBoolean());
      }
    } else if (var.nameEquals("RequireSignature")) {
      if (var.isValueless()) {
        return "" + this.headerStore.isSignatureRequired();
      } else {
        this.headerStore.setSignatureRequired(var.getBoolean());
      }
    } else if (var.nameEquals("responseToFile")) {
      if (var.isValueless()) {
        return "" + this.responseToFile;
      } else {
        // getRawValue is used here, so the text is kept as the entry supplies it and is read back
        // through the same concatenation as the other values.
        this.responseToFile = var.getRawValue();
      }
    } else if (var.nameEquals("ParsedServiceHeader")) {
      // Writing is not supported: an entry with a value returns the empty string at once and
      // stores nothing.
      if (var.isValueless()) {
        return "" + this.headerStore.getParsedServiceHeader();
      } else {
        return "";
      }
    } else if (var.nameEquals("AttachmentFilename") && var.isValueless()) {
      Attachment at = (Attachment)this.headerStore.getAttachments().get(var.getIndex());
      return (at == null) ? "" : at.getFilename();
    } else {
      // Receives every name not matched above, plus MessageDigest or AttachmentFilename entries
      // that carry a value.
      return super.handleConfig(var);
    }
    // Reached after every successful write, and after the read-only names are given a value.
    return "";
  }

  @Override
  public void log(int tracelevel, String message) {
    // The trace level and message are forwarded unchanged; with no listener the call does nothing.
    if (this.listener != null) {
      this.listener.log(tracelevel, message);
    }
  }

}
