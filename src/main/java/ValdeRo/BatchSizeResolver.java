package ValdeRo;

/**
 * Gives the number of rows sent in one batch of a bulk operation.
 */
public final class BatchSizeResolver {

	private BatchSizeResolver() {
	}

	/**
	 * Returns the BatchSize setting of the connection when it is positive, else the default.
	 *
	 * @param context the settings of the connection, or null
	 * @param defaultSize the size used when BatchSize is unset or 0
	 */
	public static int resolve(ConnectionProperties context, int defaultSize) {
		int size = context == null ? 0 : context.getInt("BatchSize", 0);
		return size > 0 ? size : defaultSize;
	}
}
