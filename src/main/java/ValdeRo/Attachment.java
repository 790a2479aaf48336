package ValdeRo;

/**
 * An attachment of an AS2 message, as saved: its file name.
 */
class Attachment {

  private final String filename;

  public Attachment(String filename) {
    this.filename = filename;
  }

  public String getFilename() {
    return filename;
  }
}
