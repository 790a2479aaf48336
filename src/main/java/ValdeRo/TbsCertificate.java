/*
 * Reads and writes the to-be-signed part of an X.509 certificate as one ASN.1 sequence through
 * ByteReader and AsnBuilder. decode and encode walk the fields in the same order: optional tagged
 * version, serial number, signature algorithm, issuer, validity, subject, public key, then
 * optional unique IDs and extensions. Each nested field object decodes or encodes itself against
 * the shared reader or builder.
 */
package ValdeRo;

import java.util.Vector;

class TbsCertificate {

	public int version = 0;
	public byte[] serialNumber = ByteConstants.EMPTY_BYTES;
	public AlgorithmIdentifier signature = new AlgorithmIdentifier();
	public EdiPartyName issuer = new EdiPartyName();
	public Validity validity = new Validity();
	public EdiPartyName subject = new EdiPartyName();
	public PublicKeyInfo subjectPublicKeyInfo = new PublicKeyInfo();
	public byte[] issuerUniqueId = null;
	public byte[] subjectUniqueId = null;
	public Vector<CertificateExtension> extensions = null;
	/** The subject's key (the same object as {@link #subjectPublicKeyInfo}). */
	public final PublicKeyInfo publicKeyInfo = subjectPublicKeyInfo;
	/** The subject (the same object as {@link #subject}). */
	public final EdiPartyName subjectName = subject;

	/**
	 * Nested fields are decoded into the existing objects rather than replaced, so publicKeyInfo
	 * and subjectName still refer to the decoded values afterwards.
	 */
	public void decode(ByteReader decoder) {
		decoder.beginSequence();
		// A missing version element means 0, matching encode, which omits the element when version
		// is 0.
		if (decoder.peekTag() == 160) {
			decoder.beginTagged(160);
			version = decoder.readInt();
			decoder.endTagged();
		} else version = 0;
		serialNumber = decoder.readIntegerBytes();
		signature.decode(decoder);
		issuer.decode(decoder);
		validity.decode(decoder);
		subject.decode(decoder);
		subjectPublicKeyInfo.decode(decoder);
		// The trailing optional fields are accepted in any order; a repeated tag overwrites the
		// earlier value, and any other tag throws AsnException with code 446.
		while (decoder.hasMore()) {
			int tag = decoder.peekTag();
			if (tag == 129) {
				issuerUniqueId = decoder.readBitString();
			} else if (tag == 130) {
				subjectUniqueId = decoder.readBitString();
			} else if (tag == 163) {
				decoder.beginTagged(tag);
				extensions = new Vector<CertificateExtension>();
				CertificateExtension.decodeAll(decoder, extensions);
				decoder.endTagged();
			} else {
				throw new AsnException(446, "Unsupported TBSCertificate tag " + tag);
			}
		}
		decoder.endSequence();
	}

	public void encode(AsnBuilder encoder) {
		encoder.beginSequence();
		if (version != 0) {
			encoder.beginTagged(160);
			encoder.writeInt(version);
			encoder.endTagged();
		}
		encoder.writeIntegerBytes(serialNumber);
		signature.encode(encoder);
		issuer.encode(encoder);
		validity.encode(encoder);
		subject.encode(encoder);
		subjectPublicKeyInfo.encode(encoder);
		// Null unique IDs and null extensions are left out entirely, while an empty extensions
		// vector still writes its tagged wrapper.
		if (issuerUniqueId != null) {
			encoder.writeTaggedBitString(129, issuerUniqueId);
		}if (subjectUniqueId != null) {
			encoder.writeTaggedBitString(130, subjectUniqueId);
		}
		if (extensions != null) {
			encoder.beginTagged(163);
			CertificateExtension.encodeAll(extensions, encoder);
			encoder.endTagged();
		}
		encoder.endSequence();
	}

}
