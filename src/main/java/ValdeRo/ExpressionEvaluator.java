package ValdeRo;

/**
 * Expression evaluator
 */
public interface ExpressionEvaluator
{
	/**
	 * Evaluates the expression for the given row.
	 */
	EvaluationResult evaluate(Expression expression, Object row,
			TypeConverter types) throws SqlException;

	/** An expression ready to evaluate. */
	interface Prepared
	{
		/**
		 * Evaluates the expression.
		 *
		 * @param row the row or the session attributes that the expression reads, or null
		 * @param types the converter of the values, or null
		 * @return the value, or null for SQL NULL
		 */
		Object evaluate(Object row, TypeConverter types) throws SqlException;
	}

	/** Prepares an expression to evaluate it (with evaluate) for rows or sessions. */
	default Prepared prepare(final Expression expression)
	{
		return new Prepared()
		{
			public Object evaluate(Object row, TypeConverter types) throws SqlException
			{
				EvaluationResult result = ExpressionEvaluator.this.evaluate(expression, row, types);
				return result == null ? null : result.getValue();
			}
		};
	}

	/**
	 * Returns the evaluator of constant expressions: literals (their value), the current moment
	 * (CURRENT_TIMESTAMP, NOW, GETDATE, CURRENT_DATE, TODAY, as a TimestampValue), and
	 * DATEADD(part, number, date) with part YEAR, MONTH, WEEK, DAY, HOUR, MINUTE or SECOND.
	 */
	static ExpressionEvaluator create()
	{
		return new ExpressionEvaluator()
		{
			public EvaluationResult evaluate(Expression expression, Object row, TypeConverter types) throws SqlException
			{
				return new EvaluationResult(value(expression));
			}

			private Object value(Expression e) throws SqlException
			{
				if (e == null)
					return null;
				if (e instanceof FunctionCall)
					return call((FunctionCall) e);
				if (e instanceof TypedLiteral)
				{
					Object raw = e.getValue().getRawValue();
					return raw;
				}
				if (e.isConstant())
					return e.getValue().getRawValue();
				throw new SqlException("42000", "The expression can not be evaluated: " + e.toSql());
			}

			private TimestampValue time(Expression e) throws SqlException
			{
				Object v = value(e);
				if (v instanceof TimestampValue)
					return (TimestampValue) v;
				if (v == null)
					return null;
				return TimestampValue.parse(v.toString());
			}

			private Object call(FunctionCall f) throws SqlException
			{
				String name = f.getName() == null ? "" : f.getName().toUpperCase();
				ColumnDefinitions<Expression> args = f.getArguments();
				int count = args == null ? 0 : args.size();
				if (count == 0 && (name.equals("CURRENT_TIMESTAMP") || name.equals("NOW") || name.equals("GETDATE")))
					return TimestampValue.now();
				if (count == 0 && (name.equals("CURRENT_DATE") || name.equals("TODAY")))
				{
					TimestampValue now = TimestampValue.now();
					return new TimestampValue(now.getYear(), now.getMonth(), now.getDay());
				}
				if (name.equals("DATEADD") && count == 3)
				{
					String part = args.get(0).toSql().replace("'", "").trim().toUpperCase();
					Object n = value(args.get(1));
					long amount;
					try
					{
						amount = Long.parseLong(String.valueOf(n).trim());
					}
					catch (NumberFormatException ex)
					{
						throw new SqlException("22018", "DATEADD needs a whole number: " + n);
					}
					TimestampValue date = time(args.get(2));
					if (date == null)
						return null;
					date = new TimestampValue(date.toMillis());
					if (part.startsWith("YEAR") || part.equals("YY") || part.equals("YYYY"))
					{
						date.addMonths((int) (amount * 12));
						return date;
					}
					if (part.startsWith("MONTH") || part.equals("MM") || part.equals("M"))
					{
						date.addMonths((int) amount);
						return date;
					}
					long unit = part.startsWith("WEEK") || part.equals("WK") ? 7L * 86400000L
							: part.startsWith("DAY") || part.equals("DD") || part.equals("D") ? 86400000L
							: part.startsWith("HOUR") || part.equals("HH") ? 3600000L
							: part.startsWith("MINUTE") || part.equals("MI") || part.equals("N") ? 60000L
							: part.startsWith("SECOND") || part.equals("SS") || part.equals("S") ? 1000L : -1L;
					if (unit < 0)
						throw new SqlException("22023", "Unknown date part of DATEADD: " + part);
					return new TimestampValue(date.toMillis() + amount * unit);
				}
				throw new SqlException("42883", "The function '" + f.getName() + "' can not be evaluated here.");
			}
		};
	}
}
