package ValdeRo;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.sql.Types;

/**
 * Object that manipulates the value of data received from the server.
 * <p/>
 * This is the mechanism for transforming values such as strings into BigDecimal or
 * some other reference object.
 */
public class ValueConverter2 implements ValueConversion {
    private TypeConverter converter;

    /**
     * Creates a new converter.
     */
    public ValueConverter2() {
        this(null);
    }

    /**
     * Creates a new converter instance.
     * 
     * @param sourceConverter Type converting for conversion.
     */
    public ValueConverter2(TypeConverter sourceConverter) {
        this.converter = sourceConverter;
    }

    /**
     * Retrieves numeric values.
     * 
     * @param sourceValue Value in the form of the source.
     * @param defaultValue Default value if no value is specified.
     * @return Value based on the source data provided.
     * @throws Exception If a conversion exception occurs.
     */
    @Override
    public BigDecimal convert(Object sourceValue, BigDecimal defaultValue) throws Exception {
        if (sourceValue == null) {
            return defaultValue;
        }

        if (sourceValue instanceof String) {
            Object baseObject = getConverter().parse(sourceValue.toString(), Types.DECIMAL, -1);
            return (BigDecimal) (baseObject == null ? defaultValue : baseObject);
        }

        return getConverter().toBigDecimal(sourceValue, -1);
    }

    /**
     * Retrieves floating-point values.
     * 
     * @param sourceValue Value in the form of the source.
     * @param defaultValue Default value if no value is specified.
     * @return Value based on the source data provided.
     * @throws Exception
     */
    @Override
    public double convert(Object sourceValue, double defaultValue) throws Exception {
        if (sourceValue == null) {
            return defaultValue;
        }

        if (sourceValue instanceof String) {
            Object baseObject = getConverter().parse(sourceValue.toString(), Types.DOUBLE, 0);
            return (baseObject == null ? (Double) defaultValue : (Double) baseObject);
        }

        return getConverter().toDouble(sourceValue, 0);
    }

    /**
     * Retrieves floating-point values.
     * 
     * @param sourceValue Value in the form of the source.
     * @param defaultValue Default value if no value is specified.
     * @return Value based on the source data provided.
     * @throws Exception
     */
    public float convert(Object sourceValue, float defaultValue) throws Exception {
        if (sourceValue == null) {
            return defaultValue;
        }

        if (sourceValue instanceof String) {
            Object sourceValueLeftRef = getConverter().parse(sourceValue.toString(), Types.FLOAT, 0);
            return sourceValueLeftRef == null ? (Float) defaultValue : ((Float) sourceValueLeftRef);
        }

        return getConverter().toFloat(sourceValue, 0);
    }

    /**
     * Retrieves an integer value.
     * 
     * @param sourceValue Value in the form of the source.
     * @param defaultValue Default value if no value is specified.
     * @return Value based on the source data provided.
     * @throws Exception
     */
    @Override
    public int convert(Object sourceValue, int defaultValue) throws Exception {
        if (sourceValue == null) {
            return defaultValue;
        }

        if (sourceValue instanceof String) {
            Object sourceValueLeftRef = getConverter().parse(sourceValue.toString(), Types.INTEGER, 0);
            return sourceValueLeftRef == null ? (Integer) defaultValue : ((Integer) sourceValueLeftRef);
        } else if (sourceValue instanceof Integer) {
            return (Integer) sourceValue;
        }

        return getConverter().toInt(sourceValue);
    }

    /**
     * Retrieves a long value.
     * 
     * @param sourceValue Value in the form of the source.
     * @param defaultValue Default value if no value is specified.
     * @return Value based on the source data provided.
     * @throws Exception
     */
    @Override
    public long convert(Object sourceValue, long defaultValue) throws Exception {
        if (sourceValue == null) {
            return defaultValue;
        }

        if (sourceValue instanceof String) {
            Object sourceValueLeftRef = getConverter().parse(sourceValue.toString(), Types.BIGINT, 0);
            return sourceValueLeftRef == null ? (Long) defaultValue : ((Long) sourceValueLeftRef);
        } else if (sourceValue instanceof Long) {
            return (Long) sourceValue;
        }

        return getConverter().toLong(sourceValue);
    }

    /**
     * Retrieves a short value.
     * 
     * @param sourceValue Value in the form of the source.
     * @param defaultValue Default value if no value is specified.
     * @return Value based on the source data provided.
     * @throws Exception
     */
    public short convert(Object sourceValue, short defaultValue) throws Exception {
        if (sourceValue == null) {
            return defaultValue;
        }

        if (sourceValue instanceof String) {
            Object sourceValueLeftRef = getConverter().parse((String) sourceValue, Types.SMALLINT, 0);
            return sourceValueLeftRef == null ? (Short) defaultValue : ((Short) sourceValueLeftRef);
        } else if (sourceValue instanceof Short) {
            return (Short) sourceValue;
        }

        return getConverter().toShort(sourceValue);
    }

    /**
     * Retrieves an 8-bit integer value.
     * 
     * @param sourceValue Value in the form of the source.
     * @param defaultValue Default value if no value is specified.
     * @return Value based on the source data provided.
     * @throws Exception
     */
    public byte convert(Object sourceValue, byte defaultValue) throws Exception {
        if (sourceValue == null) {
            return defaultValue;
        }

        if (sourceValue instanceof String) {
            Object sourceValueLeftRef = getConverter().parse(sourceValue.toString(), Types.TINYINT, 0);
            return sourceValueLeftRef == null ? (Byte) defaultValue : ((Byte) sourceValueLeftRef);
        } else if (sourceValue instanceof Byte) {
            return (Byte) sourceValue;
        }

        return getConverter().toByte(sourceValue);
    }

