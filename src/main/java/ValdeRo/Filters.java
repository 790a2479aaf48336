package ValdeRo;

import java.util.Collection;

/**
 * Selects the items of a collection with a {@link Matcher}.
 */
public final class Filters
{
	private Filters()
	{
	}

	/**
	 * Adds to target the items of source that the matcher matches.
	 *
	 * @return the number of items added
	 */
	public static <T> int collect(Collection<? extends T> source, Collection<? super T> target, Matcher<? super T> matcher)
	{
		int count = 0;
		if (source == null)
			return 0;
		for (T item : source) {
			if (matcher.match(item) >= 0) {
				target.add(item);
				count++;
			}
		}
		return count;
	}
}
