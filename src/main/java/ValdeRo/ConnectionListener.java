/*
 * Callback pair invoked with the stream when a connection starts and when it ends.
 */
package ValdeRo;

interface ConnectionListener {

	void onStart(ByteBufferStream connection);

	void onEnd(ByteBufferStream connection);
}
