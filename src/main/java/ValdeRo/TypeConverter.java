package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormatSymbols;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Converts values between the text of the server, the Java types of JDBC and the text of SQL
 * literals, with the date and time formats of a connection.
 * <p/>
 * Format patterns take the letters of SimpleDateFormat and of .NET: y, M (MMM for names), d
 * (ddd for day names), E, H, h, m, s, S or f (fraction digits), F (trimmed fraction), a or tt,
 * z/zz/zzz, Z, X/XX/XXX and K (UTC offsets), and literals in single quotes.
 */
public class TypeConverter {

    /** Creates converters (one per connection, with its own formats). */
    public interface Factory {
        /** Creates a converter with the default formats. */
        TypeConverter create();
    }

    /** Factory of converters with the default formats. */
    public static final Factory DEFAULT_FACTORY = new Factory() {
        @Override
        public TypeConverter create() {
            return new TypeConverter();
        }
    };

    /** Shared converter with the default formats (for formatting with explicit patterns). */
    public static final TypeConverter DEFAULT = new TypeConverter();

    private static final int KIND_TIMESTAMP = TimestampValue.KIND_TIMESTAMP;
    private static final int KIND_DATE = TimestampValue.KIND_DATE;
    private static final int KIND_TIME = TimestampValue.KIND_TIME;

    /** Milliseconds that stand for the PostgreSQL values 'infinity' and '-infinity'. */
    private static final long POSITIVE_INFINITY = 9223372036825200000L;
    private static final long NEGATIVE_INFINITY = -9223372036832400000L;

    private static final String STATE_CAST = "22018";
    private static final String STATE_RANGE = "22003";
    private static final String STATE_DATETIME = "22007";
    private static final String STATE_GENERAL = "HY000";

    private static final DateFormatSymbols SYMBOLS = DateFormatSymbols.getInstance(Locale.ENGLISH);
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private String dateTimeFormat = "yyyy-MM-dd HH:mm:ss.ffffff";
    private String dateFormat = "yyyy-MM-dd";
    private String timeFormat = "HH:mm:ss.ffffff";
    private boolean fractionalSeconds;
    private boolean timeZoneAware = true;
    private boolean convertToGmt;
    private boolean dstAdjust;
    private boolean legacyMode;

    /** Creates a converter with the default formats. */
    public TypeConverter() {
    }

    // ------------------------------------------------------------------ settings

    /** Sets the pattern of date and time values (null restores the default). */
    public void setDateTimeFormat(String pattern) {
        dateTimeFormat = isBlank(pattern) ? "yyyy-MM-dd HH:mm:ss.ffffff" : pattern;
    }

    /** Sets the pattern of date and time values (see {@link #setDateTimeFormat}). */
    public void setTimestampFormat(String pattern) {
        setDateTimeFormat(pattern);
    }

    /** Sets the pattern of date values (null restores the default). */
    public void setDateFormat(String pattern) {
        dateFormat = isBlank(pattern) ? "yyyy-MM-dd" : pattern;
    }

    /** Sets the pattern of time values (null restores the default). */
    public void setTimeFormat(String pattern) {
        timeFormat = isBlank(pattern) ? "HH:mm:ss.ffffff" : pattern;
    }

    /**
     * True to write the fraction of seconds with all the digits of the pattern; false (the
     * default) to drop its trailing zeros, and the fraction with its point when it is zero.
     */
    public void setFractionalSeconds(boolean value) {
        fractionalSeconds = value;
    }

    /** True to write the UTC offset where the pattern has one; false to leave it out. */
    public void setTimeZoneAware(boolean value) {
        timeZoneAware = value;
    }

    /** True to read and write times without an offset in GMT instead of the local zone. */
    public void setConvertToGmt(boolean value) {
        convertToGmt = value;
    }

    /**
     * True to accept a local time that falls in a daylight saving gap (it moves forward by the
     * length of the gap); false to reject it.
     */
    public void setDstAdjust(boolean value) {
        dstAdjust = value;
    }

    /** True to accept fields out of range (month 13, day 32, ...) and roll them over. */
    public void setLegacyMode(boolean value) {
        legacyMode = value;
    }

    // ------------------------------------------------------------------ statics

    /** Returns the locale of a culture name such as "en-US" or "de_DE"; the default for none. */
    public static Locale toLocale(String culture) {
        if (isBlank(culture)) {
            return Locale.getDefault();
        }
        Locale locale = Locale.forLanguageTag(culture.trim().replace('_', '-'));
        return locale.getLanguage().length() == 0 ? Locale.getDefault() : locale;
    }

    /** Returns the date and time value of a local date-time (read in the local zone). */
    public static TimestampValue fromLocalDateTime(LocalDateTime value) {
        return value == null ? null : timestampValue(Timestamp.valueOf(value), KIND_TIMESTAMP);
    }

    // ------------------------------------------------------------------ formatting

