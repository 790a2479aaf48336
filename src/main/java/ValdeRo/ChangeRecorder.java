/*
 * Contract for a sink of schema and record changes. Callers can ask whether it is connected, get
 * its label and post a numbered status line. Changes are reported through overloaded record,
 * update, remove, delete, store and flush calls, each taking a schema or destination schema and an
 * int type code followed by table, entity, field or record names.
 */
package ValdeRo;

interface ChangeRecorder {
  boolean isConnected();
  String getLabel();
  void setStatus(int n, String statusLine);
  void record(String schema,int type,String tablePrefix,String entity,String recordName);
  /**
   * Widest record form: besides the names it carries a numeric id, a field index, value hash bytes
   * and an array of attribute flags.
   */
  void record(String schema,int type,String tablePrefix,String entity,String recordName,long id,int fieldIndex,byte[] valueHash,boolean[] attrs);
  void record(String schema,int type,String schemaName,String tableName,String recordName,String[] attrs);
  void update(String destSchema,int type,String TableID,String fields,String updateName);
  /**
   * The only overload that takes a RecordedOperation object instead of separate name strings,
   * keyed by connection name.
   */
  void record(String connName,RecordedOperation op);
  void record(String schema,int type,String tableName,String entityType,String entityName,String action);
  void update(String schema,int type,String targetSchema,String destSchema,String fieldName,String id);
  void remove(String schema,int type,String tablePrefix,String entity,String recordName,String fieldName);
  void remove(String schema,int type,String tablePrefix,String entity,String recordName);
  void delete(String destSchema,int type,String Column,String from,String where);
  void update(String destSchema,int type,String fields,String where);
  void remove(String schema,int type,String targetSchema,String sourceTarget);
  void store(String destSchema,int type,String fieldname,String valueName,String entityIds);
  void delete(String schema,int type,String tablePrefix,String entity,String recordName,String tagName);
  void flush(String destSchema,int type,String fieldNames,String valueName,String recordName);
}
