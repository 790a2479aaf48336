package ValdeRo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The run of an operation that fills rows itself (a ResultSetSource, an authentication step,
 * a metadata handler): what it reads (the attributes that the engine gives it, such as
 * "connection", "query" and "parameters"; its named parameters; the settings, properties and
 * configuration rows) and what it gives back (the rows it emits, the output row, the
 * variables it sets). A row is filled with setValue, then addRow or emitRow hands a copy of it
 * to the result handler (or keeps it in the rows when there is none); the row stays the same
 * object, so that a reader filling it again for each row may keep it.
 */
public class Query2
{
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private final Map<String, String> parameters = new HashMap<String, String>();
	private final Map<String, String> variables = new HashMap<String, String>();
	private final ArrayList<ResultRow> rows = new ArrayList<ResultRow>();
	private ResultRow settings = new ResultRow();
	private ResultRow properties = new ResultRow();
	private ResultRow config = new ResultRow();
	private final ResultRow output = new ResultRow();
	private final ResultRow row = new ResultRow();
	private ResultHandler handler;
	private boolean completed;
	private boolean suspended;

	/** Creates a run whose emitted rows are kept in getRows(). */
	public Query2()
	{
	}

	/**
	 * Creates a run whose emitted rows go to a handler.
	 *
	 * @param handler the handler of the rows, or null to keep them in getRows()
	 */
	public Query2(ResultHandler handler)
	{
		this.handler = handler;
	}

	private static String key(String name)
	{
		return name == null ? "" : name.toLowerCase();
	}

	/** Returns an attribute that the engine gave the operation ("connection", "query", ...), or null. */
	public Object getAttribute(String name)
	{
		return attributes.get(key(name));
	}

	/** Gives the operation an attribute. */
	public void setAttribute(String name, Object value)
	{
		attributes.put(key(name), value);
	}

	/**
	 * Returns an object of the run: the attribute of the name, else the setting of the name,
	 * else null.
	 */
	public Object getObject(String name)
	{
		Object value = getAttribute(name);
		return value != null ? value : settings.getValue(name);
	}

	/**
	 * Returns a text of the run: the attribute of the name as text, else the setting of the
	 * name, else null.
	 */
	public String getString(String name)
	{
		Object value = getObject(name);
		return value == null ? null : value.toString();
	}

	/** Returns a named parameter of the operation, or null. */
	public String getParameter(String name)
	{
		return parameters.get(key(name));
	}

	/** Sets a named parameter of the operation. */
	public void setParameter(String name, String value)
	{
		parameters.put(key(name), value);
	}

	/** Returns the settings of the connection that runs the operation. */
	public ResultRow getSettings()
	{
		return settings;
	}

	/** Sets the settings of the connection that runs the operation. */
	public void setSettings(ResultRow settings)
	{
		this.settings = settings == null ? new ResultRow() : settings;
	}

	/** Returns the properties that the operation reads and fills (as those of an authentication step). */
	public ResultRow getProperties()
	{
		return properties;
	}

	/** Sets the properties of the operation. */
	public void setProperties(ResultRow properties)
	{
		this.properties = properties == null ? new ResultRow() : properties;
	}

	/** Returns the configuration of the operation. */
	public ResultRow getConfig()
	{
		return config;
	}

	/** Sets the configuration of the operation. */
	public void setConfig(ResultRow config)
	{
		this.config = config == null ? new ResultRow() : config;
	}

	/** Returns the output row, which the operation fills with what it gives back besides its rows. */
	public ResultRow getOutput()
	{
		return output;
	}

	/** Returns the row being filled. */
	public ResultRow getRow()
	{
		return row;
	}

	/** Sets a value of the row being filled. */
	public void setValue(String name, String value)
	{
		row.set(name, value);
	}

	/**
	 * Sets a variable of the run (such as "@affectedrows"); it is also set in the row being
	 * filled, whose names starting with '@' are attributes of the row.
	 */
	public void setVariable(String name, String value)
	{
		variables.put(key(name), value);
		row.set(name, value);
	}

	/** Returns a variable of the run, or null. */
	public String getVariable(String name)
	{
		return variables.get(key(name));
	}

	/**
	 * Hands a copy of the row being filled to the handler of the rows, or keeps it in
	 * getRows() when there is no handler.
	 */
	public void emitRow() throws SqlException
	{
		if (handler != null)
		{
			handler.handleRow(this);
		}
		else
		{
			rows.add(copyOf(row));
		}
	}

	/** Adds the row being filled to the rows (same as emitRow). */
	public void addRow() throws SqlException
	{
		emitRow();
	}

	/** Returns the rows emitted and kept (those of a run without handler). */
	public ArrayList<ResultRow> getRows()
	{
		return rows;
	}

	/** Ends the run: the operation gave all it had to give; kept rows go to the handler. */
	public void complete() throws SqlException
	{
		completed = true;
		suspended = false;
		if (handler != null && !rows.isEmpty())
		{
			handler.handleRows(new ArrayList<ResultRow>(rows));
			rows.clear();
		}
	}

	/** Tells whether the run ended. */
	public boolean isCompleted()
	{
		return completed;
	}

	/** Suspends the run until a step that runs apart (as a browser login) gives its result. */
	public void suspend()
	{
		suspended = true;
	}

	/** Resumes the run after the step that suspended it gave its result. */
	public void resume()
	{
		suspended = false;
	}

	/**
	 * Runs an authentication step as a part of this run: the step gets a run of its own with
	 * this run's attributes, parameters and settings, and the given properties as its
	 * properties and configuration. This run is suspended while the step works; when the step
	 * returns, the consumer gets the step's output row (it resumes this run).
	 *
	 * @param step the step to run; null runs nothing
	 * @param properties the properties the step reads and completes
	 * @param consumer the taker of the step's result, or null
	 * @throws SqlException when the step fails
	 */
	public void run(AuthHandler step, ResultRow properties, AuthResultConsumer consumer) throws SqlException
	{
		if (step == null)
		{
			return;
		}
		Query2 sub = new Query2();
		sub.attributes.putAll(attributes);
		sub.parameters.putAll(parameters);
		sub.settings = settings;
		if (properties != null)
		{
			sub.properties = properties;
			sub.config = properties;
		}
		suspend();
		step.handle(sub);
		if (consumer != null)
		{
			consumer.consumeRow(sub.getOutput());
		}
		else
		{
			resume();
		}
	}

	/** Tells whether the run waits for a step that runs apart. */
	public boolean isSuspended()
	{
		return suspended;
	}

	private static ResultRow copyOf(ResultRow source)
	{
		ResultRow copy = new ResultRow();
		for (String name : source.getFieldNames())
		{
			copy.set(name, source.getValue(name));
		}
		return copy;
	}

	/** Runs an operation in this run: its rows are emitted here. */
	public void run(ResultSetSource operation) throws SqlException
	{
		operation.execute(this);
	}
}
