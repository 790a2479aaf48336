package ValdeRo;

/**
 * The action of ALTER TABLE ... RENAME [COLUMN] old TO new.
 */
public final class RenameColumnAction extends AlterTableAction2 {

	private final ReferenceNode oldColumn;
	private final ReferenceNode newColumn;

	/**
	 * Creates the action.
	 *
	 * @param oldColumn the column to rename
	 * @param newColumn the column with its new name
	 */
	public RenameColumnAction(ReferenceNode oldColumn, ReferenceNode newColumn) {
		super(AlterTableAction.RENAME_COLUMN, new ColumnDefinitions<ColumnType>(), false, false, false);
		this.oldColumn = oldColumn;
		this.newColumn = newColumn;
	}

	/** Returns the column to rename. */
	public ReferenceNode getOldColumn() {
		return oldColumn;
	}

	/** Returns the column with its new name. */
	public ReferenceNode getNewColumn() {
		return newColumn;
	}
}
