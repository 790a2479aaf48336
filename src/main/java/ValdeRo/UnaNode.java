package ValdeRo;

/**
 * The UNA node of an EDI document's tree (the service string advice that gives the delimiters).
 */
class UnaNode implements EdiNode {

	@Override
	public String getName() {
		return "UNA";
	}
}
