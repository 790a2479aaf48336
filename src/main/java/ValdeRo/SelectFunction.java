package ValdeRo;

import java.util.List;

/**
 * How a dialect selects the rows of a table whose fields match rows of values (what a dialect
 * resolves under a query context's key, see {@link Dialect#resolve(Object)}): an operator such
 * as the row value IN list, and whether the dialect supports it.
 */
public class SelectFunction {

	/** The row value IN list: (f1, f2) IN ((v1, v2), (v3, v4)). */
	public static final SelectFunction IN = new SelectFunction("IN", true);

	private final String name;
	private final boolean supported;

	/** Makes a function of an operator, supported or not. */
	public SelectFunction(String name, boolean supported) {
		this.name = name;
		this.supported = supported;
	}

	/** Returns the operator. */
	public String getName() {
		return name;
	}

	/** Tells whether the dialect supports the function. */
	public boolean isSupported() {
		return supported;
	}

	/** Writes the match of a list of fields against rows of values (each row its values' SQL, comma separated). */
	public String write(String fields, List<String> rows) {
		StringBuilder sb = new StringBuilder("(").append(fields).append(") ").append(name).append(" (");
		for (int i = 0; i < rows.size(); i++) {
			sb.append(i > 0 ? ", (" : "(").append(rows.get(i)).append(')');
		}
		return sb.append(')').toString();
	}
}
