/*
 * Supplies settings from a map parsed once, at construction, out of the connection's
 * quoteIdentifier output for the instance. Names starting with an underscore bypass the map.
 */
package ValdeRo;

import java.util.HashMap;

public class PropertyResolver implements Settings2
{
	private DatabaseConnection source;
	private HashMap<String,String> values;

	public PropertyResolver(DatabaseConnection source,String instance) throws Exception
	{
		this.source=source;
		values=new HashMap<String,String>();
		for(NamedValue val:EnvironmentUtils.parse(source.quoteIdentifier(instance)))
			values.put(val.name,val.getText());

	}

	@Override
	public String getValue(String name)
	{
		if(name.startsWith("_"))
			return source.quoteIdentifier(name);
		name=StringUtils.normalize(name);
		// Lookups use the normalized name; an absent name yields null, which getBoolean turns into
		// its default.
		if(values.containsKey(name))
			return values.get(name);
		return null;
	}

	@Override
	public boolean getBoolean(String name,boolean dVal)
	{
		String value=getValue(name);
		return StringUtils.toBoolean(value,dVal);
	}

	@Override
	public void setValue(String name,String text)
	{
		try
		{
			// Writes go only to the connection, not to the parsed map, and any exception is caught
			// here.
			source.setOption(name,text);
		}catch(Exception e){}
	}

	@Override
	public DatabaseConnection getSource()
	{
		return source;
	}
}
