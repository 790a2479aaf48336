package ValdeRo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The environment the scripts run in: the working directory that relative paths start from,
 * the home directory that ~ stands for, the directories searched for libraries, the variables
 * that attribute values may name ([name]), and the libraries the scripts imported.
 */
public final class ScriptEnvironment {

	/** The name of the session the scripts run in, as their log entries name it. */
	public volatile String name = "script";

	/** The directory relative paths start from: the process's working directory at first. */
	public volatile String workingDirectory = System.getProperty("user.dir");

	/** The directory ~ stands for: the user's home directory at first. */
	public volatile String homeDirectory = System.getProperty("user.home");

	/** The directories searched for a library that is not found elsewhere. */
	public final List<String> libraryPath = new ArrayList<String>();

	/** The variables attribute values may name, by name. */
	public final Map<String, String> variables = new ConcurrentHashMap<String, String>();

	/** The libraries the scripts imported. */
	public final ScriptLibraries libraries = new ScriptLibraries();

	/**
	 * Creates an environment whose library path is the directories of the class path.
	 */
	public ScriptEnvironment() {
		String classPath = System.getProperty("java.class.path");
		if (classPath != null) {
			for (String entry : classPath.split(File.pathSeparator)) {
				File f = new File(entry);
				String dir = f.isDirectory() ? f.getPath() : f.getParent();
				if (dir != null && !libraryPath.contains(dir)) {
					libraryPath.add(dir);
				}
			}
		}
	}
}
