package ValdeRo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The core of a component: the object that receives its events, the object that owns it, and
 * the properties that the component sets on its core (type, kind, enabled, code, name and
 * value), plus configuration settings read and written by text through evaluate(String).
 * While {@link #initializing} is true the component is setting its first values.
 */
public class BaseNode
{
	/** True while the owner sets the first values of the core. */
	public boolean initializing;

	private final Object events;
	private final Object owner;
	private final Map<String, String> settings = new LinkedHashMap<String, String>();
	private int type;
	private int kind;
	private boolean enabled;
	private int code;
	private String name = "";
	private String value = "";

	/**
	 * Creates the core of a component.
	 *
	 * @param events the object that receives the events of the core
	 * @param owner the object that owns it (the component itself when it has no other owner)
	 */
	public BaseNode(Object events, Object owner)
	{
		this.events = events;
		this.owner = owner;
	}

	/** Returns the object that receives the events. */
	public Object getEvents()
	{
		return events;
	}

	/** Returns the object that owns the core. */
	public Object getOwner()
	{
		return owner;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getKind()
	{
		return kind;
	}

	public void setKind(int kind)
	{
		this.kind = kind;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public int getCode()
	{
		return code;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name == null ? "" : name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value == null ? "" : value;
	}

	/**
	 * Reads or writes configuration settings by text. "name=value" sets a setting (several may
	 * be given, separated by line breaks) and returns an empty string; "name" returns the value
	 * of the setting, or an empty string when it is not set. Names are not case sensitive; the
	 * names Type, Kind, Enabled, Code, Name and Value stand for the properties of the core.
	 *
	 * @param config the settings to write, or the name of the one to read
	 * @return the value read, or an empty string after a write
	 * @throws Asn1Exception when a value given for a numeric or boolean property is not one
	 */
	public String evaluate(String config) throws Asn1Exception
	{
		if (config == null)
		{
			return "";
		}
		if (config.indexOf('=') < 0)
		{
			return read(config.trim());
		}
		for (String line : config.split("\r\n|\n|\r"))
		{
			int eq = line.indexOf('=');
			if (eq <= 0)
			{
				continue;
			}
			write(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
		return "";
	}

	private String read(String key)
	{
		String k = key.toLowerCase();
		if ("type".equals(k))
		{
			return String.valueOf(type);
		}
		if ("kind".equals(k))
		{
			return String.valueOf(kind);
		}
		if ("enabled".equals(k))
		{
			return String.valueOf(enabled);
		}
		if ("code".equals(k))
		{
			return String.valueOf(code);
		}
		if ("name".equals(k))
		{
			return name;
		}
		if ("value".equals(k))
		{
			return value;
		}
		String v = settings.get(k);
		return v == null ? "" : v;
	}

	private void write(String key, String text) throws Asn1Exception
	{
		String k = key.toLowerCase();
		try
		{
			if ("type".equals(k))
			{
				type = Integer.parseInt(text);
			}
			else if ("kind".equals(k))
			{
				kind = Integer.parseInt(text);
			}
			else if ("code".equals(k))
			{
				code = Integer.parseInt(text);
			}
			else if ("enabled".equals(k))
			{
				if (!"true".equalsIgnoreCase(text) && !"false".equalsIgnoreCase(text))
				{
					throw new Asn1Exception("Invalid value for Enabled: '" + text + "' (true or false).");
				}
				enabled = Boolean.parseBoolean(text);
			}
			else if ("name".equals(k))
			{
				setName(text);
			}
			else if ("value".equals(k))
			{
				setValue(text);
			}
			else
			{
				settings.put(k, text);
			}
		}
		catch (NumberFormatException e)
		{
			throw new Asn1Exception("Invalid value for " + key + ": '" + text + "' is not a number.");
		}
	}
}
