package ValdeRo;

/**
 * A child of the current element of a {@link JsonParserEngine}: its type (0 object, 1 array,
 * 2 string, 3 number, 4 boolean, 5 null), its name and its text.
 */
public class JsonAttribute
{
	private final int type;
	private final String name;
	private final String value;

	public JsonAttribute(int type, String name, String value)
	{
		this.type = type;
		this.name = name;
		this.value = value;
	}

	/** The type of the value (0 object ... 5 null). */
	public int getType()
	{
		return type;
	}

	/** The name of the element. */
	public String getName()
	{
		return name;
	}

	/** The text of the value (a string in its JSON form, with quotes). */
	public String getValue()
	{
		return value;
	}
}
