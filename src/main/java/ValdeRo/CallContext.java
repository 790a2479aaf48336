package ValdeRo;

/**
 * The call a fetch runs in: the visitor that runs it.
 */
public class CallContext {

	private final Visitor visitor;

	/**
	 * Creates the context of a call.
	 */
	public CallContext(Visitor visitor) {
		this.visitor = visitor;
	}

	/**
	 * Returns the visitor that runs the call.
	 */
	public Visitor getVisitor() {
		return visitor;
	}
}
