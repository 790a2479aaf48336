package ValdeRo;

class RecordHeaderParser extends BackendMessage {
    private int type;
    private byte[] payload;
    
    @Override
    public Message getCode() {
        return MessageCodes.RECORD_HEADER;
    }
    
    public byte[] getPayload() {
        return payload;
    }

    @Override
    protected byte[] parse(
        byte[] inputBuffer, AbstractResult reader) throws Exception {
        type = readInt(inputBuffer, 0);
        
        if (isSslRequest()) {
            payload = new byte[2];
            payload[0] = inputBuffer[4];
            payload[1] = inputBuffer[5];
        } else if (isMd5Auth() 
            || isSaslAuth() 
            || isSaslContinue()
            || isSaslFinal()
            || isGssContinue()
            || isGssFinal()
            || isSspiEnabled()) {
            payload = new byte[inputBuffer.length - 4];
            
            for (int i = 0, j = 4; i < payload.length;) {
                payload[i++] = inputBuffer[j++];
            }
        } else if (!isSecureNegotiate()
            && isMagicValue()) {
            // payload is left unchanged
        }
        
        return inputBuffer;
    }

    public boolean isAuthOk() {
        return type == 0;
    }
    
    public boolean isCancelRequest() {
        return type == 3;
    }
    
    public boolean isSslRequest() {
        return type == 4;
    }
    
    public boolean isMd5Auth() {
        return type == 5;
    }
    
    public boolean isSaslAuth() {
        return type == 10;
    }
    
    public boolean isSaslContinue() {
        return type == 11;
    }
    
    public boolean isSaslFinal() {
        return type == 12;
    }
    
    public boolean isGssContinue() {
        return type == 7;
    }
    
    public boolean isGssFinal() {
        return type == 8;
    }

    public boolean isSecureNegotiate() {
        return type == 14;
    }
    
    public boolean isSspiEnabled() {
        return type == 13 && ProviderSetup.loaded;
    }
    
    public boolean isMagicValue() {
        return type == 1819948090;
    }

    /*
     * The requests as the handshake names them.
     */

    /** AuthenticationOk: the login succeeded. */
    public boolean isOk() {
        return isAuthOk();
    }

    /** AuthenticationCleartextPassword: the password is sent as it is. */
    public boolean isCleartext() {
        return isCancelRequest();
    }

    /** AuthenticationMD5Password: the password is sent hashed with MD5 and the 4-byte salt of the request. */
    public boolean isMd5() {
        return isMd5Auth();
    }

    /** The digest login of Redshift (its salt and server nonce are the data of the request). */
    public boolean isSspi() {
        return isSspiEnabled();
    }

    /** The server announces the compression of the session ("lz4:"); nothing is answered. */
    public boolean requiresEmptyResponse() {
        return isMagicValue();
    }

    /** AuthenticationSASL: the data list the SASL mechanisms of the server. */
    public boolean isSasl() {
        return isSaslAuth();
    }

    /** AuthenticationGSS or AuthenticationGSSContinue: a GSSAPI (Kerberos) token is answered. */
    public boolean isGss() {
        return isGssContinue() || isGssFinal();
    }

    /** The login by an identity provider's token (Redshift): the token is sent as the password. */
    public boolean isSecure() {
        return isSecureNegotiate();
    }

    /** Returns the data of the request (salt, SASL message, GSS token), or null. */
    public byte[] getData() {
        return payload;
    }
}
