package ValdeRo;

/**
 * The action of ALTER TABLE ... DROP [COLUMN] [IF EXISTS] name.
 */
public final class DropColumnAction extends AlterTableAction2 {

	/**
	 * Creates the action.
	 *
	 * @param columns the column to drop (one definition with its name)
	 * @param ifExists whether IF EXISTS was given
	 */
	public DropColumnAction(ColumnDefinitions<ColumnType> columns, boolean ifExists) {
		super(AlterTableAction.DROP_COLUMN, columns, ifExists, false, false);
	}
}
