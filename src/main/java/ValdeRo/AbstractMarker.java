/*
 * Empty package-private abstract class that declares no fields or methods.
 */
package ValdeRo;

abstract class AbstractMarker
{
}
