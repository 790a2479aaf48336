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
}
