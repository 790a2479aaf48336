/*
 * Growable list of strings on a raw Vector with lenient reads: an index out of range or a null
 * entry reads as an empty string, and getInt turns anything unparseable into 0. The mutators
 * return 0 whenever they return.
 */
package ValdeRo;

import java.util.Vector;

public class StringList
{
    private Vector items = new Vector();

    public String get(int index)    {
        if((index < 0) || (index >= items.size()))
            return "";


        if(items.elementAt(index) == null)
            return "";

        return items.elementAt(index).toString();
    }

    public int add(int value)       { items.addElement("" + value); return 0; }

    public int add(String value)    { items.addElement(value); return 0; }

    /**
     * Clamps the prefix to the string's length: ("abcdef", 3) adds "abc", and ("ab", 5) adds "ab".
     */
    public int addPrefix(String str, int prefixSize)
    {
        if(prefixSize > str.length())
            prefixSize = str.length();

        items.addElement(str.substring(0, prefixSize));

        return 0;
    }

    /**
     * Vector.setSize truncates, or pads with nulls that get reads as "".
     */
    public int resize(int size)
    {
        items.setSize(size);
        return 0;
    }

    /**
     * No range check here: Vector.setElementAt throws for an index outside 0..size-1.
     */
    public int set(int index, String value)  { items.setElementAt(value, index); return 0; }

    public int size()           { return items.size(); }
    public void clear()         { items.setSize(0); }
    /**
     * For example, "42" gives 42, while "4x", an empty entry or a missing entry gives 0.
     */
    public int getInt(int index)
    {
        int result = 0;
        String value = get(index);

        try
        {
            result = Integer.parseInt(value);
        }
        catch(Exception ex)
        {
            result = 0;
        }

        return result;
    }

    public int lengthAt(int index)  { return get(index).length(); }

    public int indexOf(String value){ return items.indexOf(value);}

    /**
     * An index out of range is ignored.
     */
    public int removeAt(int index)
    {
        if((index < 0) || (index >= items.size()))
            return 0;

        items.removeElementAt(index);

        return 0;
    }

    /**
     * Nulls print as empty: entries a, null, b give "[a,,b]".
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("[");

        if(items.size() > 0)
        {
            sb.append(get(0));
            for(int index = 1; index < items.size(); index++)
            {
                sb.append(",");
                sb.append(get(index));
            }
        }

        sb.append("]");

        return sb.toString();
    }
}
