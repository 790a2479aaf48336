/*
 * Converts values between the program's own types (TimestampValue, TimeValue) and JDBC types. The
 * toTimestamp, toSqlDate and toTime methods accept a TimestampValue or a java.util.Date family
 * object and return null for null, and toArray applies them to each element of an array column
 * according to its SQL type. wrapValue goes the other way, wrapping dates and bytes for binding
 * and tagging a TimestampValue with a kind taken from the SQL type. The last group converts SQL
 * function arguments through TypeConverter.DEFAULT.
 */
package ValdeRo;

import java.io.ByteArrayInputStream;
import java.sql.Array;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

class ValueConverter
{
  public static java.sql.Timestamp toTimestamp(Object obj) throws SqlException
  {
    if (obj == null)
      return null;

    // The millisecond time comes from toDate, then setNanos replaces the fraction of the second
    // with getNanos, keeping precision below a millisecond.
    if (obj instanceof TimestampValue)
    {
      TimestampValue dv = (TimestampValue) obj;
      java.sql.Timestamp result = new java.sql.Timestamp(dv.toDate().getTime());
      result.setNanos(dv.getNanos());
      return result;
    }
    else if (obj instanceof java.sql.Timestamp)
      return (java.sql.Timestamp) obj;
    else if (obj instanceof java.util.Date)
      return new java.sql.Timestamp(((java.util.Date) obj).getTime());
    
    // Reached for any other type: a fixed value from the deprecated constructor, which adds 1900
    // to the year and counts months from 0, so 1901-02-01 00:00:00.0. A java.sql.Timestamp was
    // returned as is above, since it is also a java.util.Date and would otherwise lose its
    // nanoseconds.
    return new java.sql.Timestamp(1, 1, 1, 0, 0, 0, 0);
  }

  public static java.sql.Date toSqlDate(Object obj) throws SqlException
  {
    if (obj == null)
      return null;

    // TimestampValue and plain Dates are cut down to their millisecond time; a java.sql.Date is
    // returned as is.
    if (obj instanceof TimestampValue)
      return new java.sql.Date(((TimestampValue) obj).toDate().getTime());
    else if (obj instanceof java.sql.Date)
      return (java.sql.Date) obj;
    else if (obj instanceof java.util.Date)
      return new java.sql.Date(((java.util.Date) obj).getTime());
    
    // Any other type gives the epoch date, new Date(0).
    return new java.sql.Date(0);
  }

  public static java.sql.Time toTime(Object obj) throws SqlException
  {
    if (obj == null)
      return null;

    // ticks of 100 ns since 0001-01-01, shifted to the Unix epoch and scaled to milliseconds
    if (obj instanceof TimestampValue)
      return new java.sql.Time((((TimestampValue) obj).getTicks() - 621355968000000000L) / 10000);
    else if (obj instanceof TimeValue)
      return ((TimeValue) obj).toTime();
    else if (obj instanceof java.sql.Time)
      return (java.sql.Time) obj;
    else if (obj instanceof java.util.Date)
      return new java.sql.Time(((java.util.Date) obj).getTime());
    
    // Any other type gives Time(0), the epoch instant.
    return new java.sql.Time(0);
  }

  public static java.util.UUID toUuid(Object obj) throws SqlException
  {
    if (obj == null)
      return null;
    else if ((obj instanceof byte[]) && (((byte[]) obj).length == 16))
    {
      // big-endian: first 8 bytes are the most significant half, last 8 the least significant
      byte[] bytes = (byte[]) obj;
      // Java bytes are signed, so the cast to long sign-extends and each mask keeps only that
      // byte's 8 bits. Example: bytes[1] = 0xFF casts to all ones, shifts to 0xFFFF000000000000,
      // and the mask leaves 0x00FF000000000000; without the mask the extra ones would overwrite
      // bytes[0].
      long msb = (0xFF00000000000000L & ((long) bytes[0]) << 56) | (0x00FF000000000000L & ((long) bytes[1]) << 48) | (0x0000FF0000000000L & ((long) bytes[2]) << 40) | (0x000000FF00000000L & ((long) bytes[3]) << 32) | (0x00000000FF000000L & ((long) bytes[4]) << 24) | (0x0000000000FF0000L & ((long) bytes[5]) << 16) | (0x000000000000FF00L & ((long) bytes[6]) << 8) | (0x00000000000000FFL & ((long) bytes[7]));
      long lsb = (0xFF00000000000000L & ((long) bytes[8]) << 56) | (0x00FF000000000000L & ((long) bytes[9]) << 48) | (0x0000FF0000000000L & ((long) bytes[10]) << 40) | (0x000000FF00000000L & ((long) bytes[11]) << 32) | (0x00000000FF000000L & ((long) bytes[12]) << 24) | (0x0000000000FF0000L & ((long) bytes[13]) << 16) | (0x000000000000FF00L & ((long) bytes[14]) << 8) | (0x00000000000000FFL & ((long) bytes[15]));
      return new java.util.UUID(msb, lsb);
    }
    else if (obj instanceof String)
      return java.util.UUID.fromString((String) obj);
    
    // Byte arrays of any length other than 16, and any other type, give null; a malformed string
    // makes UUID.fromString throw IllegalArgumentException.
    return null;
  }

