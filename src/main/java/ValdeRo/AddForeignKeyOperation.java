/*
 * Holds the parts of an added foreign key: the local column list, a table name and the referenced
 * column list, passed in that order. The superclass receives ADD_FOREIGN_KEY, an empty AlterItem
 * list and three false flags.
 */
package ValdeRo;

public class AddForeignKeyOperation extends AlterTableAction2
{
	private final TableName table;
	private final ColumnDefinitions<Node> localColumns;
	private final ColumnDefinitions<Node> referencedColumns;

	public AddForeignKeyOperation(ColumnDefinitions<Node> paramColumnList1, TableName paramTableName, ColumnDefinitions<Node> paramColumnList2)
	{
		super(AlterTableAction.ADD_FOREIGN_KEY, new ColumnDefinitions<AlterItem>(), false, false, false);
		this.localColumns = paramColumnList1;
		this.table = paramTableName;
		this.referencedColumns = paramColumnList2;
	}

	public ColumnDefinitions<Node> getLocalColumns() {
		return this.localColumns;
	}

	public TableName getTable() {
		return this.table;
	}

	public ColumnDefinitions<Node> getReferencedColumns() {
		return this.referencedColumns;
	}
}
