package ValdeRo;

/**
 * Converts the arguments of SQL functions to numbers: {@link ValueConverter} under the name
 * that the numeric functions (ACOS, POWER) use.
 */
class NumberConverter extends ValueConverter
{
}
