package ValdeRo;

/**
 * A header of a message: name, value, its parameters and the id of the header list it came from.
 */
class HeaderField {

	private final String name;
	private final String value;
	private final String parameters;
	private final int id;

	public HeaderField(String name, String value, String parameters, int id) {
		this.name = name;
		this.value = value;
		this.parameters = parameters;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public int getId() {
		return id;
	}
}
