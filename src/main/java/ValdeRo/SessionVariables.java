package ValdeRo;

/**
 * The variables of a MySQL front-end session (max_allowed_packet, character_set_client, ...),
 * by name regardless of case.
 */
final class SessionVariables
{
    /** The version the front end gives itself. */
    public static final String SERVER_VERSION = "5.7.22";
    public static final String MAX_ALLOWED_PACKET = "max_allowed_packet";
    public static final String CHARACTER_SET_CLIENT = "character_set_client";
    public static final String CHARACTER_SET_RESULTS = "character_set_results";

    private final ServerSettings values = new ServerSettings();

    /**
     * Returns a number variable, or the default where it is not set.
     */
    public int getInt(String name, int defaultValue)
    {
        return values.getSize(name, defaultValue);
    }

    public void setVariable(String name, String value)
    {
        values.values.put(name, value);
    }
}