  public static Array toArray(ArrayValueSource rs, String colName) throws SqlException
  {
    try
    {
      // The column spec is read once, so every element is converted by the same SQL type; types
      // other than DATE, TIME, TIMESTAMP and the UUID code keep the element as is.
      ColumnSpec spec = rs.getColumnSpec();
      List<?> arrayValues = rs.getValues(colName);
      List<Object> javaValues = new ArrayList<>();
      
      for (int i = 0; i < arrayValues.size(); i++)
      {
        Object value = arrayValues.get(i);
        Object javaValue = value;
        
        switch (spec.getType())
        {
          case Types.DATE : 
            javaValue = toSqlDate(value);
            break;
          case Types.TIME : 
            javaValue = toTime(value);
            break;
          case Types.TIMESTAMP : 
            javaValue = toTimestamp(value);
            break;
          // UUID column type
          case 66647 : 
            // Elements already UUID are kept; others go through toUuid, so a 16-byte array or a
            // string becomes a UUID and anything else null.
            if (!(value instanceof java.util.UUID))
              javaValue = toUuid(value);
            break;
        }
        
        javaValues.add(javaValue);
      }
      
      String specName = spec.getProperty("SystemDataType");
      return new SqlArray(spec.getType(), specName, javaValues);
    }
    catch (Exception e)
    {
      // Any exception here, including a failed element conversion, is rethrown as SqlException
      // with its message and the original as cause.
      throw new SqlException("", e.getMessage(), e);
    }
  }

  public static byte[] toBytes(Object val) throws SQLException
  {
    // Only null and the empty string give null, since equals("") is true only for a String. A byte
    // array is returned as the same reference; anything else goes through its toString.
    if ((val == null) || (val.equals("")))
      return null;
    else if (val instanceof byte[])
      return (byte[]) val;
    else
      return StringSplitter.toBytes(val.toString());
  }

  public static String toText(Object val) throws SqlException
  {
    if (val == null)
      return null;
    else if (val instanceof String)
      return (String) val;
    else
      return String.valueOf(val);
  }

  /**
   * Prepares a value for binding: a java.util.Date, including its java.sql subclasses, becomes a
   * TimestampValue, a byte array becomes a stream over it, and a LocalDateTime is converted only
   * when serialized is false. Other values pass through.
   */
  public static Object wrapValue(int type, Object value, boolean serialized)
  {
    if (value instanceof java.util.Date)
      value = new TimestampValue((java.util.Date) value);
    else if (value instanceof byte[])
      value = new ByteArrayInputStream((byte[]) value);
    else if ((value instanceof LocalDateTime) && (!serialized))
      value = TypeConverter.fromLocalDateTime((LocalDateTime) value);

    // A TimestampValue, whether passed in or made above, gets its kind from the SQL type:
    // TIMESTAMP 0, DATE 1, TIME 2. Any other type leaves the kind unchanged, and a value passed in
    // is changed in place.
    if (value instanceof TimestampValue)
    {
      if (Types.TIMESTAMP == type)
        ((TimestampValue) value).setKind(0);
      else if (Types.DATE == type)
        ((TimestampValue) value).setKind(1);
      else if (Types.TIME == type)
        ((TimestampValue) value).setKind(2);
    }

    return value;
  }

  // ------------------------------------------------------------------ arguments of SQL functions

  /** Converts an argument to text; NULL gives the default. */
  public static String toText(Object val, String def) throws SqlException
  {
    // Unlike the one-argument toText, a non-null value goes through TypeConverter.DEFAULT rather
    // than String.valueOf.
    return val == null ? def : TypeConverter.DEFAULT.toText(val);
  }

  /** Converts an argument to text; NULL gives the default (as toText). */
  public static String asString(Object val, String def) throws SqlException
  {
    return toText(val, def);
  }

  /** Converts an argument to an int (decimals are cut off); NULL gives the default. */
  public static int toInt(Object val, int def) throws SqlException
  {
    return TypeConverter.DEFAULT.intValue(val, def);
  }

  /** Converts an argument to an int; NULL gives the default (as toInt). */
  public static int asInt(Object val, int def) throws SqlException
  {
    return toInt(val, def);
  }

  /** Converts an argument to an Integer; NULL gives the default (as toInt). */
  public static Integer asInteger(Object val, int def) throws SqlException
  {
    // The result is always boxed and never null, since a NULL argument becomes the default.
    return Integer.valueOf(toInt(val, def));
  }

  /** Converts an argument to a double; NULL gives the default. */
  public static double toDouble(Object val, double def) throws SqlException
  {
    return TypeConverter.DEFAULT.doubleValue(val, def);
  }

  /** Converts an argument to a double; NULL gives the default (as toDouble). */
  public static double asDouble(Object val, double def) throws SqlException
  {
    return toDouble(val, def);
  }

  /** Converts an argument to a float; NULL gives the default. */
  public static float toFloat(Object val, float def) throws SqlException
  {
    return TypeConverter.DEFAULT.floatValue(val, def);
  }

  /** Converts an argument to a date and time; NULL (and blank text) gives the default. */
  public static TimestampValue asTimestamp(Object val, TimestampValue def) throws SqlException
  {
    return TypeConverter.DEFAULT.toTimestamp(val, def);
  }
}
