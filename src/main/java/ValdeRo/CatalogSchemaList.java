/*
 * List of NamedValues entries keyed by catalog name (the entry's name) and schema name (its
 * label). The Object overrides cast to NamedValues and delegate to the typed methods, so an item
 * of another type throws ClassCastException.
 */
package ValdeRo;

public class CatalogSchemaList extends ItemList
{
	public CatalogSchemaList( NamedValues[] entries )
	{
		super( entries );
	}

	public CatalogSchemaList()
	{
		super( new NamedValues[0] );
	}

	public NamedValues getEntry( int index ) throws CredentialException
	{
		return ( NamedValues )getItem( index );
	}

	public NamedValues[] getEntries() throws Exception
	{
		return items.toArray( new NamedValues[items.size()] );
	}

	/**
	 * Linear search for the first entry matching both names. Entries whose lookup throws are
	 * skipped, and -1 means no entry matched.
	 */
	public int findIndex( String catalogName, String schemaName )
	{
		int size = getCount();

		for( int i = 0; i < size; i++ )
		{
			try
			{
				NamedValues entry = getEntry( i );

				if( StringUtils.isEqual( catalogName, entry.getName() ) &&
						StringUtils.isEqual( schemaName, entry.getLabel() ) )
				{
					return i;
				}
			}
			catch( Exception e )
			{
				continue;
			}
		}

		return -1;
	}

	/**
	 * Orders by name, then by label. A null entry sorts before any non-null entry, and two nulls
	 * compare equal.
	 */
	public int compareEntries( NamedValues p1, NamedValues p2 )
	{
		if( p1 != null )
		{
			if( p2 != null )
			{
				int rc = compareText( p1.getName(), p2.getName() );

				if( rc != 0 )
				{
					return rc;
				}

				return compareText( p1.getLabel(), p2.getLabel() );
			}

			return ( 1 );
		}

		if( p2 != null )
		{
			return ( -1 );
		}

		return ( 0 );
	}

	protected String getLabel( NamedValues item )
	{
		return item.getLabel();
	}

	/**
	 * Only "CatalogName" and "SchemaName" map to values; any other attribute yields an empty
	 * string.
	 */
	protected String getAttribute( NamedValues item, String attr )
	{
		if( StringUtils.isEqual( "CatalogName", attr ) )
		{
			return item.getName();
		}

		if( StringUtils.isEqual( "SchemaName", attr ) )
		{
			return item.getLabel();
		}

		return "";
	}

	@Override
	protected String getAttribute( Object item, String attr )
	{
		return getAttribute( ( NamedValues )item, attr );
	}

	@Override
	protected String getLabel( Object item )
	{
		return getLabel( ( NamedValues )item );
	}

	@Override
	public int compare( Object p1, Object p2 )
	{
		return compareEntries( ( NamedValues )p1, ( NamedValues )p2 );
	}
}
