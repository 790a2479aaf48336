/*
 * Builds an outgoing business request and relays component events to a listener. The constructor
 * makes a request and a response BusinessMessage from the same Socket object, resets the options,
 * and keeps the Listener only if it implements MessageListener. Each typed setter forwards its
 * value to the request message, while handleProperty dispatches named properties: it reads when
 * the request carries no value and writes otherwise, against the request message, the response
 * message or local fields. Any name it does not match goes to the superclass. Every fire method
 * drops its event when no listener was kept, and fireMessage also drops it while outputTarget is
 * set.
 */
package ValdeRo;

import java.util.Vector;

/**
 * ResponseBuilder
 *
 * Fills a request message and forwards events to a listener.
 */
public class ResponseBuilder extends HttpComponentBase
{
    /** Communication mode */
    private int mode
        = 0;
    /** Conventions version */
    private int version
        = 1;
    /** The delegate for callback objects */
    private MessageListener
        listener=null;
    private Vector
        headers=new Vector( );
    private Vector
        cookies=new Vector( );
    /**
     * Target of every typed setter and of most named properties; reset() acts only on this
     * message.
     */
    private BusinessMessage
        requestMessage = null;
    /**
     * Of the named properties, only ContentIdWithBrackets, AllowDifferentContentType,
     * RequireEncryption and RequireSignature reach this message, and reset() leaves it alone.
     */
    private BusinessMessage
        responseMessage = null;
    private SecurityContext
        signingContext = null,
        encryptionContext = null,
        decryptionContext = null;

    /**
     * Starts true, is read and written only through the UseSignerCert property, and is not
     * restored by reset().
     */
    private boolean
        useSignerCert = true;
    /**
     * Raw PostToFile value; reset() sets it back to null, so reading PostToFile then returns null
     * rather than an empty string.
     */
    private String
        postFile = null;

    /**
     * Starts true and reset() restores true; reported as "True" or "False" through the
     * IncludeHeaders property.
     */
    private boolean
        includeHeaders = true;
    /**
     * Creates a new instance of this object
     */
    public ResponseBuilder(
        Object Listener, Object Socket)
    {   /*
         * Call the superclass to initialize the callback and
         * extension variants
         */
        super(Listener, Socket);
        /*
         * Initialize the message object
         */
        requestMessage
          = new BusinessMessage(Socket);
        /* Init response message */
        responseMessage
          = new BusinessMessage(Socket);
        /* Init the internal state */
        try {
            // Runs only after both messages exist, since reset() dereferences requestMessage; a
            // ComponentException here is swallowed, so construction still succeeds with whatever
            // state reset reached.
            reset();
        }
        catch( ComponentException ex) {};
          // If Listener is not a MessageListener, listener stays null and every fire method below
          // delivers nothing.
          if (      (    Listener
                  instanceof MessageListener
              )
              )
        {
          /* callback pointer */
          listener =
              (MessageListener) Listener;
        }
    }

    public void setFromBusinessId(String val)
          throws ComponentException
    {
      // Like the other typed setters, passes the value to requestMessage unchanged, and any
      // ComponentException it raises reaches the caller.
      requestMessage.
          setFromBusinessId(val);
    }

    public void setToBusinessId(String val)
          throws ComponentException
    {
      requestMessage.
          setToBusinessId(val);
    }

    public void setDigestAlgorithm(String val)
    {
        // Normalises the name through StringHelper before storing it; unlike the neighbouring
        // setters, this one declares no checked exception.
        val = StringHelper.
            normalizeDigestAlgorithm( val );

        requestMessage.
          setDigestAlgorithm(val);
    }

    public void setFromRoleCode(String val)
          throws ComponentException
    {
      requestMessage.
          setFromRoleCode(val);
    }

    public void setToRoleCode(String val)
          throws ComponentException
    {
      requestMessage.
          setToRoleCode(val);
    }

    public void setFromServiceCode(String val)
          throws ComponentException
    {
      requestMessage.
          setFromServiceCode(val);
    }

    public void setToServiceCode(String val)
          throws ComponentException
    {
      requestMessage.
          setToServiceCode(val);
    }

    public void setProcessVersion(String val)
          throws ComponentException
    {
      requestMessage.
          setProcessVersion(val);
    }

