/*
 * Orders string keys by the int each one maps to in a map of Integer values. The constructor
 * starts the inherited key list empty, adds every key of the map to it and keeps the map for
 * comparisons; compare casts both arguments to String and delegates to compareValues.
 */
package ValdeRo;

import java.util.HashMap;
import java.util.Iterator;

public  class IntValueComparator extends ListComparator
{
    HashMap valueMap = null;

    public IntValueComparator( HashMap valueMap )
    {
        super( new String[0] );
        // Get all the keys from the value map and add them to the key list.
        Iterator iterator = valueMap.keySet().iterator();
        while ( iterator.hasNext() )
        {
            String keyValue = (String)iterator.next();
            keys.add( keyValue );
        }
        // Set local valueMap to that passed to constructor.
        this.valueMap = valueMap;

    }

    public int compareValues( String key1, String key2 )
    {
        // Both keys must be in the map with Integer values; a missing key makes intValue throw
        // NullPointerException.
        int val1 = ( (Integer)valueMap.get( key1 ) ).intValue();
        int val2 = ( (Integer)valueMap.get( key2 ) ).intValue();

        // Using relational tests rather than subtraction keeps results correct at the int
        // extremes, such as Integer.MIN_VALUE against 1.
        if ( val1 > val2 )
        {
            return 1;
        }
        else if ( val1 < val2 )
        {
            return -1;
        }
        else
            return 0;
    }

    protected String toKey( String value )
    {
        return null;
    }

    @Override
    protected String keyOf( Object value )
    {
        return toKey( (String)value );
    }

    @Override
    public int compare( Object first, Object second )
    {
        return compareValues( (String)first, (String)second );
    }
}
