package ValdeRo;

/**
 * The definition of a type that a dialect looks up by name (the type of a value it writes).
 */
public class TypeDefinition {

	private final String name;

	/**
	 * Creates a type definition.
	 *
	 * @param name the name of the type
	 */
	public TypeDefinition(String name) {
		this.name = name;
	}

	/** Returns the name of the type. */
	public String getName() {
		return name;
	}
}
