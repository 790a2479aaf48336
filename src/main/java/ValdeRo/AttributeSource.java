package ValdeRo;

import java.util.Vector;

/**
 * What a {@link DynamicItem} reads its attributes from and writes them to: its name, the names
 * of its attributes and their values.
 */
public interface AttributeSource {

	/** Returns the name of the source. */
	String getName();

	/** Returns the names of the attributes. */
	String[] getAttributeNames();

	/**
	 * Returns the values of an attribute, or null where it has none.
	 *
	 * @throws CredentialException where the attribute cannot be read
	 */
	Vector getValues(String name) throws CredentialException;

	/**
	 * Sets an attribute to a value (null clears it).
	 *
	 * @throws CredentialException where the attribute cannot be set
	 */
	void setValue(String name, String value) throws CredentialException;
}
