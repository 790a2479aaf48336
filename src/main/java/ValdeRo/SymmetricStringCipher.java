package ValdeRo;

/**
 * Contains methods for decrypting strings.
 *
 */
public class SymmetricStringCipher implements SymmetricEventSink
{
    /**
     * The encryption mechanism.
     */
    private SymmetricEngine cipher = null;

    /**
     * The listener to attach to events.
     */
    private SymmetricListener listener = null;

    /**
     * Initializes a new instance of the SymmetricStringCipher class.
     */
    public SymmetricStringCipher()
    {
        this(null);
    }

    /**
     * Initializes a new instance of the SymmetricStringCipher class.
     *
     * @param listener The listener to attach to the events.
     */
    public SymmetricStringCipher(SymmetricListener listener)
    {
        this(listener, null);
    }

    /**
     * Initializes a new instance of the SymmetricStringCipher class.
     *
     * @param listener The listener to attach to the events.
     * @param hostInfoProvider The host options.
     */
    public SymmetricStringCipher(SymmetricListener listener, Object hostInfoProvider)
    {
        this.listener = listener;

        try
        {
            this.cipher = new SymmetricEngine(this, (hostInfoProvider == null ? this : hostInfoProvider));

            cipher.initializing = true;

            // Set the properties.
            cipher.setCompressed(false);
            cipher.setStrict(false);
        }
        catch (AsnException e)
        {
        }

        cipher.initializing = false;
    }

    /**
     * Decrypts the specified string.
     *
     * @param text The string to decrypt.
     * @return The decrypted string.
     */
    public String decrypt(String text)
    {
        try
        {
            return cipher.decryptText(text);
        }
        catch (AsnException e)
        {
            throw new SqlConnectionException(e);
        }
    }

    @Override
    public void logEvent(int level, String message)
    {
        if (listener != null)
        {
            listener.logEvent(level, message);
        }
    }

    @Override
    public void logBinaryDetail(long index, int binarySize, int encryptionVersion, boolean[] booleanHeader)
    {
        if (listener != null)
        {
            listener.logBinaryDetail(index, binarySize, encryptionVersion, booleanHeader);
        }
    }

    @Override
    public void logNotice(String message)
    {
        if (listener != null)
        {
            listener.logNotice(message);
        }
    }
}
