package ValdeRo;

/**
 * Message sink interface for callback based scenarios.
 */
public interface MessageSink
{

    /**
     * Callback method invoked when a tagged element is encountered.
     *
     * @param tag   The tag.
     * @param value The value of the element.
     */
    public void emitTagged(int tag, String value);

    /**
     * Callback method invoked when a warning element is encountered.
     *
     * @param code    The warning code.
     * @param message The warning message.
     */
    public void emitWarning(int code, String message);

    /**
     * Callback method invoked when an error element is encountered.
     *
     * @param id      The error id.
     * @param message The error message.
     */
    public void emitError(int id, String message);

    /**
     * Callback method invoked when a status element is encountered.
     *
     * @param code  The status code.
     * @param flags The status flags.
     */
    public void emitFlags(String code, boolean[] flags);

    /**
     * Callback method invoked when a column element is encountered.
     *
     * @param catalog  The catalog name.
     * @param db       The database name.
     * @param table    The table name.
     * @param col      The column name.
     * @param type     The data type.
     * @param nullable <code>True</code> if the column is nullable, <code>false</code> otherwise.
     */
    public void emitColumn(String catalog, String db,
                              String table, String col, String type, boolean nullable);

    /**
     * Callback method invoked when a binary element is encountered.
     *
     * @param tuple    The data as a byte array.
     * @param db       The database name.
     * @param table    The table name.
     * @param col      The column name.
     * @param nullable The nullability flags.
     */
    public void emitBinary(byte[] tuple, String db,
                              String table, String col, boolean[] nullable);

    /**
     * Callback method invoked when a text element is encountered.
     *
     * @param segment The data segment.
     */
    public void emitText(String segment);

    /**
     * Callback method invoked when a record element is encountered.
     *
     * @param type   The record type.
     * @param len    The record length.
     * @param check  The record check code.
     * @param record The record as a byte array.
     */
    public void emitRecord(int type, long len, int check, byte[] record);

}
