package ValdeRo;

import java.util.Vector;

/**
 * A SigningCertificateV2 (RFC 5035): the sequence of ESSCertIDv2s
 * ({@link AlgorithmIdentifierHolder}s) of the signing certificate.
 */
class SequenceValue {

	/** The ESSCertIDv2s. */
	public Vector<AlgorithmIdentifierHolder> a = new Vector<AlgorithmIdentifierHolder>();

	/**
	 * Writes the SigningCertificateV2.
	 */
	public void a(Asn1Writer w) {
		w.beginSequence();
		w.beginSequence();
		for (AlgorithmIdentifierHolder id : a) {
			id.a(w);
		}
		w.endSequence();
		w.endSequence();
	}
}
