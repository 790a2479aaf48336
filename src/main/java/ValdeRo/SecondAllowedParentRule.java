package ValdeRo;

/**
 * Names one of the script elements that may hold a finally element: the try element, whose finally element runs after its body and its catch elements.
 */
public interface SecondAllowedParentRule extends Visitable {

	/** The names of the try element. */
	QName NAME = new QName("try", "rsb:try", "api:try", "arc:try");
}
