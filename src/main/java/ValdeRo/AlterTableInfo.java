package ValdeRo;

/** What an ALTER TABLE says: the table, IF EXISTS, and its action (ADD, ALTER or DROP a column, with the column). */
public class AlterTableInfo extends DropTableAction
{
	public AlterTableInfo(QueryText.Statement statement)
	{
		super(statement);
	}

	public AlterTableAction2 getAction() throws Exception
	{
		java.util.List<Token> t = statement.getTokens();
		for (int i = 1; i < t.size(); i++)
		{
			int k = t.get(i).matches("ADD") ? 0 : t.get(i).matches("ALTER") ? 1 : t.get(i).matches("DROP") ? 2 : -1;
			if (k < 0)
				continue;
			int at = i + (i + 1 < t.size() && t.get(i + 1).matches("COLUMN") ? 2 : 1);
			if (k == 2 && at < t.size())
			{
				ColumnDefinitions<ColumnType> drop = new ColumnDefinitions<ColumnType>();
				ColumnType c = new ColumnType();
				c.name = Identifiers.normalize(t.get(at).text);
				drop.add(c);
				return new AlterTableAction2(AlterTableAction.DROP_COLUMN, drop, isIfExists(), false, indexOf("CASCADE") >= 0);
			}
			return new AlterTableAction2(k == 0 ? AlterTableAction.ADD_COLUMN : AlterTableAction.ALTER_COLUMN, readColumns(at),
					isIfExists(), indexOf("IF", "NOT", "EXISTS") >= 0, false);
		}
		return new AlterTableAction2(AlterTableAction.ADD_CONSTRAINT);
	}
}
