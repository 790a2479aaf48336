package ValdeRo;

import java.io.ByteArrayOutputStream;

/**
 * CMS compressed data (RFC 3274): the compression algorithm and the compressed content.
 * <pre>
 * CompressedData ::= SEQUENCE {
 *   version              CMSVersion,  -- 0
 *   compressionAlgorithm CompressionAlgorithmIdentifier,
 *   encapContentInfo     EncapsulatedContentInfo }
 * </pre>
 */
class CompressedData {

	/** An AlgorithmIdentifier whose parameters may be left out. */
	static class Algorithm {
		/** The algorithm. */
		public final ContentInfo.Oid algorithm = new ContentInfo.Oid();
		/** Whether NULL parameters are written. */
		public final Parameters parameters = new Parameters();
	}

	/** The presence of NULL parameters. */
	static class Parameters {
		private boolean present = true;

		public void setPresent(boolean value) {
			present = value;
		}

		public boolean isPresent() {
			return present;
		}
	}

	public int version = 0;
	public final Algorithm compressionAlgorithm = new Algorithm();
	public final ContentInfo encapContentInfo = new ContentInfo();

	/**
	 * Writes the structure with an indefinite length (BER), noting in {@code offset[0]} where an
	 * open OCTET STRING's chunks go.
	 */
	void encodeTo(ByteArrayOutputStream out, int[] offset) {
		out.write(0x30);
		out.write(0x80);
		AsnBuilder b = new AsnBuilder();
		b.writeInt(version);
		b.beginSequence();
		b.writeOid(compressionAlgorithm.algorithm.id);
		if (compressionAlgorithm.parameters.isPresent()) {
			b.writeNull();
		}
		b.endSequence();
		byte[] fixed = b.toByteArray();
		out.write(fixed, 0, fixed.length);
		encapContentInfo.encodeTo(out, offset);
		out.write(0);
		out.write(0);
	}
}
