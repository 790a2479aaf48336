package ValdeRo;

/**
 * Enumeration for tracking the changes done with an ALTER TABLE query.
 */
public enum AlterTableAction
{
	ADD_COLUMN,
	ALTER_COLUMN,
	DROP_COLUMN,
	RENAME_COLUMN,
	RENAME_TABLE,
	ADD_FOREIGN_KEY,
	DROP_CONSTRAINT, 
	ADD_CONSTRAINT
}
