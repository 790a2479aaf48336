package ValdeRo;

/**
 * Holds information about a key-value pair
 */
public class KeyValuePair
{
	public String key;
	public String value;
}
