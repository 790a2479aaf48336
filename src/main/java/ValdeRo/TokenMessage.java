/*
 * An ASN message with tag 0x30. Its encode writes one sequence holding a flag integer, a nested
 * sequence with the principal, the key under context 4, and optionalData under tag 0x81. The flag
 * is 1 exactly when optionalData is non-null and non-empty, which is also when that field is
 * written.
 */
package ValdeRo;

class TokenMessage
	extends AsnMessage 
{

	/**
	 * Optional data, written with tag 0x81 when present.
	 */
	byte[] optionalData;
	String principal;

	byte[] key;

	public TokenMessage()
	{
		tag = 0x0030;
	}
	
	@Override
	public void encode(AsnWriter out) throws AsnException {

		boolean hasOptional = optionalData != null
				&& optionalData.length > 0;

		int flag = hasOptional ? 1 : 0;

		// The content is built in a separate writer and copied to out as raw bytes, so the
		// sequence lengths are complete before anything reaches out.
		AsnWriter tmp = new AsnWriter();

		tmp.beginSequence();

		// Flags
		tmp.writeInteger(flag);

		tmp.beginSequence();

		tmp.writeString(principal);

		tmp.endSequence();

		tmp.beginContext(4);
		tmp.writeBytes(key, 4);
		tmp.endContext();

		if (hasOptional)
			tmp.writeBytes(optionalData, 0x81);

		tmp.endSequence();

		out.writeRaw(tmp.toByteArray());
	}
}
