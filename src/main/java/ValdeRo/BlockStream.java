package ValdeRo;

import java.io.OutputStream;

/**
 * A stream written in blocks: how much it may take, how much it took, and the stream itself.
 */
interface BlockStream {

	long getLimit();

	void setLimit(long limit);

	OutputStream asOutputStream();

	long getTotalWritten();
}
