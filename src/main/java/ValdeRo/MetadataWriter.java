/*
 * Declares callbacks that receive metadata entries: a table header, column definitions, indexes
 * and text, flag, binary, enumerated or named values, each passed with a table or column name.
 * Implementations decide how each entry is rendered or stored.
 */
package ValdeRo;

/**
 * Receives metadata entries.
 */
public interface MetadataWriter {

    public void writeText(String table, int size, String text);

    public void writeFlags(String column, int size, boolean[] values);

    public void writeBinary(String column, byte[] binary, boolean types);

    public void writeEnumerated(String column, int size, String description);

    public void writeNamed(String column, int size, String description);

    public void writeHeader(String table);

    public void writeColumn(String column, byte[] type, String typeName,
        String typeDescription, String encoding, boolean[] attrs);

    public void writeIndex(String table, String index, String type,
        int[] flags, String[] Ids, String[] names, String[] types);

    public void writeEntry(String table, String text);
}
