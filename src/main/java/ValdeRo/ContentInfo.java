package ValdeRo;

import java.io.ByteArrayOutputStream;

/**
 * A CMS content (RFC 5652): its type and the content under the explicit tag [0]. It is written
 * in BER with indefinite lengths, so that an open OCTET STRING inside can be written in chunks:
 * {@link #encode()} gives the encoding and the position where those chunks go.
 * <pre>
 * ContentInfo ::= SEQUENCE {
 *   contentType ContentType,
 *   content     [0] EXPLICIT ANY DEFINED BY contentType OPTIONAL }
 * </pre>
 */
class ContentInfo {

	/** An OBJECT IDENTIFIER. */
	static class Oid {
		public String id = "";
	}

	/** The content: a {@link ContentInfo}, a {@link CompressedData}, an {@link OctetString}, or null. */
	static class Content {
		public Object value = null;
	}

	public final Oid contentType = new Oid();
	public final Content content = new Content();

	/**
	 * The encoding; its offset is where the chunks of an open OCTET STRING go (the end where there
	 * is none).
	 */
	public ByteChunk encode() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int[] offset = { -1 };
		encodeTo(out, offset);
		ByteChunk chunk = new ByteChunk();
		chunk.bytes = out.toByteArray();
		chunk.offset = offset[0] < 0 ? chunk.bytes.length : offset[0];
		return chunk;
	}

	void encodeTo(ByteArrayOutputStream out, int[] offset) {
		out.write(0x30);
		out.write(0x80);
		AsnBuilder b = new AsnBuilder();
		b.writeOid(contentType.id);
		byte[] oid = b.toByteArray();
		out.write(oid, 0, oid.length);
		Object value = content.value;
		if (value != null) {
			out.write(0xA0);
			out.write(0x80);
			if (value instanceof ContentInfo) {
				((ContentInfo) value).encodeTo(out, offset);
			} else if (value instanceof CompressedData) {
				((CompressedData) value).encodeTo(out, offset);
			} else if (value instanceof OctetString) {
				byte[] v = ((OctetString) value).value;
				if (v == null) {
					out.write(0x24);
					out.write(0x80);
					offset[0] = out.size();
					out.write(0);
					out.write(0);
				} else {
					AsnBuilder s = new AsnBuilder();
					s.writeBytes(4, v);
					byte[] e = s.toByteArray();
					out.write(e, 0, e.length);
				}
			} else {
				throw new AsnException(445, "Unsupported CMS content " + value.getClass().getName());
			}
			out.write(0);
			out.write(0);
		}
		out.write(0);
		out.write(0);
	}

	// ---- the names SignedDataStream gives a ContentInfo (or an EncapsulatedContentInfo) ----

	/** The content type, for {@link #e()}. */
	public final Attribute.AttributeType a = new Attribute.AttributeType();
	/** The content under [0], for {@link #e()}; left out where absent (a detached signature). */
	public final ExplicitValue b = new ExplicitValue();

	/**
	 * The DER encoding of the content type {@link #a} and the content {@link #b}.
	 */
	public byte[] e() {
		AsnBuilder w = new AsnBuilder();
		w.beginSequence();
		w.writeOid(a.d);
		CmsValue.write(w, b);
		w.endSequence();
		return w.toByteArray();
	}
}
