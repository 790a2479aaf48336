/*
 * Callback contract for notifications, server authentication, errors, warnings and status updates.
 * An implementor must supply all five methods, which receive the codes and strings the caller
 * passes.
 */
package ValdeRo;

public abstract interface NotificationListener
{
	public abstract void onNotification(int paramInt1, String paramString, int paramInt2, String paramString1, boolean paramBoolean);

	public abstract void onServerAuthentication(String paramString1, int paramInt, byte[] paramArrayOfByte, String paramString2, String paramString3, String paramString4, boolean[] paramArrayOfBoolean);

	public abstract void onError(int paramInt, String paramString);

	public abstract void onWarning(int paramInt, String paramString1, String paramString2);

	public abstract void onStatus(String paramString1, int paramInt, String paramString2);
}
