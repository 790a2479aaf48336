package ValdeRo;

import java.util.Locale;

/**
 * The language that the rewriters write the captions (the labels of generated columns) in: the
 * locale of the connection, the default locale of the JVM when none is given.
 */
public class NlsCaptions {

	private final Locale locale;

	/**
	 * Creates captions in the default locale of the JVM.
	 */
	public NlsCaptions() {
		this(null);
	}

	/**
	 * Creates captions in a locale.
	 *
	 * @param locale the locale, or null for the default locale of the JVM
	 */
	public NlsCaptions(Locale locale) {
		this.locale = locale == null ? Locale.getDefault() : locale;
	}

	/**
	 * Returns the locale of the captions.
	 */
	public Locale getLocale() {
		return locale;
	}
}
