package ValdeRo;

import java.util.Hashtable;
import java.util.List;

/**
 * Config interface for database properties and settings.
 */
public interface ConfigSource {

    /**
     * Return all properties assosiated with this source.
     *
     * @return hashtable of properties.
     */
    Hashtable<String,String> getProperties() throws Exception;

    /**
     * Return a list of all property keys.
     *
     * @return a list of all property keys.
     */
    List<String> getNames() throws Exception;

    /**
     * Return this config source's name.
     *
     * @return this config source's name.
     */
    String getName();

    /**
     * Return a property value.
     *
     * @param key to lookup value.
     * @param cons a flag passed along with the lookup.
     */
    String getValue(String key, boolean cons)
            throws Exception;

    /**
     * Test if a property value exists.
     */
    boolean hasKey(String key);

    /**
     * Resolve a string against the given key.
     *
     * @param key to lookup.
     * @param orig original String value.
     * @return resolved String.
     */
    String resolve(String key, String orig);

    /**
     * Reset this config source.
     */
    void reset();
}
