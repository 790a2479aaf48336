package ValdeRo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The date formats that parsed dates before ({@link DateValue}), the one that parsed last first,
 * so that the next date in the same form is parsed at the first try. It also gives the formats
 * most used in a locale and the common date patterns.
 */
public class DateFormatCache {

	/** The most formats kept. */
	private static final int LIMIT = 16;

	/** The common date patterns, tried last. */
	private static final String[] PATTERNS = { "yyyy-MM-dd", "yyyy/MM/dd", "yyyyMMdd", "MM/dd/yyyy", "dd.MM.yyyy",
			"dd-MMM-yyyy", "MMM d, yyyy", "d MMM yyyy" };

	/** A format of the cache, and the next one. */
	public static final class Entry {
		/** The format. */
		public final DateFormat format;
		/** The next entry, or null after the last. */
		public Entry next;

		Entry(DateFormat format, Entry next) {
			this.format = format;
			this.next = next;
		}
	}

	private Entry first;

	/** Returns the entry of the format used last, or null when the cache is empty. */
	public synchronized Entry first() {
		return first;
	}

	/**
	 * Puts a format first (a copy of it: the caller may change its own); the least recently used
	 * one goes when more than the limit are kept.
	 *
	 * @param format the format
	 */
	public synchronized void add(DateFormat format) {
		Entry previous = null;
		for (Entry e = first; e != null; previous = e, e = e.next) {
			if (e.format.equals(format)) {
				if (previous != null) {
					previous.next = e.next;
					e.next = first;
					first = e;
				}
				return;
			}
		}
		first = new Entry((DateFormat) format.clone(), first);
		int count = 0;
		for (Entry e = first; e != null; e = e.next) {
			if (++count == LIMIT) {
				e.next = null;
			}
		}
	}

	/**
	 * Returns the format of a pattern that the cache holds.
	 *
	 * @param pattern the pattern (SimpleDateFormat)
	 * @return the format, or null when the cache holds none of this pattern
	 */
	public synchronized DateFormat get(String pattern) {
		for (Entry e = first; e != null; e = e.next) {
			if (e.format instanceof SimpleDateFormat && ((SimpleDateFormat) e.format).toPattern().equals(pattern)) {
				return e.format;
			}
		}
		return null;
	}

	/** Returns the common date patterns. */
	public String[] getPatterns() {
		return PATTERNS.clone();
	}

	/**
	 * Returns the date formats of a locale, from the shortest to the longest (lenient parsing
	 * is off).
	 *
	 * @param locale the locale
	 * @return the formats
	 */
	public ArrayList<DateFormat> getFormats(Locale locale) {
		ArrayList<DateFormat> formats = new ArrayList<DateFormat>();
		for (int style : new int[] { DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG, DateFormat.FULL }) {
			DateFormat f = DateFormat.getDateInstance(style, locale);
			f.setLenient(false);
			formats.add(f);
		}
		return formats;
	}
}
