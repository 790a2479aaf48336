package ValdeRo;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The libraries (jar files or class directories) the scripts imported: each gets a class loader,
 * registered under its namespace, and a prefix may stand for a namespace.
 */
public final class ScriptLibraries {

	/** The class loaders of the libraries, by path. */
	private final Map<String, ClassLoader> loaders = new LinkedHashMap<String, ClassLoader>();

	/** The class loaders of the namespaces. */
	private final Map<String, ClassLoader> namespaces = new LinkedHashMap<String, ClassLoader>();

	/** The namespaces of the prefixes. */
	private final Map<String, String> prefixes = new LinkedHashMap<String, String>();

	/**
	 * Loads a library (once per path) and registers it.
	 *
	 * @param path the path of the jar file or class directory
	 * @param ns the namespace of its operations, or null
	 * @param prefix the prefix that stands for the namespace, or null
	 * @throws SqlException if the library does not exist
	 */
	public synchronized void load(String path, String ns, String prefix) throws SqlException {
		File file = new File(path);
		if (!file.exists()) {
			throw new SqlException("58030", "The library " + path + " was not found.");
		}
		ClassLoader loader = loaders.get(file.getAbsolutePath());
		if (loader == null) {
			try {
				loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, ScriptLibraries.class.getClassLoader());
			} catch (MalformedURLException e) {
				throw new SqlException("58030", "The library " + path + " can not be loaded.", e);
			}
			loaders.put(file.getAbsolutePath(), loader);
		}
		if (ns != null) {
			namespaces.put(ns, loader);
			if (prefix != null) {
				prefixes.put(prefix, ns);
			}
		}
	}

	/**
	 * Returns the class loader of a namespace or of the namespace a prefix stands for, or null.
	 *
	 * @param nsOrPrefix a namespace or a prefix
	 */
	public synchronized ClassLoader getLoader(String nsOrPrefix) {
		ClassLoader loader = namespaces.get(nsOrPrefix);
		if (loader == null && prefixes.containsKey(nsOrPrefix)) {
			loader = namespaces.get(prefixes.get(nsOrPrefix));
		}
		return loader;
	}

	/**
	 * Tells whether a library was loaded from a path.
	 */
	public synchronized boolean isLoaded(String path) {
		return loaders.containsKey(new File(path).getAbsolutePath());
	}
}
