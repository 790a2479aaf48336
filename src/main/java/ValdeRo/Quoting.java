package ValdeRo;

/**
 * How a SQL dialect writes names and parameter markers: the format of a quoted identifier
 * (%s standing for the name, as "\"%s\""), the format of a parameter marker ({0} standing for
 * its 1-based index, as "${0}"), and how the database stores unquoted identifiers.
 */
public class Quoting implements Cloneable, QuoteStyle
{
	/** Standard SQL: identifiers in double quotes, ? as parameter marker. */
	public static final Quoting DEFAULT = new Quoting("\"%s\"", "?", true, false, false, false, false);

	/**
	 * PostgreSQL: identifiers in double quotes, $1, $2... as parameter markers, unquoted
	 * identifiers stored in lower case.
	 */
	public static final Quoting POSTGRESQL = new Quoting("\"%s\"", "${0}", true, false, true, false, false);

	private final String identifierFormat;
	private final String parameterFormat;
	private boolean quoteIdentifiers;
	private boolean storesUpperCaseIdentifiers;
	private boolean storesLowerCaseIdentifiers;
	private boolean storesMixedCaseIdentifiers;
	private boolean plainNames;

	/**
	 * Creates a quoting.
	 *
	 * @param identifierFormat the format of a quoted identifier, %s standing for the name
	 * @param parameterFormat the format of a parameter marker, {0} standing for its 1-based
	 *        index (a format without {0}, as "?", is written as it is)
	 * @param quoteIdentifiers whether the writer quotes every identifier
	 * @param storesUpperCaseIdentifiers whether the database stores unquoted identifiers in upper case
	 * @param storesLowerCaseIdentifiers whether the database stores unquoted identifiers in lower case
	 * @param storesMixedCaseIdentifiers whether the database stores unquoted identifiers as written
	 * @param plainNames whether names are written as they are, the quote characters in them not doubled
	 */
	public Quoting(String identifierFormat, String parameterFormat, boolean quoteIdentifiers,
			boolean storesUpperCaseIdentifiers, boolean storesLowerCaseIdentifiers,
			boolean storesMixedCaseIdentifiers, boolean plainNames)
	{
		this.identifierFormat = identifierFormat == null ? "%s" : identifierFormat;
		this.parameterFormat = parameterFormat == null ? "?" : parameterFormat;
		this.quoteIdentifiers = quoteIdentifiers;
		this.storesUpperCaseIdentifiers = storesUpperCaseIdentifiers;
		this.storesLowerCaseIdentifiers = storesLowerCaseIdentifiers;
		this.storesMixedCaseIdentifiers = storesMixedCaseIdentifiers;
		this.plainNames = plainNames;
	}

	/** Returns a copy of the quoting, whose settings may be changed. */
	public Quoting copy()
	{
		try
		{
			return (Quoting) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns what turns names and parameter indexes into SQL for a writer: the quoting
	 * itself (see quote and formatParameter).
	 */
	public Quoting getTransformer()
	{
		return this;
	}

	/** Returns the format of a quoted identifier. */
	public String getIdentifierFormat()
	{
		return identifierFormat;
	}

	/** Returns the format of a parameter marker. */
	public String getParameterFormat()
	{
		return parameterFormat;
	}

	/** Returns the opening quote of an identifier ("" when names are not quoted). */
	public String getOpenQuote()
	{
		int at = identifierFormat.indexOf("%s");
		return at < 0 ? "" : identifierFormat.substring(0, at);
	}

	/** Returns the closing quote of an identifier ("" when names are not quoted). */
	public String getCloseQuote()
	{
		int at = identifierFormat.indexOf("%s");
		return at < 0 ? "" : identifierFormat.substring(at + 2);
	}

	/**
	 * Quotes a name: the identifier format applied to it. The quote characters in the name
	 * are not doubled here (see escape).
	 */
	public String quote(String name)
	{
		if (name == null)
			return null;
		int at = identifierFormat.indexOf("%s");
		if (at < 0)
			return name;
		return identifierFormat.substring(0, at) + name + identifierFormat.substring(at + 2);
	}

	/**
	 * Doubles in a name the closing quote character, so that the quoted name stands for it
	 * (unless the quoting writes plain names).
	 */
	public String escape(String name)
	{
		String close = getCloseQuote();
		if (name == null || plainNames || close.isEmpty())
			return name;
		return name.replace(close, close + close);
	}

	/** Escapes then quotes a name. */
	public String quoteIdentifier(String name)
	{
		return quote(escape(name));
	}

	/** Writes the marker of the parameter of the given 1-based index. */
	public String formatParameter(int index)
	{
		return parameterFormat.replace("{0}", String.valueOf(index));
	}

	/** Tells whether parameters are written with their index ($1, @p1) rather than as ?. */
	public boolean hasIndexedParameters()
	{
		return parameterFormat.contains("{0}");
	}

	/**
	 * Writes an unquoted identifier as the database stores it: in lower or upper case, or as
	 * written.
	 */
	public String normalize(String name)
	{
		if (name == null)
			return null;
		if (storesLowerCaseIdentifiers)
			return name.toLowerCase();
		if (storesUpperCaseIdentifiers)
			return name.toUpperCase();
		return name;
	}

	/** Tells whether the writer quotes every identifier. */
	public boolean isQuoteIdentifiers()
	{
		return quoteIdentifiers;
	}

	/** Tells whether the database stores unquoted identifiers in upper case. */
	public boolean storesUpperCaseIdentifiers()
	{
		return storesUpperCaseIdentifiers;
	}

	/** Sets whether the database stores unquoted identifiers in upper case. */
	public void setStoresUpperCaseIdentifiers(boolean value)
	{
		this.storesUpperCaseIdentifiers = value;
	}

	/** Tells whether the database stores unquoted identifiers in lower case. */
	public boolean storesLowerCaseIdentifiers()
	{
		return storesLowerCaseIdentifiers;
	}

	/** Sets whether the database stores unquoted identifiers in lower case. */
	public void setStoresLowerCaseIdentifiers(boolean value)
	{
		this.storesLowerCaseIdentifiers = value;
	}

	/** Tells whether the database stores unquoted identifiers as written. */
	public boolean storesMixedCaseIdentifiers()
	{
		return storesMixedCaseIdentifiers;
	}

	/** Tells whether names are written as they are, their quote characters not doubled. */
	public boolean isPlainNames()
	{
		return plainNames;
	}
}
