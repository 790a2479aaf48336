/*
 * Abstract result type that declares nothing beyond what ResultBase provides.
 */
package ValdeRo;

public abstract class AbstractBaseResult extends ResultBase
{
}
