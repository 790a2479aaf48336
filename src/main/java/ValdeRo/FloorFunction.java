package ValdeRo;

//public class implements the FLOOR() scalar function. The Floor function returns the largest
// integer value that is less than or equal to argument
//    
public class FloorFunction
    extends ScalarFunction 
{

    //
    // Construct that FLOOR() scalar function object.
    //
    public FloorFunction() {
        super("FLOOR", 4, 1, 1);
    }

    //
    // Evaluate the FLOOR() scalar function object.
    //
    @Override
    public Object evaluate(RowSource2 in, Object[] args) throws Exception
    {
        checkArgs(args);
	    
        if (isNull(args[0])) {
            return null;
        }
        double result = ValueConverter.asDouble(args[0], 0.0);
        return ValueConverter.asInteger(Double.valueOf(Math.floor(result)), 0);
    }
}
