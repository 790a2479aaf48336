/*
 * Declares an interface that adds no members beyond those it inherits from DriverBase.
 */
package ValdeRo;

public interface BoxApi extends DriverBase
{
}
