package ValdeRo;

/**
 * The kinds of the tokens of SQL text (see Token).
 */
public enum TokenType
{
	/** A name or keyword, quoted or not; also a PostgreSQL cast suffix such as "::int". */
	Identifier,
	/** A string literal ('...', E'...' or $tag$...$tag$); the text holds the value. */
	Str,
	/** A number literal. */
	Number,
	/** An opening parenthesis. */
	Open,
	/** A closing parenthesis. */
	Close,
	/** A comma. */
	Comma,
	/** The dot between the parts of a qualified name. */
	Dot,
	/** The semicolon that ends a statement. */
	Semicolon,
	/** An operator (=, <>, ||, +, ...). */
	Operator,
	/** A parameter marker: ?, $1 or :name. */
	Parameter,
	/** A variable: @name or @@name. */
	Variable,
	/** A comment; the text holds what is between the comment marks. */
	Comment,
	/** The end of the text. */
	End,
	/** A character that starts no token. */
	Unknown
}
