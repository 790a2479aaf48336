/*
 * Evaluates STARTSWITH on two arguments and returns integer 1 or 0, with 0 when either argument is
 * null.
 */
package ValdeRo;

public class StartsWithFunction extends AbstractFunction {

	public StartsWithFunction() {
		super("STARTSWITH", 4, 2, 2);
	}

	@Override
	public Object evaluate(RowSource2 container, Object[] args) throws Exception {
		validateArgs(args);

		if (isNullArg(args[0]) || isNullArg(args[1])) {
			return 0;
		}

		String s = ValueText.toStringOrDefault(args[0], "");
		String prefix = ValueText.toStringOrDefault(args[1], "");

		// With a non-empty container the test ignores case, matching if the lower-cased or
		// upper-cased forms agree. Otherwise it is case-sensitive, so "Abc" with "ab" gives 1 here
		// and 0 below.
		if (!container.isEmpty()) {
			boolean insensitive = s.toLowerCase().startsWith(prefix.toLowerCase());
			boolean sensitive = s.toUpperCase().startsWith(prefix.toUpperCase());
			
			return insensitive || sensitive ? 1 : 0;
		}

		return s.startsWith(prefix) ? 1 : 0;
	}

}