    /**
     * Returns the text of a value: dates and times in the format of their kind, numbers in
     * plain notation, bytes in PostgreSQL hex form; null for null.
     */
    public String format(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof byte[]) {
            return formatBytes((byte[]) value);
        }
        if (value instanceof char[]) {
            return new String((char[]) value);
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                return value.toString();
            }
            return new BigDecimal(value.toString()).toPlainString();
        }
        long millis = value instanceof TimestampValue ? ((TimestampValue) value).toDate().getTime()
                : value instanceof java.util.Date ? ((java.util.Date) value).getTime() : 0L;
        if (millis == POSITIVE_INFINITY || millis == NEGATIVE_INFINITY) {
            return millis == POSITIVE_INFINITY ? "infinity" : "-infinity";
        }
        ZonedDateTime time = toZoned(value);
        if (time != null) {
            return formatTime(time, patternFor(kindOf(value)));
        }
        return value.toString();
    }

    /** Returns the text of a value; dates and times in the given pattern (if any). */
    public String format(Object value, String pattern) {
        if (isBlank(pattern)) {
            return format(value);
        }
        ZonedDateTime time = toZoned(value);
        return time == null ? format(value) : formatTime(time, pattern);
    }

    /** Returns the text of a value; dates and times in the given pattern (if any). */
    public String formatAs(Object value, String pattern) {
        return format(value, pattern);
    }

    /**
     * Writes a date and time as the text of a SQL literal (same as formatTimestamp).
     *
     * @param value the date and time
     */
    public String convert(TimestampValue value) {
        return formatTimestamp(value);
    }

    /** Returns the text of a date and time value in the date-time format. */
    public String formatTimestamp(TimestampValue value) {
        if (value == null) {
            return null;
        }
        long millis = value.toDate().getTime();
        if (millis == POSITIVE_INFINITY) {
            return "infinity";
        }
        if (millis == NEGATIVE_INFINITY) {
            return "-infinity";
        }
        return formatTime(toZoned(value), dateTimeFormat);
    }

    /** Returns the text of a date and time value (see {@link #formatTimestamp(TimestampValue)}). */
    public String a(TimestampValue value) {
        return formatTimestamp(value);
    }

    /** Returns bytes in the PostgreSQL hex form: \x and two lower-case digits per byte. */
    public String formatBytes(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(2 + data.length * 2).append("\\x");
        for (byte b : data) {
            sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        return sb.toString();
    }

    /** Returns the canonical text of a value (true/false, plain numbers, formatted dates). */
    public String normalize(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? "true" : "false";
        }
        return format(value);
    }

    /** Returns the text of a value (see {@link #format(Object)}); streams and LOBs are read. */
    public String toText(Object value) throws SqlException {
        if (value instanceof Reader || value instanceof Clob) {
            return (String) convertValue(value);
        }
        return format(value);
    }

    // ------------------------------------------------------------------ parsing

    /**
     * Parses the text of a value of an SQL type (java.sql.Types) to its Java value: BigDecimal,
     * Double, Float, Long, Integer, Short, Byte, Boolean, TimestampValue, byte[] or the text.
     * Null, and blank text of a type that is not character data, give null.
     *
     * @param scale length or scale of the column, -1 if unknown (the text is kept exactly)
     * @throws SqlException if the text is not a value of the type
     */
    public Object parse(String text, int sqlType, int scale) throws SqlException {
        if (text == null) {
            return null;
        }
        if (isCharacter(sqlType)) {
            return text;
        }
        String t = text.trim();
        if (t.length() == 0) {
            return null;
        }
        switch (sqlType) {
        case Types.BIT:
        case Types.BOOLEAN:
            return toBoolean(t);
        case Types.TINYINT:
            return toByte(t);
        case Types.SMALLINT:
            return toShort(t);
        case Types.INTEGER:
            return toInt(t);
        case Types.BIGINT:
            return toLong(t);
        case Types.REAL:
        case Types.FLOAT:
            return toFloat(t, 0);
        case Types.DOUBLE:
            return toDouble(t, 0);
        case Types.DECIMAL:
        case Types.NUMERIC:
            return toBigDecimal(t, -1);
        case Types.DATE:
            return parseTime(t, KIND_DATE);
        case Types.TIME:
        case Types.TIME_WITH_TIMEZONE:
            return parseTime(t, KIND_TIME);
        case Types.TIMESTAMP:
        case Types.TIMESTAMP_WITH_TIMEZONE:
            return parseTime(t, KIND_TIMESTAMP);
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
        case Types.BLOB:
            return toBytes(text, null, null);
        default:
            return text;
        }
    }

    /**
     * Parses a number for a column of the given precision and scale: the value is rounded
     * (half up) to the scale when it is 0 or more, and must fit the precision when it is more
     * than 0.
     *
     * @throws SqlException if the value is not a number or does not fit
     */
    public Object parse(Object value, int precision, int scale) throws SqlException {
        if (value == null || (value instanceof String && isBlank((String) value))) {
            return null;
        }
        BigDecimal d = decimalOf(value);
        if (scale >= 0) {
            d = d.setScale(scale, RoundingMode.HALF_UP);
        }
        if (precision > 0 && d.precision() - d.scale() > precision - Math.max(0, scale)) {
            throw new SqlException(STATE_RANGE, "The value [" + value + "] does not fit a number of precision "
                    + precision + " and scale " + scale + ".");
        }
        return d;
    }

    /** Converts the text of a value of an SQL type (see {@link #parse(String, int, int)}). */
    public Object convert(String text, int sqlType, int scale) throws SqlException {
        return parse(text, sqlType, scale);
    }

    /** Converts the text of an element of an array of the named type ("uuid" gives a UUID). */
    public Object convert(String text, int sqlType, String typeName) throws SqlException {
        if (text != null && "uuid".equalsIgnoreCase(typeName)) {
            try {
                return UUID.fromString(text.trim());
            } catch (IllegalArgumentException e) {
                throw new SqlException(STATE_CAST, "The value [" + text + "] is not a valid UUID.", e);
            }
        }
        return parse(text, sqlType, -1);
    }

    /** Converts a value to the Java value of an SQL type; text is parsed, other types cast. */
    public Object convert(Object value, int sqlType, int scale) throws SqlException {
        if (value == null || value instanceof String) {
            return parse((String) value, sqlType, scale);
        }
        switch (sqlType) {
        case Types.BIT:
        case Types.BOOLEAN:
            return toBoolean(value);
        case Types.TINYINT:
            return toByte(value);
        case Types.SMALLINT:
            return toShort(value);
        case Types.INTEGER:
            return toInt(value);
        case Types.BIGINT:
            return toLong(value);
        case Types.REAL:
        case Types.FLOAT:
            return toFloat(value, 0);
        case Types.DOUBLE:
            return toDouble(value, 0);
        case Types.DECIMAL:
        case Types.NUMERIC:
            return toBigDecimal(value, -1);
        case Types.DATE:
            return withKind(value, KIND_DATE);
        case Types.TIME:
        case Types.TIME_WITH_TIMEZONE:
            return withKind(value, KIND_TIME);
        case Types.TIMESTAMP:
        case Types.TIMESTAMP_WITH_TIMEZONE:
            return withKind(value, KIND_TIMESTAMP);
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
        case Types.BLOB:
            return toBytes(value, null, null);
        default:
            return isCharacter(sqlType) ? toText(value) : value;
        }
    }

    /** Returns the text of a value (see {@link #toText(Object)}). */
    public String convert(Object value) throws SqlException {
        return toText(value);
    }

    /**
     * Prepares a value for a bulk row: streams and LOBs are read (to byte[] or String), Java
     * dates and times become TimestampValue; other values are kept.
     */
    public Object convertValue(Object value) throws SqlException {
        try {
            if (value instanceof InputStream) {
                return readAll((InputStream) value);
            }
            if (value instanceof Blob) {
                Blob blob = (Blob) value;
                return blob.getBytes(1, (int) blob.length());
            }
            if (value instanceof Clob) {
                Clob clob = (Clob) value;
                return clob.getSubString(1, (int) clob.length());
            }
            if (value instanceof Reader) {
                StringBuilder sb = new StringBuilder();
                char[] buffer = new char[8192];
                int n;
                while ((n = ((Reader) value).read(buffer)) > 0) {
                    sb.append(buffer, 0, n);
                }
                return sb.toString();
            }
        } catch (IOException | SQLException e) {
            throw new SqlException(STATE_GENERAL, "Cannot read the value: " + e.getMessage(), e);
        }
        if (value instanceof char[]) {
            return new String((char[]) value);
        }
        TimestampValue time = value instanceof TimestampValue ? null : temporal(value);
        return time != null ? time : value;
    }

    /** Converts a parameter value to the Java value of its SQL type (see {@link #convert}). */
    public Object convertParameter(Object value, int sqlType, int size) throws SqlException {
        return convert(convertValue(value), sqlType, size);
    }

    // ------------------------------------------------------------------ numbers and flags

    /** Converts a value to a decimal, rounded (half up) to the scale when it is 0 or more. */
    public BigDecimal toBigDecimal(Object value, int scale) throws SqlException {
        BigDecimal d = decimalOf(value);
        return scale >= 0 ? d.setScale(scale, RoundingMode.HALF_UP) : d;
    }

    /** Converts a value to a double, rounded to the scale when it is more than 0. */
    public double toDouble(Object value, int scale) throws SqlException {
        double d;
        if (value instanceof Number) {
            d = ((Number) value).doubleValue();
        } else if (value instanceof String) {
            try {
                d = Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                throw castError(value, "DOUBLE", e);
            }
        } else {
            d = decimalOf(value).doubleValue();
        }
        if (scale > 0 && !Double.isNaN(d) && !Double.isInfinite(d)) {
            d = BigDecimal.valueOf(d).setScale(scale, RoundingMode.HALF_UP).doubleValue();
        }
        return d;
    }

    /** Converts a value to a float, rounded to the scale when it is more than 0. */
    public float toFloat(Object value, int scale) throws SqlException {
        if (value instanceof Float && scale <= 0) {
            return (Float) value;
        }
        return (float) toDouble(value, scale);
    }

    /** Converts a value to a long (decimals are cut off). */
    public long toLong(Object value) throws SqlException {
        return integral(value, Long.MIN_VALUE, Long.MAX_VALUE, "BIGINT");
    }

    /** Converts a value to an int (decimals are cut off). */
    public int toInt(Object value) throws SqlException {
        return (int) integral(value, Integer.MIN_VALUE, Integer.MAX_VALUE, "INTEGER");
    }

    /** Converts a value to a short (decimals are cut off). */
    public short toShort(Object value) throws SqlException {
        return (short) integral(value, Short.MIN_VALUE, Short.MAX_VALUE, "SMALLINT");
    }

    /** Converts a value to a byte (decimals are cut off). */
    public byte toByte(Object value) throws SqlException {
        return (byte) integral(value, Byte.MIN_VALUE, Byte.MAX_VALUE, "TINYINT");
    }

    /**
     * Converts a value to a boolean: numbers are true when not zero; texts are true/t/yes/y/on/1
     * or false/f/no/n/off/0.
     */
    public boolean toBoolean(Object value) throws SqlException {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return decimalOf(value).signum() != 0;
        }
        if (value instanceof String || value instanceof Character) {
            String t = value.toString().trim().toLowerCase(Locale.ROOT);
            if (t.equals("true") || t.equals("t") || t.equals("yes") || t.equals("y") || t.equals("on") || t.equals("1")) {
                return true;
            }
            if (t.equals("false") || t.equals("f") || t.equals("no") || t.equals("n") || t.equals("off") || t.equals("0")) {
                return false;
            }
        }
        throw castError(value, "BOOLEAN", null);
    }

    /** Converts a value to a boolean; null gives the default (as booleanValue). */
    public boolean toBoolean(Object value, boolean def) throws SqlException {
        return booleanValue(value, def);
    }

    /** Converts a value to a boolean; null gives the default. */
    public boolean booleanValue(Object value, boolean def) throws SqlException {
        return value == null ? def : toBoolean(value);
    }

    /** Converts a value to a byte; null gives the default. */
    public byte byteValue(Object value, byte def) throws SqlException {
        return value == null ? def : toByte(value);
    }

    /** Converts a value to a short; null gives the default. */
    public short shortValue(Object value, short def) throws SqlException {
        return value == null ? def : toShort(value);
    }

    /** Converts a value to an int; null gives the default. */
    public int intValue(Object value, int def) throws SqlException {
        return value == null ? def : toInt(value);
    }

    /** Converts a value to a long; null gives the default. */
    public long longValue(Object value, long def) throws SqlException {
        return value == null ? def : toLong(value);
    }

    /** Converts a value to a float; null gives the default. */
    public float floatValue(Object value, float def) throws SqlException {
        return value == null ? def : toFloat(value, 0);
    }

    /** Converts a value to a double; null gives the default. */
    public double doubleValue(Object value, double def) throws SqlException {
        return value == null ? def : toDouble(value, 0);
    }

    // ------------------------------------------------------------------ bytes

    /**
     * Converts a value to bytes: byte[] as is, text in the PostgreSQL hex form (\x...) decoded,
     * other text in the character set (UTF-8 if none), streams and LOBs read, a UUID in its 16
     * bytes; null gives the default.
     */
    public byte[] toBytes(Object value, Charset charset, byte[] def) throws SqlException {
        if (value == null) {
            return def;
        }
        if (value instanceof byte[]) {
            return (byte[]) value;
        }
        if (value instanceof UUID) {
            UUID uuid = (UUID) value;
            byte[] out = new byte[16];
            for (int i = 0; i < 8; i++) {
                out[i] = (byte) (uuid.getMostSignificantBits() >>> (56 - 8 * i));
                out[8 + i] = (byte) (uuid.getLeastSignificantBits() >>> (56 - 8 * i));
            }
            return out;
        }
        Object read = convertValue(value);
        if (read instanceof byte[]) {
            return (byte[]) read;
        }
        String text = read instanceof String ? (String) read : toText(read);
        if (text.startsWith("\\x") && (text.length() & 1) == 0) {
            byte[] out = new byte[(text.length() - 2) / 2];
            for (int i = 0; i < out.length; i++) {
                int hi = Character.digit(text.charAt(2 + 2 * i), 16);
                int lo = Character.digit(text.charAt(3 + 2 * i), 16);
                if (hi < 0 || lo < 0) {
                    throw castError(value, "BINARY", null);
                }
                out[i] = (byte) ((hi << 4) | lo);
            }
            return out;
        }
        return text.getBytes(charset == null ? StandardCharsets.UTF_8 : charset);
    }

    /** Converts a value to bytes (see {@link #toBytes}); null gives the default. */
    public byte[] bytesValue(Object value, byte[] def) throws SqlException {
        return toBytes(value, null, def);
    }

    // ------------------------------------------------------------------ dates and times

    /**
     * Converts a value to a date and time value: TimestampValue as is, Java dates and times,
     * epoch milliseconds, or text (see {@link #parseTimestamp}); null gives the default.
     */
    public TimestampValue toTimestamp(Object value, TimestampValue def) throws SqlException {
        if (value == null) {
            return def;
        }
        if (value instanceof TimestampValue) {
            return (TimestampValue) value;
        }
        if (value instanceof String) {
            return isBlank((String) value) ? def : parseTimestamp((String) value);
        }
        if (value instanceof Number && !(value instanceof BigDecimal && ((BigDecimal) value).scale() > 0)) {
            return timestampValue(new Timestamp(((Number) value).longValue()), KIND_TIMESTAMP);
        }
        TimestampValue result = temporal(value);
        if (result == null) {
            throw castError(value, "TIMESTAMP", null);
        }
        return result;
    }

    /**
     * Parses a date, a time or both (PostgreSQL or ISO text, or the formats of this converter);
     * the kind of the result follows the fields found.
     */
    public TimestampValue parseTimestamp(String text) throws SqlException {
        return parseTime(text == null ? "" : text.trim(), -1);
    }

    /** Converts a value to a time of day; null gives the default. */
    public java.sql.Time timeValue(Object value, java.sql.Time def) throws SqlException {
        if (value == null) {
            return def;
        }
        if (value instanceof java.sql.Time) {
            return (java.sql.Time) value;
        }
        if (value instanceof LocalTime) {
            return java.sql.Time.valueOf((LocalTime) value);
        }
        TimestampValue time = value instanceof String ? parseTime(((String) value).trim(), KIND_TIME) : toTimestamp(value, null);
        return new java.sql.Time(time.toDate().getTime());
    }

    // ------------------------------------------------------------------ internals

    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    private static boolean isCharacter(int sqlType) {
        switch (sqlType) {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
        case Types.NCHAR:
        case Types.NVARCHAR:
        case Types.LONGNVARCHAR:
        case Types.CLOB:
        case Types.NCLOB:
            return true;
        default:
            return false;
        }
    }

    private static SqlException castError(Object value, String type, Exception cause) {
        String name = value == null ? "null" : value.getClass().getSimpleName();
        return new SqlException(STATE_CAST, "Cannot convert the value [" + value + "] (" + name + ") to " + type + ".", cause);
    }

    private static BigDecimal decimalOf(Object value) throws SqlException {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof BigInteger) {
            return new BigDecimal((BigInteger) value);
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new SqlException(STATE_RANGE, "The value [" + value + "] is not a finite number.");
            }
            return new BigDecimal(value.toString());
        }
        if (value instanceof Number) {
            return BigDecimal.valueOf(((Number) value).longValue());
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (value instanceof String || value instanceof Character) {
            String t = value.toString().trim();
            try {
                return new BigDecimal(t.startsWith("+") ? t.substring(1) : t);
            } catch (NumberFormatException e) {
                throw castError(value, "NUMERIC", e);
            }
        }
        throw castError(value, "NUMERIC", null);
    }

    private static long integral(Object value, long min, long max, String type) throws SqlException {
        BigDecimal d;
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            d = BigDecimal.valueOf(((Number) value).longValue());
        } else {
            d = decimalOf(value).setScale(0, RoundingMode.DOWN);
        }
        if (d.compareTo(BigDecimal.valueOf(min)) < 0 || d.compareTo(BigDecimal.valueOf(max)) > 0) {
            throw new SqlException(STATE_RANGE, "The value [" + value + "] is out of range for " + type + ".");
        }
        return d.longValue();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static TimestampValue timestampValue(Timestamp ts, int kind) {
        TimestampValue value = new TimestampValue(ts);
        value.setKind(kind);
        return value;
    }

    /** Returns a TimestampValue for a Java date or time (of the matching kind), else null. */
    private TimestampValue temporal(Object value) {
        if (value instanceof TimestampValue) {
            return (TimestampValue) value;
        }
        if (value instanceof Timestamp) {
            return timestampValue((Timestamp) value, KIND_TIMESTAMP);
        }
        if (value instanceof java.sql.Date) {
            return timestampValue(new Timestamp(((java.sql.Date) value).getTime()), KIND_DATE);
        }
        if (value instanceof java.sql.Time) {
            return timestampValue(new Timestamp(((java.sql.Time) value).getTime()), KIND_TIME);
        }
        if (value instanceof java.util.Date) {
            return timestampValue(new Timestamp(((java.util.Date) value).getTime()), KIND_TIMESTAMP);
        }
        if (value instanceof Calendar) {
            return timestampValue(new Timestamp(((Calendar) value).getTimeInMillis()), KIND_TIMESTAMP);
        }
        if (value instanceof LocalDateTime) {
            return timestampValue(Timestamp.from(((LocalDateTime) value).atZone(zone()).toInstant()), KIND_TIMESTAMP);
        }
        if (value instanceof LocalDate) {
            return timestampValue(Timestamp.from(((LocalDate) value).atStartOfDay(zone()).toInstant()), KIND_DATE);
        }
        if (value instanceof LocalTime) {
            return timestampValue(Timestamp.from(LocalDate.of(1970, 1, 1).atTime((LocalTime) value).atZone(zone()).toInstant()), KIND_TIME);
        }
        Instant instant = value instanceof Instant ? (Instant) value
                : value instanceof OffsetDateTime ? ((OffsetDateTime) value).toInstant()
                : value instanceof ZonedDateTime ? ((ZonedDateTime) value).toInstant() : null;
        return instant == null ? null : timestampValue(Timestamp.from(instant), KIND_TIMESTAMP);
    }

    /** Converts a value to a new TimestampValue of the given kind. */
    private TimestampValue withKind(Object value, int kind) throws SqlException {
        return timestampValue(toTimestamp(value, null).toTimestamp(), kind);
    }

    private ZoneId zone() {
        return convertToGmt ? ZoneOffset.UTC : ZoneId.systemDefault();
    }

    private static int kindOf(Object value) {
        if (value instanceof TimestampValue) {
            return ((TimestampValue) value).getKind();
        }
        if (value instanceof java.sql.Date || value instanceof LocalDate) {
            return KIND_DATE;
        }
        if (value instanceof java.sql.Time || value instanceof LocalTime) {
            return KIND_TIME;
        }
        return KIND_TIMESTAMP;
    }

    private String patternFor(int kind) {
        return kind == KIND_DATE ? dateFormat : kind == KIND_TIME ? timeFormat : dateTimeFormat;
    }

    /** Returns a Java date or time as a date-time of the zone of this converter, else null. */
    private ZonedDateTime toZoned(Object value) {
        if (value instanceof LocalDateTime) {
            return ((LocalDateTime) value).atZone(zone());
        }
        if (value instanceof LocalDate) {
            return ((LocalDate) value).atStartOfDay(zone());
        }
        if (value instanceof LocalTime) {
            return LocalDate.of(1970, 1, 1).atTime((LocalTime) value).atZone(zone());
        }
        long millis;
        int nanos;
        if (value instanceof TimestampValue) {
            millis = ((TimestampValue) value).toDate().getTime();
            nanos = ((TimestampValue) value).getNanos();
        } else if (value instanceof Timestamp) {
            millis = ((Timestamp) value).getTime();
            nanos = ((Timestamp) value).getNanos();
        } else {
            TimestampValue other = temporal(value);
            if (other == null) {
                return null;
            }
            return toZoned(other);
        }
        Instant instant = Instant.ofEpochSecond(Math.floorDiv(millis, 1000L), nanos);
        return instant.atZone(zone());
    }

    // ------------------------------------------------------------------ patterns

    /** A piece of a pattern: a field letter repeated {@code count} times, or a literal. */
    private static final class Token {
        final char letter;
        final int count;
        final String literal;

        Token(char letter, int count, String literal) {
            this.letter = letter;
            this.count = count;
            this.literal = literal;
        }

        boolean isFraction() {
            return literal == null && (letter == 'S' || letter == 'f' || letter == 'F');
        }

        boolean isZone() {
            return literal == null && (letter == 'z' || letter == 'Z' || letter == 'X' || letter == 'K');
        }
    }

    private static final String FIELD_LETTERS = "yMdEHhmsSfFatzZXK";

    private static List<Token> tokenize(String pattern) {
        List<Token> tokens = new ArrayList<Token>();
        StringBuilder literal = new StringBuilder();
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            if (c == '\'') {
                int end = i + 1;
                while (end < pattern.length()) {
                    if (pattern.charAt(end) == '\'') {
                        if (end + 1 < pattern.length() && pattern.charAt(end + 1) == '\'') {
                            literal.append('\'');
                            end += 2;
                            continue;
                        }
                        break;
                    }
                    literal.append(pattern.charAt(end++));
                }
                if (end == i + 1 && end < pattern.length() && pattern.charAt(end) == '\'') {
                    literal.append('\'');
                }
                i = end + 1;
            } else if (FIELD_LETTERS.indexOf(c) >= 0) {
                int end = i;
                while (end < pattern.length() && pattern.charAt(end) == c) {
                    end++;
                }
                if (literal.length() > 0) {
                    tokens.add(new Token('\0', 0, literal.toString()));
                    literal.setLength(0);
                }
                tokens.add(new Token(c, end - i, null));
                i = end;
            } else {
                literal.append(c);
                i++;
            }
        }
        if (literal.length() > 0) {
            tokens.add(new Token('\0', 0, literal.toString()));
        }
        return tokens;
    }

    private static void pad(StringBuilder sb, long value, int width) {
        String s = Long.toString(Math.abs(value));
        if (value < 0) {
            sb.append('-');
        }
        for (int i = s.length(); i < width; i++) {
            sb.append('0');
        }
        sb.append(s);
    }

    private String formatTime(ZonedDateTime t, String pattern) {
        StringBuilder sb = new StringBuilder();
        for (Token tok : tokenize(pattern)) {
            if (tok.literal != null) {
                sb.append(tok.literal);
                continue;
            }
            int n = tok.count;
            switch (tok.letter) {
            case 'y':
                if (n == 2) {
                    pad(sb, Math.floorMod(t.getYear(), 100), 2);
                } else {
                    pad(sb, t.getYear(), n);
                }
                break;
            case 'M':
                if (n >= 4) {
                    sb.append(SYMBOLS.getMonths()[t.getMonthValue() - 1]);
                } else if (n == 3) {
                    sb.append(SYMBOLS.getShortMonths()[t.getMonthValue() - 1]);
                } else {
                    pad(sb, t.getMonthValue(), n);
                }
                break;
            case 'd':
                if (n >= 3) {
                    appendDayName(sb, t, n);
                } else {
                    pad(sb, t.getDayOfMonth(), n);
                }
                break;
            case 'E':
                appendDayName(sb, t, n);
                break;
            case 'H':
                pad(sb, t.getHour(), n);
                break;
            case 'h':
                pad(sb, t.getHour() % 12 == 0 ? 12 : t.getHour() % 12, n);
                break;
            case 'm':
                pad(sb, t.getMinute(), n);
                break;
            case 's':
                pad(sb, t.getSecond(), n);
                break;
            case 'S':
            case 'f':
            case 'F': {
                StringBuilder digits = new StringBuilder();
                pad(digits, t.getNano(), 9);
                String fraction = digits.substring(0, Math.min(n, 9));
                if (!fractionalSeconds || tok.letter == 'F') {
                    int end = fraction.length();
                    while (end > 0 && fraction.charAt(end - 1) == '0') {
                        end--;
                    }
                    fraction = fraction.substring(0, end);
                    if (fraction.length() == 0 && sb.length() > 0
                            && (sb.charAt(sb.length() - 1) == '.' || sb.charAt(sb.length() - 1) == ',')) {
                        sb.setLength(sb.length() - 1);
                    }
                }
                sb.append(fraction);
                break;
            }
            case 'a':
            case 't': {
                String marker = t.getHour() < 12 ? "AM" : "PM";
                sb.append(tok.letter == 't' && n == 1 ? marker.substring(0, 1) : marker);
                break;
            }
            default:
                if (timeZoneAware) {
                    appendOffset(sb, t.getOffset().getTotalSeconds(), tok);
                }
                break;
            }
        }
        return sb.toString();
    }

    private static void appendDayName(StringBuilder sb, ZonedDateTime t, int count) {
        int day = t.getDayOfWeek().getValue() % 7 + 1; // Calendar.SUNDAY is 1
        sb.append(count >= 4 ? SYMBOLS.getWeekdays()[day] : SYMBOLS.getShortWeekdays()[day]);
    }

    /** Writes an offset: z/zz +01, zzz/K/XXX +01:00, Z/XX +0100, X +01 (X forms give Z for 0). */
    private static void appendOffset(StringBuilder sb, int seconds, Token tok) {
        if (tok.letter == 'X' && seconds == 0) {
            sb.append('Z');
            return;
        }
        sb.append(seconds < 0 ? '-' : '+');
        int abs = Math.abs(seconds);
        pad(sb, abs / 3600, 2);
        int minutes = abs / 60 % 60;
        boolean colon = tok.letter == 'K' || (tok.count >= 3 && tok.letter != 'Z');
        boolean shortForm = (tok.letter == 'z' && tok.count < 3) || (tok.letter == 'X' && tok.count == 1);
        if (shortForm && minutes == 0) {
            return;
        }
        if (colon || shortForm) {
            sb.append(':');
        }
        pad(sb, minutes, 2);
    }

    /** Fields read from a text; null offset when the text has none. */
    private static final class Fields {
        int year = 1970;
        int month = 1;
        int day = 1;
        int hour;
        int minute;
        int second;
        int nanos;
        Integer offset;
        boolean hasDate;
        boolean hasTime;
        int pm = -1;
    }

    /** Parses a text to a TimestampValue of the kind (-1: the kind of the fields found). */
    private TimestampValue parseTime(String text, int kind) throws SqlException {
        String lower = text.toLowerCase(Locale.ROOT);
        if (lower.equals("infinity") || lower.equals("+infinity")) {
            return timestampValue(new Timestamp(POSITIVE_INFINITY), kind < 0 ? KIND_TIMESTAMP : kind);
        }
        if (lower.equals("-infinity")) {
            return timestampValue(new Timestamp(NEGATIVE_INFINITY), kind < 0 ? KIND_TIMESTAMP : kind);
        }
        Fields f = parsePattern(text, patternFor(kind < 0 ? KIND_TIMESTAMP : kind));
        if (f == null) {
            f = parseFree(text);
        }
        if (f == null) {
            throw new SqlException(STATE_DATETIME, "The value [" + text + "] is not a valid date or time.");
        }
        if (kind < 0) {
            kind = f.hasDate && f.hasTime ? KIND_TIMESTAMP : f.hasDate ? KIND_DATE : KIND_TIME;
        }
        if (f.pm >= 0 && f.hour <= 12) {
            f.hour = f.hour % 12 + (f.pm == 1 ? 12 : 0);
        }
        LocalDateTime local;
        try {
            if (f.hour == 24 && f.minute == 0 && f.second == 0 && f.nanos == 0) {
                local = LocalDateTime.of(f.year, f.month, f.day, 0, 0).plusDays(1);
            } else {
                local = LocalDateTime.of(f.year, f.month, f.day, f.hour, f.minute, f.second, f.nanos);
            }
        } catch (DateTimeException e) {
            if (!legacyMode) {
                throw new SqlException(STATE_DATETIME, "The value [" + text + "] is not a valid date or time: " + e.getMessage(), e);
            }
            local = LocalDateTime.of(f.year, 1, 1, 0, 0).plusMonths(f.month - 1L).plusDays(f.day - 1L)
                    .plusHours(f.hour).plusMinutes(f.minute).plusSeconds(f.second).plusNanos(f.nanos);
        }
        Instant instant;
        if (f.offset != null) {
            instant = local.toInstant(ZoneOffset.ofTotalSeconds(f.offset));
        } else {
            ZoneId zone = zone();
            if (!dstAdjust && zone.getRules().getValidOffsets(local).isEmpty()) {
                throw new SqlException(STATE_DATETIME, "The local time [" + text + "] does not exist in the time zone "
                        + zone.getId() + " (daylight saving time gap).");
            }
            instant = local.atZone(zone).toInstant();
        }
        Timestamp ts = new Timestamp(instant.toEpochMilli());
        ts.setNanos(instant.getNano());
        return timestampValue(ts, kind);
    }

    /** Reads a text with a pattern; null when it does not match. */
    private Fields parsePattern(String text, String pattern) {
        List<Token> tokens = tokenize(pattern);
        Fields f = new Fields();
        int[] pos = { 0 };
        for (int i = 0; i < tokens.size(); i++) {
            Token tok = tokens.get(i);
            if (tok.literal != null) {
                if (!matchLiteral(text, pos, tok.literal)) {
                    if (i + 1 < tokens.size() && tokens.get(i + 1).isFraction()) {
                        i++; // no fraction of seconds
                        continue;
                    }
                    if (i + 1 < tokens.size() && tokens.get(i + 1).isZone() && pos[0] == text.length()) {
                        i++; // no offset
                        continue;
                    }
                    return null;
                }
                continue;
            }
            boolean adjacent = i + 1 < tokens.size() && tokens.get(i + 1).literal == null;
            int max = adjacent ? tok.count : 10;
            switch (tok.letter) {
            case 'y': {
                int v = readNumber(text, pos, max);
                if (v < 0) {
                    return null;
                }
                f.year = tok.count == 2 && v < 100 ? (v < 50 ? 2000 + v : 1900 + v) : v;
                f.hasDate = true;
                break;
            }
            case 'M':
                if (tok.count >= 3) {
                    f.month = readName(text, pos, SYMBOLS.getMonths(), SYMBOLS.getShortMonths()) + 1;
                } else {
                    f.month = readNumber(text, pos, max);
                }
                if (f.month <= 0) {
                    return null;
                }
                f.hasDate = true;
                break;
            case 'd':
                if (tok.count >= 3) {
                    if (readName(text, pos, SYMBOLS.getWeekdays(), SYMBOLS.getShortWeekdays()) < 0) {
                        return null;
                    }
                    break;
                }
                f.day = readNumber(text, pos, max);
                if (f.day < 0) {
                    return null;
                }
                f.hasDate = true;
                break;
            case 'E':
                if (readName(text, pos, SYMBOLS.getWeekdays(), SYMBOLS.getShortWeekdays()) < 0) {
                    return null;
                }
                break;
            case 'H':
            case 'h':
                f.hour = readNumber(text, pos, max);
                if (f.hour < 0) {
                    return null;
                }
                f.hasTime = true;
                break;
            case 'm':
                f.minute = readNumber(text, pos, max);
                if (f.minute < 0) {
                    return null;
                }
                f.hasTime = true;
                break;
            case 's':
                f.second = readNumber(text, pos, max);
                if (f.second < 0) {
                    return null;
                }
                f.hasTime = true;
                break;
            case 'S':
            case 'f':
            case 'F': {
                int start = pos[0];
                f.nanos = readFraction(text, pos);
                if (pos[0] == start && tok.letter != 'F') {
                    return null;
                }
                break;
            }
            case 'a':
            case 't': {
                String rest = text.substring(pos[0]).toUpperCase(Locale.ROOT);
                if (rest.startsWith("AM") || rest.startsWith("PM")) {
                    f.pm = rest.charAt(0) == 'P' ? 1 : 0;
                    pos[0] += 2;
                } else if (rest.startsWith("A") || rest.startsWith("P")) {
                    f.pm = rest.charAt(0) == 'P' ? 1 : 0;
                    pos[0] += 1;
                } else {
                    return null;
                }
                break;
            }
            default:
                if (pos[0] < text.length()) {
                    f.offset = readOffset(text, pos);
                    if (f.offset == null) {
                        return null;
                    }
                }
                break;
            }
        }
        while (pos[0] < text.length() && Character.isWhitespace(text.charAt(pos[0]))) {
            pos[0]++;
        }
        return pos[0] == text.length() && (f.hasDate || f.hasTime) ? f : null;
    }

    /** Matches a literal; blanks match any run of blanks, and ' ' and 'T' stand for each other. */
    private static boolean matchLiteral(String text, int[] pos, String literal) {
        int p = pos[0];
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            if (p >= text.length()) {
                return false;
            }
            char t = text.charAt(p);
            if (Character.isWhitespace(c) || c == 'T') {
                if (Character.isWhitespace(t)) {
                    while (p < text.length() && Character.isWhitespace(text.charAt(p))) {
                        p++;
                    }
                    continue;
                }
                if (t == 'T' || t == 't') {
                    p++;
                    continue;
                }
                return false;
            }
            if (Character.toLowerCase(c) != Character.toLowerCase(t)) {
                return false;
            }
            p++;
        }
        pos[0] = p;
        return true;
    }

    /** Reads up to {@code max} digits; -1 if there are none. */
    private static int readNumber(String text, int[] pos, int max) {
        int p = pos[0];
        int value = 0;
        while (p < text.length() && p - pos[0] < max && Character.isDigit(text.charAt(p))) {
            value = value * 10 + (text.charAt(p) - '0');
            p++;
        }
        if (p == pos[0]) {
            return -1;
        }
        pos[0] = p;
        return value;
    }

    /** Reads fraction digits as nanoseconds (digits past the ninth are dropped). */
    private static int readFraction(String text, int[] pos) {
        int p = pos[0];
        int nanos = 0;
        int digits = 0;
        while (p < text.length() && Character.isDigit(text.charAt(p))) {
            if (digits < 9) {
                nanos = nanos * 10 + (text.charAt(p) - '0');
                digits++;
            }
            p++;
        }
        for (int i = digits; i < 9; i++) {
            nanos *= 10;
        }
        pos[0] = p;
        return nanos;
    }

    /** Reads a month or day name (full or short, any case); its index, or -1. */
    private static int readName(String text, int[] pos, String[] full, String[] shortNames) {
        String rest = text.substring(pos[0]).toLowerCase(Locale.ROOT);
        for (String[] names : new String[][] { full, shortNames }) {
            for (int i = 0; i < names.length; i++) {
                if (names[i].length() > 0 && rest.startsWith(names[i].toLowerCase(Locale.ROOT))) {
                    pos[0] += names[i].length();
                    return i;
                }
            }
        }
        return -1;
    }

    /** Reads Z, UTC, GMT or [+-]hh[[:]mm[[:]ss]] after optional blanks; null if none. */
    private static Integer readOffset(String text, int[] pos) {
        int p = pos[0];
        while (p < text.length() && Character.isWhitespace(text.charAt(p))) {
            p++;
        }
        if (p >= text.length()) {
            return null;
        }
        String rest = text.substring(p).toUpperCase(Locale.ROOT);
        if (rest.startsWith("UTC") || rest.startsWith("GMT")) {
            p += 3;
            if (p >= text.length() || (text.charAt(p) != '+' && text.charAt(p) != '-')) {
                pos[0] = p;
                return 0;
            }
        } else if (rest.charAt(0) == 'Z') {
            pos[0] = p + 1;
            return 0;
        }
        char sign = text.charAt(p);
        if (sign != '+' && sign != '-') {
            return null;
        }
        int[] q = { p + 1 };
        int hours = readNumber(text, q, 2);
        if (hours < 0) {
            return null;
        }
        int minutes = 0;
        int seconds = 0;
        if (q[0] < text.length() && text.charAt(q[0]) == ':') {
            q[0]++;
        }
        if (q[0] < text.length() && Character.isDigit(text.charAt(q[0]))) {
            minutes = readNumber(text, q, 2);
            if (q[0] < text.length() && text.charAt(q[0]) == ':') {
                q[0]++;
            }
            if (q[0] < text.length() && Character.isDigit(text.charAt(q[0]))) {
                seconds = readNumber(text, q, 2);
            }
        }
        if (hours > 18 || minutes > 59 || seconds > 59) {
            return null;
        }
        pos[0] = q[0];
        int total = hours * 3600 + minutes * 60 + seconds;
        return sign == '-' ? -total : total;
    }

    /**
     * Reads PostgreSQL and ISO texts: [date] [T| ] [time] [offset], where the date is
     * y-M-d (or y/M/d), the time H:m[:s[.fraction]] and the offset as in {@link #readOffset};
     * null when the text is none of these.
     */
    private static Fields parseFree(String text) {
        Fields f = new Fields();
        int[] pos = { 0 };
        int n = text.length();
        int colon = text.indexOf(':');
        int dash = text.indexOf('-', 1);
        int slash = text.indexOf('/');
        int sep = dash > 0 && (slash < 0 || dash < slash) ? dash : slash;
        if (sep > 0 && (colon < 0 || sep < colon)) {
            char s = text.charAt(sep);
            f.year = readNumber(text, pos, 10);
            if (f.year < 0 || pos[0] >= n || text.charAt(pos[0]) != s) {
                return null;
            }
            pos[0]++;
            f.month = readNumber(text, pos, 2);
            if (f.month < 0 || pos[0] >= n || text.charAt(pos[0]) != s) {
                return null;
            }
            pos[0]++;
            f.day = readNumber(text, pos, 2);
            if (f.day < 0) {
                return null;
            }
            f.hasDate = true;
            if (pos[0] < n && (text.charAt(pos[0]) == 'T' || text.charAt(pos[0]) == 't')) {
                pos[0]++;
            }
            while (pos[0] < n && Character.isWhitespace(text.charAt(pos[0]))) {
                pos[0]++;
            }
        }
        if (pos[0] < n && Character.isDigit(text.charAt(pos[0])) && colon > pos[0]) {
            f.hour = readNumber(text, pos, 2);
            if (pos[0] >= n || text.charAt(pos[0]) != ':') {
                return null;
            }
            pos[0]++;
            f.minute = readNumber(text, pos, 2);
            if (f.minute < 0) {
                return null;
            }
            if (pos[0] < n && text.charAt(pos[0]) == ':') {
                pos[0]++;
                f.second = readNumber(text, pos, 2);
                if (f.second < 0) {
                    return null;
                }
                if (pos[0] < n && (text.charAt(pos[0]) == '.' || text.charAt(pos[0]) == ',')) {
                    pos[0]++;
                    f.nanos = readFraction(text, pos);
                }
            }
            f.hasTime = true;
            while (pos[0] < n && Character.isWhitespace(text.charAt(pos[0]))) {
                pos[0]++;
            }
            String rest = text.substring(pos[0]).toUpperCase(Locale.ROOT);
            if (rest.startsWith("AM") || rest.startsWith("PM")) {
                f.pm = rest.charAt(0) == 'P' ? 1 : 0;
                pos[0] += 2;
            }
        }
        if (!f.hasDate && !f.hasTime) {
            return null;
        }
        if (pos[0] < n) {
            f.offset = readOffset(text, pos);
            if (f.offset == null) {
                return null;
            }
        }
        while (pos[0] < n && Character.isWhitespace(text.charAt(pos[0]))) {
            pos[0]++;
        }
        return pos[0] == n ? f : null;
    }
}
