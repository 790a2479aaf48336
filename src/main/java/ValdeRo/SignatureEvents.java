package ValdeRo;

/**
 * Reports a CMS SignedData being made to a progress listener.
 */
class SignatureEvents {

	/**
	 * Reports the digest algorithms of {@code sd}.
	 */
	public static void a(BinaryStreamSink sink, String func, SignedData sd) {
		for (Object v : sd.b.items) {
			log(sink, 2, "Digest algorithm: " + ((AlgorithmValue) v).a.d, func);
		}
	}

	/**
	 * Reports the number of signers and certificates of {@code sd}.
	 */
	public static void b(BinaryStreamSink sink, String func, SignedData sd) {
		log(sink, 2, "Signers: " + sd.f.items.size() + ", certificates: "
				+ (sd.d.present ? sd.d.items.size() : 0), func);
	}

	private static void log(BinaryStreamSink sink, int level, String message, String func) {
		if (sink != null && sink.d() >= level && sink.e()) {
			sink.a(level, message, func);
		}
	}
}
