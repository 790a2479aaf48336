package ValdeRo;

import java.util.regex.Pattern;

/**
 * The cache filter that makes column names fit the cache database: with normalizing on, every
 * character other than a letter, a digit or '_' becomes '_' (and a name that starts with a
 * digit gets a leading '_'); a name that does not match the identifier pattern of the cache
 * (a regular expression read from the cache's SYS_SQLINFO) is normalized the same way; a name
 * longer than the maximum length is cut.
 */
public class CacheFilterBuilder implements CacheFilter {

	private int maxNameLength;
	private boolean normalizeNames;
	private Pattern identifierPattern;

	/** Sets the maximum length of a name; 0 or less for none. */
	public void setMaxNameLength(int maxNameLength) {
		this.maxNameLength = maxNameLength;
	}

	/** Sets whether the names are normalized. */
	public void setNormalizeNames(boolean normalizeNames) {
		this.normalizeNames = normalizeNames;
	}

	/**
	 * Sets the identifier pattern of the cache: a regular expression that a name the cache
	 * accepts as it is matches.
	 */
	public void setIdentifierPattern(String pattern) {
		this.identifierPattern = StringUtils.isNullOrEmpty(pattern) ? null : Pattern.compile(pattern);
	}

	@Override
	public String filterName(String name) {
		if (name == null) {
			return null;
		}
		String result = name;
		if (normalizeNames || (identifierPattern != null && !identifierPattern.matcher(name).matches())) {
			result = normalize(result);
		}
		if (maxNameLength > 0 && result.length() > maxNameLength) {
			result = result.substring(0, maxNameLength);
		}
		return result;
	}

	private static String normalize(String name) {
		StringBuilder sb = new StringBuilder(name.length() + 1);
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			boolean ok = Character.isLetterOrDigit(c) || c == '_';
			if (ok) {
				sb.append(c);
			} else if (sb.length() == 0 || sb.charAt(sb.length() - 1) != '_') {
				sb.append('_');
			}
		}
		if (sb.length() == 0 || Character.isDigit(sb.charAt(0))) {
			sb.insert(0, '_');
		}
		return sb.toString();
	}
}
