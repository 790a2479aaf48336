/*
 * Format settings whose constructor fixes the modes through setModes(4, 5, false) and sets the
 * line ending to 3.
 */
package ValdeRo;

class DefaultConfig extends FormatSettings {

  public DefaultConfig() {
    this.setModes(4, 5, false);
    this.lineEnding = 3;  
  }
}
