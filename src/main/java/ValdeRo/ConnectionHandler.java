/*
 * Connection handler type that adds no members to HandlerBase.
 */
package ValdeRo;

public interface ConnectionHandler extends HandlerBase
{
}
