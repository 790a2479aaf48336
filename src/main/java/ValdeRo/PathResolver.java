package ValdeRo;

import java.io.File;

/**
 * Resolves the paths a script names: ~ stands for the home directory, and a relative path is
 * looked up in the library directories of the environment, else taken from the working
 * directory.
 */
final class PathResolver {

	/**
	 * A resolved path.
	 */
	static final class Location {

		/** The path. */
		final String path;

		/** Whether something exists at the path. */
		final boolean exists;

		Location(String path) {
			this.path = path;
			this.exists = StringUtils.exists(path);
		}
	}

	private PathResolver() {
	}

	/**
	 * Replaces a leading ~ of a path with the home directory of the environment.
	 *
	 * @param visitor the visitor running the script
	 * @param path the path
	 * @return the path with the home directory
	 */
	static String expandHome(Visitor visitor, String path) {
		if (path == null) {
			return null;
		}
		String home = visitor.environment.homeDirectory;
		if (path.equals("~")) {
			return home;
		}
		if (path.startsWith("~/") || path.startsWith("~" + File.separator)) {
			return StringUtils.combine(home, path.substring(2));
		}
		return path;
	}

	/**
	 * Resolves a path: an absolute path (after ~) as it is; a relative one in the first library
	 * directory that holds it, else in the working directory.
	 *
	 * @param visitor the visitor running the script
	 * @param path the path
	 * @return the resolved path
	 */
	static Location resolve(Visitor visitor, String path) {
		String p = expandHome(visitor, path);
		if (StringUtils.isAbsolute(p)) {
			return new Location(p);
		}
		for (String dir : visitor.environment.libraryPath) {
			String candidate = StringUtils.combine(dir, p);
			if (StringUtils.exists(candidate)) {
				return new Location(candidate);
			}
		}
		return new Location(StringUtils.combine(visitor.environment.workingDirectory, p));
	}
}
