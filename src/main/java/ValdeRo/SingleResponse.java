package ValdeRo;

import java.util.Vector;

/**
 * The status of one certificate in an OCSP response (RFC 6960).
 * <pre>
 * SingleResponse ::= SEQUENCE {
 *   certID           CertID,
 *   certStatus       CHOICE { good [0] IMPLICIT NULL, revoked [1] IMPLICIT RevokedInfo, unknown [2] IMPLICIT NULL },
 *   thisUpdate       GeneralizedTime,
 *   nextUpdate       [0] EXPLICIT GeneralizedTime OPTIONAL,
 *   singleExtensions [1] EXPLICIT Extensions OPTIONAL }
 * RevokedInfo ::= SEQUENCE { revocationTime GeneralizedTime, revocationReason [0] EXPLICIT CRLReason OPTIONAL }
 * </pre>
 */
class SingleResponse {

	/** Status: the certificate is good. */
	public static final int GOOD = 0;
	/** Status: the certificate is revoked. */
	public static final int REVOKED = 1;
	/** Status: the responder does not know the certificate. */
	public static final int UNKNOWN = 2;

	public CertId certId = new CertId();
	public int status = GOOD;
	public String revocationTime = "";
	/** The revocation reason (CRLReason), or -1. */
	public int revocationReason = -1;
	public String thisUpdate = "";
	public String nextUpdate = "";
	public Vector<ExtensionEntry> extensions = null;

	/**
	 * Reads the response (a SEQUENCE).
	 */
	public void decode(ByteReader reader) {
		reader.beginSequence();
		certId.readFrom(reader);
		int tag = reader.peekTag();
		status = tag & 0x1F;
		if (status == REVOKED) {
			reader.enterTag(tag);
			revocationTime = reader.readTime();
			if (reader.peekTag() == 0xA0) {
				reader.enterTag(0xA0);
				revocationReason = ByteReader.toInt(reader.readBytes());
				reader.exitTag();
			}
			reader.exitTag();
		} else if (status == GOOD || status == UNKNOWN) {
			reader.readBytes();
		} else {
			throw new AsnException(446, "Unsupported certificate status " + tag);
		}
		thisUpdate = reader.readTime();
		if (reader.peekTag() == 0xA0) {
			reader.enterTag(0xA0);
			nextUpdate = reader.readTime();
			reader.exitTag();
		}
		if (reader.peekTag() == 0xA1) {
			reader.enterTag(0xA1);
			extensions = new Vector<ExtensionEntry>();
			ExtensionEntry.decodeList(reader, extensions);
			reader.exitTag();
		}
		reader.endSequence();
	}
}
