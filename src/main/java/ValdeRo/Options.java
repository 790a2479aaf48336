package ValdeRo;

/**
 * The options of a rewrite or check, as an {@link OptionSet} builds them.
 */
public class Options {

	private final OptionSet set;

	public Options(OptionSet set) {
		this.set = set;
	}

	/**
	 * Makes options with the named steps switched on.
	 */
	public static Options of(String[] names) {
		OptionSet set = new OptionSet();
		for (String name : names)
			set.with(OptionKey.valueOf(name), Boolean.TRUE);
		return set.build();
	}

	public boolean getBoolean(OptionKey key) {
		return set.getBoolean(key);
	}

	public boolean getBoolean(OptionKey key, boolean defaultValue) {
		return set.getBoolean(key, defaultValue);
	}
}
