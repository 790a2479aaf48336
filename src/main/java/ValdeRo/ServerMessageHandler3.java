package ValdeRo;

/**
 * Interface for server message handlers.
 */
public interface ServerMessageHandler3
{

	void onCommandComplete(String cmdtag) ;
	void onEmptyQuery();
	void onPortal(String s);
	void onErrorResponse(int elen, String errmsg);
	void onParameter(String buf);
	void onNotice(String msg);
	void onFlush();
	void onRow(String msg);
}
