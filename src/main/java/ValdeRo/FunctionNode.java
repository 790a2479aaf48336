package ValdeRo;

/**
 * A function call of a projection or a condition as the rewrite steps see it: the call with its
 * flags (whether it is complete, see {@link Node#getFlags()}), whether a step resolved it (gave
 * it its alias), the owner of the function ("UDF" for a user-defined one) and the metadata
 * attached to it.
 */
public class FunctionNode extends FunctionCall {

	private String owner;
	private Object metadata;

	/**
	 * Creates a call.
	 *
	 * @param name the name of the function
	 * @param arguments the arguments
	 */
	public FunctionNode(String name, ColumnDefinitions<Expression> arguments) {
		super(name, arguments);
	}

	/**
	 * Creates a call of arguments given as a node list.
	 *
	 * @param name the name of the function
	 * @param arguments the arguments, in their order
	 */
	public FunctionNode(String name, NodeList<Expression> arguments) {
		super(name, argumentsOf(arguments));
	}

	private static ColumnDefinitions<Expression> argumentsOf(NodeList<Expression> arguments) {
		ColumnDefinitions<Expression> result = new ColumnDefinitions<Expression>();
		if (arguments != null) {
			for (Expression argument : arguments) {
				result.add(argument);
			}
		}
		return result;
	}

	/**
	 * Creates a call with an alias.
	 *
	 * @param name the name of the function
	 * @param alias the alias of the call, or null
	 * @param arguments the arguments
	 */
	public FunctionNode(String name, String alias, ColumnDefinitions<Expression> arguments) {
		super(name, alias, arguments);
	}

	/**
	 * Creates a call with an alias and flags.
	 *
	 * @param name the name of the function
	 * @param alias the alias of the call, or null
	 * @param arguments the arguments
	 * @param flags whether the call is complete; null for true
	 */
	public FunctionNode(String name, String alias, ColumnDefinitions<Expression> arguments, Boolean flags) {
		super(name, alias, arguments);
		setComplete(flags == null || flags.booleanValue());
	}

	/**
	 * Creates a call with an alias and flags, telling whether it is resolved.
	 *
	 * @param name the name of the function
	 * @param alias the alias of the call, or null
	 * @param arguments the arguments
	 * @param resolved whether a rewrite step resolved the call
	 * @param flags whether the call is complete; null for true
	 */
	public FunctionNode(String name, String alias, ColumnDefinitions<Expression> arguments, boolean resolved,
			Boolean flags) {
		this(name, alias, arguments, flags);
		setResolved(resolved);
	}

	/**
	 * Returns the owner of the function ("UDF" for a user-defined one), or null.
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * Sets the owner of the function.
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * Returns the metadata attached to the call (the items a table-valued function adds), or
	 * null; the caller tells the type it attached.
	 *
	 * @param <T> the type of the metadata
	 */
	@SuppressWarnings("unchecked")
	public <T> T getMetadata() {
		return (T) metadata;
	}

	/**
	 * Attaches metadata to the call.
	 */
	public void setMetadata(Object metadata) {
		this.metadata = metadata;
	}
}
