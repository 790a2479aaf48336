/*
 * Base for metadata objects bound to one table. It keeps the table name, builds statement trees
 * against it and reads typed values from a connection, with defaults. initialize must run before
 * the query getters. It stores the table, creates the column list and builds the
 * CreateTableStatement and DeleteStatement2 that those getters wrap. filterRows and collectMatches
 * together select the columns named by literals in a condition. checkExpired rejects cached
 * timestamps older than the configured expiry.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.List;

abstract class MetadataBase
{
	/**
	 * Product version and edition, read from DriverInfo when the object is created.
	 */
	protected final String version = DriverInfo.getProductInfo( "Version" );
	protected final String edition = DriverInfo.getProductInfo( "Edition" );
	protected TableName connection;
	protected ColumnDefinitions<ColumnType> tableEntries;
	protected DeleteStatement2 selectFilter;
	protected CreateTableStatement indexQuery;
	/**
	 * Allowed age in milliseconds for checkExpired; zero or less turns the check off.
	 */
	protected long expiry;

	protected MetadataBase()
	{

	}

	public void setExpiry( long expiry )
	{
		this.expiry = expiry;
	}

	public TableName getConnection()
	{
		return connection;
	}

	public QuerySpec getTableQuery()
	{
		return new QuerySpec( new QueryText( indexQuery ), new ColumnList() );
	}

	public QuerySpec getColumnQuery()
	{
		return new QuerySpec( new QueryText( selectFilter ), new ColumnList() );
	}

	/**
	 * Builds a SelectStatement on the bound table with one reference per column name and an AND of
	 * equality predicates from the filter pairs. It is ordered ascending by orderColumns.
	 * filterValues is indexed alongside filterColumns, so it must be at least as long.
	 */
	protected SelectStatement buildTableQuery( String[] columnNames, String[] filterColumns, Object[] filterValues, String[] orderColumns )
	{
		SelectStatement query = new SelectStatement( null );
		query.setTable( connection );

		ColumnDefinitions selectedColumns = new ColumnDefinitions<>( columnNames.length );
		for( int i = 0; i < columnNames.length; i++ )
		{
			selectedColumns.add( new ReferenceNode( columnNames[i] ) );
		}

		query.setColumns( selectedColumns );

		if( filterColumns != null && filterColumns.length > 0 )
		{
			List predicates = new ArrayList();

			for( int i = 0; i < filterColumns.length; i++ )
			{
				// Only String values (as string literals) and Expression values produce a
				// predicate. Any other value, null included, adds nothing.
				Object filterValue = filterValues[i];

				if( filterValue instanceof String )
				{
					predicates.add( new BetweenPredicate( new ReferenceNode( filterColumns[i] ), ComparisonOperator.EQUAL, new TypedLiteral( DataType.STRING, ( String )filterValue ) ) );
				}
				else if( filterValue instanceof Expression )
				{
					predicates.add( new BetweenPredicate( new ReferenceNode( filterColumns[i] ), ComparisonOperator.EQUAL, ( Expression )filterValue ) );
				}
			}

			query.setWhere( Predicates.combine( predicates, LogicalOperator.And ) );
		}

		if( orderColumns != null && orderColumns.length > 0 )
		{
			ColumnDefinitions orderBy = new ColumnDefinitions<>();

			for( int i = 0; i < orderColumns.length; i++ )
			{
				orderBy.add( new TableItem( new ReferenceNode( orderColumns[i] ), SortOrder.Asc, false, false ) );
			}

			query.setOrderBy( orderBy );
		}

		return query;
	}

	/**
	 * Applies the same filter rules as buildTableQuery to a DeleteStatement2 on the bound table,
	 * with no column list or ordering.
	 */
	protected DeleteStatement2 buildSelectQuery( String[] filterColumns, Object[] filterValues )
	{
		DeleteStatement2 query = new DeleteStatement2( null );
		query.setTable( connection );

		if( filterColumns != null && filterColumns.length > 0 )
		{
			List predicates = new ArrayList();

			for( int i = 0; i < filterColumns.length; i++ )
			{
				Object filterValue = filterValues[i];

				if( filterValue instanceof String )
				{
					predicates.add( new BetweenPredicate( new ReferenceNode( filterColumns[i] ), ComparisonOperator.EQUAL, new TypedLiteral( DataType.STRING, ( String )filterValue ) ) );
				}
				else if( filterValue instanceof Expression )
				{
					predicates.add( new BetweenPredicate( new ReferenceNode( filterColumns[i] ), ComparisonOperator.EQUAL, ( Expression )filterValue ) );
				}
			}

			query.setWhere( Predicates.combine( predicates, LogicalOperator.And ) );
		}

		return query;
	}

	/**
	 * Pairs each column name with a value. A null becomes a typed null literal, a String becomes a
	 * string literal, and a TypedLiteral is used as is. A value of any other type leaves its
	 * column out.
	 */
	protected InsertStatement buildColumnQuery( String[] columnNames, Object[] columnValues )
	{
		InsertStatement query = new InsertStatement( null );
		query.setTable( connection );

		ColumnDefinitions whereColumns = new ColumnDefinitions<>( columnNames.length );

		for( int i = 0; i < columnNames.length; i++ )
		{
			Object columnValue = columnValues[i];

			if( columnValue == null )
			{
				whereColumns.add( new ReferenceNode( columnNames[i], new TypedLiteral( TypeDescriptor.nullType() ) ) );
			}
			else if( columnValue instanceof String )
			{
				whereColumns.add( new ReferenceNode( columnNames[i], new TypedLiteral( DataType.STRING, ( String )columnValue ) ) );
			}
			else if( columnValue instanceof TypedLiteral )
			{
				whereColumns.add( new ReferenceNode( columnNames[i], ( TypedLiteral )columnValue ) );
			}
		}

		query.setColumns( whereColumns );

		return query;
	}

	protected ColumnType newEntry( String columnName, String typeName, String catalogName )
	{
		ColumnType columnType = new ColumnType();
		columnType.name = columnName;
		columnType.sqlType = typeName;
		// The catalog name is stored in the entry's label field.
		columnType.label = catalogName;

		return columnType;
	}

	protected String readString( Connection2 connection, int columnIndex, String defaultValue ) throws Exception
	{
		// Each reader asks for its own type code and casts the result, so a value of another type
		// throws ClassCastException. A null value returns the default.
		String value = ( String )connection.getValue( columnIndex, 12 );
		if( value == null )
		{
			return defaultValue;
		}

		return value;
	}

	protected boolean readBoolean( Connection2 connection, int columnIndex, boolean defaultValue ) throws Exception
	{
		Object value = connection.getValue( columnIndex, 16 );
		if( value == null )
		{
			return defaultValue;
		}

		return ( ( Boolean )value ).booleanValue();
	}

	protected int readInt( Connection2 connection, int columnIndex, int defaultValue ) throws Exception
	{
		Object value = connection.getValue( columnIndex, 4 );
		if( value == null )
		{
			return defaultValue;
		}

		return ( ( Integer )value ).intValue();
	}

	protected void checkExpired( Object value )throws CredentialException
	{
		if( expiry <= 0 )
		{
			return;
		}

		// Values that are not TimestampValue are never treated as expired.
		if( value instanceof TimestampValue )
		{
			TimestampValue currentTime = TimestampValue.now();
			long currentMillis = currentTime.toMillis();
			long expiryMillis = ( ( TimestampValue )value ).toMillis();

			// A value is expired when stored time plus expiry is earlier than now. Stored 1000 ms
			// with expiry 500 and now 1600 gives 1500 < 1600, which throws; with now 1500 it
			// passes.
			if( expiryMillis + expiry < currentMillis )
			{

				throw AuthErrors.wrapError( new ErrorBuilder( ProtocolCategory.METADATA, "Cache is expired" ) );
			}
		}
	}

	protected ColumnList filterRows( ColumnDefault query, ColumnList columns )
	{
		// Without a query or a condition the result is an empty list, not the full column list.
		if( query != null && query.getCondition() != null )
		{
			ColumnList filteredColumns = new ColumnList();

			collectMatches( query.getCondition(), columns, filteredColumns );

			return filteredColumns;
		}
		else
		{
			return new ColumnList( 0 );
		}
	}

	/**
	 * Walks the condition recursively. A BinaryPredicate contributes both sides whatever its
	 * operator. A BetweenPredicate contributes the columns named by its literal value, or by each
	 * literal in an ArrayBundle. For each name, the first column with that name is added, so a
	 * name repeated in the condition adds its column again.
	 */
	protected void collectMatches( Expression expression, ColumnList columns, ColumnList result )
	{
		if( expression instanceof BinaryPredicate )
		{
			BinaryPredicate andPredicate = ( BinaryPredicate )expression;
			collectMatches( andPredicate.getLeft(), columns, result );
			collectMatches( andPredicate.getRight(), columns, result );
		}
		else if( expression instanceof BetweenPredicate )
		{
			BetweenPredicate lastPredicate = ( BetweenPredicate )expression;

			if( lastPredicate.getValue() instanceof TypedLiteral )
			{
				String columnName = ( ( TypedLiteral )lastPredicate.getValue() ).getText();
				// parameter names may carry a leading '@'
				if( !StringUtils.isEmpty( columnName ) )
				{
					if( columnName.charAt( 0 ) == '@' )
					{
						columnName = columnName.substring( 1 );
					}
				}

				for( int i = 0; i < columns.size(); i++ )
				{
					if( StringUtils.isEqual( columnName, columns.get( i ).getName() ) )
					{
						result.add( columns.get( i ) );
						break;
					}
				}
			}
			else if( lastPredicate.getValue() instanceof ArrayBundle )
			{
				Expression[] arrayItems = ( ( ArrayBundle )lastPredicate.getValue() ).getItems();

				for( int i = 0; i < arrayItems.length; i++ )
				{
					Expression arrayItem = arrayItems[i];
					if( arrayItem instanceof TypedLiteral )
					{
						String columnName = ( ( TypedLiteral )arrayItem ).getText();
						if( !StringUtils.isEmpty( columnName ) )
						{
							if( columnName.charAt( 0 ) == '@' )
							{
								columnName = columnName.substring( 1 );
							}
						}

						for( int j = 0; j < columns.size(); j++ )
						{
							if( StringUtils.isEqual( columnName, columns.get( j ).getName() ) )
							{
								result.add( columns.get( j ) );
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The order matters: the column list must exist before newTableQuery attaches it, and both
	 * statements read the connection field set first.
	 */
	protected final void initialize( TableName connection, int columnCount )
	{
		this.connection = connection;
		tableEntries = new ColumnDefinitions( columnCount );
		indexQuery = newTableQuery();
		selectFilter = newFilter();
	}

	private CreateTableStatement newTableQuery()
	{
		CreateTableStatement query = new CreateTableStatement( null );
		query.setTable( connection );
		query.setColumns( tableEntries );
		return query;
	}

	private DeleteStatement2 newFilter()
	{
		DeleteStatement2 filter = new DeleteStatement2( null );
		filter.setTable( connection );
		return filter;
	}
}
