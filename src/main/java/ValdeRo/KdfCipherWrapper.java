/*
 * Wraps a KdfEngine that is set up with fixed defaults at construction, including KDF2 key
 * derivation. Its setters, process and finish pass calls through and rethrow engine AsnExceptions
 * as unchecked SqlConnectionExceptions. The wrapper also acts as the engine's progress listener
 * and forwards messages and progress counts to an optional ValueSink.
 */
package ValdeRo;

/**
 * Wraps a cipher engine configured with the "KDF2" key derivation function.
 */

public class KdfCipherWrapper
    implements ProgressListener2
{

	private KdfEngine engine = null;
	private ValueSink listener = null;

	public KdfCipherWrapper()
	{
		this(null);
	}

	public KdfCipherWrapper(ValueSink listener)
	{
		this(listener, null);
	}

	/**
	 * A null instance makes the wrapper itself the engine's second constructor argument.
	 */
	public KdfCipherWrapper(ValueSink listener, Object instance)
	{
		this.listener = listener;

		try
		{
			// the engine stays in configuration state while its settings are applied
			engine = new KdfEngine(this, instance == null ? this : instance);
			// The configuring flag is raised while the defaults are applied and is cleared
			// afterwards even if a setter threw, because the empty catch swallows the AsnException
			// and skips the remaining defaults.
			engine.configuring = true;

			engine.setStreamMode(false);
			engine.setMode(1);
			engine.setKeySize(0);
			// Encoding starts at 2, hashing uses algorithm 2, and all byte inputs are empty
			// arrays. The engine starts disabled.
			engine.setEncoding(2);
			engine.setUsePadding(false);
			engine.setIv(new byte[0]);
			engine.setSalt(new byte[0]);
			engine.setHashAlgorithm(2);
			engine.setHashProvider("");
			engine.setPassphraseBytes(new byte[0]);
			engine.setKeyMaterial(new byte[0]);

			engine.setKdf("KDF2");
			engine.setKdfHashAlgorithm(2);
			engine.setKdfHashProvider("");

			engine.setArmored(false);

			engine.setEnabled(false);

		}
		catch (AsnException exc)
		{
		}

		engine.configuring = false;
	}

	/**
	 * The option value is passed straight to the engine as its encoding.
	 */
	public void setOption(int option)
	{
		try
		{
			engine.setEncoding(option);
		}
		catch (AsnException exc)
		{
			throw new SqlConnectionException(exc);
		}
	}

	public byte[] getResult()
	{
		return engine.getResult();
	}

	public void setPassphrase(String passphrase)
	{
		try
		{
			// The passphrase is converted to bytes with the engine's own charset, so the same text
			// can give different bytes under different charsets.
			engine.setPassphraseBytes(ByteUtils.toBytes(passphrase, engine.getCharset()));
		}
		catch (AsnException exc)
		{
			throw new SqlConnectionException(exc);
		}
	}

	public void setDigest(String digest)
	{
		try
		{
			engine.getHashSettings().setAlgorithm(digest);
		}
		catch (AsnException exc)
		{
			throw new SqlConnectionException(exc);
		}
	}

	public void setEnabled(boolean enabled)
	{
		try
		{
			engine.setEnabled(enabled);
		}
		catch (AsnException exc)
		{
			throw new SqlConnectionException(exc);
		}
	}

	public String process(String data)
	{
		try
		{
			return engine.process(data);
		}
		catch (AsnException exc)
		{
			throw new SqlConnectionException(exc);
		}
	}

	public void finish()
	{
		try
		{
			engine.finish();
		}
		catch (AsnException exc)
		{
			throw new SqlConnectionException(exc);
		}
	}

	@Override
	public void reportMessage(int level, String message)
	{
		// With no listener, messages and progress reports are dropped.
		if (listener != null) listener.onMessage(level, message);
	}

	@Override
	public void reportProgress(long processed, int percent)
	{
		if (listener != null) listener.onCount(processed, percent);
	}

}
