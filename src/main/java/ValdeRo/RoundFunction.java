package ValdeRo;

public class RoundFunction extends SqlFunction
{

    public RoundFunction()
    {
        super("ROUND", 8, 1, 3);
    }

    @Override
    public Object evaluate(RowSource2 row, Object arguments[])
        throws Exception
    {
        int precision;
        checkArguments(arguments);
        if (isNull(arguments[0]))
            return null;
        String s = ValueConverter.asString(arguments[0], ((String) (null)));
        int exp = Math.max(s.indexOf('E'), s.indexOf('e'));
        String mantissa = exp > -1 ? s.substring(0, exp) : s;
        int scale = mantissa.indexOf('.');
        boolean truncate;
        double d;
        if (scale > -1)
            scale = mantissa.substring(scale + 1).length();
        else
            scale = 0;
        if (exp > -1)
            scale = Math.min(308, Math.max(0, scale - Integer.parseInt(s.substring(exp + 1))));
        d = ValueConverter.asDouble(arguments[0], 0.0D);
        precision = 0;
        if (arguments.length > 1)
            precision = ValueConverter.asInt(arguments[1], 0);
        truncate = false;
        if (arguments.length > 2)
        {
            int j = ValueConverter.asInt(arguments[2], 0);
            truncate = false;
            if (j != 0)
                truncate = true;
        }
        // first round the value to the number of decimals it was given with
        d = roundToPrecision(scale, d);
        if (truncate)
            return Double.valueOf(roundTruncate(precision, d));
        return Double.valueOf(roundToPrecision(precision, d));
    }

    private double roundToPrecision(int i, double d)
        throws Exception
    {
        if (i == 0)
            return roundHalfUp(d);
        if (i > 0)
        {
            double factor = Math.pow(10D, i);
            double rounded = roundHalfUp(d * factor) / factor;
            return rounded;
        }
        double factor = Math.pow(10D, i);
        double scaled = d * factor;
        if (scaled < 1.0D && scaled >= 0.5D)
        {
            throw ErrorFactory.create("Function", ErrorFactory.message("Precision parameter is not valid."), new Object[0]);
        } else
        {
            double rounded = roundHalfUp(scaled) / factor;
            return rounded;
        }
    }

    private double roundHalfUp(double d)
    {
        int i = 1;
        if (d < 0.0D)
            i = -1;
        double rounded = i * Math.floor(Math.abs(d) + 0.5D);
        return rounded;
    }

    private double roundTruncate(int i, double d)
    {
        int j = 1;
        if (d < 0.0D)
            j = -1;
        double abs = Math.abs(d);
        if (i == 0)
        {
            double truncated = (double)j * Math.floor(abs);
            return truncated;
        }
        if (i > 0)
        {
            double factor = Math.pow(10D, i);
            double truncated = ((double)j * Math.floor(abs * factor)) / factor;
            return truncated;
        } else
        {
            double factor = Math.pow(10D, Math.abs(i));
            double truncated = (double)j * Math.floor(abs / factor) * factor;
            return truncated;
        }
    }
}
