package ValdeRo;

public class QuarterEndFunction extends SqlFunction {
	public QuarterEndFunction() {
		super("LDQUARTER", 91, 1, 2);
	}

	@Override
	public Object execute(RowSource2 rowSource, Object[] parameters) throws Exception {
		checkParameters(parameters);

		TimestampValue dt = toTimestamp(rowSource, parameters[0], TimestampValue.now());

		if (parameters.length >= 2) {
			dt.addMonths(ValueConverter.toInt(parameters[1], 0) * 3);
		}

		dt.addMonths(2 - ((dt.getMonth() - 1) % 3));

		return new TimestampValue(dt.getYear(), dt.getMonth(), dt.getLastDayOfMonth());
	}
}
