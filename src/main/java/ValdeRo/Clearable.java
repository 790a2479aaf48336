package ValdeRo;

/**
 * An object that holds collected or cached values and can drop them all.
 */
public interface Clearable {

	/**
	 * Removes every value the object holds.
	 *
	 * @throws Exception if the values cannot be removed
	 */
	void clear() throws Exception;
}
