package ValdeRo;

/**
 * Names one of the script elements that may hold a finally element: the enum element, which runs its body for each item of a list or attribute set and may hold a finally element.
 */
public interface FourthAllowedParentRule extends Visitable {

	/** The names of the enum element. */
	QName NAME = new QName("enum", "rsb:enum", "api:enum", "arc:enum");
}
