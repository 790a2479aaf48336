package ValdeRo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Postgresql authentication
 *
 */

class SaslAuthHandshake extends AbstractResult
{
    private List<String[]> headers = new ArrayList<>();
    private boolean secure;
    private int authState;
    private int messageCount;
    private ScramClient scramClient;
    private GssContext gssContext;

    public SaslAuthHandshake(PgConnection2 connection, boolean secure)
    {
        super(MessageType.Handshake, false, true, connection, null);
        this.secure = secure;
    }

    public boolean isSecure()
    {
        return secure;
    }

    public List<String[]> getHeaders()
    {
        return headers;
    }

    public void setAuthState(int v)
    {
        authState=v;
    }

    public void setMessageCount(int v)
    {
        messageCount=v;
    }

    public int getAuthState()
    {
        return authState;
    }

    public int getMessageCount()
    {
        return messageCount;
    }

    public byte[] startScram(HashSet<String> mechanisms)
            throws Exception
    {
        if(!mechanisms.contains("SCRAM-SHA-256"))
        {
            throw ErrorFactory.create(new ErrorMessage(ProtocolCategory.TCP,
                        65539,
                                "Unsupported authentication mechanism."));
        }
         this.scramClient=ScramClient.create("SCRAM-SHA-256", getEncoding().getClientEncoding());
         return scramClient.buildClientFirst(getEncoding().getUser());
     }

    public byte[] continueScram(byte[] in)
            throws Exception
    {
        try{
        return this.scramClient.processServerFirst(in,
              (getEncoding().getPassword()));
        }catch(Exception r)
        {
            throw ErrorFactory.create(new ErrorMessage(ProtocolCategory.TCP,
                        65539,
                                "Broken SASL messaging"));
        }
    }

    public void finishScram(byte[] b)
            throws Exception
    {
        this.scramClient.verifyServerFinal(b);
    }

    public String getServerSignature()
    {
        return this.scramClient.getMechanism();
    }

    public byte[] continueKerberos(byte[] in)
            throws Exception
    {
        if(this.gssContext==null)
        {
            this.gssContext=GssContext.getInstance("kerberos5");
            GssapiSaslClient saslClient = getEncoding().getLargeObjectManager();
            gssContext.setSaslClient(saslClient);
        }
        return gssContext.evaluateChallenge(in);
    }

    /*
     * What the handshake flow sets and reads.
     */

    /**
     * Returns the run-time parameters the server reported (name and value), as the handshake
     * collects them (same list as getHeaders()).
     */
    public List<String[]> getParameters()
    {
        return headers;
    }

    /**
     * Sets the process id of the session (BackendKeyData).
     */
    public void setProcessId(int processId)
    {
        setAuthState(processId);
    }

    /**
     * Sets the secret key of the session (BackendKeyData).
     */
    public void setSecretKey(int secretKey)
    {
        setMessageCount(secretKey);
    }

    /**
     * Takes the final message of a SASL login (AuthenticationSASLFinal) and checks the server's
     * signature in it.
     *
     * @throws ErrorListException when the server's signature is wrong
     */
    public void setAuthData(byte[] data)
            throws Exception
    {
        finishScram(data);
    }
}
