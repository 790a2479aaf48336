/*
 * Checked exception whose toString always returns "Query cancelled".
 */
package ValdeRo;

public class QueryCancelledException extends Exception {
  public String toString() {
    return "Query cancelled";
  }
}