    /**
     * Gets a specified array of bytes.
     * 
     * @param sourceRightValue Object value returned from the server.
     * @param targetCharset Character set (may be null).
     * @param defaultValue Default value to use.
     * @return A returned byte array of data.
     * @throws Exception
     */
    @Override
    public byte[] convert(Object sourceRightValue, Charset targetCharset, byte[] defaultValue) throws Exception {
        return getConverter().toBytes(sourceRightValue,
            targetCharset,
            defaultValue);
    }

    /**
     * Retrieves a boolean value.
     * 
     * @param sourceValue Value in the form of the source.
     * @param defaultValue Default value if no value is specified.
     * @return Value based on the source data provided.
     * @throws Exception
     */
    @Override
    public boolean convert(Object sourceValue, boolean defaultValue) throws Exception {
        if (sourceValue == null) {
            return defaultValue;
        }

        if (sourceValue instanceof String) {
            Object sourceValueLeftRef = getConverter().parse(sourceValue.toString(), Types.BOOLEAN, 0);
            return sourceValueLeftRef == null ? (Boolean) defaultValue :
                ((Boolean) sourceValueLeftRef);
        } else if (sourceValue instanceof Boolean) {
            return (Boolean) sourceValue;
        }


        return getConverter().toBoolean(sourceValue);

    }

    /**
     * Retrieves a timestamp.
     * 
     * @param sourceValue Value in the form of the source.
     * @param defaultValue Default value if no value is specified.
     * @return Value based on the source data provided.
     * @throws Exception
     */
    @Override
    public TimestampValue convert(Object sourceValue, TimestampValue defaultValue) throws Exception {
        Object sourceValueLeftRef = getConverter().toTimestamp(sourceValue, defaultValue);
        return (TimestampValue) (sourceValueLeftRef == null ? defaultValue : sourceValueLeftRef);
    }

    /**
     * Retrieves a timestamp based on a date string.
     *
     * @param sourceValue Source value to convert.
     * @param defaultValue Default value returned for null input.
     * @return Timestamp value.
     * @throws Exception
     */
    public TimestampValue convertDate(Object sourceValue, TimestampValue defaultValue) throws Exception {

        if (sourceValue == null) {
            return defaultValue;
        }

        if (sourceValue instanceof TimestampValue) {
            // Return a copy of the given value.
            TimestampValue dateValue = (TimestampValue) sourceValue;
            return new TimestampValue(dateValue.getDate(), dateValue.getTime(), dateValue.getOffset());
        }

        return getConverter().parseTimestamp(sourceValue.toString());
    }

    /**
     * Retrieves a String.
     * 
     * @param sourceValue Value in the form of the source.
     * @param defaultValue Default value if no value is specified.
     * @return Value based on the source data provided.
     * @throws Exception
     */
    @Override
    public String convert(Object sourceValue, String defaultValue) throws Exception {
        if (sourceValue == null) {
            return defaultValue;
        }

        if (sourceValue instanceof String) {
            return (String) sourceValue;
        }

        return getConverter().toText(sourceValue);
    }

    /**
     * Retrieves a value converted to the specified type.
     * 
     * @param sourceValue Value in the form of the source.
     * @param dataType SQL type code.
     * @param charLength Character length.
     * @param defaultValue Default value to use if no value is specified.
     * @return Value found.
     * @throws Exception If a conversion exception occurs.
     */
    @Override
    public Object convert(Object sourceValue, int dataType, int charLength, Object defaultValue) throws Exception {
        if (sourceValue == null) {
            return defaultValue;
        }

        switch (dataType) {
        case Types.TINYINT:
            return getConverter().byteValue(sourceValue, (byte) 0);

        case Types.BIGINT:
            return getConverter().longValue(sourceValue, 0L);

        // Binary types.
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
        case Types.BLOB:
            return getConverter().bytesValue(sourceValue, (byte[]) null);

        case Types.VARCHAR:
            return convert(sourceValue, (String) null);

        case Types.SMALLINT:
            return getConverter().shortValue(sourceValue, (short) 0);

        case Types.INTEGER:
            return getConverter().intValue(sourceValue, 0);

        case Types.FLOAT:
            return getConverter().floatValue(sourceValue, 0F);

        case Types.DOUBLE:
            return getConverter().doubleValue(sourceValue, 0D);

        case Types.TIME:
            return getConverter().timeValue(sourceValue, null);

        case Types.TIMESTAMP:
            return getConverter().toTimestamp(sourceValue, (TimestampValue) null);

        case Types.BOOLEAN:
            return getConverter().booleanValue(sourceValue, false);

        case 5000:
        case 5001:
        case 5002:
        case 5003:
            return getConverter().convert(sourceValue, dataType, charLength);

        default:
            Object newSV = getConverter().toText(sourceValue);
            return getConverter().convert(newSV, dataType, charLength);
        }
    }

    /**
     * Gets the converter, creating the default one when none was set.
     * 
     * @return Converter reference.
     */
    private TypeConverter getConverter() {
        if (converter == null) {
            converter = TypeConverter.DEFAULT_FACTORY.create();
        }

        return converter;
    }
}