    public void setProcessInstanceId(String val)
          throws ComponentException
    {
      requestMessage.
          setProcessInstanceId(val);
    }

    public void setActionCode(String val)
          throws ComponentException
    {
      requestMessage.
          setActionCode(val);
    }

    public void setActionVersion(String val)
          throws ComponentException
    {
      requestMessage.
          setActionVersion(val);
    }

    public void setSignalCode(String val)
          throws ComponentException
    {
      requestMessage.
          setSignalCode(val);
    }

    public void setSignalVersion(String val)
          throws ComponentException
    {
      requestMessage.
          setSignalVersion(val);
    }

    public void setSynchronous(boolean val)
          throws ComponentException
    {
      requestMessage.
          setSynchronous(val);
    }

    public void setMessageTrackingId(String val)
          throws ComponentException
    {
      requestMessage.
          setMessageTrackingId(val);
    }

    public void setInReplyToMessageId(String val)
          throws ComponentException
    {
      requestMessage.
          setInReplyToMessageId(val);
    }

    /**
     * Stored on the request message only; nothing in this class reads it back.
     */
    public void setSecureTransportRequired(boolean val)
          throws ComponentException
    {
      requestMessage.
          setSecureTransportRequired(val);
    }

    public void setFromLocationId(String val)
          throws ComponentException
    {
      requestMessage.
          setFromLocationId(val);
    }

    public void setToLocationId(String val)
          throws ComponentException
    {
      requestMessage.
          setToLocationId(val);
    }

    public void setEncryptionAlgorithm(String val)
          throws ComponentException
    {
      requestMessage.
          setEncryptionAlgorithm(val);
    }

    public void setSignMessage(boolean val)
          throws ComponentException
    {
      // Only sets the request message flag; the signing and encryption contexts declared above are
      // not touched by any code here.
      requestMessage.
          setSignMessage(val);
    }

    public void setSignatureAlgorithm(String val)
          throws ComponentException
    {
      requestMessage.
          setSignatureAlgorithm(val);
    }

    public void setContentType(String val)
          throws ComponentException
    {
      requestMessage.
          setContentType(val);
    }

    public void setCharset(String val)
          throws ComponentException
    {
      requestMessage.
          setCharset(val);
    }

    public void setAttachmentFile(String val)
          throws ComponentException
    {
      requestMessage.
          setAttachmentFile(val);
    }

    public void setEncryptMessage(boolean val)
          throws ComponentException
    {
      requestMessage.
          setEncryptMessage(val);
    }

    public void setVersionIdentifier(String val)
          throws ComponentException
    {
      requestMessage.
          setVersionIdentifier(val);
    }

    public void setRequestingDocumentId(String val)
          throws ComponentException
    {
      requestMessage.
          setRequestingDocumentId(val);
    }

    public void setRequestingDocumentDateTime(String val)
          throws ComponentException
    {
      requestMessage.
          setRequestingDocumentDateTime(val);
    }

    public void setServiceContentFile(String val)
        throws ComponentException
    {
        // Like setAttachmentFile, only records the path on the request message; no file is opened
        // here.
        requestMessage.
            setServiceContentFile(val);
    }

    public void setBusinessActivityId(String val)
          throws ComponentException
    {
      requestMessage.
          setBusinessActivityId(val);
    }

    public void setTransactionInstanceId(String val)
          throws ComponentException
    {
      requestMessage.
          setTransactionInstanceId(val);
    }

    public void setRetryCount(int val)
          throws ComponentException
    {
      requestMessage.
          setRetryCount(val);
    }

    public void setMessageDateTime(String val)
          throws ComponentException
    {
      requestMessage.
          setMessageDateTime(val);
    }

    public void setFromBusinessName(String val)
          throws ComponentException
    {
      requestMessage.
          setFromBusinessName(val);
    }

    public void setToBusinessName(String val)
          throws ComponentException
    {
      requestMessage.
          setToBusinessName(val);
    }

    public void setResponseType(String val)
          throws ComponentException
    {
      requestMessage.
          setResponseType(val);
    }

    public void setCompressPayload(boolean val)
          throws ComponentException
    {
      requestMessage.
          setCompressPayload(val);
    }

