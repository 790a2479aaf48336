package ValdeRo;

/**
 * An element of a document definition known by a key (a segment by its tag).
 */
abstract class NamedElement {

	private String key = "";

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key == null ? "" : key;
	}
}
