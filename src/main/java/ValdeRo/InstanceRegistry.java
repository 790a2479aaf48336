package ValdeRo;

import java.util.Hashtable;

/**
 * The objects that a connection keeps for its whole life, by name (such as its local views
 * manager, "JSONViewsInstance"), shared by the statements of the connection.
 */
class InstanceRegistry {
    private final Hashtable<String, Object> instances = new Hashtable<String, Object>();

    /** Returns the object kept under a name, or null. */
    public Object get(String name) {
        return instances.get(name);
    }

    /** Keeps an object under a name (replacing the one there was). */
    public void put(String name, Object instance) {
        instances.put(name, instance);
    }
}
