/*
 * Encodes and decodes a three-part ASN.1 sequence whose children are the header, version and key
 * fields.
 */
package ValdeRo;

// ASN.1 SEQUENCE (tag 0x30) of a header, a version and a key element
class SequenceEncoder extends AsnElement {
	HeaderElement vHead = new HeaderElement();
	VersionElement vVer = new VersionElement();
	KeyElement oKey = new KeyElement();
	public SequenceEncoder() {
		super();
		this.tag = 0x30;
	}

	@Override
	public void encodeTo(AsnWriter w) throws AsnException {
		// Children are written to a separate writer, in header, version, key order, so the
		// sequence tag can wrap their combined bytes.
		AsnWriter m = new AsnWriter();
		vHead.encodeTo(m);
		vVer.encodeTo(m);
		this.oKey.encodeTo(m);
		m.wrapWithTag(this.tag);
	 
		w.write(m.toByteArray());
	}

	@Override
	protected int parseAt(byte[] buffer, int index) {
		// Decoding stops at the first child that fails and returns the position reached; only a
		// full parse reaches finishDecode.
		int pos = vHead.decode(buffer,index);
		if (!vHead.parsed) {
			return pos;
		}
		
		pos = vVer.decode(buffer,pos);
		if (!vVer.parsed) {
			return pos;
		}
		pos = oKey.decode(buffer,pos);
		if (!oKey.parsed) {
			return pos;
		}
		return finishDecode(buffer, pos);
	}

}
