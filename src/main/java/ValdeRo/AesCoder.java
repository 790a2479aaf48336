package ValdeRo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The 7zAES coder: AES-256 in CBC mode with a key made from the password by SHA-256 over
 * 2^cycles rounds of salt, password (UTF-16LE) and an 8-byte counter. The properties hold the
 * cycles' power, the salt and the IV; the encoder makes them (19 cycles, a random IV) when none
 * are set, and pads the data to 16 bytes with zeros (the unpacked size cuts them off again).
 */
class AesCoder extends CoderStage {

	private final boolean encoder;
	private String password = "";

	public AesCoder(boolean encoder) {
		super(116459265L);
		this.encoder = encoder;
	}

	/** Sets the password the key is made from. */
	public void setPassword(String password) {
		this.password = password == null ? "" : password;
	}

	private byte[] key(int power, byte[] salt) throws Exception {
		byte[] pw = password.getBytes(StandardCharsets.UTF_16LE);
		if (power == 0x3F) {
			byte[] k = new byte[32];
			System.arraycopy(salt, 0, k, 0, Math.min(salt.length, 32));
			System.arraycopy(pw, 0, k, salt.length, Math.min(pw.length, Math.max(0, 32 - salt.length)));
			return k;
		}
		MessageDigest sha = MessageDigest.getInstance("SHA-256");
		byte[] counter = new byte[8];
		for (long round = 0; round < (1L << power); round++) {
			sha.update(salt);
			sha.update(pw);
			sha.update(counter);
			for (int i = 0; i < 8 && ++counter[i] == 0; i++) {
			}
		}
		return sha.digest();
	}

	@Override
	public void start() throws AsnException {
		byte[] p = props;
		if (encoder && p.length < 2) {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			p = new byte[18];
			p[0] = (byte) (19 | 0x40);
			p[1] = 0x0F;
			System.arraycopy(iv, 0, p, 2, 16);
			setProps(p);
			getSettings().props = p;
		}
		int power = p.length > 0 ? p[0] & 0x3F : 0;
		int saltSize = 0, ivSize = 0;
		if (p.length > 0 && (p[0] & 0xC0) != 0) {
			if (p.length < 2) {
				throw new AsnException(701, "7zAES properties too short.");
			}
			saltSize = ((p[0] >> 7) & 1) + ((p[1] & 0xFF) >> 4);
			ivSize = ((p[0] >> 6) & 1) + (p[1] & 0x0F);
		}
		if (p.length < 2 + saltSize + ivSize) {
			throw new AsnException(701, "7zAES properties too short.");
		}
		byte[] salt = java.util.Arrays.copyOfRange(p, 2, 2 + saltSize);
		byte[] iv = new byte[16];
		System.arraycopy(p, 2 + saltSize, iv, 0, ivSize);
		byte[] in = readAll(0);
		if (encoder) {
			in = java.util.Arrays.copyOf(in, (in.length + 15) / 16 * 16);
		} else if (in.length % 16 != 0) {
			throw new AsnException(701, "7zAES data is not a multiple of 16 bytes.");
		}
		try {
			Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
			c.init(encoder ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key(power, salt), "AES"),
					new IvParameterSpec(iv));
			writeAll(c.doFinal(in));
		} catch (AsnException e) {
			throw e;
		} catch (Exception e) {
			throw new AsnException(e);
		}
	}
}
