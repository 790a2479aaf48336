/*
 * An ALTER TABLE rename action with no column definitions. It holds one table name, given directly
 * or parsed from text, and getTable and getNewName both return that name.
 */
package ValdeRo;

public final class RenameTableCommand extends AlterTableAction2
{
  private TableName table;

  public RenameTableCommand(TableName tableName)
  {
    super(AlterTableAction.RENAME_TABLE, new ColumnDefinitions<ColumnType>(), false, false, false);
    this.table = tableName;
  }

  public RenameTableCommand(String str)
  {
    super(AlterTableAction.RENAME_TABLE, new ColumnDefinitions<ColumnType>(), false, false, false);
    this.table = TableName.parse(str).build();
  }

  public TableName getTable() { return this.table; }

  /** Returns the new name of the table (as getTable). */
  public TableName getNewName() { return this.table; }

  public void setTable(TableName table)
  {
    this.table = table;
  }
}
