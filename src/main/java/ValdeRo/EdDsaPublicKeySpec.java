package ValdeRo;

import java.security.spec.X509EncodedKeySpec;

/**
 * A raw EdDSA public key for a JCA key factory: its X.509 encoding (RFC 8410).
 */
class EdDsaPublicKeySpec extends X509EncodedKeySpec
{
	EdDsaPublicKeySpec(byte[] key, EdDsaCurve curve)
	{
		super(curve.encodePublic(key), curve.getName());
	}
}
