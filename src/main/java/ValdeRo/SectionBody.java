package ValdeRo;

/**
 * The body of a {@link SectionWriter}: an OCTET STRING (the digest of a DigestInfo) kept as bytes.
 */
class SectionBody extends TaggedSection {

	public SectionBody() {
		tag = 4;
	}
}
