package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text with a password or key, the core of the string encryption components. The JDK
 * runs the cipher ("3DES", "DES", "AES" or "BLOWFISH", in CBC mode) and the digests.
 * <p>
 * The key is the key text where one is set, else the password, made into a key of the cipher's
 * size: with PBKDF2 (HMAC of the digest) where an iteration count is set, else by hashing it with
 * the salt and hashing again until the key is long enough. A message is
 * {@code prefix + encode([random salt] IV cipher-text [MAC])}: the IV is random, the random salt
 * (16 bytes) is there where {@link #setRandomSalt(boolean)} asks for one, the MAC (an HMAC of the
 * IV and cipher text under the hashed key) where a MAC algorithm is set. The text is UTF-8,
 * deflated first where compression is on; the encoding is hexadecimal, else Base64 (URL-safe
 * where asked).
 */
class TextCipher
{
	private String algorithm = "3DES";
	private String password = "";
	private String keyText = "";
	private byte[] salt = new byte[0];
	private String digestAlgorithm = "SHA256";
	private String macAlgorithm = "";
	private int iterationCount;
	private boolean compressed;
	private boolean padding = true;
	private boolean randomSalt;
	private boolean hexOutput = true;
	private boolean urlSafe;
	private String prefix = "";

	public void setAlgorithm(String algorithm)
	{
		jdkName(algorithm);
		this.algorithm = algorithm;
	}

	public void setPassword(String password)
	{
		this.password = password == null ? "" : password;
	}

	/** Sets the key, as text; it is used in place of the password where it is not empty. */
	public void setKeyText(String keyText)
	{
		this.keyText = keyText == null ? "" : keyText;
	}

	public void setSalt(byte[] salt)
	{
		this.salt = salt == null ? new byte[0] : salt.clone();
	}

	/** Sets the digest of the key derivation ("SHA256", "sha-1"...). */
	public void setDigestAlgorithm(String digestAlgorithm)
	{
		this.digestAlgorithm = digestAlgorithm;
	}

	/** Sets the digest of the MAC appended to each message ("sha-256"...), or "" for none. */
	public void setMacAlgorithm(String macAlgorithm)
	{
		this.macAlgorithm = macAlgorithm == null ? "" : macAlgorithm;
	}

	public void setIterationCount(int iterationCount)
	{
		this.iterationCount = iterationCount;
	}

	public void setCompressed(boolean compressed)
	{
		this.compressed = compressed;
	}

	/** Whether the text is padded (PKCS#5); without padding its length must fill whole blocks. */
	public void setPadding(boolean padding)
	{
		this.padding = padding;
	}

	public void setRandomSalt(boolean randomSalt)
	{
		this.randomSalt = randomSalt;
	}

	public void setHexOutput(boolean hexOutput)
	{
		this.hexOutput = hexOutput;
	}

	public void setUrlSafe(boolean urlSafe)
	{
		this.urlSafe = urlSafe;
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix == null ? "" : prefix;
	}

	private static String jdkName(String algorithm)
	{
		switch (algorithm.toUpperCase().replace("-", "")) {
		case "3DES":
		case "TRIPLEDES":
			return "DESede";
		case "DES":
			return "DES";
		case "AES":
			return "AES";
		case "BLOWFISH":
			return "Blowfish";
		default:
			throw new CryptoException("Unsupported cipher: " + algorithm);
		}
	}

	private int keyLength()
	{
		String name = jdkName(algorithm);
		return name.equals("DESede") ? 24 : name.equals("DES") ? 8 : name.equals("AES") ? 32 : 16;
	}

	private static String digestName(String name)
	{
		String upper = name.toUpperCase().replace("-", "");
		return upper.startsWith("SHA") && !upper.equals("SHA1") ? "SHA-" + upper.substring(3) : upper;
	}

	private byte[] deriveKey(byte[] messageSalt) throws GeneralSecurityException
	{
		String material = keyText.isEmpty() ? password : keyText;
		if (iterationCount > 0) {
			String prf = "PBKDF2WithHmac" + digestName(digestAlgorithm).replace("-", "");
			PBEKeySpec spec = new PBEKeySpec(material.toCharArray(), messageSalt.length == 0 ? new byte[1] : messageSalt,
					iterationCount, keyLength() * 8);
			return SecretKeyFactory.getInstance(prf).generateSecret(spec).getEncoded();
		}
		MessageDigest digest = MessageDigest.getInstance(digestName(digestAlgorithm));
		ByteArrayOutputStream key = new ByteArrayOutputStream();
		byte[] block = new byte[0];
		while (key.size() < keyLength()) {
			digest.update(block);
			digest.update(material.getBytes(StandardCharsets.UTF_8));
			block = digest.digest(messageSalt);
			key.write(block, 0, block.length);
		}
		return Arrays.copyOf(key.toByteArray(), keyLength());
	}

