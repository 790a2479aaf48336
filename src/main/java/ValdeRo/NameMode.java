package ValdeRo;

/**
 * How the metadata lookups fold the case of unquoted identifiers.
 */
public enum NameMode
{
    /** Names are kept as given. */
    None,
    /** Names are stored in upper case. */
    Upper,
    /** Names are stored in lower case. */
    Lower
}
