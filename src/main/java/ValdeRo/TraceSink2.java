package ValdeRo;

public interface TraceSink2 {



    void recordCode(int code, String method);

    void recordEntry(String method, int code, String message);

    void recordWarning(int code, String message);

    void recordError(int code, String message);

    void recordDetail(int code, String levelName, String message);

    void emitMessage(String logMessage);

    void writeBlob(String blobName, byte[] entryData, boolean isBinary);

    void startSection(String sectionName);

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

    void removeEntry(String forwardData);

}
