package ValdeRo;

/**
 * The marks that quote a name in a SQL dialect, as the tokenizer reads them: in standard SQL and
 * PostgreSQL "name"; in MySQL `name`, where "..." is a string. {@link Quoting} is the quote
 * style of the writers.
 */
public interface QuoteStyle
{
	/** Returns the opening quote of a name ("" when names are not quoted). */
	String getOpenQuote();

	/** Returns the closing quote of a name ("" when names are not quoted). */
	String getCloseQuote();
}
