package ValdeRo;

/**
 * The base of a component's callbacks: the component (parent) they report for.
 */
abstract class CallbackBase {

	protected final Object parent;

	protected CallbackBase(Object parent) {
		this.parent = parent;
	}
}
