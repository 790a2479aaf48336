package ValdeRo;

/**
 * The base of the codecs: the component (owner) a codec works for.
 */
public abstract class CodecSupport {

	protected final Object owner;

	protected CodecSupport() {
		this(null);
	}

	protected CodecSupport(Object owner) {
		this.owner = owner;
	}
}
