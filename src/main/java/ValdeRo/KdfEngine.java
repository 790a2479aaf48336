package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The engine of {@link KdfCipherWrapper}: encrypts or decrypts text with AES, its key (and IV,
 * where none is set) drawn by a key derivation function from a passphrase.
 * <p>
 * The shared secret is the key material where it is set, else the digest ({@link #getHashSettings()})
 * of the passphrase and the salt. "KDF2" (ISO 18033-2) or "KDF1" draws from it, with the KDF's
 * digest, the key (the key size in bits, 256 where 0) and then the IV. The cipher runs in CBC
 * mode where padding is on, else in CTR mode. Encrypted data is written in an encoding (0 raw
 * bytes as ISO-8859-1 text, 1 hexadecimal, 2 Base64; armored Base64 has BEGIN/END lines).
 * Enabling the engine starts an operation; {@link #process(String)} feeds it text and
 * {@link #finish()} ends it; the bytes produced are then {@link #getResult()}.
 */
class KdfEngine
{
	/** Mode: decrypt. */
	static final int MODE_DECRYPT = 0;
	/** Mode: encrypt. */
	static final int MODE_ENCRYPT = 1;

	private static final String[] DIGESTS = { "SHA-1", "SHA-224", "SHA-256", "SHA-384", "SHA-512" };

	/** Whether the owner is applying its settings. */
	boolean configuring;

	private final ProgressListener2 listener;
	private final HashSettings hashSettings = new HashSettings();
	private boolean streamMode;
	private int mode = MODE_ENCRYPT;
	private int keySize;
	private int encoding = 2;
	private boolean usePadding;
	private byte[] iv = new byte[0];
	private byte[] salt = new byte[0];
	private byte[] passphrase = new byte[0];
	private byte[] keyMaterial = new byte[0];
	private String kdf = "KDF2";
	private String kdfDigest = "SHA-256";
	private boolean armored;
	private Cipher cipher;
	private ByteArrayOutputStream input = new ByteArrayOutputStream();
	private byte[] result = new byte[0];
	private long processed;

	KdfEngine(ProgressListener2 listener, Object host)
	{
		this.listener = listener;
	}

	public void setStreamMode(boolean streamMode)
	{
		this.streamMode = streamMode;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public void setKeySize(int keySize)
	{
		if (keySize != 0 && keySize != 128 && keySize != 192 && keySize != 256) {
			throw new AsnException("Invalid key size: AES takes 128, 192 or 256 bits.");
		}
		this.keySize = keySize;
	}

	public void setEncoding(int encoding)
	{
		this.encoding = encoding;
	}

	public void setUsePadding(boolean usePadding)
	{
		this.usePadding = usePadding;
	}

	public void setIv(byte[] iv)
	{
		this.iv = iv.clone();
	}

	public void setSalt(byte[] salt)
	{
		this.salt = salt.clone();
	}

	/** Sets the digest of the passphrase by number: 0 SHA-1, 1 SHA-224, 2 SHA-256, 3 SHA-384, 4 SHA-512. */
	public void setHashAlgorithm(int algorithm)
	{
		hashSettings.setAlgorithm(DIGESTS[algorithm]);
	}

	/** Sets the JCA provider of the digest; "" is the JDK's. */
	public void setHashProvider(String provider)
	{
		checkProvider(provider);
	}

	public void setPassphraseBytes(byte[] passphrase)
	{
		this.passphrase = passphrase.clone();
	}

	public void setKeyMaterial(byte[] keyMaterial)
	{
		this.keyMaterial = keyMaterial.clone();
	}

	/** Sets the key derivation function: "KDF1" or "KDF2". */
	public void setKdf(String kdf)
	{
		if (!kdf.equalsIgnoreCase("KDF1") && !kdf.equalsIgnoreCase("KDF2")) {
			throw new AsnException("Unsupported key derivation function: " + kdf);
		}
		this.kdf = kdf.toUpperCase();
	}

	/** Sets the digest of the KDF by number (see {@link #setHashAlgorithm(int)}). */
	public void setKdfHashAlgorithm(int algorithm)
	{
		kdfDigest = DIGESTS[algorithm];
	}

	/** Sets the JCA provider of the KDF's digest; "" is the JDK's. */
	public void setKdfHashProvider(String provider)
	{
		checkProvider(provider);
	}

	private static void checkProvider(String provider)
	{
		if (!provider.isEmpty() && java.security.Security.getProvider(provider) == null) {
			throw new AsnException("Unknown cryptography provider: " + provider);
		}
	}

	public void setArmored(boolean armored)
	{
		this.armored = armored;
	}

	/** Returns the digest setting of the passphrase. */
	public HashSettings getHashSettings()
	{
		return hashSettings;
	}

	/** Returns the character set of the passphrase and the text. */
	public String getCharset()
	{
		return "UTF-8";
	}

	/** Returns the bytes produced by the last operation. */
	public byte[] getResult()
	{
		return result;
	}

	/**
	 * Starts an operation (true) with the settings, or drops the one in progress (false).
	 *
	 * @throws AsnException if the settings give no key
	 */
	public void setEnabled(boolean enabled)
	{
		cipher = null;
		input.reset();
		processed = 0;
		if (!enabled || configuring) {
			return;
		}
		try {
			byte[] secret = keyMaterial.length > 0 ? keyMaterial : digestOf(hashSettings.getAlgorithm(), passphrase, salt);
			int keyBytes = (keySize == 0 ? 256 : keySize) / 8;
			byte[] derived = derive(secret, keyBytes + 16);
			byte[] cipherIv = iv.length == 16 ? iv : Arrays.copyOfRange(derived, keyBytes, keyBytes + 16);
			cipher = Cipher.getInstance(usePadding ? "AES/CBC/PKCS5Padding" : "AES/CTR/NoPadding");
			cipher.init(mode == MODE_ENCRYPT ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
					new SecretKeySpec(Arrays.copyOf(derived, keyBytes), "AES"), new IvParameterSpec(cipherIv));
			result = new byte[0];
		} catch (GeneralSecurityException e) {
			throw new AsnException("Could not start the cipher: " + e.getMessage());
		}
	}

	/** KDF1/KDF2 (ISO 18033-2): the digests of the secret and a 32-bit counter from 0 or 1. */
	private byte[] derive(byte[] secret, int length) throws GeneralSecurityException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int counter = kdf.equals("KDF1") ? 0 : 1; out.size() < length; counter++) {
			byte[] block = digestOf(kdfDigest, secret,
					new byte[] { (byte) (counter >>> 24), (byte) (counter >>> 16), (byte) (counter >>> 8), (byte) counter });
			out.write(block, 0, block.length);
		}
		return Arrays.copyOf(out.toByteArray(), length);
	}

	private static byte[] digestOf(String name, byte[] first, byte[] second) throws GeneralSecurityException
	{
		MessageDigest digest = MessageDigest.getInstance(name);
		digest.update(first);
		return digest.digest(second);
	}

	/**
	 * Feeds text to the operation: plain text to encrypt, or encoded cipher text to decrypt. In
	 * stream mode it returns what this text produced (encoded where encrypting), else "" and
	 * everything comes with {@link #finish()}.
	 *
	 * @throws AsnException if the engine is not enabled or the text cannot be decoded
	 */
	public String process(String text)
	{
		if (cipher == null) {
			throw new AsnException("The engine is not enabled.");
		}
		byte[] data = mode == MODE_ENCRYPT ? text.getBytes(StandardCharsets.UTF_8) : decode(text);
		processed += data.length;
		listener.reportProgress(processed, 0);
		if (!streamMode) {
			input.write(data, 0, data.length);
			return "";
		}
		byte[] out = cipher.update(data);
		return out == null ? "" : output(out);
	}

	/**
	 * Ends the operation: the rest of the output becomes the result.
	 *
	 * @throws AsnException if the data do not decrypt (wrong key or padding)
	 */
	public void finish()
	{
		if (cipher == null) {
			throw new AsnException("The engine is not enabled.");
		}
		try {
			byte[] pending = input.toByteArray();
			result = cipher.doFinal(pending);
			input.reset();
			cipher = null;
			listener.reportProgress(processed, 100);
			listener.reportMessage(0, (mode == MODE_ENCRYPT ? "Encrypted " : "Decrypted ") + processed + " bytes.");
		} catch (GeneralSecurityException e) {
			throw new AsnException("Could not finish: " + e.getMessage());
		}
	}

	private String output(byte[] data)
	{
		return mode == MODE_ENCRYPT ? encode(data) : new String(data, StandardCharsets.UTF_8);
	}

	private String encode(byte[] data)
	{
		if (armored) {
			return "-----BEGIN ENCRYPTED DATA-----\n" + Base64.getMimeEncoder().encodeToString(data)
					+ "\n-----END ENCRYPTED DATA-----\n";
		}
		switch (encoding) {
		case 0:
			return new String(data, StandardCharsets.ISO_8859_1);
		case 1:
			StringBuilder out = new StringBuilder();
			for (byte b : data) {
				out.append(String.format("%02x", b & 0xff));
			}
			return out.toString();
		default:
			return Base64.getEncoder().encodeToString(data);
		}
	}

	private byte[] decode(String text)
	{
		try {
			if (armored) {
				return Base64.getMimeDecoder().decode(text.replaceAll("-----[A-Z ]+-----", "").trim());
			}
			switch (encoding) {
			case 0:
				return text.getBytes(StandardCharsets.ISO_8859_1);
			case 1:
				byte[] out = new byte[text.length() / 2];
				for (int i = 0; i < out.length; i++) {
					out[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
				}
				return out;
			default:
				return Base64.getDecoder().decode(text.trim());
			}
		} catch (IllegalArgumentException e) {
			throw new AsnException("Could not decode the text: " + e.getMessage());
		}
	}
}
