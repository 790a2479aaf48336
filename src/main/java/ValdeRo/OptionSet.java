/*
 * Collects option values by key for building an Options object. The first value set for a key
 * wins, and boolean reads fall back to a default.
 */
package ValdeRo;

import java.util.Hashtable;

public class OptionSet
{
	private Hashtable<OptionKey,Object> options=new Hashtable<OptionKey,Object>();
	
	public OptionSet with(OptionKey key,Object value)
	{
		// Later calls with the same key are ignored; Hashtable rejects null keys and values.
		putIfAbsent(key,value);
		return this;
	}
	
	public boolean getBoolean(OptionKey key)
	{
		return getBoolean(key,false);
	}
	
	public boolean getBoolean(OptionKey key,boolean dVal)
	{
		Object result=lookup(key);
		if(result instanceof Boolean)
			return (Boolean)result;
		return dVal;
	}

	public Options build()
	{
		return new Options(this);	
	}
	
	private void putIfAbsent(OptionKey key, Object value)
	{
		if(!options.containsKey(key))
			options.put(key,value);
	}

	private Object lookup(OptionKey key)
	{
		if(options.containsKey(key))
			return options.get(key);
		return null;
	}
}
