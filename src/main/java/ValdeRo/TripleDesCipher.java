package ValdeRo;

/**
 * Contains methods for encrypting strings using a 3DES algorithm.
 *
 */
public class TripleDesCipher implements CipherEventSink
{
    /**
     * The 3DES algorithm implementation.
     */
    private TripleDesEngine encryptor = null;

    /**
     * The listener to attach to events.
     */
    private CipherListener listener = null;

    /**
     * Initializes a new instance of the TripleDesCipher class.
     */
    public TripleDesCipher()
    {
        this(null);
    }

    /**
     * Initializes a new instance of the TripleDesCipher class.
     *
     * @param listener The listener to attach to the events.
     */
    public TripleDesCipher(CipherListener listener)
    {
        this(listener, null);
    }

    /**
     * Initializes a new instance of the TripleDesCipher class.
     *
     * @param listener The listener to attach to the events.
     * @param hostInfoProvider The host options.
     */
    public TripleDesCipher(CipherListener listener, Object hostInfoProvider)
    {
        this.listener = listener;

        try
        {
            encryptor = new TripleDesEngine(this, (hostInfoProvider == null ? this : hostInfoProvider));

            encryptor.initializing = true;

            // Set the properties.
            encryptor.setCompressed(false);
            encryptor.setEnabled(true);
            encryptor.setAlgorithm("3DES");
            encryptor.setPadding(true);
            encryptor.setUseFallback(false);
            encryptor.setRandomSalt(false);
            encryptor.setPassword("");
            encryptor.setSalt(new byte[0]);
            encryptor.setKeyText("");
            encryptor.setPrefix("");
            encryptor.setHexOutput(true);
            encryptor.setDigestAlgorithm("SHA256");
            encryptor.setBase64(false);
            encryptor.setUrlSafe(false);
        }
        catch (AsnException e)
        {
        }

        encryptor.initializing = false;
    }

    /**
     * Encrypts the specified text.
     *
     * @param text The string to encrypt.
     * @return The encrypted string.
     */
    public String encrypt(String text)
    {
        try
        {
            return encryptor.encryptText(text);
        }
        catch (AsnException e)
        {
            throw new SqlConnectionException(e);
        }
    }

    @Override
    public void logEvent(int severity, String message)
    {
        if (listener != null)
        {
            listener.logEvent(severity, message);
        }
    }

    @Override
    public void logDetail(String operation, String algorithm, String key, String value)
    {
        if (listener != null)
        {
            listener.logDetail(operation, algorithm, key, value);
        }
    }

    @Override
    public void logBinaryDetail(String operation, String algorithm, String key, byte[] value)
    {
        if (listener != null)
        {
            listener.logBinaryDetail(operation, algorithm, key, value);
        }
    }
}
