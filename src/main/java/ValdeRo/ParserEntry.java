package ValdeRo;

/**
 * A "name=value" entry a {@link ParserCore} read.
 */
class ParserEntry
{
	private final String name;
	private final String value;

	ParserEntry(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
}
