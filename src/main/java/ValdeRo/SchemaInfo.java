package ValdeRo;

/**
 * A schema as the metadata queries report it: its name and its label ({@link NamedValues} has
 * these members, and its extra properties by name).
 */
public interface SchemaInfo
{
	/** Returns the name of the schema. */
	String getName();

	/** Returns the label of the schema (its name as shown), or null. */
	String getLabel();

	/** Returns the schemas of a metadata query's rows (null for null). */
	static SchemaInfo[] of(NamedValues[] schemas)
	{
		if (schemas == null)
			return null;
		SchemaInfo[] result = new SchemaInfo[schemas.length];
		for (int i = 0; i < schemas.length; i++)
		{
			final NamedValues schema = schemas[i];
			result[i] = new SchemaInfo()
			{
				public String getName() {return schema.getName();}
				public String getLabel() {return schema.getLabel();}
			};
		}
		return result;
	}
}
