/*
 * Callback that receives a status message together with an integer message type.
 */
package ValdeRo;

public interface StatusListener
{
	void onStatus(int msgType, String msg);
}
