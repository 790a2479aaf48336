package ValdeRo;

import java.security.KeyFactory;

/**
 * The EdDsa key pair is just an extension of asymmetric key pair which stores
 * as curve parameters for points on an Edwards curve.
 */
class EdDsaKey extends AbstractKeyPair {
	public int curveId;
	public byte[] publicKey2;
	public byte[] privateKey2;
	public String curveName;

	/**
	 * Builds the object.
	 */
	public EdDsaKey() {
	}

	/**
	 * Builds the object.
	 */
	public EdDsaKey(int curveId, byte[] publicKey, byte[] privateKey, String curveName, String providerName) {
		this.curveId = curveId;
		this.publicKey2 = publicKey;
		this.privateKey2 = privateKey;
		this.curveName = curveName;

		loadKey(providerName);
	}

	/**
	 * Returns the key size.
	 */
	@Override
	public int getKeySize() {
		if (publicKey != null) {
			return ((EdDsaPublicKey) publicKey).getKeySize();
		} else if (privateKey != null) {
			return ((EdDsaPrivateKey) privateKey).getKeySize();
		} else {
			return 0;
		}
	}

	/**
	 * Builds the key objects from the stored key data.
	 * 
	 * @throws AsnException
	 *             if there is no key data or it cannot be validated.
	 */
	public void loadKey(String providerName) throws AsnException {
		if (privateKey2 == null && publicKey2 == null) {
			throw new AsnException("EdDsa key data contained no public or private values.");
		}

		keySize = 4;
		EdDsaCurve curve = new EdDsaCurve(curveId);

		try {
			if (!CommonUtils.isNativeProvider(providerName)) {
				KeyFactory factory = getKeyFactory("EdDSA", providerName);

				if (publicKey2 != null) {
					EdDsaPublicKeySpec keySpec = new EdDsaPublicKeySpec(publicKey2, curve);
					publicKey = factory.generatePublic(keySpec);
				}

				if (privateKey2 != null) {
					EdDsaPrivateKeySpec keySpec = new EdDsaPrivateKeySpec(privateKey2, curve);
					privateKey = factory.generatePrivate(keySpec);
				}
			} else {
				if (publicKey2 != null) {
					publicKey = new EdDsaPublicKey(publicKey2, curve);
				}

				if (privateKey2 != null) {
					privateKey = new EdDsaPrivateKey(privateKey2, publicKey2, curveName, curve);
				}
			}
		} catch (Exception e) {
			throw new AsnException(280, "Could not validate EdDSA key data.");
		}
	}

	/**
	 * Returns the key type of EdDSA keys: 4 (an EC key's is 3).
	 */
	@Override
	public int getKeyType() {
		return 4;
	}

	/**
	 * Returns the OID of a curve given by name, as the encoded keys name it.
	 */
	public static String oidOf(String curveName) {
		int id = EdDsaCurve.idOf(curveName);
		if (id < 0) {
			throw new AsnException("Unknown EdDSA curve: " + curveName);
		}
		return new EdDsaCurve(id).getOid();
	}

	public static String describeKeyType(int type) {
		if (type == 3) {
			return "";
		} else if (type == 4) {
			return "";
		}

		return "";
	}
}
