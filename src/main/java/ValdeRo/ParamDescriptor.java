/*
 * Describes one parameter: name, optional table, label, Java type, description, default and
 * current value. getDisplayName shows the table when it is set, otherwise the name, adding '*' for
 * wildcards, so name "id" with table "users" and wildcard gives "users*".
 */
package ValdeRo;

class ParamDescriptor
{
	private String name;
	private String table;
	private boolean wildcard = false;
	private String label;
	private Class<?> javaType = String.class; // default value
	private String description;
	private Object defaultValue;
	private Object value;
	
	public String getName()
	{
		return name;
	}
	
	public String getDisplayName()
	{
		String ret = StringUtils.isEmpty(table) ?
				wildcard ? name + "*" : name
				:
				wildcard ? table + "*" : table;
		
		return ret;
	}
	
	public String getLabel()
	{
		return label;
	}
	
	public Class<?> getJavaType()
	{
		return javaType;
	}
	
	public String getDescription()
	{
		return description;
	}

	public Object getValue()
	{
		// The default is copied in on read, so setValue(null) brings it back on the next getValue;
		// a defaulted parameter never reads as null.
		if (value == null && defaultValue != null)
			value = defaultValue;
		
		return value;
	}
	
	public void setValue(Object val)
	{
		value = val;
	}

	public boolean isWildcard()
	{
		return wildcard;
	}
	
	public ParamDescriptor(String name, String table, String label, Class<?> javaType, String description,
							final Object defaultValue, final boolean canBeWildcard)
	{
		this.name = name;
		this.label = label;
		this.table = table;
		this.javaType = javaType;
		this.description = description;
		this.defaultValue = defaultValue;
		this.wildcard = canBeWildcard;
	}
}
