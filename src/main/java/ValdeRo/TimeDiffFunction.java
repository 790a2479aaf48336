/*
 * Computes TIMEDIFF of two timestamps, each given as a string or a TimestampValue, as a signed
 * hours:minutes:seconds string of the first minus the second.
 */
package ValdeRo;

class TimeDiffFunction extends SqlFunction
{
    public TimeDiffFunction( FunctionLibrary ldc)
    {
        super(ldc, "TIMEDIFF", 12, 2, 2);
    }
    /** Returns the difference of two timestamps formatted as [+-]hh:mm:ss. */
    @Override
    public Object evaluate( RowSource2 uiContext, Object[] args)
        throws Exception
    {
        Object result = null;
        int length = 9;
        TimestampValue t1;
        TimestampValue t2;
        if (args[0] instanceof String)
            t1 = TimestampValue.parse((String) args[0]);
        else
            t1 = (TimestampValue) args[0];

        t2 = null;
        if (args[1] instanceof String)
            t2 = TimestampValue.parse((String) args[1]);
        else
            t2 = (TimestampValue) args[1];

        // Integer division by 1000 drops leftover milliseconds toward zero before the cast to int.
        int diff = (int) ((t1.toDate().getTime() - t2.toDate().getTime()) / 1000);

        char[] chars = new char[length];

        // The template starts as "+00:00:00", and each digit below is added onto its '0'.
        chars[0] = '+';
        chars[1] = '0'; chars[2] = '0';
        chars[3] = ':';
        chars[4] = '0'; chars[5] = '0';
        chars[6] = ':';
        chars[7] = '0'; chars[8] = '0';
        if (diff < 0)
        {
            diff *= -1;
            chars[0] = '-';
        }

        // Example: diff -3725 turns the sign to '-', then 3725 s gives sec 5, 62 minutes gives min
        // 2 and hour 1, so the result is "-01:02:05".
        int sec = diff % 60;
        chars[8] = (char) (chars[8] + sec % 10);
        if (sec >= 10)
            chars[7] = (char) (chars[7] + sec / 10);

        diff = diff / 60;
        int min = diff % 60;
        int hour = diff / 60;
        chars[5] = (char) (chars[5] + min % 10);
        if (min >= 10)
            chars[4] = (char) (chars[4] + min / 10);

        chars[2] = (char) (chars[2] + hour % 10);
        if (hour >= 10)
            chars[1] = (char) (chars[1] + hour / 10);

        result = new String(chars);
        // From 100 hours on, two hour slots cannot hold the value, so the string is rebuilt as
        // sign, full hours, then ":mm:ss" from chars 3 to 8, e.g. "+123:04:05".
        if (hour >= 100)
            result = chars[0] + String.valueOf(hour) + new String(chars, 3, 6);
        return result;
    }
}
