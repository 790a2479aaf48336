package ValdeRo;

import java.util.Hashtable;

/**
 * Builds the inputs of a script from a statement: the context's own parameters, then the values
 * of the statement's parameters by name (without a leading @, : or ?); a NULL value is left out.
 * Names are upper-cased where the connection upper-cases its identifiers (UpperCaseIdentifiers).
 */
public class ParameterBuilder
{
	private final ConnectionProperties settings;

	public ParameterBuilder(ConnectionProperties settings)
	{
		this.settings = settings;
	}

	public Hashtable<String, Object> build(ConnectionContext context, ColumnList values)
	{
		Hashtable<String, Object> inputs = new Hashtable<String, Object>();
		if (context != null && context.getParameters() != null)
			inputs.putAll(context.getParameters());
		for (int i = 0; values != null && i < values.size(); i++)
		{
			ColumnEntry e = values.get(i);
			String name = e.getName();
			if (StringUtils.isEmpty(name) || e.getValue() == null)
				continue;
			name = "@:?".indexOf(name.charAt(0)) >= 0 ? name.substring(1) : name;
			inputs.put(settings != null && settings.isUpperCaseNames() ? name.toUpperCase() : name, e.getValue());
		}
		return inputs;
	}
}
