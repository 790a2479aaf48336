/*
 * Adds nothing of its own; all behaviour is inherited from BaseDialect.
 */
package ValdeRo;

public class PostgresDialect2 extends BaseDialect
{
}
