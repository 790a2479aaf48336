package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the parser of a query collects besides the tree: the parameter markers of the text, in
 * their order (the placeholders, numbered $1, $2... by the writer), and the literals that the
 * parser turned into bound parameters (the bindings), which a caller may discard to keep the
 * literals in the SQL text.
 */
public class ParseContext
{
	private final List<Token> placeholders = new ArrayList<Token>();
	private final List<Token> bindings = new ArrayList<Token>();
	private boolean bindingsDiscarded;

	/** Creates an empty context. */
	public ParseContext()
	{
	}

	/** Records a parameter marker of the text. */
	public void addPlaceholder(Token token)
	{
		placeholders.add(token);
	}

	/** Returns the parameter markers of the text, in their order. */
	public List<Token> getPlaceholders()
	{
		return placeholders;
	}

	/** Records a literal that the parser turned into a bound parameter. */
	public void addBinding(Token literal)
	{
		if (!bindingsDiscarded)
			bindings.add(literal);
	}

	/** Returns the literals turned into bound parameters. */
	public List<Token> getBindings()
	{
		return bindings;
	}

	/** Forgets the bindings: the literals stay in the SQL text. */
	public void discardBindings()
	{
		bindings.clear();
		bindingsDiscarded = true;
	}

	/** Tells whether the bindings were discarded. */
	public boolean isBindingsDiscarded()
	{
		return bindingsDiscarded;
	}
}
