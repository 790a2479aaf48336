package ValdeRo;

import java.security.spec.PKCS8EncodedKeySpec;

/**
 * A raw EdDSA private key for a JCA key factory: its PKCS#8 encoding (RFC 8410).
 */
class EdDsaPrivateKeySpec extends PKCS8EncodedKeySpec
{
	EdDsaPrivateKeySpec(byte[] key, EdDsaCurve curve)
	{
		super(curve.encodePrivate(key), curve.getName());
	}
}
