package ValdeRo;

import java.sql.Types;

/**
 * A date range macro called as a SQL function of its name: {@code LAST_90_DAYS(d)} or, for the
 * macros over N periods, {@code LAST_N_MONTHS(n, d)}, is true when the date and time d lies in
 * the range (from its start, included, to its end, excluded), false when it does not, and NULL
 * for a NULL date.
 */
public class DateRangeCall extends FunctionBase {

	private final DateRangeMacro macro;

	/**
	 * Makes a macro a function.
	 *
	 * @param macro the macro
	 */
	public DateRangeCall(DateRangeMacro macro) {
		super(macro.getName(), Types.BOOLEAN, macro instanceof RelativeDateRange ? 2 : 1,
				macro instanceof RelativeDateRange ? 2 : 1);
		this.macro = macro;
	}

	@Override
	public Object evaluate(RowSource2 row, Object[] args) throws Exception {
		checkArguments(args);
		Object value = args[args.length - 1];
		if (isNull(value)) {
			return null;
		}
		TimestampValue date = converter.a(value, null);
		TypedLiteral start;
		TypedLiteral end;
		synchronized (macro) {
			if (macro instanceof RelativeDateRange) {
				int count = converter.toInt(args[0], 1);
				if (count < 0) {
					throw FunctionErrors.create("Function",
							FunctionErrors.message("The function {0} requires a number of periods of 0 or more, but {1} was given."),
							getName(), count);
				}
				((RelativeDateRange) macro).setCount(count);
			}
			start = macro.startRange();
			end = macro.endRange();
		}
		long t = date.toDate().getTime();
		return Boolean.valueOf(t >= bound(start) && t < bound(end));
	}

	/** Returns the time of a bound in milliseconds. */
	private static long bound(TypedLiteral literal) throws SqlException {
		return TypeConverter.DEFAULT.toTimestamp(literal.getText(), null).toDate().getTime();
	}
}
