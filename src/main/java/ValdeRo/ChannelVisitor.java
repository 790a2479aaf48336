/*
 * Declares no members; it only gives DriverBase a separate type.
 */
package ValdeRo;

public interface ChannelVisitor  extends DriverBase {
}
