package ValdeRo;

import java.io.IOException;

/**
 * Reads the header fields of a message: its size and type.
 */
public interface MessageReader {

	/** Reads a four-byte number. */
	int readInt() throws IOException;

	/** Reads one byte, as a value from 0 to 255. */
	int readByte() throws IOException;
}
