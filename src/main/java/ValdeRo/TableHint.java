package ValdeRo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A hint given to a table of a FROM clause (as the WITH (NOLOCK) or INDEX (name) of other
 * dialects): its name and its arguments. A table name holds its hints as it was given them
 * (see {@link TableName#hint(Object)}); PostgreSQL takes none, so the writer leaves them out.
 */
public class TableHint {

	private final String name;
	private final List<String> arguments;

	/**
	 * @param name the name of the hint
	 * @param arguments the arguments of the hint, or null for none
	 */
	public TableHint(String name, List<String> arguments) {
		this.name = name;
		this.arguments = arguments == null ? Collections.<String>emptyList()
				: Collections.unmodifiableList(new ArrayList<String>(arguments));
	}

	/** Returns the name of the hint. */
	public String getName() {
		return name;
	}

	/** Returns the arguments of the hint (empty for none). */
	public List<String> getArguments() {
		return arguments;
	}

	/** Returns the hint as written: NAME or NAME (arg, ...). */
	@Override
	public String toString() {
		if (arguments.isEmpty()) {
			return name;
		}
		StringBuilder sb = new StringBuilder(name).append(" (");
		for (int i = 0; i < arguments.size(); i++) {
			sb.append(i == 0 ? "" : ", ").append(arguments.get(i));
		}
		return sb.append(')').toString();
	}
}
