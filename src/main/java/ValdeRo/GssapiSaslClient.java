package ValdeRo;

/**
 * Implementation of SASL GSSAPI mechanism client.
 */
public class GssapiSaslClient implements SaslMechanism {
    /** Input bytes passed to the local context evaluation. */
    private byte[] pendingInput = new byte[0];
    /** GSS token generator. */
    private GssTokenBuilder tokenSource;
    /** Token produced by the last evaluation. */
    private byte[] outputToken;
    /** Service token used with the local context. */
    private byte[] serviceToken;
    /** Quality of protection, "auth" by default. */
    private String qop;
    /** Security context created from the AP response. */
    private GssContext gssContext;
    /** Current step of the exchange. */
    private SaslStep state;
    /** Status of the server response. */
    private SaslStatus responseState;
    /** Controller for log. */
    private int verbosity;
    /** Logger of the connection. */
    private Logger2 logger;
    /** Whether the exchange has been started. */
    private boolean started;
    /** Whether to use the local GSS context. */
    private boolean useLocalContext = false;

    /**
     * Constructor.
     * @param dbConn the connection
     */
    public GssapiSaslClient(DatabaseConnection dbConn) {
        this.logger = dbConn.getLogger();
        this.tokenSource = new GssTokenBuilder(dbConn);
        this.qop = StringUtils.defaultIfEmpty(dbConn.getProperty("saslQop"), "auth");
        this.state = SaslStep.of((byte) 1);
        this.responseState = SaslStatus.of((byte) 1);
        this.outputToken = this.getMechanismName().getBytes();
        this.started = false;
        try {
            String verbosityString = dbConn.getProperty("Verbosity");
            verbosity = StringUtils.parseInt(verbosityString, 2);
        } catch (SqlException e) {
            verbosity = 2;
        }
        if (this.verbosity >= 3) {
            StringBuilder log = new StringBuilder();
            log.append("QOP: ").append(qop).append(", Payload: ").append(StringUtils.toHex(outputToken));
            log(log.toString(), 3);
        }
    }

    @Override
    public void evaluateResponse(byte[] readBytes) throws Exception {
        switch (state.get()) {
        case 1:
            if (!started) {
                state.set((byte) 2);
                evaluateResponse(readBytes);
            } else {
                this.outputToken = generateChecksum();
                state.set((byte) 2);
                if (this.verbosity >= 3) {
                    StringBuilder log = new StringBuilder();
                    log.append("Evaluate SASL Start Token: ").append(StringUtils.toHex(outputToken));
                    log(log.toString(), 3);
                }
            }
            break;
        case 2:
            if (responseState.get() == 2) {
                if (useLocalContext) {
                    this.outputToken = GssApiTokens.unwrapToken(readBytes, this.serviceToken, this.pendingInput, this.tokenSource,
                            this.tokenSource.getSettings().getServiceName());
                } else if (this.gssContext != null) {
                    this.outputToken = this.gssContext.evaluateChallenge(readBytes, 0, readBytes.length);
                } else {
                    log("Initialize GSSContext failed.", 2);
                }
                state.set((byte) 5);
            } else {
                if (verbosity >= 3) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Evaluate SASL AP Response: ").append(StringUtils.toHex(readBytes));
                    log(sb.toString(), 3);
                }
                gssContext = GssApiTokens.readApReply(readBytes, tokenSource, qop, verbosity, logger);
                this.outputToken = new byte[0];
                state.set((byte) 2);
                responseState.set((byte) 2);
            }
            break;
        case 5:
            responseState.set((byte) 3);
            this.outputToken = new byte[0];
            break;
        default:
            break;
        }
    }

    /**
     * Returns the token produced by the last evaluation (empty when nothing is to be sent).
     * @return the token
     */
    public byte[] getOutputToken() {
        return this.outputToken;
    }

    /**
     * Whether the exchange is over (the security layer was agreed).
     * @return true when complete
     */
    public boolean isComplete() {
        return responseState.get() == 3 || state.get() == 5;
    }

    /**
     * Return mechanism name.
     * @return mechanism name
     */
    public String getMechanismName() {
        return "GSSAPI";
    }

    /**
     * Evaluate GSSAPI.
     * @return initial response bytes.
     */
    public byte[] getInitialResponse() throws Exception {
        return generateChecksum();
    }

    /**
     * Get checksum bytes.
     * @return checksum bytes
     * @throws SqlException is thrown if fail to generate checksum bytes.
     */
    private byte[] generateChecksum() throws SqlException {
        try {
            tokenSource.setChecksum(buildChecksumMessage());
            return tokenSource.getToken();
        } catch (Exception e) {
            throw ErrorFactory.wrap(e);
        }
    }

    /**
     * Construct checksum buffer to generate checksum.
     * @return checksum buffer
     * @throws Exception if fails to generate checksum buffer
     */
    private static String buildChecksumMessage() throws Exception {
        StringBuilder sb = new StringBuilder();
        byte[] buffer = new byte[24];
        StringSplitter.writeValue(16L, buffer, 0, 4);
        StringSplitter.writeValue(50L, buffer, 20, 4);
        sb.append("GSSChecksum").append("=").append(new String(ByteEncoder.encode(buffer, false)));
        return sb.toString();
    }

    /**
     * Output the message to log with specified verbosity.
     * @param message the message
     * @param messageVerbosity verbosity for the message
     */
    private void log(String message, int messageVerbosity) {
        if (logger != null) {
            logger.log(messageVerbosity, LogCategory.AUTHENTICATION, message);
        }
    }
}
