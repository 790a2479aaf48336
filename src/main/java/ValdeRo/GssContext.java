package ValdeRo;

import java.util.StringTokenizer;

public class GssContext {
    // The default is auth
    private static final byte[] defaultQop = new byte[] { 0x01 };
    // The names and values are used in the negotiation of qop.
    private static final String[] qopNames = new String[] { "auth-conf", "auth-int", "auth" };
    private static final byte[] qopBits = new byte[] { 0x04, 0x02, 0x01 };

    // User defined sub key
    private byte[] subKey;
    private int etype;
    // Whether this context is fully established
    private boolean established = true;
    private boolean mutualAuth = true;

    // The list of qop
    private byte[] qopBytes;
    // The sequence number of this gss context
    private int seqNum;
    private cryptoProps cryptoProps;
    private MessageProperties wrapState;

    // Debugs
    private Logger2 logger;
    private int debugLevel;

    public GssContext(int etype, byte[] subKey, int seqNum, String qop, int debugLevel, Logger2 logger)
            throws SqlException {
        this.etype = etype;
        this.subKey = subKey;
        this.logger = logger;
        this.debugLevel = debugLevel;

        this.seqNum = seqNum;
        this.qopBytes = toQopBytes(qop);
        this.wrapState = new MessageProperties(false);
        this.cryptoProps = new cryptoProps(etype, subKey);

        if (this.debugLevel >= 3) {
            StringBuilder sb = new StringBuilder();
            // The sub key is session key material, so only its length is logged
            sb.append("EType: ")
                .append(etype)
                .append(", SubKey: ")
                .append(subKey == null ? "null" : "<" + subKey.length + " bytes>")
                .append("QOP: ")
                .append(qop)
                .append("Seq: ")
                .append(this.seqNum);
            this.log(sb.toString(), 3);
        }
    }

    // Retrieves encryption type of the agreed-upon session keys.
    public int getEType() {
        return this.etype;
    }

    // Retrieves the user defined sub key
    public byte[] getSubKey() {
        return this.subKey;
    }

    // Get the next sequence number for transferring
    public int nextSeqNum() {
        this.seqNum += 1;
        return this.seqNum;
    }

