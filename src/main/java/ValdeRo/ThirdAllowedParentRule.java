package ValdeRo;

/**
 * Names one of the script elements that may hold a finally element: the script element, the body of an operation, which may end with a finally element.
 */
public interface ThirdAllowedParentRule extends Visitable {

	/** The names of the script element. */
	QName NAME = new QName("script", "rsb:script", "api:script", "arc:script");
}
