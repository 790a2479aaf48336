package ValdeRo;

/**
 * The PIVOT or UNPIVOT clause of a table reference as the engine runs it: its SQL text, its
 * kind and the table whose rows it turns (see PushdownAccess, which composes the pivot query).
 */
public class PivotDefinition extends PivotClause {

	private final PivotType type;
	private final TableName sourceTable;

	/**
	 * Creates the clause.
	 *
	 * @param text its SQL text
	 * @param type PIVOT or UNPIVOT
	 * @param sourceTable the table whose rows it turns
	 */
	public PivotDefinition(String text, PivotType type, TableName sourceTable) {
		super(text);
		this.type = type;
		this.sourceTable = sourceTable;
	}

	/** Returns PIVOT or UNPIVOT. */
	public PivotType getType() {
		return type;
	}

	/** Returns the table whose rows the clause turns. */
	public TableName getSourceTable() {
		return sourceTable;
	}
}
