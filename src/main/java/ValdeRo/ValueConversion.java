package ValdeRo;

import java.math.BigDecimal;
import java.nio.charset.Charset;

/**
 * Converts the values that the data source returns to the Java type a caller asks for; NULL
 * gives the default (see {@link ValueConverter2}).
 */
public interface ValueConversion {

	/** Converts a value to a decimal. */
	BigDecimal convert(Object value, BigDecimal defaultValue) throws Exception;

	/** Converts a value to a double. */
	double convert(Object value, double defaultValue) throws Exception;

	/** Converts a value to an int. */
	int convert(Object value, int defaultValue) throws Exception;

	/** Converts a value to a long. */
	long convert(Object value, long defaultValue) throws Exception;

	/** Converts a value to bytes, text in a character set. */
	byte[] convert(Object value, Charset charset, byte[] defaultValue) throws Exception;

	/** Converts a value to a boolean. */
	boolean convert(Object value, boolean defaultValue) throws Exception;

	/** Converts a value to a date and time. */
	TimestampValue convert(Object value, TimestampValue defaultValue) throws Exception;

	/** Converts a value to text. */
	String convert(Object value, String defaultValue) throws Exception;

	/** Converts a value to the Java type of a SQL type (java.sql.Types), text cut to a length. */
	Object convert(Object value, int dataType, int charLength, Object defaultValue) throws Exception;
}
