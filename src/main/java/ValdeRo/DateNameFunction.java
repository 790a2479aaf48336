package ValdeRo;

import java.util.Calendar;
import java.util.Hashtable;

/**
* This public class implements the SQL Server DATENAME() scalar function. This function
* extracts the "name" of a part of a timestamp as a string from a timestamp. eg: Month, Day etc 
*
*/
public class DateNameFunction
    extends ScalarFunction 
{
    //
    // Provide a mapping from date part names to our enum DatePart
    //
    private static final Hashtable<String, DatePart> datePartMap = new Hashtable<String, DatePart>();

    static {
        datePartMap.put("year", DatePart.YEAR);
        datePartMap.put("yy", DatePart.YEAR);
        datePartMap.put("yyyy", DatePart.YEAR);
        datePartMap.put("quarter", DatePart.QUARTER);
        datePartMap.put("qq", DatePart.QUARTER);
        datePartMap.put("q", DatePart.QUARTER);
        datePartMap.put("month", DatePart.MONTH);
        datePartMap.put("mm", DatePart.MONTH);
        datePartMap.put("m", DatePart.MONTH);
        datePartMap.put("dayofyear", DatePart.DAY_OF_YEAR);
        datePartMap.put("dy", DatePart.DAY_OF_YEAR);
        datePartMap.put("y", DatePart.DAY_OF_YEAR);
        datePartMap.put("day", DatePart.DAY);
        datePartMap.put("dd", DatePart.DAY);
        datePartMap.put("d", DatePart.DAY);
        datePartMap.put("week", DatePart.WEEK);
        datePartMap.put("wk", DatePart.WEEK);
        datePartMap.put("ww", DatePart.WEEK);
        datePartMap.put("weekday", DatePart.WEEKDAY);
        datePartMap.put("dw", DatePart.WEEKDAY);
        datePartMap.put("hour", DatePart.HOUR);
        datePartMap.put("hh", DatePart.HOUR);
        datePartMap.put("minute", DatePart.MINUTE);
        datePartMap.put("mi", DatePart.MINUTE);
        datePartMap.put("n", DatePart.MINUTE);
        datePartMap.put("second", DatePart.SECOND);
        datePartMap.put("ss", DatePart.SECOND);
        datePartMap.put("s", DatePart.SECOND);
        datePartMap.put("millisecond", DatePart.MILLISECOND);
        datePartMap.put("ms", DatePart.MILLISECOND);
        datePartMap.put("microsecond", DatePart.MICROSECOND);
        datePartMap.put("mcs", DatePart.MICROSECOND);
        datePartMap.put("nanosecond", DatePart.NANOSECOND);
        datePartMap.put("ns", DatePart.NANOSECOND);

        // This is not yet supported
        datePartMap.put("tzoffset", DatePart.TZ_OFFSET);
        datePartMap.put("tz", DatePart.TZ_OFFSET);
    }

    //
    // Constructs a DATENAME() scalar function object.
    //
    public DateNameFunction() {
        super("DATENAME", 12, 2, 2);
    }

    //
    // Evaluates the DATENAME() scalar function. The first argument is a date
    // part name, eg: Month. The second argument is a timestamp string. The
    // result is a String name such as 'March' or 'Sunday'. All the parts of 
    // the timestamp can be extracted except for TZOffset which is not yet supported.
    //
    @Override
    public Object evaluate(RowSource2 in, Object[] args) throws Exception
    {

    	checkArgs(args);
	
        if (isNull(args[0]) || ValueConverter.asString(args[0], (String)null).length() <= 0) {
            // verify you have a valid date part
            throw FunctionErrors.create("Function", FunctionErrors.message("The date part cannot be null."), new Object[0]);
        }
        if ( isNull(args[1])){
            return null;
        }

	String rhsStr = ValueConverter.asString(args[1], (String)null);
	TimestampValue str = ValueConverter.asTimestamp((Object) rhsStr, (TimestampValue)null);

	DatePart datePart = DatePart.NONE;

	// Unknown date part names stay NONE and are rejected below.
	if (datePartMap.containsKey(ValueConverter.asString(args[0], (String)null).toLowerCase()))
	    datePart = datePartMap.get(ValueConverter.asString(args[0], (String)null).toLowerCase());

	switch (datePart) {
	case YEAR:
	    return ""+str.getYear();
	case QUARTER:
	    return ""+(((str.getMonth()-1)/3)+1);
	case MONTH:
	    return str.format("MMMM");
	case DAY_OF_YEAR:
	    return ""+str.getDayOfYear();
	case DAY:
	    return ""+str.getDay();
	case WEEK:
	    {
		Calendar cal = Calendar.getInstance();

		// Set SUNDAY as first day of week.
		cal.setFirstDayOfWeek(Calendar.SUNDAY);
		cal.setTime(str.toDate());
		// Week 1 is the week containing January 1 of the date's own year.
		int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
		int jan1Offset = ((cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY - (dayOfYear - 1)) % 7 + 7) % 7;
		return ""+((dayOfYear - 1 + jan1Offset) / 7 + 1);
	    }
	case WEEKDAY:
	    return str.format("dddd");
	case HOUR:
	    return ""+str.getHour();
	case MINUTE:
	    return ""+str.getMinute();
	case SECOND:
	    return ""+str.getSecond();
	case MILLISECOND:
	    return ""+str.getMillisecond();
	case MICROSECOND:
	    return String.format("%06d", str.getNanos()/1000);
	case NANOSECOND:
	    return String.format("%09d", str.getNanos());

	case TZ_OFFSET:
	    throw FunctionErrors.create("Function", FunctionErrors.message("TZoffset is not yet supported."), new Object[0]);

	default:
	    throw FunctionErrors.create("Function", FunctionErrors.message("Invalid date-part string."), new Object[0]);
	}
    }
}