    public void setPartnerCertificate(String val)
          throws ComponentException
    {
      requestMessage.
          setPartnerCertificate(val);
    }

    public void setSignerCertificate(String val)
          throws ComponentException
    {
      requestMessage.
          setSignerCertificate(val);
    }

    public void setEncryptionCertificate(String val)
          throws ComponentException
    {
      requestMessage.
          setEncryptionCertificate(val);
    }
    /**
     * Gets or sets a property by name
     */
    @Override
    protected String handleProperty(PropertyRequest attr )
          throws ComponentException
    {
      // Returned as is by every write branch below, so a successful write yields an empty string.
      String ret_val = "";
      /*
       * MessageDigest
       */
      if( attr.nameEquals("MessageDigest") && attr.isValueless( ) )
      {
          // Read-only: when a value is supplied the condition fails, no later branch matches the
          // name, and the request falls through to super.handleProperty.
          return ByteUtils.toText(
                      requestMessage.getMessageDigest());
      }
      /*
       * PrependMessageWithCRLF
       */
      if( attr.nameEquals("PrependMessageWithCRLF") )
      {
          // Both reads and writes of this name are handled entirely by the request message, whose
          // result is returned directly.
          return requestMessage.handleCrlfProperty(
              attr);
      }
      /*
       * HTTPStatusLine
       */
      if( attr.nameEquals("HTTPStatusLine") && attr.isValueless( ) )
      {
          // Read-only like MessageDigest; a valued HTTPStatusLine request also ends in the
          // superclass.
          return getHttpStatusLine();
      }
      /*
       * ContentIdWithBrackets
       */
          if( attr.nameEquals("ContentIdWithBrackets") )
          {
            // Reads come from the request message only, but a write sets both messages, which
            // keeps them in step as long as the flag is changed only through this property.
            if(attr.isValueless())
                ret_val = "" +
                    requestMessage.getContentIdWithBrackets();
            else
            {
          requestMessage.setContentIdWithBrackets(
              attr.getBoolean());
          responseMessage.setContentIdWithBrackets(
              attr.getBoolean());
            }
          } else
          /*
           * IncludePrologueAndDTD
           */
          if( attr.nameEquals("IncludePrologueAndDTD") )
          {
            // From here the names form one if/else chain, so at most one branch runs before the
            // shared return at the end.
            if(attr.isValueless())
                ret_val = "" +
                    requestMessage.getIncludePrologueAndDtd();
            else
              requestMessage.setIncludePrologueAndDtd(
                  attr.getBoolean());
          } else
            /*
             * FreeFormTextAttribute
             */
            if( attr.nameEquals("FreeFormTextAttribute") )
            {
              // Passed as a string; no conversion is applied either way.
              if(attr.isValueless())
                  ret_val = "" +
                      requestMessage.getFreeFormTextAttribute();
              else
                requestMessage.setFreeFormTextAttribute(
                    attr.getString());
            } else
        /*
         * RequestHeaders
         */
        if( attr.nameEquals("RequestHeaders") )
        {
          // A write returns the empty string at once and the supplied value is not stored
          // anywhere.
          if(attr.isValueless())
              ret_val =
                  requestMessage.getRequestHeaders();
          else
            return ret_val;
        } else
        if( attr.nameEquals("RequestBody") )
        {
          // The body is held as bytes and turned into text through ByteUtils for the caller; as
          // with RequestHeaders, a write is a no-op.
          if(attr.isValueless()) {
              ret_val =
                  ByteUtils.toText(
                requestMessage.getRequestBody());
          }
          else return ret_val;
      }
      else if( attr.nameEquals("AuthScheme") )
      {
        // Goes to inherited accessors; the integer is turned into text by string concatenation, so
        // scheme 2 reads back as "2".
        if(attr.isValueless())
            ret_val = "" + getAuthScheme(); else
          setAuthScheme(attr.getInt());
      }
      else if( attr.nameEquals("Password") )
      {
        // Like User below, kept by the inherited accessors rather than on either message.
        if(attr.isValueless())
            ret_val = getPassword(); else
          setPassword(attr.getString());
      }
      else if( attr.nameEquals("User") )
      {
        if(attr.isValueless())
            ret_val = getUser(); else
          setUser(attr.getString());
      }
      else if( attr.nameEquals("ApplyBase64Encoding" ) )
      {
        // A boolean read through concatenation comes back lower-case, so true reads as "true".
        if(attr.isValueless())
            ret_val = "" +
                requestMessage.getApplyBase64Encoding();
        else
            requestMessage.
                setApplyBase64Encoding(attr.getBoolean());
      }
      else if( attr.nameEquals("GlobalProcessCode" ) )
      {
        // This and the following code and time properties share one pattern: the string is read
        // from or written to the request message unchanged.
        if(attr.isValueless())
            ret_val =
                requestMessage.getGlobalProcessCode();
        else
            requestMessage.
                setGlobalProcessCode(attr.getString());
      }
      else if( attr.nameEquals("FromPartnerClassificationCode") )
      {
        if(attr.isValueless())
            ret_val =
                requestMessage.getFromPartnerClassificationCode();
        else
            requestMessage.
                setFromPartnerClassificationCode(attr.getString());
      }
      else if( attr.nameEquals("ToPartnerClassificationCode" ) )
      {
        if(attr.isValueless())
            ret_val =
                requestMessage.getToPartnerClassificationCode();
        else
            requestMessage.
                setToPartnerClassificationCode(attr.getString());
      }
      else if( attr.nameEquals("TimeToAcknowledgeAcceptance") )
      {
        // The TimeTo values are held as plain strings; no duration parsing happens here.
        if(attr.isValueless())
            ret_val =
                requestMessage.getTimeToAcknowledgeAcceptance();
        else
          requestMessage.
              setTimeToAcknowledgeAcceptance(attr.getString());
      }
      else if( attr.nameEquals("TimeToAcknowledgeReceipt") )
      {
        if(attr.isValueless())
            ret_val =
                requestMessage.getTimeToAcknowledgeReceipt();
        else
          requestMessage.
              setTimeToAcknowledgeReceipt(attr.getString());
      }
      else if( attr.nameEquals("TimeToPerform") )
      {
        if(attr.isValueless())
            ret_val =
                requestMessage.getTimeToPerform();
        else
          requestMessage.
              setTimeToPerform(attr.getString());
      }
      else if( attr.nameEquals("TransactionCode" ) )
      {
        if(attr.isValueless())
            ret_val =
                requestMessage.
                    getTransactionCode();
        else
          requestMessage.
              setTransactionCode(attr.getString());
      }
      else if( attr.nameEquals("TransactionId" ) )
      {
        // TransactionId and TransactionCode are separate request message fields and one does not
        // set the other.
        if(attr.isValueless())
            ret_val =
                requestMessage.getTransactionId();
        else
          requestMessage.
              setTransactionId(attr.getString());
      }
      /*
       * AllowDifferentContentType
       */
      else if( attr.nameEquals("AllowDifferentContentType") )
      {
        // Stored on the response message, not the request, because it governs how the reply is
        // checked.
        if( attr.isValueless())
        {
          ret_val = (""
              + responseMessage.getAllowDifferentContentType());
        }
        else
        {
          responseMessage.setAllowDifferentContentType(
              attr.getBoolean());
        }
      }
      /*
       * UseSignerCert
       */
      else if( attr.
                nameEquals("UseSignerCert") )
      {
        if( attr.isValueless())
        {
          ret_val = (""
             + useSignerCert    );
        }
        else
        {
          // Kept in this object, so it survives reset().
          useSignerCert =
              attr.getBoolean();
        }
      }
      /*
       * RequireEncryption
       */
      else if( attr.
                 nameEquals("RequireEncryption") )
      {
        if( attr.isValueless())
        {
          // Lives on the response message; reset() only resets the request message, so this flag
          // keeps its last value.
          ret_val = (""
             + responseMessage.getRequireEncryption());
        }
        else
        {
          responseMessage.setRequireEncryption(
              attr.getBoolean());
        }
      }
      else if( attr.
                 nameEquals("RequireSignature" ))
       {
        if( attr.isValueless())
        {
          // Same pattern as RequireEncryption, read and written on the response message.
          ret_val = (""
             + responseMessage.getRequireSignature());
        }
        else
        {
          responseMessage.setRequireSignature(
              attr.getBoolean());
        }
      }
      else if( attr.nameEquals("PostToFile" ) )
      {
        // Stored with getRawValue, so the text is kept exactly as given with no boolean or number
        // parsing.
        if(attr.isValueless())
            ret_val = postFile;
        else
            postFile
                = attr.getRawValue();
      }
      else if( attr.nameEquals("IncludeHeaders" ) )
      {
        if(attr.isValueless()) {
            // Unlike the concatenated booleans above, this answers capitalised: true gives "True",
            // not "true".
            ret_val =
                includeHeaders ? "True" : "False";
        }
        else
            includeHeaders
                = attr.getBoolean();
      }
      /*
       * Call the base class for the base
       * attributes
       */
      else
      {
        // Reached for every name not matched above, including MessageDigest or HTTPStatusLine sent
        // with a value.
        ret_val =
            super.handleProperty(attr);
      }
      /* Return a value to caller */
      return ret_val;
    }
    /**
     * Resets the request message and the options
     */
    @Override
    public void reset(
    ) throws ComponentException {
      // Only the request message is reset; responseMessage, useSignerCert and the listener are
      // kept.
      requestMessage.
          reset( );

      // After this, PostToFile reads back as null until set again.
      postFile
          = null;
      includeHeaders
          = true;

      // Restores the timeout to 60 through the inherited setter each time reset runs, including
      // once in the constructor.
      setTimeout(60);
    }
    /**
     * Forwards the event to the listener, if any
     */
    @Override
    public void fireStatus(
        int step, String description )
    {   if ((         listener
            !=         null))
        listener
            .onStatus(step,  description);
    }
    /**
     * Forwards the event to the listener, if any
     */
    @Override
    public void fireError(
        int step, String description)
    {
        // Nothing is raised or logged when there is no listener; the error is simply dropped.
        if(         listener
              !=  null
          ) listener
              .onError(step , description);
    }
    /**
     * Forwards the event to the listener, if any
     */
    @Override
    public void fireRedirect(
        String url, boolean[] flags )
    {   if (         listener
            !=       null)
        listener.onRedirect(url, flags);
    }
    /**
     * Forwards the event to the listener, unless output goes
     * to a target of its own
     */
    @Override
    public void fireMessage( String SBusinessId,
                      String requestId,
                        String Payload,
                          String source,
                            String contentType,
                              boolean finished )
    {
        // Both conditions must hold: a listener exists and outputTarget is null. With an output
        // target set, messages are not passed to the listener even when one is registered.
        if(         listener != null
          &&    (  null == outputTarget)
            )
        listener.onMessage( SBusinessId,
            requestId,
                Payload, source,
                    contentType
                        , finished
              );
    }
    /**
     * Forwards the event to the listener, if any
     */
    @Override
    public void fireTransfer( int total, long blockSize, int current, byte block[] )
    {
        // The block array is handed over as the same object, so a listener that keeps it sees any
        // later change the caller makes to it.
        if(     listener != null
          )
      listener.onTransfer(
          total, blockSize, current, block
            );
    }
    /**
     * Forwards the event to the listener, if any
     */
    @Override
    public void fireContentId( String contentId )
    {
        // Called once per content id the caller reports; nothing is stored here.
        if (  listener
              != null
           )
        listener.onContentId(contentId);
    }
    /**
     * Forwards the event to the listener, if any
     */
    @Override
    public void fireCertificateCheck(byte [] encryptedKey, String encryptionAlgorithm,
        String signatureAlgorithm, String certificateId,
            boolean [] flag
            )
    {
        // The flag array is the caller's own object, so any element the listener sets is seen by
        // the caller after this returns; with no listener it is left as it was.
        if (        listener != null
          )
          listener
            .onCertificateCheck(encryptedKey, encryptionAlgorithm
                , signatureAlgorithm
                    , certificateId
                        , flag
          );
    }

    /**
     * Forwards the event to the listener, if any
     */
    @Override
    public void fireWarning(
        int error, String certId )
    {
        // The warning code and certificate id are passed through as given.
        if (    listener != null
            )
      listener.onWarning(error,
          certId) ;
    }
}
