package ValdeRo;

/**
 * Tells how an item matches a condition: 0 or more when it matches (lower is closer), -1 when
 * it does not. See {@link Filters#collect}.
 */
public interface Matcher<T>
{
	/** Returns 0 or more when the item matches, -1 when it does not. */
	int match(T item);
}
