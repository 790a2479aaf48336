/*
 * QUARTER built-in that maps the k() value of the converted argument to a quarter number.
 */
package ValdeRo;

public class QuarterFunction extends BuiltinFunction
{
    public QuarterFunction() {
        super("QUARTER", 4, 1, 1);
    }
    
    @Override
    public Object evaluate(final RowSource2 rowSource2, final Object[] array) throws Exception {
        this.b(array);
        // When this check accepts the argument, null is returned without any conversion.
        if (this.a(array[0])) {
            return null;
        }
        final int month = converter.a(array[0], new TimestampValue()).k();
        if (month <= 0) {
            throw FunctionErrors.a("Function", FunctionErrors.a("Month is not a valid value."), new Object[0]);
        }
        // Ranges map 1–3 to 1, 4–6 to 2, 7–9 to 3 and 10–12 to 4, so 8 gives 3. Values below 1 or
        // above 12 throw the same error.
        if (month <= 3) {
            return 1;
        }
        if (month <= 6) {
            return 2;
        }
        if (month <= 9) {
            return 3;
        }
        if (month <= 12) {
            return 4;
        }
        throw FunctionErrors.a("Function", FunctionErrors.a("Month is not a valid value."), new Object[0]);
    }
}
