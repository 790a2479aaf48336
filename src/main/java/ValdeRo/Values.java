package ValdeRo;

/**
 * Converts the arguments of SQL functions: {@link ValueConverter} under the name that
 * SUBSTRING uses.
 */
class Values extends ValueConverter
{
}
