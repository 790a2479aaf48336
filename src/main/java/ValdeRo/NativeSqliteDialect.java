/*
 * Adapts the inherited SQL text visitor for SQLite, both when parsing and when rendering. The only
 * alter-table action it accepts is adding a single column; ALTER and DROP column actions throw
 * SqlException. Identifiers are quoted by doubling the closing quote character. NEGATE functions
 * and select specs are rendered through an SqlWriter with default quoting, and anything unhandled
 * goes to the superclass.
 */
package ValdeRo;

public class NativeSqliteDialect extends SqlTextVisitor
{
	private static final Quoting quoting=Quoting.DEFAULT;

	@Override
	public String joinTypeToString(AbstractMarker2 spec) throws Exception
	{
		// Only alter-table actions are intercepted; an action other than ADD, ALTER or DROP also
		// falls through to the superclass.
		if(spec instanceof AlterTableAction2)
		{
			AlterTableAction2 action=(AlterTableAction2)spec;
			ColumnDefinitions columns=action.getColumnDefinitions();
			if(action.getAction()==AlterTableAction.ADD_COLUMN)
			{
				StringBuffer buffer=new StringBuffer();
				buffer.append(" ADD");
				// An ADD must carry exactly one column, so zero or several columns throw.
				if(columns.size()!=1)
					throw new SqlException("NativeSqliteDialect","Add column action must have one column definition.");
				buffer.append(SqlUtil.formatColumn((ColumnType)columns.get(0),quoting));
				return buffer.toString();
			}
			else if(action.getAction()==AlterTableAction.ALTER_COLUMN)
			{
				throw new SqlException("NativeSqliteDialect","The Sqlite does not support alter column action.");
			}
			else if(action.getAction()==AlterTableAction.DROP_COLUMN)
			{
				throw new SqlException("NativeSqliteDialect","The Sqlite does not support drop column action.");
			}
		}
		return super.joinTypeToString(spec);
	}

	@Override
	public AbstractMarker2 visitJoinType(TokenStream in) throws Exception
	{
		Token current=in.peek();
		// ADD consumes its keyword and parses one column through visitTarget, while ALTER and DROP
		// throw before consuming any token.
		if(current.matches("ADD"))
		{
			in.advance();
			ColumnDefinitions columns=new ColumnDefinitions<>();
			columns.add(visitTarget(in));
			return new AlterColumnStatement(columns,false,false);
		}
		else if(current.matches("ALTER"))
		{
			throw new SqlException("NativeSqliteDialect","The Sqlite does not support alter column action.");
		}
		else if(current.matches("DROP"))
		{
			throw new SqlException("NativeSqliteDialect","The Sqlite does not support drop column action.");
		}
		return super.visitJoinType(in);
	}

	@Override
	public String formatQualifiedName(String name,String start,String end)
	{
		if(StringUtils.isEmpty(name))
			return name;
		// An empty start or end quote turns quoting off, and a null one defaults both quotes to
		// double quotes.
		if((start!=null && 0==start.length()) || (end!=null && 0 == end.length()))
			return name;
		if(null==start || null == end)
		{
			start="\"";
			end="\"";
		}
		// Only the first character of each quote string is used, so with default quotes the name
		// a"b becomes "a""b".
		char begin=start.charAt(0);
		char finisher=end.charAt(0);
		// double every occurrence of the end quote character
		StringBuilder buffer=new StringBuilder();
		buffer.append(begin);
		for(int i=0;i<name.length();i++)
		{
			char ch=name.charAt(i);
			if(ch==finisher)
				buffer.append(ch);
			buffer.append(ch);
		}
		buffer.append(finisher);
		return buffer.toString();
	}

	@Override
	public String expressionToString(Expression spec) throws Exception
	{
		if(spec instanceof FunctionNode)
		{
			FunctionNode function=(FunctionNode)spec;
			if(StringUtils.isEqual(function.getName(),"NEGATE"))
			{
				// The writer is built around this visitor, so nested parts of the function still
				// get this dialect's rendering.
				SqlWriter list=SqlWriter.create(this);
				list.setQuoting(quoting);
				return SqlUtil.formatFunction(function,list);
			}
		}
		return super.expressionToString(spec);
	}

	@Override
	public String selectToString(Node spec) throws Exception
	{
		SqlWriter list=SqlWriter.create(this);
		list.setQuoting(quoting);
		// spec must be a ColumnDefault for this cast to succeed.
		list.write((ColumnDefault)spec);
		return list.getText();
	}
		
}
