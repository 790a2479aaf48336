package ValdeRo;

/**
 * The context of the transforms of a statement: the options that switch each transform on or
 * off (see {@link OptionSet}; a transform is on unless its option is false).
 */
public class TransformContext extends OptionSet {

	/**
	 * Switches a transform on or off (the first setting of an option stands).
	 *
	 * @param key the option of the transform
	 * @param on whether it is on
	 * @return this context
	 */
	public TransformContext set(OptionKey key, boolean on) {
		with(key, on);
		return this;
	}
}
