package ValdeRo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A table constraint of a DDL statement (ALTER TABLE ... ADD [CONSTRAINT name] ...): its kind
 * (PRIMARY KEY, UNIQUE, CHECK, FOREIGN KEY), the columns it is on, and its SQL text as written
 * after the name.
 */
public class ConstraintDefinition {

	private final String kind;
	private final List<String> columns;
	private final String text;

	/**
	 * Creates a constraint.
	 *
	 * @param kind the kind of the constraint, as PRIMARY KEY
	 * @param columns the columns it is on (none for CHECK)
	 * @param text its SQL text as written
	 */
	public ConstraintDefinition(String kind, List<String> columns, String text) {
		this.kind = kind;
		this.columns = columns == null ? new ArrayList<String>() : columns;
		this.text = text;
	}

	/** Returns the kind of the constraint: PRIMARY KEY, UNIQUE, CHECK or FOREIGN KEY. */
	public String getKind() {
		return kind;
	}

	/** Returns the columns the constraint is on, in their order. */
	public List<String> getColumns() {
		return Collections.unmodifiableList(columns);
	}

	/** Returns the SQL text of the constraint. */
	public String toSql() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}
