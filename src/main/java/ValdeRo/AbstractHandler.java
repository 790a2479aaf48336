/*
 * Evaluates a config key through a handler picked by the subclass's getKey, falling back to
 * ProviderSetup.providerOptions when that key is null or unregistered. setConfig must run first,
 * since it creates the handler table.
 */
package ValdeRo;

import java.util.Hashtable;

public abstract class AbstractHandler implements ConfigAware, Evaluable {
    private DatabaseConnection config;
    private Hashtable<String, Handler> handlers;

    @Override
    public void setConfig(DatabaseConnection config) {
        this.config = config;
        // A fresh table on each call drops earlier registrations.
        handlers = new Hashtable<String, Handler>();
    }

    protected abstract String getKey();

    public DatabaseConnection getConfig() {
        return this.config;
    }

    @Override
    public Object evaluate(ConfigKey key) {
        return resolveHandler().handle(key);
    }

    protected Handler resolveHandler() {
        String currentKey = getKey();
        if (currentKey == null || !handlers.containsKey(currentKey)) {
            return ProviderSetup.providerOptions;
        }
        return handlers.get(currentKey);
    }

    protected void register(String name, Handler handler) {
        handlers.put(name, handler);
    }
}
