package ValdeRo;

/**
 * A data type as a DDL statement writes it: its name (one or more words, as DOUBLE PRECISION or
 * TIMESTAMP WITH TIME ZONE) and its arguments (as the length and the scale of NUMERIC(10,2)).
 */
public class DataTypeSpec {

	private final String name;
	private final String[] arguments;

	/**
	 * Creates a data type.
	 *
	 * @param name the name of the type
	 * @param arguments the arguments of the type, none if it has none
	 */
	public DataTypeSpec(String name, String[] arguments) {
		this.name = name;
		this.arguments = arguments == null ? new String[0] : arguments;
	}

	/** Returns the name of the type. */
	public String getName() {
		return name;
	}

	/** Returns the arguments of the type (length, scale ...), an empty array if it has none. */
	public String[] getArguments() {
		return arguments;
	}

	/** Returns the type as written: name(arg, ...). */
	@Override
	public String toString() {
		if (arguments.length == 0) {
			return name;
		}
		StringBuilder sb = new StringBuilder(name).append('(');
		for (int i = 0; i < arguments.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(arguments[i]);
		}
		return sb.append(')').toString();
	}
}
