package ValdeRo;

/**
 * Marks the script elements that call an operation and run their body for each item it
 * returns (call): they may hold an else element, which runs when the call returns no item,
 * and a finally element.
 */
public interface AllowedParentRule extends Visitable {

	/** The names of the call element. */
	QName NAME = new QName("call", "rsb:call", "api:call", "arc:call");
}
