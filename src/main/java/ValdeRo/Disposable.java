package ValdeRo;

/**
 * Something that holds resources until it is closed.
 */
public interface Disposable extends AutoCloseable
{
	/**
	 * Releases the resources; closing twice does nothing more.
	 */
	@Override
	void close() throws Exception;
}
