package ValdeRo;

/**
 * The ADD COLUMN action of an ALTER TABLE statement: the column definition it adds (one, as the
 * dialects that write it require) and its IF EXISTS / IF NOT EXISTS flags.
 */
public final class AlterColumnStatement extends AlterTableAction2 {

	/**
	 * Creates an ADD COLUMN action.
	 *
	 * @param columns the definitions of the columns it adds
	 * @param ifExists whether the action has IF EXISTS
	 * @param ifNotExists whether the action has IF NOT EXISTS
	 */
	public AlterColumnStatement(ColumnDefinitions<?> columns, boolean ifExists, boolean ifNotExists) {
		super(AlterTableAction.ADD_COLUMN, columns, ifExists, ifNotExists, false);
	}
}
