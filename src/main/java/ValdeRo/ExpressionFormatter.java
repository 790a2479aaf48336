/*
 * Translates parsed function calls and binary operator nodes into SQL text by looking up handlers
 * in static, name-keyed tables that are filled once when the class loads. Both translate entry
 * points check functionsByName first and jdbcFunctions second, then pass the arguments to the
 * matching SqlFragment's appendSql with a fresh Query from createSqlGenerator. A null result
 * anywhere means "no translation here", and callers get null back. ServerFeatures.loaded is read
 * only during class initialisation and picks between native and legacy variants for several names.
 * The private append helpers build nested EXTRACT arithmetic that TimestampDiffFunction uses to
 * compute date differences without a native DATEDIFF.
 */
package ValdeRo;

import java.util.Hashtable;

public class ExpressionFormatter {
	/**
	 * Three preset quoting styles; createSqlGenerator uses the transformer of QUOTED_DOLLAR_STYLE,
	 * and none of the three is referenced elsewhere in this class.
	 */
	public static final Quoting QUOTED_AT_STYLE = new Quoting("\"%s\"",
			"@{0}", true, false, true, false, false);
	public static final Quoting QUOTED_DOLLAR_STYLE = new Quoting("\"%s\"",
			"${0}", true, false, true, false, false);
	public static final Quoting PLAIN_DOLLAR_STYLE = new Quoting("%s",
			"${0}", true, false, true, false, true);
	/**
	 * Primary handler table, keyed by upper-case function name; translateFunctionCall and
	 * translateFunctionNode consult it before jdbcFunctions, so a name present in both resolves
	 * here.
	 */
	private static Hashtable<String, SqlFragment> functionsByName =
		new Hashtable<String, SqlFragment>();
	
	/**
	 * Simple one-step renames used by translateAlias, checked before renamedFunctions; a hit
	 * replaces only the name and keeps the translated arguments.
	 */
	private static Hashtable<String, String> nameAliases =
		new Hashtable<String, String>();
	
	/**
	 * Maps an upper-case function name to text that applyPostfix appends after the parenthesised
	 * value.
	 */
	private static Hashtable<String, String> postfixByName =
		new Hashtable<String, String>();
	
	/**
	 * Secondary handler table for escape-style scalar functions, consulted only when
	 * functionsByName has no entry for the name.
	 */
	private static Hashtable<String, SqlFragment> jdbcFunctions =
		new Hashtable<String, SqlFragment>();
	
	/**
	 * Second rename table for translateAlias, used only when nameAliases has no entry for the
	 * name.
	 */
	private static Hashtable<String, String> renamedFunctions =
		new Hashtable<String, String>();
	
