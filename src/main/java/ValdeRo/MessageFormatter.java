package ValdeRo;

import java.util.Locale;

/**
 * Formats and localises the messages of the driver.
 * <p>
 * A template holds placeholders {@code {0}}, {@code {1}}, ... that are replaced by the
 * arguments of the same index; quotes are kept as they are (unlike
 * {@code java.text.MessageFormat}). A placeholder with no argument stays as it is.
 */
public final class MessageFormatter {

	private MessageFormatter() {
	}

	/**
	 * Replaces the placeholders of a template by the arguments.
	 *
	 * @param template the template, or {@code null}
	 * @param args     the arguments
	 * @return the message, or {@code null} if the template is {@code null}
	 */
	public static String format(String template, Object... args) {
		if (template == null || args == null || args.length == 0) {
			return template;
		}
		StringBuilder sb = new StringBuilder(template.length() + 16 * args.length);
		int i = 0;
		int n = template.length();
		while (i < n) {
			char ch = template.charAt(i);
			if (ch == '{') {
				int end = i + 1;
				while (end < n && Character.isDigit(template.charAt(end))) {
					end++;
				}
				if (end > i + 1 && end < n && template.charAt(end) == '}' && end - i < 10) {
					int index = Integer.parseInt(template.substring(i + 1, end));
					if (index < args.length) {
						sb.append(String.valueOf(args[index]));
						i = end + 1;
						continue;
					}
				}
			}
			sb.append(ch);
			i++;
		}
		return sb.toString();
	}

	/**
	 * Looks a template up in a bundle and replaces its placeholders by the arguments.
	 * If the bundle has no template for the key, the key itself is the template.
	 *
	 * @param bundle the bundle, or {@code null}
	 * @param key    the key of the template
	 * @param args   the arguments
	 * @return the message
	 */
	public static String format(MessageBundle bundle, String key, Object... args) {
		String template = bundle == null ? null : bundle.getTemplate(key);
		return format(template == null ? key : template, args);
	}

	/**
	 * Translates a message into the language of the default locale, where the driver has
	 * a translation (see {@link ErrorMessages}).
	 *
	 * @param text the message in English
	 * @return the translation, or the message itself
	 */
	public static String localize(String text) {
		return localize(ErrorMessages.INSTANCE, text);
	}

	/**
	 * Translates a message with the given translator, if the language of the default
	 * locale is the one it translates into (Japanese).
	 *
	 * @param translator the translator, or {@code null}
	 * @param text       the message in English
	 * @return the translation, or the message itself
	 */
	public static String localize(MessageTranslator translator, String text) {
		if (translator == null || text == null || !"ja".equals(Locale.getDefault().getLanguage())) {
			return text;
		}
		return translator.translate(MessageDomains.DEFAULT, text);
	}

	/**
	 * Localises a message template and replaces its placeholders by the arguments.
	 *
	 * @param template the template in English
	 * @param args     the arguments
	 * @return the message
	 */
	public static String message(String template, Object... args) {
		return format(localize(template), args);
	}

	/**
	 * Creates the error raised by a part of the driver (for example a function).
	 *
	 * @param code    the code: the name of the part that raises it
	 * @param message the message
	 * @return the exception
	 */
	public static SqlException exception(String code, String message) {
		return new SqlException(code, message);
	}
}
