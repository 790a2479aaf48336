package ValdeRo;

import java.util.EnumMap;

/**
 * The optional components that can be plugged into the engine, by key (as the handler of the
 * schema-only queries). A component that is not registered is not used: the engine does the
 * work itself.
 */
final class ComponentRegistry
{
	/** The keys of the components. */
	public enum ComponentKey
	{
		/** The handler of the schema-only and describe-only queries ({@link SchemaOnlyHandler}). */
		SchemaOnlyManager
	}

	/** The registry of the engine. */
	public static final ComponentRegistry instance = new ComponentRegistry();

	private final EnumMap<ComponentKey, Object> components = new EnumMap<ComponentKey, Object>(ComponentKey.class);

	private ComponentRegistry()
	{
	}

	/** Returns the component registered under a key, or null if there is none. */
	public synchronized Object get(ComponentKey key)
	{
		return key == null ? null : components.get(key);
	}

	/**
	 * Registers a component under a key (replacing the one there was); null removes it.
	 */
	public synchronized void register(ComponentKey key, Object component)
	{
		if (component == null)
			components.remove(key);
		else
			components.put(key, component);
	}
}
