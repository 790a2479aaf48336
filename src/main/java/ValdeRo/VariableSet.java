package ValdeRo;

/**
 * The variables SHOW VARIABLES lists: the server's system variables (ServerSettings), by name.
 */
final class VariableSet
{
    private final ServerSettings settings;

    VariableSet(ServerSettings settings)
    {
        this.settings = settings;
    }

    /** Returns the names, in order. */
    public String[] names()
    {
        return settings.values.keySet().toArray(new String[0]);
    }

    /** Returns the value of a variable, or null where it is not set. */
    public String get(String name)
    {
        return settings.values.get(name);
    }
}
