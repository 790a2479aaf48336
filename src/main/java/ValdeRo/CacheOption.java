package ValdeRo;

/**
 * An option of the WITH clause of a CACHE statement: a name and its value (a literal).
 */
public class CacheOption {

	/** The name of the option. */
	private final String name;

	/** The value of the option. */
	private final Expression value;

	/**
	 * Creates an option.
	 *
	 * @param name the name of the option
	 * @param value its value
	 */
	public CacheOption(String name, Expression value) {
		this.name = name;
		this.value = value;
	}

	/** Returns the name of the option. */
	public String getName() {
		return name;
	}

	/** Returns the value of the option. */
	public Expression getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name + " = " + value;
	}
}
