package ValdeRo;

/**
 * Provides a list of option names.
 */
public interface OptionNames
{
    /**
     * Gets the option names.
     * 
     * @return the option names
     */
    String[] names();

    /**
     * Gets the property table: each connection property as 19 consecutive strings, starting
     * with its name (see {@link PropertyInfo}). The tables name this method in several ways;
     * each name calls the next one, so that a table implements one of them.
     *
     * @return the property table
     */
    default String[] getProperties()
    {
        return getPropertyDefinitions();
    }

    /** Gets the property table (see {@link #getProperties()}). */
    default String[] getPropertyDefinitions()
    {
        return getPropertyDescriptors();
    }

    /** Gets the property table (see {@link #getProperties()}). */
    default String[] getPropertyDescriptors()
    {
        return getConnectionProperties();
    }

    /** Gets the property table (see {@link #getProperties()}). */
    default String[] getConnectionProperties()
    {
        return getPropertyValues();
    }

    /** Gets the property table (see {@link #getProperties()}). */
    default String[] getPropertyValues()
    {
        return getDescriptors();
    }

    /** Gets the property table (see {@link #getProperties()}). */
    default String[] getDescriptors()
    {
        return getProperties();
    }

    /**
     * Gets the names of the properties of a property table: the first of each 19 entries.
     *
     * @param table the property table
     * @return the property names, in the order of the table
     */
    static String[] namesOf(String[] table)
    {
        String[] names = new String[table.length / PropertyInfo.FIELD_COUNT];
        for (int i = 0; i < names.length; i++)
        {
            names[i] = table[i * PropertyInfo.FIELD_COUNT];
        }
        return names;
    }
}