	private Cipher cipher(int direction, byte[] key, byte[] iv) throws GeneralSecurityException
	{
		String name = jdkName(algorithm);
		Cipher cipher = Cipher.getInstance(name + "/CBC/" + (padding ? "PKCS5Padding" : "NoPadding"));
		cipher.init(direction, new SecretKeySpec(key, name), new IvParameterSpec(iv));
		return cipher;
	}

	private byte[] mac(byte[] key, byte[] data, int length)
	{
		return HmacUtil.compute("HMAC" + macAlgorithm.toUpperCase().replace("-", ""),
				CipherUtil.b(digestName(digestAlgorithm), key), Arrays.copyOf(data, length));
	}

	/**
	 * Encrypts the text.
	 *
	 * @throws CryptoException if the settings or the text do not fit the cipher
	 */
	public String encrypt(String text)
	{
		try {
			byte[] data = text.getBytes(StandardCharsets.UTF_8);
			if (compressed) {
				Deflater deflater = new Deflater();
				deflater.setInput(data);
				deflater.finish();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				while (!deflater.finished()) {
					out.write(chunk, 0, deflater.deflate(chunk));
				}
				data = out.toByteArray();
			}
			byte[] messageSalt = randomSalt ? RandomSource.nextBytes(16) : salt;
			byte[] key = deriveKey(messageSalt);
			int blockSize = jdkName(algorithm).equals("AES") ? 16 : 8;
			byte[] iv = RandomSource.nextBytes(blockSize);
			ByteArrayOutputStream message = new ByteArrayOutputStream();
			if (randomSalt) {
				message.write(messageSalt, 0, messageSalt.length);
			}
			message.write(iv, 0, iv.length);
			byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
			message.write(encrypted, 0, encrypted.length);
			if (!macAlgorithm.isEmpty()) {
				byte[] all = message.toByteArray();
				byte[] tag = mac(key, all, all.length);
				message.write(tag, 0, tag.length);
			}
			return prefix + encode(message.toByteArray());
		} catch (GeneralSecurityException e) {
			throw new CryptoException("Could not encrypt: " + e.getMessage());
		}
	}

	/**
	 * Decrypts a message of {@link #encrypt(String)}.
	 *
	 * @throws CryptoException if the message is not one, its MAC does not match, or the key is wrong
	 */
	public String decrypt(String message)
	{
		if (!message.startsWith(prefix)) {
			throw new CryptoException("The message does not start with the prefix \"" + prefix + "\".");
		}
		try {
			byte[] data = decode(message.substring(prefix.length()));
			int offset = 0;
			byte[] messageSalt = salt;
			if (randomSalt) {
				messageSalt = Arrays.copyOf(data, 16);
				offset = 16;
			}
			byte[] key = deriveKey(messageSalt);
			int end = data.length;
			if (!macAlgorithm.isEmpty()) {
				byte[] expected = mac(key, data, 0);
				end -= expected.length;
				if (end < 0 || !MessageDigest.isEqual(mac(key, data, end), Arrays.copyOfRange(data, end, data.length))) {
					throw new CryptoException("Could not decrypt: the MAC does not match.");
				}
			}
			int blockSize = jdkName(algorithm).equals("AES") ? 16 : 8;
			byte[] iv = Arrays.copyOfRange(data, offset, offset + blockSize);
			byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data, offset + blockSize, end - offset - blockSize);
			if (compressed) {
				Inflater inflater = new Inflater();
				inflater.setInput(plain);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				while (!inflater.finished()) {
					int count = inflater.inflate(chunk);
					if (count == 0 && inflater.needsInput()) {
						throw new CryptoException("Could not decrypt: the compressed text is cut short.");
					}
					out.write(chunk, 0, count);
				}
				plain = out.toByteArray();
			}
			return new String(plain, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | DataFormatException | IllegalArgumentException
				| ArrayIndexOutOfBoundsException e) {
			throw new CryptoException("Could not decrypt: " + e.getMessage());
		}
	}

	private String encode(byte[] data)
	{
		if (hexOutput) {
			StringBuilder out = new StringBuilder();
			for (byte b : data) {
				out.append(String.format("%02x", b & 0xff));
			}
			return out.toString();
		}
		return (urlSafe ? Base64.getUrlEncoder().withoutPadding() : Base64.getEncoder()).encodeToString(data);
	}

	private byte[] decode(String text)
	{
		if (hexOutput) {
			if (text.length() % 2 != 0) {
				throw new IllegalArgumentException("odd number of hexadecimal digits");
			}
			byte[] out = new byte[text.length() / 2];
			for (int i = 0; i < out.length; i++) {
				out[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
			}
			return out;
		}
		return (urlSafe ? Base64.getUrlDecoder() : Base64.getDecoder()).decode(text);
	}
}
