package ValdeRo;

import java.util.Hashtable;

/**
 * The aliases of the scripts: a tag name that an alias tag ({@link AliasTag}) stands for,
 * mapped to the name of the script it calls.
 */
final class ConfigRegistry {

	private static final Hashtable<String, String> ALIASES = new Hashtable<String, String>();

	private ConfigRegistry() {
	}

	/**
	 * Returns the aliases, by tag name; callers add to them.
	 */
	public static Hashtable<String, String> getAliases() {
		return ALIASES;
	}
}
