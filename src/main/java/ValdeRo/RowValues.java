package ValdeRo;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/** The values of a row given by position: the positions of the columns by name, and the row's attributes ('@' names, or null). */
public class RowValues
{
	final boolean streaming;
	final HashMap<String, Integer> index;
	final Vector values;
	final Hashtable<String, String> attributes;

	public RowValues(boolean streaming, HashMap<String, Integer> index, Vector values, Hashtable<String, String> attributes)
	{
		this.streaming = streaming;
		this.index = index;
		this.values = values;
		this.attributes = attributes;
	}
}
