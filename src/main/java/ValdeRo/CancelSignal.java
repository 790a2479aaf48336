package ValdeRo;

/**
 * Stops a running script, or the loop or fetch it is in: a break element throws it, and a
 * fetch that was cancelled reports it.
 */
public class CancelSignal extends CredentialException {

	private final ElementNode element;

	/**
	 * Creates the signal.
	 *
	 * @param element the element that stopped the script, or null
	 */
	public CancelSignal(ElementNode element) {
		super("rsb:break", "The script was stopped" + (element == null ? "." : " by " + element.getName() + "."));
		this.element = element;
	}

	/**
	 * Returns the element that stopped the script, or null.
	 */
	public ElementNode getElement() {
		return element;
	}
}
