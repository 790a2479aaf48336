package ValdeRo;

/**
 * Callback that receives one result row per call and may throw SqlException.
 */
public interface RowConsumer {
    void consumeRow(ResultRow row) throws SqlException;
}
