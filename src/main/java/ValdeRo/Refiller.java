package ValdeRo;

import java.io.IOException;

/**
 * Gives a {@link BitReader} more input once it has read what it held.
 */
interface Refiller {

	/**
	 * Hands the reader its next input.
	 */
	void refill() throws IOException;
}
