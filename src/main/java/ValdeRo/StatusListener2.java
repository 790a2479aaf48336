/*
 * Single-method callback for a status message and its integer message type.
 */
package ValdeRo;

public interface StatusListener2
{
	void onStatus(int msgType, String msg);
}
