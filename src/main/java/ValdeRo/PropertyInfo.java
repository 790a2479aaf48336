package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * One connection property of a property table ({@link OptionNames}): the table lists each
 * property as {@link #FIELD_COUNT} consecutive strings, in this order: name, caption (display
 * name), type ("String", "int" or "boolean"), default value, allowed values (comma-separated,
 * empty for any), description, required ("true"/"false"), category, visible ("true"/"false"),
 * flags ("SENSITIVE", "PASSWORD"), order in the category, order of the category, condition
 * (such as "AuthScheme=Kerberos": the property applies when another one has one of these
 * values), OAuth token ("true"), editor hints, internal name, basic requirement, sample value
 * and one more flag.
 */
public class PropertyInfo
{
	/** The number of strings that describe a property in a property table. */
	public static final int FIELD_COUNT = 19;

	/** The name, such as "Server"; property names are compared ignoring case. */
	public final String name;

	/** The display name, such as "Auth Scheme". */
	public final String caption;

	/** The type: "String", "int" or "boolean". */
	public final String type;

	/** The default value, empty when there is none. */
	public final String defaultValue;

	/** The allowed values, empty when any value is allowed. */
	public final String[] values;

	/** The description. */
	public final String description;

	/** Whether a connection needs the property. */
	public final boolean required;

	/** The category, such as "Authentication"; empty for the miscellaneous ones. */
	public final String category;

	/** Whether the property is documented (shown); the hidden ones are accepted too. */
	public final boolean visible;

	/** The flags: "SENSITIVE" or "PASSWORD" for a secret, else empty. */
	public final String flags;

	/** The condition, such as "AuthScheme=Kerberos", empty when there is none. */
	public final String condition;

	/**
	 * Reads a property from a property table.
	 *
	 * @param table the property table
	 * @param offset the index of the property's first string (its name)
	 */
	public PropertyInfo(String[] table, int offset)
	{
		this.name = table[offset];
		this.caption = table[offset + 1];
		this.type = table[offset + 2];
		this.defaultValue = table[offset + 3];
		this.values = splitList(table[offset + 4]);
		this.description = table[offset + 5];
		this.required = "true".equalsIgnoreCase(table[offset + 6]);
		this.category = table[offset + 7];
		this.visible = "true".equalsIgnoreCase(table[offset + 8]);
		this.flags = table[offset + 9];
		this.condition = table[offset + 12];
	}

	/** Splits a comma-separated list, leaving out the empty items. */
	static String[] splitList(String text)
	{
		List<String> items = new ArrayList<String>();
		for (String item : text.split(","))
		{
			if (item.trim().length() > 0)
			{
				items.add(item.trim());
			}
		}
		return items.toArray(new String[items.size()]);
	}

	/** Tells whether the property holds an integer. */
	public boolean isInt()
	{
		return "int".equalsIgnoreCase(type);
	}

	/** Tells whether the property holds a boolean. */
	public boolean isBoolean()
	{
		return "boolean".equalsIgnoreCase(type);
	}

	/** Tells whether the value is a secret (a password, key or token) to keep out of logs. */
	public boolean isSensitive()
	{
		return flags.length() > 0;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