	static {
		functionsByName.put("CAST", new CastFunction()); //$NON-NLS-1$
		functionsByName.put("CONTAINS", new ContainsFunction()); //$NON-NLS-1$
		functionsByName.put("STARTSWITH", new StartsWithFunction()); //$NON-NLS-1$
		functionsByName.put("ENDSWITH", new EndsWithFunction()); //$NON-NLS-1$
		functionsByName.put("LOCATE", new LocateFunction()); //$NON-NLS-1$
		functionsByName.put("SPLIT", new SplitFunction()); //$NON-NLS-1$
		functionsByName.put("STRTODATE", new StrToDateFunction());
		functionsByName.put("SPACE", new SpaceFunction());
		functionsByName.put("LEN", new LengthFunction());
		functionsByName.put("CURRENT_DATE", new CurrentDateFunction());
		functionsByName.put("CURRENT_TIMESTAMP", new CurrentTimestampFunction());
		functionsByName.put("DATEPART", new ExtractFunction());
		functionsByName.put("DATE_TRUNC2", new DateTruncFunction());
		functionsByName.put("MODULUS", new ModulusFunction());
		functionsByName.put("ROUND", new RoundFunction());
		functionsByName.put("CONCAT", new ConcatFunction());

		// Server-feature mode registers native SYSDATE and CURRENT_USER_ID, which have no legacy
		// fallback, so in legacy mode those two names find no handler here.
		if (ServerFeatures.loaded) {
			functionsByName.put("SYSDATE", new SysdateFunction());
			functionsByName.put("CURRENT_USER_ID", new CurrentUserIdFunction());
			functionsByName.put("SYSUTCDATETIME", new UtcTimestampFunction());
			functionsByName.put("GETUTCDATE", new UtcTimestampFunction());
			functionsByName.put("DATEADD", new DateAddFunction());
			functionsByName.put("DATEDIFF", new DateDiffFunction());
		} else {
			// Legacy mode maps both UTC names to the same NOW()-based fragment and routes DATEADD
			// and DATEDIFF through interval arithmetic and EXTRACT expressions.
			functionsByName.put("SYSUTCDATETIME", new UtcNowFunction());
			functionsByName.put("GETUTCDATE", new UtcNowFunction());
			functionsByName.put("DATEADD", new DateAddLegacyFunction());
			functionsByName.put("DATEDIFF", new TimestampDiffFunction());
		}

		nameAliases.put("STDEV", "STDDEV_SAMP"); //$NON-NLS-1$ //$NON-NLS-2$
		nameAliases.put("STDEVP", "STDDEV_POP"); //$NON-NLS-1$ //$NON-NLS-2$
		nameAliases.put("VAR", "VAR_SAMP"); //$NON-NLS-1$ //$NON-NLS-2$
		nameAliases.put("VARP", "VAR_POP"); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Aliases are applied once and not chained, so LOG10 becomes LOG and only a source-level
		// LOG becomes LN.
		nameAliases.put("LOG10", "LOG"); //$NON-NLS-1$ //$NON-NLS-2$
		nameAliases.put("LOG", "LN"); //$NON-NLS-1$ //$NON-NLS-2$
		functionsByName.put("SQUARE", new SquareFunction()); //$NON-NLS-1$
		
		nameAliases.put("COUNT_BIG", "COUNT"); //$NON-NLS-1$ //$NON-NLS-2$
		// SUBSTRING is renamed to SUBSTR only in legacy mode; LocateFunction makes the same choice
		// on its own.
		if (!ServerFeatures.loaded) {
			nameAliases.put("SUBSTRING", "SUBSTR"); //$NON-NLS-1$
		}
		
		// NOW is registered only in server-feature mode, so in legacy mode a NOW call finds no
		// handler and translates to null.
		if (ServerFeatures.loaded) {
			jdbcFunctions.put("INSERT", new InsertFunction());
			jdbcFunctions.put("CURTIME", new CurrentTimeFunction());
			jdbcFunctions.put("NOW", new CurrentTimestampFunction());
			jdbcFunctions.put("TIMESTAMPDIFF", new DateDiffFunction());
		}
		else {
			jdbcFunctions.put("INSERT", new InsertSubstrFunction());
			jdbcFunctions.put("CURTIME", new CurrentTimeLegacyFunction());
			jdbcFunctions.put("TIMESTAMPDIFF", new TimestampDiffFunction());
		}
		jdbcFunctions.put("CURDATE", new CurrentDateFunction());
		jdbcFunctions.put("USER", new CurrentUserFunction());
		jdbcFunctions.put("CURRENT_USER", new CurrentUserFunction());
		jdbcFunctions.put("SESSION_USER", new SessionUserFunction());
		jdbcFunctions.put("EXTRACT", new ExtractFunction());
		jdbcFunctions.put("DAYNAME", new DayNameFunction());
		jdbcFunctions.put("MONTHNAME", new MonthNameFunction());
		jdbcFunctions.put("DAYOFMONTH", new DayOfMonthFunction());
		jdbcFunctions.put("DAYOFWEEK", new DayOfWeekFunction());
		jdbcFunctions.put("DAYOFYEAR", new DayOfYearFunction());
		jdbcFunctions.put("DAY", new DayFunction());
		jdbcFunctions.put("MONTH", new MonthFunction());
		jdbcFunctions.put("YEAR", new YearFunction());
		jdbcFunctions.put("QUARTER", new QuarterFunction());
		jdbcFunctions.put("WEEK", new WeekFunction());
		jdbcFunctions.put("HOUR", new HourFunction());
		jdbcFunctions.put("MINUTE", new MinuteFunction());
		jdbcFunctions.put("SECOND", new SecondFunction());
		
		
		  if (ServerFeatures.loaded) {
			  jdbcFunctions.put("TIMESTAMPADD", new DateAddFunction());
		  } else {
			  jdbcFunctions.put("TIMESTAMPADD", new DateAddLegacyFunction());
		  }
		 
		
		jdbcFunctions.put("DEGREES", new DegreesFunction());
		jdbcFunctions.put("RADIANS", new RadiansFunction());

		// The same-arity renames listed here are emitted unchanged by translateAlias, with only
		// the function name swapped.
		renamedFunctions.put("CHAR", "CHR");
		renamedFunctions.put("LCASE", "LOWER");
		renamedFunctions.put("UCASE", "UPPER");
		renamedFunctions.put("RAND", "RANDOM");
		renamedFunctions.put("TRUNCATE", "TRUNC");
		renamedFunctions.put("DATABASE", "CURRENT_DATABASE");
		renamedFunctions.put("IFNULL", "COALESCE");
		// NVL is folded into COALESCE only in legacy mode; in server-feature mode it has no
		// rename.
		if (!ServerFeatures.loaded) {
			renamedFunctions.put("NVL", "COALESCE");
		}
	}
	
	/**
	 * Builds a new Query on every call, so each translation gets its own generator with the
	 * literal-aware generator and the QUOTED_DOLLAR_STYLE transformer installed.
	 */
	public static Query createSqlGenerator() throws Exception {
		Query w = Query.create(new SqlWriterConfig());
		w.setGenerator(new LiteralAwareSqlGenerator(w));
		w.setTransformer(QUOTED_DOLLAR_STYLE.getTransformer());
		return w;
	}

	/**
	 * Returns null when the call has no argument list or when neither table has the upper-cased
	 * name. The original-case name is still passed to the fragment, and a fragment's own null, for
	 * example on a wrong argument count, also comes back as null.
	 */
	public static String translateFunctionCall(FunctionCall node) throws Exception {
		ColumnDefinitions<Expression> args = node.getArguments();
		if (args == null) {
			return null;
		}
		SqlFragment f = functionsByName.get(node.getName().toUpperCase());
		if (f == null) {
			f = jdbcFunctions.get(node.getName().toUpperCase());
		}
		if (f == null) {
			return null;
		}
		StringBuilder sb = f.appendSql(new StringBuilder(), createSqlGenerator(), args, node.getName());
		return sb == null? null : sb.toString();
	}

