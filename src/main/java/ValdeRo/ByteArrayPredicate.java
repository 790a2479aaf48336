/*
 * Declares a yes-or-no test over a byte array that may throw any exception.
 */
package ValdeRo;

public interface ByteArrayPredicate
{
	public boolean test(byte[] vec) throws Exception;
}
