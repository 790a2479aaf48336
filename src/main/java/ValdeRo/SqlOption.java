package ValdeRo;

/**
 * How a dialect writes the statements it is given (see SqlEscaper.defaultOption()).
 */
public enum SqlOption
{
	/** Each part written by the hooks of the dialect, standard SQL where they return null. */
	DEFAULT
}
