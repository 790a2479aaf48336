package ValdeRo;

/**
 * Receives trace output: implementers supply the abstract record, write and section methods, and
 * each default on* event method forwards to exactly one of them with its arguments passed through
 * unchanged. Implementations therefore see connection and channel events only through these
 * abstract methods.
 */
public interface TraceSink2 {



    /**
     * Also reached through onConnected, whose message arrives here as method.
     */
    void recordCode(int code, String method);

    /**
     * Also reached through onConnectionStatus, whose status arrives here as method.
     */
    void recordEntry(String method, int code, String message);

    /**
     * Also reached through onDisconnected.
     */
    void recordWarning(int code, String message);

    /**
     * Also reached through onSocketError.
     */
    void recordError(int code, String message);

    /**
     * Also reached through onMessage, whose id becomes code and url becomes levelName.
     */
    void recordDetail(int code, String levelName, String message);

    void emitMessage(String logMessage);

    /**
     * Also reached through onChannelData, whose extended flag arrives as isBinary.
     */
    void writeBlob(String blobName, byte[] entryData, boolean isBinary);

    /**
     * Also reached through onChannelEof with the channel name.
     */
    void startSection(String sectionName);

    /**
     * Also reached through onChannelOpened with the channel name.
     */
    void endSection(String sectionName);

    void writeFile(String fileName, String mimeType, byte[] describeData, boolean[] describeFlags);

    void removeNode(String nodeName);

    void replaceFile(String fileName, String mimeType, byte[] data, boolean[] writeThrough);

    void writeRecord(String utilityName, String targetName, byte[] value);

    void writeList(String[] utilityDataTypes);

    void writeHeader(String version, String utilityName, String utilityDataType,
                     String[] dateTime, boolean directionIsSend);

    void writeFullRecord(byte[] data, String version, String utilityName, String utilityDataType,
                         String tcp, String numBytes, boolean[] directionIsSend);

    /**
     * Also reached through writeTextStatus with the status text.
     */
    void removeEntry(String forwardData);


    /** Connected (as recordCode). */
    default void onConnected(int code, String message) { recordCode(code, message); }

    /** The connection's status (as recordEntry). */
    default void onConnectionStatus(String status, int code, String message) { recordEntry(status, code, message); }

    /** Disconnected (as recordWarning). */
    default void onDisconnected(int code, String message) { recordWarning(code, message); }

    /** A socket error (as recordError). */
    default void onSocketError(int code, String message) { recordError(code, message); }

    /** A message (as recordDetail). */
    default void onMessage(int id, String url, String text) { recordDetail(id, url, text); }

    /** A channel's data (as writeBlob). */
    default void onChannelData(String channel, byte[] data, boolean extended) { writeBlob(channel, data, extended); }

    /** A channel's end of file (as startSection). */
    default void onChannelEof(String channel) { startSection(channel); }

    /** A channel opened (as endSection). */
    default void onChannelOpened(String channel) { endSection(channel); }

    /** A status text (as removeEntry). */
    default void writeTextStatus(String status) { removeEntry(status); }
}
