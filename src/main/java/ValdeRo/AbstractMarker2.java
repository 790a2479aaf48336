/*
 * Empty abstract class with no fields, methods or constructors declared.
 */
package ValdeRo;

public abstract class AbstractMarker2
{
}
