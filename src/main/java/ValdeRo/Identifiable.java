package ValdeRo;

/**
 * Something known by a name.
 */
public interface Identifiable
{
	/**
	 * Returns the name.
	 */
	String getName();
}
