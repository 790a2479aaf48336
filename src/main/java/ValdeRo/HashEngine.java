package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Computes a digest or an HMAC of data with the JDK's algorithms. The algorithm is chosen by
 * its code ({@link #setAlgorithm(int)}); the data is given whole ({@link #setData(byte[])},
 * {@link #setText(String)}) or in parts ({@link #update(byte[])}); {@link #compute()} then makes
 * the result, raw or as lower-case hex text.
 */
public class HashEngine
{
	/** SHA-1. */
	public static final int SHA1 = 0;
	/** SHA-224. */
	public static final int SHA224 = 1;
	/** SHA-256. */
	public static final int SHA256 = 2;
	/** SHA-384. */
	public static final int SHA384 = 3;
	/** SHA-512. */
	public static final int SHA512 = 4;
	/** MD2. */
	public static final int MD2 = 5;
	/** MD5. */
	public static final int MD5 = 7;
	/** MD5 followed by SHA-1 (36 bytes, as TLS 1.0 signs). */
	public static final int MD5_SHA1 = 8;
	/** HMAC with SHA-1. */
	public static final int HMAC_SHA1 = 9;
	/** HMAC with MD5. */
	public static final int HMAC_MD5 = 10;
	/** HMAC with SHA-224. */
	public static final int HMAC_SHA224 = 12;
	/** HMAC with SHA-256. */
	public static final int HMAC_SHA256 = 13;
	/** HMAC with SHA-384. */
	public static final int HMAC_SHA384 = 14;
	/** HMAC with SHA-512. */
	public static final int HMAC_SHA512 = 15;

	private int algorithm = SHA1;
	private boolean encodeOutput = true;
	private byte[] key;
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();
	private byte[] result;

	/**
	 * Chooses the algorithm by its code (the constants of this class).
	 *
	 * @throws CryptoException when the code is unknown
	 */
	public void setAlgorithm(int algorithm)
	{
		if (javaName(algorithm) == null)
		{
			throw new CryptoException("Unsupported hash algorithm: " + algorithm);
		}
		this.algorithm = algorithm;
	}

	/** Sets whether {@link #getResult()} gives the hash as hex text (true) or raw bytes. */
	public void setEncodeOutput(boolean encode)
	{
		this.encodeOutput = encode;
	}

	/** The same as {@link #setEncodeOutput(boolean)}. */
	public void setEncoded(boolean encode)
	{
		setEncodeOutput(encode);
	}

	/** Sets the key of an HMAC algorithm. */
	public void setKey(byte[] key)
	{
		this.key = key == null ? null : key.clone();
	}

	/** Sets the data to hash, in place of what was given before. */
	public void setData(byte[] input)
	{
		data.reset();
		if (input != null)
		{
			data.write(input, 0, input.length);
		}
	}

	/** Sets the data to hash as text (UTF-8), in place of what was given before. */
	public void setText(String text)
	{
		setData(text == null ? null : StringUtils.getBytes(text, "UTF-8"));
	}

	/** Adds data to hash. */
	public void update(byte[] input)
	{
		if (input != null)
		{
			data.write(input, 0, input.length);
		}
	}

	/** Adds {@code length} bytes of {@code input} from {@code offset} to the data to hash. */
	public void update(byte[] input, int offset, int length)
	{
		data.write(input, offset, length);
	}

	/**
	 * Hashes the data given so far and clears it for the next computation.
	 *
	 * @throws CryptoException when an HMAC has no key or the JDK lacks the algorithm
	 */
	public void compute()
	{
		byte[] input = data.toByteArray();
		data.reset();
		byte[] hash;
		try
		{
			if (isHmac(algorithm))
			{
				if (key == null)
				{
					throw new CryptoException("The HMAC algorithm needs a key.");
				}
				String name = javaName(algorithm);
				Mac mac = Mac.getInstance(name);
				// an empty key is legal for HMAC, but SecretKeySpec refuses it
				mac.init(key.length == 0 ? new EmptyKey(name) : new SecretKeySpec(key, name));
				hash = mac.doFinal(input);
			}
			else if (algorithm == MD5_SHA1)
			{
				byte[] md5 = MessageDigest.getInstance("MD5").digest(input);
				byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(input);
				hash = new byte[md5.length + sha1.length];
				System.arraycopy(md5, 0, hash, 0, md5.length);
				System.arraycopy(sha1, 0, hash, md5.length, sha1.length);
			}
			else
			{
				hash = MessageDigest.getInstance(javaName(algorithm)).digest(input);
			}
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new CryptoException("Hash algorithm not available: " + e.getMessage());
		}
		catch (java.security.InvalidKeyException e)
		{
			throw new CryptoException("Invalid HMAC key: " + e.getMessage());
		}
		result = encodeOutput ? StringUtils.getBytes(StringUtils.toHex(hash), "US-ASCII") : hash;
	}

	/** Returns the result of the last {@link #compute()}, or null before it. */
	public byte[] getResult()
	{
		return result;
	}

	/**
	 * Returns a property of the algorithm: "HashSize", the size of its result in bytes; "Algorithm",
	 * the JDK name. Other names give an empty string.
	 */
	public String getProperty(String name)
	{
		if ("HashSize".equalsIgnoreCase(name))
		{
			return String.valueOf(hashSize(algorithm));
		}
		if ("Algorithm".equalsIgnoreCase(name))
		{
			return javaName(algorithm);
		}
		return "";
	}

	private static boolean isHmac(int algorithm)
	{
		return algorithm >= HMAC_SHA1;
	}

	private static int hashSize(int algorithm)
	{
		switch (algorithm)
		{
		case MD2:
		case MD5:
		case HMAC_MD5:
			return 16;
		case SHA1:
		case HMAC_SHA1:
			return 20;
		case SHA224:
		case HMAC_SHA224:
			return 28;
		case SHA256:
		case HMAC_SHA256:
			return 32;
		case MD5_SHA1:
			return 36;
		case SHA384:
		case HMAC_SHA384:
			return 48;
		default:
			return 64;
		}
	}

	private static String javaName(int algorithm)
	{
		switch (algorithm)
		{
		case SHA1: return "SHA-1";
		case SHA224: return "SHA-224";
		case SHA256: return "SHA-256";
		case SHA384: return "SHA-384";
		case SHA512: return "SHA-512";
		case MD2: return "MD2";
		case MD5: return "MD5";
		case MD5_SHA1: return "MD5+SHA-1";
		case HMAC_SHA1: return "HmacSHA1";
		case HMAC_MD5: return "HmacMD5";
		case HMAC_SHA224: return "HmacSHA224";
		case HMAC_SHA256: return "HmacSHA256";
		case HMAC_SHA384: return "HmacSHA384";
		case HMAC_SHA512: return "HmacSHA512";
		default: return null;
		}
	}

	/** An empty HMAC key, which SecretKeySpec does not allow. */
	private static final class EmptyKey implements javax.crypto.SecretKey
	{
		private static final long serialVersionUID = 1L;
		private final String algorithm;

		EmptyKey(String algorithm)
		{
			this.algorithm = algorithm;
		}

		@Override
		public String getAlgorithm()
		{
			return algorithm;
		}

		@Override
		public String getFormat()
		{
			return "RAW";
		}

		@Override
		public byte[] getEncoded()
		{
			return new byte[0];
		}
	}
}
