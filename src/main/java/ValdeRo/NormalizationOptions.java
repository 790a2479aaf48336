package ValdeRo;

/**
 * The settings of a connection as the authentication and provider classes read them: a
 * {@link DatabaseConnection} (its properties, its log through getMetaData()) with
 * {@link #a(String)}, the short way to read one property by name.
 */
public interface NormalizationOptions extends DatabaseConnection {

    /**
     * Returns the value of a connection property.
     *
     * @param name the property name, in any case
     * @return the value, or null when it is not set
     */
    default String a(String name) {
        return quoteIdentifier(name);
    }
}