	/**
	 * Unlike translateFunctionCall, the operator text is looked up exactly as toString returns it,
	 * without upper-casing.
	 */
	public static String translateFunctionNode(OperatorArgs node) throws Exception {
		if (node == null) {
			return null;
		}
		String mysqlFunction = node.getOperator().toString();
		SqlFragment f = functionsByName.get(mysqlFunction);
		if (f == null) {
			f = jdbcFunctions.get(mysqlFunction);
		}
		if (f == null) {
			return null;
		}
		// The left and right operands become a two-element argument list, so only fragments that
		// accept two arguments, such as MODULUS or CONTAINS, produce output here.
		ColumnDefinitions<Expression> args = new ColumnDefinitions<Expression>();
		args.add(node.getLeft());
		args.add(node.getRight());
		StringBuilder sb = f.appendSql(new StringBuilder(), createSqlGenerator(), args, mysqlFunction);
		return sb == null? null : sb.toString();
	}

	/**
	 * Expands DISTINCT FROM and NOT DISTINCT FROM into null-aware boolean logic, but only in
	 * server-feature mode; otherwise, or for any other operator, it returns null. Each side is
	 * generated once and its text is repeated several times in the output.
	 */
	public static String translateDistinctFrom(BetweenPredicate node, SqlGenerator g) throws Exception {
		if ((node != null) && ServerFeatures.loaded) {
			ComparisonOperator operator = node.getOperator();
			if (!operator.equals(ComparisonOperator.DISTINCT_FROM) && !operator.equals(ComparisonOperator.NOT_DISTINCT_FROM)) {
				return null;
			}
			String left = g.generate(node.getLeft());
			String right = g.generate(node.getRight());
			StringBuilder sb = new StringBuilder();
			// For DISTINCT FROM the result is ((l<>r OR l IS NULL OR r IS NULL) AND NOT (l IS NULL
			// AND r IS NULL)), true when the values differ or exactly one is null. For NOT
			// DISTINCT FROM the first group is negated and ORed with "both null", so it is true
			// when the values are equal or both are null.
			sb.append("(").append(operator.equals(ComparisonOperator.DISTINCT_FROM)? "" : "NOT ").append("(");
			sb.append("(").append(left).append(")<>(").append(right).append(")");
			sb.append(" OR ").append("(").append(left).append(") IS NULL ");
			sb.append(" OR ").append("(").append(right).append(") IS NULL ");
			sb.append(")");
			sb.append(operator.equals(ComparisonOperator.DISTINCT_FROM)? " AND NOT (" : " OR (");
			sb.append("(").append(left).append(") IS NULL AND");
			sb.append("(").append(right).append(") IS NULL ");
			sb.append(")");
			sb.append(")");
			return sb.toString();
		}
		return null;
	}

	/**
	 * Swaps the function name through nameAliases or renamedFunctions and re-emits each argument,
	 * comma-separated. For example, STDEV(x) becomes STDDEV_SAMP(<translated x>).
	 */
	public static String translateAlias(FunctionCall node) throws Exception {
		String funct = nameAliases.get(node.getName().toUpperCase());
		if (funct == null) {
			funct = renamedFunctions.get(node.getName().toUpperCase());
		}
		if (funct == null) {
			return null;
		}
		// The generator is created only when arguments exist; with zero arguments the loop body
		// never runs, so the null generator is never used and the output is just NAME().
		Query w = node.getArguments().size() > 0? createSqlGenerator() : null;
		StringBuilder sb = new StringBuilder(funct).append('(');
		boolean appended = false;
		for (Expression arg: node.getArguments()) {
			if (appended) {
				sb.append(',');
			}
			sb.append(w.translate(arg));
			appended = true;
		}
		sb.append(')');
		return sb.toString();
	}

	/**
	 * With no postfix registered for the name, the value is returned as is; otherwise it is
	 * wrapped as (value) followed by the postfix.
	 */
	public static String applyPostfix(FunctionCall node, String value) throws Exception {
		String postfix = postfixByName.get(node.getName().toUpperCase());
		if (postfix == null) {
			return value;
		}
		return new StringBuilder("(") //$NON-NLS-1$
			.append(value).append(")").append(postfix) //$NON-NLS-1$
			.toString();
	}
	
	/**
	 * Emits EXTRACT('unit' FROM ts::timestamp), with the unit quoted as a string literal; every
	 * between-helper below builds on this.
	 */
	private static StringBuilder appendExtract(StringBuilder sb, String unit, String timestamp) {
		sb.append("EXTRACT('").append(unit).append("' FROM ").append(timestamp).append("::timestamp)");
		return sb;
	}
	
	/**
	 * The day count comes from the day field of end minus start. For a gap of 3 days 5 hours this
	 * yields 3, with the hours dropped.
	 */
	private static StringBuilder appendDaysBetween(StringBuilder sb, String startTimestamp, String endTimestamp) {
		return appendExtract(sb, "day", new StringBuilder(endTimestamp).append("-").append(startTimestamp).toString());
	}
	
	/**
	 * Takes the difference of the two year fields, not elapsed years, so a start in December and
	 * an end the following January give 1.
	 */
	private static StringBuilder appendYearsBetween(StringBuilder sb, String startTimestamp, String endTimestamp) {
		sb.append("(");
		appendExtract(sb, "year", endTimestamp).append("-");
		sb.append(appendExtract(new StringBuilder(), "year", startTimestamp)).append(")");
		return sb;
	}
	
