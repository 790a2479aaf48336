package ValdeRo;

/**
 * A date literal that the first commit names by number only ({@link LiteralRegistry}): a range of
 * whole calendar units (days, weeks from Sunday, months, quarters, years) counted from the unit
 * that holds now. The range starts {@code start + startPerN * N} units from the current unit and
 * ends (excluded) {@code end + endPerN * N} units from it; N is the literal's argument, for the
 * literals whose name holds one. Its bounds are DATETIME literals written with the connection's
 * formatter, as the first commit's literals write theirs.
 */
abstract class CalendarRange extends DateRangeMacro {

	static final int DAY = 0;
	static final int WEEK = 1;
	static final int MONTH = 2;
	static final int QUARTER = 3;
	static final int YEAR = 4;

	private final String name;
	private final int unit;
	private final int start;
	private final int startPerN;
	private final int end;
	private final int endPerN;

	/**
	 * Creates the literal.
	 *
	 * @param properties the connection properties
	 * @param name the name of the literal
	 * @param unit DAY, WEEK, MONTH, QUARTER or YEAR
	 * @param start the first unit of the range, from the current one
	 * @param startPerN the units the start moves for each of N
	 * @param end the first unit after the range, from the current one
	 * @param endPerN the units the end moves for each of N
	 */
	protected CalendarRange(DriverProperties properties, String name, int unit, int start, int startPerN, int end,
			int endPerN) {
		super(properties);
		this.name = name;
		this.unit = unit;
		this.start = start;
		this.startPerN = startPerN;
		this.end = end;
		this.endPerN = endPerN;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public TypedLiteral startRange() {
		return bound(start + startPerN * count);
	}

	@Override
	public TypedLiteral endRange() {
		return bound(end + endPerN * count);
	}

	/** Returns the start of the unit that lies the given number of units from the current one. */
	private TypedLiteral bound(int units) {
		TimestampValue now = new TimestampValue();
		TimestampValue t;
		switch (unit) {
		case WEEK:
			t = new TimestampValue(now.getYear(), now.getMonth(), now.getDay(), 0, 0, 0);
			t.addDays(-now.getDayOfWeek() + 7 * units);
			break;
		case MONTH:
			t = new TimestampValue(now.getYear(), now.getMonth(), 1, 0, 0, 0);
			t.addMonths(units);
			break;
		case QUARTER:
			t = new TimestampValue(now.getYear(), now.getMonth() - (now.getMonth() - 1) % 3, 1, 0, 0, 0);
			t.addMonths(3 * units);
			break;
		case YEAR:
			t = new TimestampValue(now.getYear(), 1, 1, 0, 0, 0);
			t.addYears(units);
			break;
		default:
			t = new TimestampValue(now.getYear(), now.getMonth(), now.getDay(), 0, 0, 0);
			t.addDays(units);
			break;
		}
		return new TypedLiteral(DataType.DATETIME, properties.getFormatter().format(t));
	}
}
