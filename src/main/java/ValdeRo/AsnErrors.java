package ValdeRo;

/**
 * The errors a document's data components raise.
 */
final class AsnErrors {

	private AsnErrors() {
	}

	/**
	 * The error for a component index that the element does not have.
	 *
	 * @param element the element's display name
	 * @param index the index asked for, from 0
	 * @return the error to throw
	 */
	static AsnException invalidComponentIndex(String element, int index) {
		return new AsnException(1099, "Invalid component index " + index + " for element " + element + ".");
	}
}