	/**
	 * Each finer helper multiplies the next coarser result and adds one more EXTRACT field of end
	 * minus start. For a gap of 1 day 3 hours this gives 1*24+3 = 27.
	 */
	private static StringBuilder appendHoursBetween(StringBuilder sb, String startTimestamp, String endTimestamp) {
		sb.append("(");
		appendDaysBetween(sb, startTimestamp, endTimestamp).append("*24+");
		sb.append(appendExtract(new StringBuilder(), "hour", new StringBuilder(endTimestamp).append("-").append(startTimestamp).toString()));
		sb.append(")");
		return sb;
	}
	
	/**
	 * Continues the chain: hours*60 plus the minute field, so 27 hours 10 minutes gives 27*60+10 =
	 * 1630.
	 */
	private static StringBuilder appendMinutesBetween(StringBuilder sb, String startTimestamp, String endTimestamp) {
		sb.append("(");
		appendHoursBetween(sb, startTimestamp, endTimestamp).append("*60+");
		sb.append(appendExtract(new StringBuilder(), "minute", new StringBuilder(endTimestamp).append("-").append(startTimestamp).toString()));
		sb.append(")");
		return sb;
	}
	
	/**
	 * Continues the chain: minutes*60 plus the second field of the same difference.
	 */
	private static StringBuilder appendSecondsBetween(StringBuilder sb, String startTimestamp, String endTimestamp) {
		sb.append("(");
		appendMinutesBetween(sb, startTimestamp, endTimestamp).append("*60+");
		sb.append(appendExtract(new StringBuilder(), "second", new StringBuilder(endTimestamp).append("-").append(startTimestamp).toString()));
		sb.append(")");
		return sb;
	}
	
	/**
	 * Finishes the chain: seconds*1000 plus the millisecond field. TimestampDiffFunction casts
	 * this result to int8 instead of int4.
	 */
	private static StringBuilder appendMillisBetween(StringBuilder sb, String startTimestamp, String endTimestamp) {
		sb.append("(");
		appendSecondsBetween(sb, startTimestamp, endTimestamp).append("*1000+");
		sb.append(appendExtract(new StringBuilder(), "millisecond", new StringBuilder(endTimestamp).append("-").append(startTimestamp).toString()));
		sb.append(")");
		return sb;
	}
			
