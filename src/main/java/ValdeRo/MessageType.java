package ValdeRo;

/**
 * Enum of the available message types in the requests
 */
public enum MessageType {
    Handshake, Terminate, CloseStatement, TableMetaQuery, ExecuteExtended, ExecuteSimple, Prepare, ExecutePrepared
    , Bulk, CopyFrom, Flush, Default
}
