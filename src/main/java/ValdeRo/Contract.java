/*
 * Callbacks an implementer receives, one per kind of protocol event: errors, warnings, notices,
 * status and readiness, function calls, authentication, notifications, binary and copy data,
 * completed commands, column and field descriptions, and parameter status.
 */
package ValdeRo;

public interface Contract 
{

    void handleErrorResponse( int type, String errorMessage);

    void onStatus(int type);

    void handleWarning( int type, String message);

    void handleFunctionCall( int callType, long args, int flags, byte[] argData);

    void handleAuthentication( String passwordProvided, String database, String privateData,
            String privateData2, String startupData, boolean challenger);

    void handleNotice( int type, String message);

    void handleReadyForQuery( int connectionType);

    void handleNotification( String message, String noticeMessage);

    /**
     * Like handleFieldDescription, this takes a boolean array, through which an implementation can
     * write values back to the caller.
     */
    void handleBinaryData( byte[] ascii, String param, String data, String options, boolean[] ackSequenceNumber);

    void handleCopyData( int copyType, String message, String noticeMessage);

    void handleCommandComplete( String command);

    void handleColumnInfo( String message, int ifMatches, String noticeMessage);

    void handleFieldDescription( String noticeMessage, boolean[] connectedViaDLC);

    void handleParameterStatus( String key, int entryCount, String value);
}
