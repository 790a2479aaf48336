package ValdeRo;

/**
 * More {@link LogCategory} modules (the name that the certificate, TLS and DDL code give to it).
 */
public final class LogCategory2 {

	public static final LogCategory CERTIFICATE = new LogCategory("Certificate");
	public static final LogCategory SSL = new LogCategory("SSL");
	/** The cache module (for example the reset of the cache after a DDL statement). */
	public static final LogCategory D = LogCategory.CACHE;

	private LogCategory2() {
	}
}
