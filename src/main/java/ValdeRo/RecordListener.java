/*
 * Listener callback receiving a record's size, fields, table item and root page.
 */
package ValdeRo;

interface RecordListener extends ComponentListener {

  public void onRecord(int wmRecordSize, String recordfields, String tableItem, long baseTableRootPage, String indexNameC, String dummy2, String dummy3);

}
