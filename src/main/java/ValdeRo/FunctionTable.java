package ValdeRo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The SQL functions that the driver evaluates itself, for one connection: each function class
 * of the engine registered once, under the name its constructor gives it (see
 * {@link FunctionBase#getName()}), and the date range macros (LAST_90_DAYS, LAST_N_MONTHS,
 * THIS_WEEK, ...) as functions of their own name (see {@link DateRangeCall}). It is the
 * {@link FunctionLibrary} the functions are evaluated in: DATABASE looks its databases up here.
 * <p>
 * Where two classes give the same name (TAN, RAND, LAST_MONTH), a call goes to the first one
 * registered that takes its number of arguments.
 */
public class FunctionTable implements FunctionLibrary {

	private final ConnectionProperties context;
	private final Map<String, List<FunctionBase>> functions = new LinkedHashMap<String, List<FunctionBase>>();

	/**
	 * Registers the functions of a connection.
	 *
	 * @param context the connection (its formatter writes the bounds of the date range macros),
	 *                or null
	 */
	public FunctionTable(ConnectionProperties context) {
		this.context = context;
		ConnectionProperties settings = context != null ? context : new ConnectionProperties();
		ConfigSource config = new ConfigWrapper(settings);
		// numbers
		register(new AcosFunction());
		register(new DegreesFunction());
		register(new FloorFunction());
		register(new Log10Function());
		register(new PowerFunction());
		register(new RadiansFunction());
		register(new RoundFunction());
		register(new TanFunction2());
		register(new TanFunction());
		register(new RandomFunction());
		register(new RandFunction());
		register(new DecrementFunction());
		register(new ConcreteBase());
		register(new LessThanFunction());
		register(new LeastFunction());
		// text
		register(new LengthFunction());
		register(new LowerFunction());
		register(new ReplaceFunction());
		register(new RegexpReplaceFunction());
		register(new ReverseFunction());
		register(new RightFunction());
		register(new RtrimFunction());
		register(new SoundexFunction());
		register(new StartsWithFunction());
		register(new StringCompareFunction());
		register(new SubstringFunction());
		register(new StringSplitFunction());
		register(new RandomStringGenerator());
		register(new TextEncodeFunction());
		register(new TextDecodeFunction());
		register(new UrlEncodeFunction());
		register(new XmlEscapeFunction());
		register(new JsonEscapeFunction());
		register(new JsonSumFunction());
		register(new JsonMinFunction());
		register(new IfFunction());
		register(new IfFunction2());
		register(new ConditionalFunction());
		register(new FormatterCall("IIF", new IifFunction()));
		register(new PlainFunction());
		// dates
		register(new CurrentTimestampFunction());
		register(new SysDateTimeFunction());
		register(new SysUtcDateTimeFunction());
		register(new DateNameFunction());
		register(new FirstDayOfMonthFunction());
		register(new QuarterFunction());
		register(new QuarterEndFunction());
		register(new LastMonthFunction());
		register(new LastWeekFunction());
		register(new TimeDiffFunction(this));
		register(new Last90DaysRange(settings));
		register(new LastMonthFunction2(config));
		register(new LastNMonthsRange(settings));
		register(new LastNYearsRange(settings));
		register(new NextWeekFunction(settings));
		register(new ThisMonthFunction(settings));
		register(new ThisQuarterRange(settings));
		register(new ThisWeekFunction(config));
		register(new TomorrowDateFilter(settings));
		// session
		register(new DatabaseFunction(this));
		register(new SystemVariableFunction());
	}

	/** Registers a function under its name. */
	private void register(FunctionBase function) {
		String key = function.getName().toUpperCase(Locale.ROOT);
		List<FunctionBase> list = functions.get(key);
		if (list == null) {
			list = new ArrayList<FunctionBase>();
			functions.put(key, list);
		}
		list.add(function);
	}

	/** Registers a date range macro as a function of its name. */
	private void register(DateRangeMacro macro) {
		register(new DateRangeCall(macro));
	}

	/**
	 * Tells whether a function of this name is registered.
	 *
	 * @param name the name, any case
	 */
	public boolean contains(String name) {
		return name != null && functions.containsKey(name.toUpperCase(Locale.ROOT));
	}

	/** Returns the names of the registered functions, in upper case. */
	public List<String> getNames() {
		return Collections.unmodifiableList(new ArrayList<String>(functions.keySet()));
	}

	/**
	 * Finds the function to call for a name and a number of arguments: the first one registered
	 * under the name that takes that many, or else the first one (whose check of its arguments
	 * then raises its own error).
	 *
	 * @param name  the name, any case
	 * @param count the number of arguments
	 * @return the function, or null when none has the name
	 */
	public FunctionBase find(String name, int count) {
		List<FunctionBase> list = name == null ? null : functions.get(name.toUpperCase(Locale.ROOT));
		if (list == null) {
			return null;
		}
		for (FunctionBase f : list) {
			if (count >= f.minArgs && (f.maxArgs < 0 || count <= f.maxArgs)) {
				return f;
			}
		}
		return list.get(0);
	}

	/**
	 * Finds a database of the connection by name: the one it is connected to (the Database
	 * property, else the user), or null.
	 */
	@Override
	public DatabaseInfo findDatabase(String name) throws Exception {
		String database = context == null ? null : context.getCatalog();
		if (name != null && database != null && database.equalsIgnoreCase(name)) {
			return new DatabaseInfo(database, new ArrayList<String>());
		}
		return null;
	}
}
