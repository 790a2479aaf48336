package ValdeRo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A list of items by index, the base of the typed lists (BooleanList, ExpressionList,
 * ResultList, CatalogSchemaList): a subclass reads its items with its own type and may say
 * how items are labelled, described by attribute and ordered.
 */
public class ItemList implements Comparator<Object>
{
	/** The items, in order. */
	protected final List<Object> items = new ArrayList<Object>();

	/** Creates an empty list. */
	public ItemList()
	{
	}

	/** Creates a list holding the given items, in order. */
	public ItemList( Object[] entries )
	{
		if( entries != null )
		{
			items.addAll( Arrays.asList( entries ) );
		}
	}

	/** Returns the item at the index. */
	public Object getItem( int index )
	{
		return items.get( index );
	}

	/** Sets the item at the index, growing the list with empty slots where needed. */
	public void set( int index, Object item )
	{
		if( index >= items.size() )
		{
			setCount( index + 1 );
		}
		items.set( index, item );
	}

	/** Returns the number of items. */
	public int getCount()
	{
		return items.size();
	}

	/** Returns the number of items. */
	public int size()
	{
		return items.size();
	}

	/** Sets the number of items: new slots are empty (null), extra items are dropped. */
	public void setCount( int count )
	{
		while( items.size() > count )
		{
			items.remove( items.size() - 1 );
		}
		while( items.size() < count )
		{
			items.add( null );
		}
	}

	/** Sorts the items with {@link #compare}. */
	public void sort()
	{
		Collections.sort( items, this );
	}

	/** Orders two items by their labels. */
	@Override
	public int compare( Object p1, Object p2 )
	{
		return compareText( p1 == null ? null : getLabel( p1 ), p2 == null ? null : getLabel( p2 ) );
	}

	/** Returns the label of an item: its text. */
	protected String getLabel( Object item )
	{
		return String.valueOf( item );
	}

	/** Returns an attribute of an item by name: "Label" is its label, others are empty. */
	protected String getAttribute( Object item, String attr )
	{
		return "Label".equalsIgnoreCase( attr ) ? getLabel( item ) : "";
	}

	/** Compares two texts without regard to case; null comes first. */
	protected static int compareText( String s1, String s2 )
	{
		if( s1 == null )
		{
			return s2 == null ? 0 : -1;
		}
		if( s2 == null )
		{
			return 1;
		}
		return String.CASE_INSENSITIVE_ORDER.compare( s1, s2 );
	}
}
