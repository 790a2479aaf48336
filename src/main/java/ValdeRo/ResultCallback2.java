/*
 * Callback receiving one result line and whether an update command produced it.
 */
package ValdeRo;

interface ResultCallback2 {
  void handleResult(Visitor resultLine, boolean isUpdateCommand)
      throws SqlException;
}
