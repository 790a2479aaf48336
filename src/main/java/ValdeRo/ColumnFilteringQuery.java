/*
 * For COLUMNS metadata, keeps only the Node elements of the column list, gives duplicate columns
 * aliases and returns them in a new list. Every other kind uses the inherited filtering.
 */
package ValdeRo;

import java.util.Iterator;

public class ColumnFilteringQuery extends MetadataQuery
{
	@Override
	protected <T> ColumnDefinitions<T> filterColumns( ColumnDefinitions<T> columns )throws Exception
	{
		if( kind != MetadataKind.COLUMNS )
		{
			return super.filterColumns( columns );
		}

		ColumnDefinitions filteredColumns = new ColumnDefinitions<>();

		Iterator<T> i = columns.iterator();

		while( i.hasNext() )
		{
			T column = i.next();
			if( column instanceof Node )
			{
				filteredColumns.add( ( Node )column );
			}
		}

		// Aliasing runs on the filtered list, so only Node columns take part in it.
		NormalizationHelper.aliasDuplicateColumns( filteredColumns );
		ColumnDefinitions convertedColumns = new ColumnDefinitions<>();
		Iterator<Node> iterator = ( ( ColumnDefinitions<Node> )filteredColumns ).iterator();
		while( iterator.hasNext() )
		{
			convertedColumns.add( iterator.next() );
		}

		return convertedColumns;
	}
}
