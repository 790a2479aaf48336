/*
 * A subclass of hwe that declares no members of its own.
 */
package ValdeRo;

public class DefaultDriverConnection extends hwe {
}
