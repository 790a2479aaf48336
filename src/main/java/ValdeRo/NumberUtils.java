package ValdeRo;

import java.math.BigDecimal;
import java.util.Random;

/**
 * Reads and writes the numbers of the SQL functions that work on text (DECREMENT, DEGREES, RAND,
 * TAN, IIF, ...), and raises their errors for text that is no number.
 */
public class NumberUtils {

	private static final Random RANDOM = new Random();

	/** Parses a decimal number; blank text or null gives the default. */
	public static BigDecimal parseDecimal(String text, BigDecimal def) throws SqlException {
		if (text == null || text.trim().isEmpty()) {
			return def;
		}
		try {
			return new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			throw FunctionErrors.create("Function", FunctionErrors.message("The value {0} is not a valid number."), text);
		}
	}

	/** Writes a decimal number without an exponent. */
	public static String formatDecimal(BigDecimal value) {
		return value.toPlainString();
	}

	/** Parses an integer; throws the error of an invalid number. */
	public static int parseInt(String text) throws SqlException {
		int[] value = new int[1];
		if (!parseInt(text, value)) {
			throw FunctionErrors.create("Function", FunctionErrors.message("The value {0} is not a valid integer."), text);
		}
		return value[0];
	}

	/** Parses an integer into value[0]; tells whether the text is one. */
	public static boolean parseInt(String text, int[] value) {
		try {
			value[0] = Integer.parseInt(text == null ? "" : text.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Parses a number into value[0]; tells whether the text is one. */
	public static boolean tryParseDouble(String text, double[] value) {
		try {
			value[0] = Double.parseDouble(text == null ? "" : text.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Same as {@link #tryParseDouble(String, double[])}. */
	public static boolean tryParse(String text, double[] value) {
		return tryParseDouble(text, value);
	}

	/** Throws the error of a function given an argument that is no number. */
	public static void invalidNumber(String function, String value) throws SqlException {
		throw FunctionErrors.create(function, FunctionErrors.message("The function {0} requires a number, but {1} was given."),
				function, value);
	}

	/** Same as {@link #invalidNumber(String, String)}. */
	public static void raiseInvalid(String function, String value) throws SqlException {
		invalidNumber(function, value);
	}

	/** Same as {@link #invalidNumber(String, String)}. */
	public static void invalidArgument(String function, String value) throws SqlException {
		invalidNumber(function, value);
	}

	/** Converts an angle in radians to degrees. */
	public static double toDegrees(double radians) {
		return Math.toDegrees(radians);
	}

	/** Returns a random number from 0 (included) to 1 (excluded). */
	public static double random() {
		return RANDOM.nextDouble();
	}

	/** Returns the first random number from 0 (included) to 1 (excluded) of a seed. */
	public static double random(int seed) {
		return new Random(seed).nextDouble();
	}
}
