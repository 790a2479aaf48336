/*
 * Builds the NEXT_WEEK date range: each end takes the current time, moves forward by a day offset
 * and truncates the result to midnight. It then returns that instant as a DATETIME literal through
 * the driver's date converter.
 */
package ValdeRo;

/**
 * The Class NextWeekFunction.
 */
class NextWeekFunction extends RelativeDateFunction {
	
	/**
	 * Instantiates a new next week function.
	 *
	 * @param props
	 *            the props
	 */
	public NextWeekFunction(DriverProperties props) {
		super(props);
	}

	@Override
	public String getName() {
		return "NEXT_WEEK";
	}

	@Override
	public TypedLiteral getStart() {
		TimestampValue t = new TimestampValue();
		// For example, if getDayOfWeek returns 3, this adds 4 days.
		t.addDays(7 - t.getDayOfWeek());
		// Rebuilding from the date fields drops the time of day.
		t = new TimestampValue(t.getYear(), t.getMonth(), t.getDay(), 0, 0, 0);

		return new TypedLiteral(DataType.DATETIME, props.getDateConverter()
				.convert(t));
	}

	@Override
	public TypedLiteral getEnd() {
		TimestampValue t = new TimestampValue();
		t
				.addDays((7 - t.getDayOfWeek()) + 7);
		t = new TimestampValue(t.getYear(), t.getMonth(), t.getDay(), 0, 0, 0);

		return new TypedLiteral(DataType.DATETIME, props.getDateConverter()
				.convert(t));
	}

}