	/**
	 * Emulates INSERT(str, pos, len, new) by keeping the text before pos, appending new, then
	 * appending the text after the replaced span. For example, ('abcdef',2,3,'XY') gives 'a' +
	 * 'XY' + 'ef' = 'aXYef'.
	 */
	static class InsertFunction extends SqlFragment {
//		INSERT(param1, param2, param3, param4)
//		CONCAT(
//				CONCAT(SUBSTRING(param1,1,param2-1),param4),
//				SUBSTRING(param1,param2+param3))
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			// Any other argument count returns null, so the caller reports no translation.
			if (args.size() != 4) {
				return null;
			}
			String param1 = w.translate(args.get(0));
			String param2 = w.translate(args.get(1));
			String param3 = w.translate(args.get(2));
			String param4 = w.translate(args.get(3));
			sb.append("CONCAT(CONCAT(")
				.append("SUBSTRING(").append(param1).append(",1,").append(param2).append("-1),").append(param4)
				.append("),")
				.append("SUBSTRING(").append(param1).append(",").append(param2).append("+").append(param3).append("))");
			return sb;
		}
	}

	/**
	 * Legacy-mode INSERT with the same splicing as InsertFunction, but it uses SUBSTR and a single
	 * three-argument CONCAT in place of nested two-argument CONCATs.
	 */
	static class InsertSubstrFunction extends SqlFragment {
//		CONCAT(SUBSTR(param1,1,param2-1),param4,SUBSTR(param1,param2+param3))
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() != 4) {
				return null;
			}
			String param1 = w.translate(args.get(0));
			String param2 = w.translate(args.get(1));
			String param3 = w.translate(args.get(2));
			String param4 = w.translate(args.get(3));
			sb.append("CONCAT(SUBSTR(").append(param1).append(",1,").append(param2).append("-1),").append(param4)
				.append(",SUBSTR(").append(param1).append(",").append(param2).append("+").append(param3).append("))");
			return sb;
		}
	}

	/**
	 * Casts the argument to float8 before calling RADIANS.
	 */
	static class RadiansFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() != 1) {
				return null;
			}
			String attrValue = w.translate(args.get(0));
			sb.append("RADIANS(");
			sb.append(attrValue).append("::float8");
			sb.append(")"); //$NON-NLS-1$
			return sb;
		}
	}

	static class DegreesFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() != 1) {
				return null;
			}
			String attrValue = w.translate(args.get(0));
			sb.append("DEGREES(");
			// The argument is parenthesised so the float8 cast applies to the whole translated
			// expression.
			sb.append("(").append(attrValue).append(")::float8");
			sb.append(")"); //$NON-NLS-1$
			return sb;
		}
	}

	/**
	 * Rewrites SQUARE(x) as POWER(x,2); it is registered in the static block alongside the LOG
	 * aliases.
	 */
	static class SquareFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() != 1) {
				return null;
			}
			String attrValue = w.translate(args.get(0));
			sb.append("POWER(").append(attrValue).append(",2)");
			return sb;
		}
	}

	/**
	 * A three-argument form whose third argument picks the operation: only the exact translated
	 * text "0" gives ROUND(x,p). Any other text, such as "1" or a column expression, gives
	 * TRUNC(x,p).
	 */
	static class RoundFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() != 3) {
				return null;
			}
			String attr = w.translate(args.get(0));
			String precision = w.translate(args.get(1));
			String truncate = w.translate(args.get(2));
			if (StringUtils.equals(truncate, "0")) {
				sb.append("ROUND(");
			}
			else {
				sb.append("TRUNC(");
			}
			sb.append(attr).append(",").append(precision);
			sb.append(")");
			return sb;
		}
	}

	/**
	 * Wraps the remainder in ABS, so the result is never negative: -7 and 3 give ABS(-1) = 1.
	 */
	static class ModulusFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() != 2) {
				return null;
			}
			String attr1 = w.translate(args.get(0));
			String attr2 = w.translate(args.get(1));
			sb.append("ABS(").append(attr1).append(" % ").append(attr2).append(")");
			return sb;
		}
	}

	/**
	 * The first argument's translated text is mapped through DatePartMapping, and the quoted part
	 * name it returns becomes the DATE_TRUNC unit.
	 */
	static class DateTruncFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() != 2) {
				return null;
			}
			String attr1 = DatePartMapping.lookup(w.translate(args.get(0))).getQuotedPart();
			String attr2 = w.translate(args.get(1));
			sb.append("DATE_TRUNC(").append(attr1).append(",").append(attr2).append("::timestamp)");
			return sb;
		}
	}

	/**
	 * Serves both DATEPART and the EXTRACT escape. The part name comes from DatePartMapping and is
	 * compared as the quoted literal 'dow'.
	 */
	static class ExtractFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() != 2) {
				return null;
			}
			String attr1 = DatePartMapping.lookup(w.translate(args.get(0))).getName();
			String attr2 = w.translate(args.get(1));
			sb.append("(EXTRACT(").append(attr1).append(" FROM ").append(attr2).append("::timestamp)::int4");
			// The day-of-week number is shifted up by one after the int4 cast, so a value of 0
			// becomes 1.
			if (attr1.equals("'dow'")) {
				sb.append("+1"); 
			}
			sb.append(")");
			return sb;
		}
	}

	/**
	 * Native DATEADD: the amount is scaled by the mapping's multiplier when it exceeds 1. With a
	 * multiplier of 3 and an amount of 2, the output is DATEADD('unit',2*3,ts::timestamp).
	 */
	static class DateAddFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() != 3) {
				return null;
			}
			DatePartMapping.Interval interval = DatePartMapping.lookup(w.translate(args.get(0)));
			String sUnit = interval.getUnit();
			int multiplier = interval.getMultiplier();
			String attr2 = w.translate(args.get(1));
			String attr3 = w.translate(args.get(2));
			sb.append("DATEADD('").append(sUnit).append("',");
			sb.append(attr2);
			if (multiplier>1) {
				sb.append("*").append(multiplier);
			}
			sb.append(",");
			sb.append(attr3).append("::timestamp");
			sb.append(")"); //$NON-NLS-1$
			return sb;
		}
	}

	/**
	 * Native DATEDIFF with unit scaling. The cast count is divided by a multiplier above 1, so a
	 * raw difference of 7 with a multiplier of 3 is emitted as (DATEDIFF(...)::int4/3).
	 */
	static class DateDiffFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() != 3) {
				return null;
			}
			DatePartMapping.Interval interval = DatePartMapping.lookup(w.translate(args.get(0)));
			String sUnit = interval.getUnit();
			int multiplier = interval.getMultiplier();
			String attr2 = w.translate(args.get(1));
			String attr3 = w.translate(args.get(2));
			if (multiplier>1) sb.append("(");
			sb.append("DATEDIFF('").append(sUnit).append("',");
			sb.append(attr2).append(",").append(attr3);
			// Millisecond and microsecond counts are cast to int8 and every other unit to int4,
			// since sub-second counts grow much larger.
			sb.append(sUnit.equals("millisecond") || sUnit.equals("microsecond")?")::int8" : ")::int4");
			if (multiplier>1) sb.append("/").append(multiplier).append(")");
			return sb;
		}
	}

	/**
	 * Legacy DATEDIFF/TIMESTAMPDIFF computes end minus start, where the second argument is the
	 * start and the third is the end, by choosing one between-helper per unit. Units outside the
	 * listed set return null.
	 */
	static class TimestampDiffFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() != 3) {
				return null;
			}
			DatePartMapping.Interval interval = DatePartMapping.lookup(w.translate(args.get(0)));
			String uUnit = interval.getUnit();
			// Both timestamps get an explicit cast here, so the helpers receive already-cast text
			// and add their own cast after the subtraction.
			String attr2 = w.translate(args.get(1)) + "::timestamp";
			String attr3 = w.translate(args.get(2)) + "::timestamp";
			String returnType = "::int4";
			if (uUnit.equals("year")) {

				appendYearsBetween(sb, attr2, attr3);
			}
			else if (uUnit.equals("month")) {
				// Months are years*12 plus the difference of the month fields. A start in month 11
				// and an end in month 2 of the next year give 1*12+(2-11) = 3.
				sb.append("((");
				appendYearsBetween(sb, attr2, attr3).append("*12+(");
				appendExtract(sb, "month", attr3).append("-");
				sb.append(appendExtract(new StringBuilder(), "month", attr2)).append(")");
				int multiplier = interval.getMultiplier();
				// With a multiplier above 1, the month count is cast and integer-divided before
				// the final returnType cast is appended.
				if (multiplier>1) {
					sb.append(")::int4/").append(multiplier).append(")");
				}
				else {
					sb.append("))");
				}
			}
			else if (uUnit.equals("day")) {
				appendDaysBetween(sb, attr2, attr3);
			}
			else if (uUnit.equals("week")) {
				// Weeks are the day count divided by 7 and truncated, so 13 days give 1.
				sb.append("TRUNC(").append(appendDaysBetween(new StringBuilder(), attr2, attr3)).append("/7)");
			}
			else if (uUnit.equals("hour")) {
				appendHoursBetween(sb, attr2, attr3);
			}
			else if (uUnit.equals("minute")) {
				appendMinutesBetween(sb, attr2, attr3);
			}
			else if (uUnit.equals("second")) {
				appendSecondsBetween(sb, attr2, attr3);
			}
			else if (uUnit.equals("millisecond")) {
				appendMillisBetween(sb, attr2, attr3);
				returnType = "::int8";
			}
			else {
				return null;
			}
			// Every successful branch ends with the chosen cast; only the millisecond branch
			// switches it to int8.
			return sb.append(returnType); //$NON-NLS-1$
		}
	}

	/**
	 * These subclasses differ only in the part name they pass to DatePartFunction; DayFunction and
	 * DayOfMonthFunction both use "day".
	 */
	static class YearFunction extends DatePartFunction {
		public YearFunction() {
			super("year"); //$NON-NLS-1$
		}
	}

	static class SecondFunction extends DatePartFunction {
		public SecondFunction() {
			super("second"); //$NON-NLS-1$
		}
	}

	static class MinuteFunction extends DatePartFunction {
		public MinuteFunction() {
			super("minute"); //$NON-NLS-1$
		}
	}

	static class HourFunction extends DatePartFunction {
		public HourFunction() {
			super("hour"); //$NON-NLS-1$
		}
	}

	static class QuarterFunction extends DatePartFunction {
		public QuarterFunction() {
			super("quarter"); //$NON-NLS-1$
		}
	}

	static class WeekFunction extends DatePartFunction {
		public WeekFunction() {
			super("week"); //$NON-NLS-1$
		}
	}

	static class MonthFunction extends DatePartFunction {
		public MonthFunction() {
			super("month"); //$NON-NLS-1$
		}
	}

	static class DayFunction extends DatePartFunction {
		public DayFunction() {
			super("day"); //$NON-NLS-1$
		}
	}

	static class DayOfMonthFunction extends DatePartFunction {
		public DayOfMonthFunction() {
			super("day"); //$NON-NLS-1$
		}
	}

	static class DayOfYearFunction extends DatePartFunction {
		public DayOfYearFunction() {
			super("doy"); //$NON-NLS-1$
		}
	}

	/**
	 * Adds one to the extracted day-of-week, wrapping the parent's output as ((EXTRACT('dow'
	 * ...))::int+1).
	 */
	static class DayOfWeekFunction extends DatePartFunction {
		public DayOfWeekFunction() {
			super("dow"); //$NON-NLS-1$
		}
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w, ColumnDefinitions<Expression> args, String functionName)
				throws Exception {
			// The arity check must come before anything is appended. The parent's null is ignored
			// below, so without this check a bad call would return "(+1)" instead of null.
			if (args.size() != 1) {
				return null;
			}
			super.appendSql(sb.append("("), w, args, functionName);
			sb.append("+1)");
			return sb;
		}
	}

	/**
	 * Base for single-argument part extractors. It emits (EXTRACT('part' FROM x::timestamp))::int
	 * using the part name fixed at construction.
	 */
	static class DatePartFunction extends SqlFragment {
		private String datePart;
		public DatePartFunction(String dPart) {
			datePart = dPart;
		}
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() != 1) {
				return null;
			}
			String attrValue = w.translate(args.get(0));
			appendExtract(sb.append("("), datePart, attrValue).append(")::int");
			return sb;
		}
	}

	/**
	 * TO_CHAR with 'day' gives the weekday name, and TRIM strips the blank padding TO_CHAR may
	 * add.
	 */
	static class DayNameFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() != 1) {
				return null;
			}
			String attrValue = w.translate(args.get(0));
			sb.append("TRIM(TO_CHAR((").append(attrValue).append(")::timestamp,'day'))");
			return sb;
		}
	}

	/**
	 * Same TO_CHAR-plus-TRIM pattern as DayNameFunction, with the 'month' pattern.
	 */
	static class MonthNameFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() != 1) {
				return null;
			}
			String attrValue = w.translate(args.get(0));
			sb.append("TRIM(TO_CHAR((").append(attrValue).append(")::timestamp,'month'))");
			return sb;
		}
	}

	/**
	 * The zero-argument fragments below reject any argument and emit a fixed keyword or
	 * expression.
	 */
	static class CurrentUserIdFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() > 0) {
				return null;
			}
			sb.append("CURRENT_USER_ID");
			return sb;
		}
	}

	static class SessionUserFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() > 0) {
				return null;
			}
			sb.append("SESSION_USER");
			return sb;
		}
	}

	static class CurrentUserFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() > 0) {
				return null;
			}
			sb.append("CURRENT_USER");
			return sb;
		}
	}

	/**
	 * Legacy DATEADD adds count times multiplier intervals of one unit:
	 * (ts::timestamp+(m*(count)*INTERVAL'1 unit')). The multiplier is always written, even when it
	 * is 1.
	 */
	static class DateAddLegacyFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() != 3) {
				return null;
			}
			DatePartMapping.Interval interval = DatePartMapping.lookup(w.translate(args.get(0)));
			String uUnit = interval.getUnit();
			int multiplier = interval.getMultiplier();
			String attr2 = w.translate(args.get(1));
			String attr3 = w.translate(args.get(2));
			sb.append("(").append(attr3).append("::timestamp+(");
			sb.append(multiplier).append("*(");
			sb.append(attr2).append(")*INTERVAL'1 ");
			sb.append(uUnit).append("')");
			sb.append(")"); 
			return sb;
		}
	}

	/**
	 * Server-feature UTC timestamp, converted with AT TIME ZONE 'utc'.
	 */
	static class UtcTimestampFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() > 0) {
				return null;
			}
			sb.append("(CURRENT_TIMESTAMP at time zone 'utc')");
			return sb;
		}
	}

	/**
	 * Legacy-mode UTC timestamp, based on NOW() instead of CURRENT_TIMESTAMP.
	 */
	static class UtcNowFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() > 0) {
				return null;
			}
			sb.append("(NOW() at time zone 'utc')");
			return sb;
		}
	}

	static class CurrentTimestampFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() > 0) {
				return null;
			}
			sb.append("CURRENT_TIMESTAMP");
			return sb;
		}
	}

	static class CurrentTimeFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() > 0) {
				return null;
			}
			sb.append("CURRENT_TIME");
			return sb;
		}
	}

	/**
	 * Legacy CURTIME, cast explicitly to time and wrapped in parentheses.
	 */
	static class CurrentTimeLegacyFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() > 0) {
				return null;
			}
			sb.append("(CURRENT_TIME::time)");
			return sb;
		}
	}

	static class SysdateFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() > 0) {
				return null;
			}
			sb.append("SYSDATE");
			return sb;
		}
	}

	/**
	 * Registered for both CURRENT_DATE and CURDATE; the explicit date cast fixes the result type.
	 */
	static class CurrentDateFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() > 0) {
				return null;
			}
			sb.append("(CURRENT_DATE::date)");
			return sb;
		}
	}

	/**
	 * The length is cast to int4 to give a fixed integer type.
	 */
	static class LengthFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() != 1) {
				return null;
			}
			String attrValue = w.translate(args.get(0));
			sb.append("LENGTH(").append(attrValue).append(")::int4");
			return sb;
		}
	}

	/**
	 * SPACE(n) becomes REPEAT(' ',n).
	 */
	static class SpaceFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() != 1) {
				return null;
			}
			String attrValue = w.translate(args.get(0));
			sb.append("REPEAT(' ',").append(attrValue).append(")");
			return sb;
		}
	}

	/**
	 * Takes exactly one argument and only casts it to timestamp, so a format argument makes the
	 * call return null.
	 */
	static class StrToDateFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() != 1) {
				return null;
			}
			String attrValue = w.translate(args.get(0));
			sb.append(attrValue).append("::timestamp");
			return sb;
		}
	}

	/**
	 * Joins any number of arguments with || inside one pair of parentheses. A single argument
	 * gives just (x); zero arguments return null.
	 */
	static class ConcatFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() < 1) {
				return null;
			}
			sb.append("(").append(w.translate(args.get(0)));
			for (int i=1; i<args.size(); i++) {
				sb.append(" || ");
				sb.append(w.translate(args.get(i)));
			}
			return sb.append(")");
		}
	}

	/**
	 * Splits the first argument by the delimiter in the second and picks a part by the index in
	 * the third: 0 gives NULL, and a positive index uses SPLIT_PART directly.
	 */
	static class SplitFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() != 3) {
				return null;
			}
			String arg1 = w.translate(args.get(0));
			String arg2 = w.translate(args.get(1));
			String arg3 = w.translate(args.get(2));
			sb.append("CASE ");
			sb.append("WHEN (").append(arg3).append(") = 0 THEN NULL ");
			sb.append("WHEN (").append(arg3).append(") > 0 THEN ");
			sb.append("SPLIT_PART(").append(arg1).append(",").append(arg2).append(",").append(arg3).append(") ");
			// A negative index counts from the end by reversing both the string and the delimiter.
			// For example, 'a,b,c' with ',' and -1 reverses to 'c,b,a', takes part 1 ('c'), and
			// reverses that back to 'c'.
			sb.append("ELSE REVERSE(SPLIT_PART(REVERSE(").append(arg1).append("),REVERSE(").append(arg2).append(")")
								.append(",-(").append(arg3).append("))) ");
			sb.append("END");
			return sb;
		}
	}

	/**
	 * LOCATE(sub, str[, start]) returns a 1-based position, with 0 meaning not found.
	 */
	static class LocateFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if ((args.size() != 2) && (args.size() != 3)) {
				return null;
			}
			String arg1 = w.translate(args.get(0));
			String arg2 = w.translate(args.get(1));
			if (args.size() == 2) {
				sb.append("POSITION((") //$NON-NLS-1$
					.append(arg1).append(") IN (") //$NON-NLS-1$
					.append(arg2).append("))"); //$NON-NLS-1$
			} else {
				// A start at or below 0 is clamped to 1. The search runs on the substring
				// beginning at start, and a hit at p is mapped back as p+start-1, so 'b' in 'abcb'
				// from 3 finds position 2 in 'cb' and returns 4.
				String startPos = w.translate(args.get(2));
				StringBuilder sb1 = new StringBuilder();
				sb1.append("CASE WHEN (").append(startPos).append(")<=0 THEN 1 ELSE (").append(startPos).append(") END");
				StringBuilder sb2 = new StringBuilder();
				sb2.append("POSITION(") //$NON-NLS-1$
					.append(arg1).append(" IN ") //$NON-NLS-1$
					.append(ServerFeatures.loaded? "SUBSTRING((" : "SUBSTR((").append(arg2).append("),").append(sb1).append(")") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					.append(")"); //$NON-NLS-1$
				// The POSITION expression appears twice, once as the CASE subject and once in the
				// ELSE arm, so a miss stays 0 instead of becoming start-1.
				sb.append("(CASE ") //$NON-NLS-1$
					.append(sb2).append(" WHEN 0 THEN 0 ELSE ").append(sb2) //$NON-NLS-1$
					.append("+").append(sb1).append("-1") //$NON-NLS-1$ //$NON-NLS-2$
					.append(" END)"); //$NON-NLS-1$
			}
			sb.append("::int4"); //$NON-NLS-1$
			return sb;
		}
	}

	/**
	 * The arguments are swapped on reading: the second is the suffix and the first is the string.
	 * The test compares RIGHT(string, LENGTH(suffix)) with the suffix.
	 */
	static class EndsWithFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() != 2) {
				return null;
			}
			String arg1 = w.translate(args.get(1));
			String arg2 = w.translate(args.get(0));
			sb.append("(RIGHT((") //$NON-NLS-1$
				.append(arg2).append("), LENGTH(") //$NON-NLS-1$
				.append(arg1).append("))=(").append(arg1) //$NON-NLS-1$
				.append("))"); //$NON-NLS-1$
			return sb;
		}
	}

	/**
	 * Mirrors EndsWithFunction, using LEFT to compare the string's prefix with the second
	 * argument.
	 */
	static class StartsWithFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() != 2) {
				return null;
			}
			String arg1 = w.translate(args.get(1));
			String arg2 = w.translate(args.get(0));
			sb.append("(LEFT((") //$NON-NLS-1$
				.append(arg2).append("), LENGTH(") //$NON-NLS-1$
				.append(arg1).append("))=(").append(arg1) //$NON-NLS-1$
				.append("))"); //$NON-NLS-1$
			return sb;
		}
	}

	/**
	 * The second argument is the text searched for inside the first; the CASE turns a POSITION
	 * above 0 into an explicit boolean.
	 */
	static class ContainsFunction extends SqlFragment {
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() != 2) {
				return null;
			}
			String arg1 = w.translate(args.get(1));
			String arg2 = w.translate(args.get(0));
			sb.append("CASE WHEN POSITION((").append(arg1).append(") IN (") //$NON-NLS-1$ //$NON-NLS-2$
				.append(arg2).append(")) > 0 THEN TRUE ELSE FALSE END"); //$NON-NLS-1$
			return sb;
		}
	}

	/**
	 * Emits CAST(x AS type[(args)]). Known type words are swapped for target names, and any
	 * literal after the type becomes a length or precision list, so STRING with 10 gives
	 * VARCHAR(10).
	 */
	static class CastFunction extends SqlFragment {
		private static Hashtable<String, String> typeNames = new Hashtable<String, String>();
		
		static {
			// The mapped names carry a leading space because " AS" is appended without a trailing
			// one.
			typeNames.put("DOUBLE", " DOUBLE PRECISION");
			typeNames.put("TINYINT", " SMALLINT");
			typeNames.put("FLOAT", " REAL");
			typeNames.put("DATETIME", " TIMESTAMP");
			typeNames.put("STRING", " VARCHAR");
			typeNames.put("BINARY", " BYTEA");
		}
		@Override
		public StringBuilder appendSql(StringBuilder sb, Query w,
				ColumnDefinitions<Expression> args, String functionName) throws Exception {
			if (args.size() < 2) {
				return null;
			}
			sb.append("CAST(");
			sb.append(w.translate(args.get(0)));
			sb.append(" AS");
			// When the type argument is not a TypedLiteral, nothing follows AS.
			if (args.get(1) instanceof TypedLiteral) {
				String literal = args.get(1).getValue().asString("").toUpperCase();
				if (typeNames.containsKey(literal)) {
					sb.append(typeNames.get(literal));
				}
				else {
					sb.append(" "+literal);
				}
			}
			// The parenthesised list is written only when the third argument is a literal. Later
			// arguments that are not literals are skipped silently, without adding a comma.
			if ((args.size()>2) && (args.get(2) instanceof TypedLiteral)) {
				sb.append("(");
				sb.append(args.get(2).getValue().asString("").toUpperCase());
				for (int i=3; i<args.size(); i++) {
					if (args.get(i) instanceof TypedLiteral) {
						String literal = args.get(i).getValue().asString("").toUpperCase();
						sb.append(",").append(literal);
					}
				}
				sb.append(")");
			}
			sb.append(")");
			return sb;
		}
	}
}
