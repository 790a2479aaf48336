/*
 * Returns result column descriptors for the statement's current parameters, and rebuilds them only
 * when the parameter hash differs from the previous call. getColumns asks hasChanged first, then
 * filters the parameters, binds them on the next cursor and caches the converted descriptors.
 */
package ValdeRo;

class ColumnsCache extends ResultMetadata
{
	private QueryHandler statementContext;
	private PgConnection columnBuilder;
	private FieldDescriptor[] cachedColumns;
	private int lastHash=0;

	public ColumnsCache(QueryHandler statementContext,PgConnection columnBuilder)
	{
		// The parent gets an empty column array; getColumns supplies the real ones.
		super(new FieldDescriptor[0],null);
		this.statementContext=statementContext;
		this.columnBuilder=columnBuilder;
	}

	private FieldDescriptor[] toColumns(ColumnSpec[] specs)
	{
		cachedColumns=ColumnFactory.createColumns(specs);
		return cachedColumns;
	}

	// compares a hash of the parameter names and values with the one from the previous call
	private boolean hasChanged(ColumnList columns)
	{
		int myHash=1;
		try
		{
			for(ColumnEntry entry:columns)
			{
				if(entry==null)
					continue;
				Object value=entry.getValue();
				String key=entry.getName();
				myHash=31*myHash+(value==null?0:value.hashCode())+key.hashCode();
			}
			return lastHash!=myHash;
		}
		finally
		{
			// This runs even when hashing throws, so each call sets the baseline for the next
			// comparison.
			lastHash=myHash;
		}
	}

	@Override
	public FieldDescriptor[] getColumns() throws Exception
	{
		ColumnList columns=statementContext.getParameters();
		if(!hasChanged(columns) && cachedColumns!=null)
			return cachedColumns;
		ColumnList newColumns=columnBuilder.filterParams(columns,statementContext.getSettings().getSource(),true);
		PreparedCursorStatement cursor=statementContext.nextId();
		cursor.bind(newColumns,2,false);	
		return toColumns(cursor.getColumnDescriptors());
	}

}