    // Produces a token to be sent to the context acceptor or an error if problems occur.
    public byte[] evaluateChallenge(byte[] token, int offset, int len) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (this.debugLevel >= 3) {
            sb.append("Evaluate Challenge, Input: ").append(StringUtils.toHexString(token)).append(", length: ").append(len);
            this.log(sb.toString(), 3);
        }
        MessageProperties wrapState = new MessageProperties(false);
        // Unwrap the token sent from the server
        byte[] tokenUnwrapped = this.unwrapToken(token, offset, len, wrapState);
        // Get a common protection layer
        byte byteQopChosen = selectQop(tokenUnwrapped[0], qopBytes);
        if (byteQopChosen == 0) {
            throw ErrorFactory.create(new ErrorMessage("No common protection layer between client and server"));
        }
        if ((byteQopChosen & 0x04) != 0) {
            this.wrapState.setPrivacy(true);
            this.wrapState.setIntegrity(true);
        } else if ((byteQopChosen & 0x02) != 0) {
            this.wrapState.setIntegrity(true);
        }
        // Send the final token back to the server
        if (this.debugLevel >= 3) {
            sb.setLength(0);
            sb.append("Unwrap token: ")
                .append(StringUtils.toHexString(tokenUnwrapped))
                .append(", QOP: ")
                .append(byteQopChosen);
            this.log(sb.toString(), 3);
        }
        byte[] outbuf = new byte[4];
        outbuf[0] = byteQopChosen;
        // The remaining three bytes carry 65536, big-endian
        writeInt(65536, outbuf, 1, 3);
        byte[] wrappedToken = this.wrapToken(outbuf, 0, outbuf.length, wrapState);
        if (this.debugLevel >= 3) {
            sb.setLength(0);
            sb.append("Wrap token: ").append(StringUtils.toHexString(wrappedToken));
            this.log(sb.toString(), 3);
        }
        return wrappedToken;
    }

    // Reports whether this context is fully established.
    public boolean isEstablished() {
        return this.established;
    }

    // Retrieves the cryptographic underpinnings of this established context.
    public cryptoProps getCryptoProps() {
        return cryptoProps;
    }

    /**
     * Whether tokens for the given encryption type use the new token format (false for etypes 1, 2, 3, 16, 23, 24).
     */
    private static boolean usesNewTokenFormat(int etype) {
        return etype != 1 && etype != 2 && etype != 3 && etype != 16 && etype != 23 && etype != 24;
    }

    /**
     * Given a logical comma-separated list of qops, returns an array of corresponding quality-of-protection values.
     *
     * Note: The order is preserved. If an invalid name is given, an SqlException is thrown.
     *
     * @param qopStr
     *            A string enumerating one or more qops, separated by comma(s). An empty string yields the default.
     *
     * @return A non-null array of QOP values.
     *
     * @throws SqlException
     */
    public final static byte[] toQopBytes(String qopStr) throws SqlException {
        if (StringUtils.isNullOrEmpty(qopStr)) {
            return defaultQop;
        }
        return parseQopList(qopStr, qopNames, qopBits, null, false);
    }

    /**
     * Returns the name of the specified message type.
     *
     * @param code
     *            The integer code corresponding to the message type.
     * @return The name of the message type. If code is not recognized, the value is reported as
     *         "Kerberos GSS-API Mechanism Token".
     */
    public static String tokenTypeName(int code) {
        String name = null;
        switch (code) {
        case 256:
        case 512:
            name = "Context Establishment Token";
            break;
        case 257:
            name = "MIC Token";
            break;
        case 513:
            name = "Wrap Token";
            break;
        case 1028:
            name = "MIC Token (new format)";
            break;
        case 1284:
            name = "Wrap Token (new format)";
            break;
        default:
            name = "Kerberos GSS-API Mechanism Token";
            break;
        }
        return name;
    }

    private byte[] wrapToken(byte[] decrypted, int offset, int len, MessageProperties wrapState) throws Exception {
        if (!usesNewTokenFormat(this.etype)) {
            return new WrapToken(513, decrypted, offset, len, this, wrapState).encode();
        }
        return new WrapTokenV2(1284, decrypted, offset, len, this, wrapState).encode();
    }

    private byte[] unwrapToken(byte[] encrypted, int offset, int len, MessageProperties wrapState) throws Exception {
        byte[] decrypted = null;
        if (!usesNewTokenFormat(this.etype)) {
            decrypted = new WrapToken(encrypted, this, wrapState).getData();
        } else {
            decrypted = new WrapTokenV2(encrypted, this, wrapState).getData();
        }
        return decrypted;
    }

    /*
     * Maps each name of the list to its qop value; unused slots stay 0.
     */
    private static final byte[] parseQopList(String qopStr, String[] validNames, byte[] qopValues, String[] appNames,
            boolean ignoreMismatched) throws SqlException {
        StringTokenizer tokenizer = new StringTokenizer(qopStr, ", \t\n");

        byte[] retval = new byte[validNames.length];

        int i = 0;
        while (tokenizer.hasMoreTokens() && i < retval.length) {
            String token = tokenizer.nextToken();
            boolean found = false;
            for (int j = 0; !found && j < validNames.length; j++) {
                if (token.equalsIgnoreCase(validNames[j])) {
                    retval[i++] = qopValues[j];
                    found = true;
                    if (appNames != null) {
                        appNames[j] = token;
                    }
                }
            }

            if (!found && !ignoreMismatched) {
                throw ErrorFactory.create(new ErrorMessage("Invalid token in saslQop: " + qopStr));
            }
        }

        for (int j = i; j < retval.length; j++) {
            retval[j] = 0;
        }
        return retval;
    }

    private static byte selectQop(byte peerMask, byte[] myChoices) {
        for (int i = 0; i < myChoices.length; i++) {
            if ((myChoices[i] & peerMask) != 0) {
                return myChoices[i];
            }
        }
        return (byte) 0;
    }

    private static final void writeInt(int answer, byte[] dest, int start, int maxDigits) throws SqlException {
        if (maxDigits > 4) {
            throw ErrorFactory.create(new ErrorMessage("Cannot handle more than 4 bytes"));
        }

        int index = start;

        for (int i = maxDigits - 1; i >= 0; i--) {
            dest[index + i] = (byte) (answer & 0xFF);
            answer >>>= 8;
        }
    }

    /*
     * The SASL (RFC 4752) side: a context that is not yet established runs the login through the
     * SASL client of the connection.
     */

    // The SASL client that produces the tokens before the context is established
    private GssapiSaslClient saslClient;
    // Whether the first token was sent
    private boolean saslStarted;

    private GssContext(int debugLevel, Logger2 logger) {
        this.established = false;
        this.debugLevel = debugLevel;
        this.logger = logger;
        this.qopBytes = defaultQop;
        this.wrapState = new MessageProperties(false);
    }

    /**
     * Returns a context for the mechanism that is not established yet: give it the SASL client
     * (setSaslClient) and pass each token of the server to evaluateChallenge.
     *
     * @param mechanism "kerberos5" (also "krb5" or "GSSAPI")
     */
    public static GssContext getInstance(String mechanism) throws SqlException {
        if (!"kerberos5".equalsIgnoreCase(mechanism) && !"krb5".equalsIgnoreCase(mechanism)
                && !"GSSAPI".equalsIgnoreCase(mechanism)) {
            throw ErrorFactory.create(new ErrorMessage("Unsupported GSS-API mechanism: " + mechanism));
        }
        return new GssContext(2, null);
    }

    /**
     * Sets the SASL client that builds the tokens of the login.
     */
    public void setSaslClient(GssapiSaslClient saslClient) {
        this.saslClient = saslClient;
    }

    /**
     * Returns the token to send for a token of the server: the first token of the login (the
     * Kerberos AP-REQ) when the server has not sent one yet, else the SASL client's answer.
     *
     * @param challenge the server's token (empty at the start)
     */
    public byte[] evaluateChallenge(byte[] challenge) throws Exception {
        if (this.saslClient == null) {
            if (challenge == null) {
                challenge = new byte[0];
            }
            return this.evaluateChallenge(challenge, 0, challenge.length);
        }
        if (!this.saslStarted) {
            this.saslStarted = true;
            if (challenge == null || challenge.length == 0) {
                return this.saslClient.getInitialResponse();
            }
        }
        this.saslClient.evaluateResponse(challenge == null ? new byte[0] : challenge);
        this.established = this.saslClient.isComplete();
        return this.saslClient.getOutputToken();
    }

    /**
     * The key of an established context with the algorithms of its encryption type.
     */
    static class cryptoProps extends CryptoProps {
        cryptoProps(int etype, byte[] key) throws SqlException {
            super(etype, key);
        }
    }

    private void log(String msg, int level) {
        if (this.logger != null) {
            this.logger.log(level, LogCategory.GSS, "[GSS Context] " + msg);
        }
    }
}
