package ValdeRo;

/**
 * The properties of a column in the source's data model that a composed query keeps: the name
 * of its type at the source.
 */
public class EdmProperties
{
	private final String typeName;

	/**
	 * @param typeName the name of the column's type at the source
	 */
	public EdmProperties(String typeName)
	{
		this.typeName = typeName;
	}

	/** Returns the name of the column's type at the source. */
	public String getTypeName()
	{
		return typeName;
	}
}
