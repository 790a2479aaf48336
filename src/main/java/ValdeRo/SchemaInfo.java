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
}
