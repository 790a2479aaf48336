package ValdeRo;

/**
 * The tag of an error raised by the Kerberos/SPNEGO authentication (see AuthErrors).
 */
public final class SpnegoErrorTag {

	@Override
	public String toString() {
		return "SPNEGO";
	}
}
