/*
 * clone delegates to copy, which builds a newly constructed CloneableEntry.
 */
package ValdeRo;

class CloneableEntry extends AbstractEntry {
  public AbstractEntry copy() {
    return new CloneableEntry();
  }

  
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
