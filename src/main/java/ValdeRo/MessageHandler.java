/*
 * Callback contract with eight methods that receive status, error, notice and warning reports,
 * field descriptions, data rows and rows, and backend key details, each passed as plain values.
 */
package ValdeRo;

public interface MessageHandler {
    void handleStatus(String arg0, int arg1, String arg2);

    void handleError(String arg0, int arg1, int arg2, String arg3);

    void handleNotice(String arg0, int arg1, String arg2);

    void handleField(int arg0, String arg1, int arg2, String arg3, String arg4, String arg5, String arg6, boolean arg7, byte[] arg8, String arg9, int arg10);

    void handleDataRow(String arg0, int argi, byte[] arg1, String arg2, String arg3, String arg4, boolean[] arg5);

    void handleRow(String arg0, int argi, byte[] arg1, String arg2, String arg3, String arg4, boolean[] arg5);

    void handleBackendKey(int arg0, String arg1);

    void handleWarning(String arg0, int arg1, int arg2, String arg3);
}
