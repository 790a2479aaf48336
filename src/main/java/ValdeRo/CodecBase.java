package ValdeRo;

/**
 * Basic class that all codec types must extend.
 */
public abstract class CodecBase extends CodecSupport {
    /**
     * Encodes the contained array of column data into a byte array.
     *
     * @param columns Array of column values, one byte array per column.
     * @return Encoded byte-array.
     */
    public abstract byte[] encode(byte[][] columns) throws CodecException;

    /**
     * Decodes the input byte array into individual fields.
     * 
     * @param input Encoded input.
     * @return Decoded fields.
     */
    public abstract byte[][] decode(byte[] input) throws CodecException;

    /**
     * Initializes the codec instance.
     * 
     * @param columnSetHeader Column set header.
     */
    public abstract void init(ColumnSetHeader columnSetHeader) throws CodecException;
}
