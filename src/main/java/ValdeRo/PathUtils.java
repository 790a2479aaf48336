package ValdeRo;

import java.io.File;

/**
 * Paths as the scripts write them.
 */
final class PathUtils {

	private PathUtils() {
	}

	/**
	 * Normalizes a path: both separators become the platform's, and the "." and ".." steps are
	 * resolved where they can be ("a/./b/../c" gives "a/c"); a ".." that climbs above the start
	 * of a relative path stays.
	 *
	 * @param path the path
	 * @return the normalized path ("" for null)
	 */
	public static String normalize(String path) {
		if (path == null) {
			return "";
		}
		String p = path.replace('\\', '/');
		boolean absolute = p.startsWith("/");
		java.util.ArrayDeque<String> steps = new java.util.ArrayDeque<String>();
		for (String step : p.split("/")) {
			if (step.isEmpty() || step.equals(".")) {
				continue;
			}
			if (step.equals("..") && !steps.isEmpty() && !steps.peekLast().equals("..")) {
				steps.removeLast();
			} else if (!(step.equals("..") && absolute)) {
				steps.addLast(step);
			}
		}
		String joined = String.join(File.separator, steps);
		return absolute ? File.separator + joined : joined;
	}
}
