/*
 * Declares a subtype of Extension that adds no members of its own, so its implementations are
 * marked by type alone.
 */
package ValdeRo;

public interface ProtocolExtension extends Extension {

}
