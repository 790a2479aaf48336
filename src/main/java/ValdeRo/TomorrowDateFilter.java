package ValdeRo;

class TomorrowDateFilter extends DateFilter {
	public TomorrowDateFilter(DriverProperties esc) {
		super(esc);
	}

	@Override
	public String getName() {
		return "TOMORROW";
	}

	@Override
	public TypedLiteral getStart() {
		TimestampValue del = new TimestampValue();
		del.addDays(1);
		TimestampValue tomorrow = new TimestampValue(del.getYear(), del.getMonth(), del.getDay(), 0, 0, 0);
		return new TypedLiteral(DataType.DATETIME, properties.getDateFormatter().format(tomorrow));
	}

	@Override
	public TypedLiteral getEnd() {
		TimestampValue del = new TimestampValue();
		del.addDays(2);
		TimestampValue after_tomorrow = new TimestampValue(del.getYear(), del.getMonth(), del.getDay(), 0, 0, 0);
		return new TypedLiteral(DataType.DATETIME, properties.getDateFormatter().format(after_tomorrow));
	}

}
