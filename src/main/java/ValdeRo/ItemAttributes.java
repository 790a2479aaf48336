package ValdeRo;

import java.util.HashMap;
import java.util.Vector;

/**
 * The attributes of an item (a {@link PropertyBag} too) that a script reads and writes by name ({@code [_log.info]}): a
 * value by name, several values under one name, the names that match a pattern. An item kind
 * that lives elsewhere (a log channel, a store) implements these over what it stands for.
 */
abstract class ItemAttributes extends PropertyBag {

	/**
	 * Returns the item of the given name that holds the attributes: this one by default.
	 *
	 * @param itemName the name of the item
	 * @param reportErrorIfNoData whether a missing item is an error
	 */
	public ItemAttributes getItem(String itemName, boolean reportErrorIfNoData) {
		return this;
	}

	/** Returns the value of an attribute, or null. */
	public abstract String getAttr(String attrName, boolean excludeCFGProps) throws CredentialException;

	/** Adds a value to an attribute. */
	public abstract void appendAttr(String attrName, String attrValue) throws CredentialException;

	/** Returns the number of values of an attribute. */
	public abstract int countAttr(String attrName, boolean excludeCFGProps) throws CredentialException;

	/** Returns the value of an attribute at a position (from 1). */
	public abstract String getAttrAt(String attrName, boolean excludeCFGProps, int position) throws CredentialException;

	/** Sets the value of an attribute. */
	public abstract void setAttr(String attrName, String value) throws CredentialException;

	/** Sets the value of an attribute; tells whether it could. */
	public abstract boolean trySetAttr(String attrName, String value);

	/** Returns the value of an attribute, or null where it has none or cannot be read. */
	public abstract String getAttrOrNull(String attrName);

	/** Sets the values of an attribute. */
	public abstract void setAttrValues(String name, Vector values);

	/** Returns the values of an attribute, or null where it has none. */
	public abstract Vector getAttrValues(String attrName, boolean excludeCFGProps);

	/** Returns the names of the attributes that match a pattern. */
	public abstract Vector getAttrNames(String pattern, boolean excludeCFGProps);

	/** Removes the values of an attribute. */
	public abstract void clearAttr(String attrName) throws CredentialException;

	/** Returns all the attributes, by name. */
	public abstract HashMap getAllAttrs();

	/** Sets the value of an attribute, ignoring errors. */
	public abstract void setAttrQuietly(String attrName, String attrValue);

	/** Called after an attribute is removed. */
	public abstract void removeAttrHook(String attrName, String attrValue);

	/** Called after an attribute is added. */
	public abstract void addAttrHook(String attrName, String attrValue);
}
