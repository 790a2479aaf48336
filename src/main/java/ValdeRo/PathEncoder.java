/*
 * Provides a static helper that encodes a path with TextEncoder and then adjusts the escaped text.
 * The class also acts as a markup event listener that ignores every event except errors. Errors
 * are passed to the MessageListener2 delegate when one is set.
 */
package ValdeRo;

public class PathEncoder extends ByteConstants implements MarkupEventListener {
  private MessageListener2 delegate;
  
  public static String encodeQueryPath(String pPath) throws AsnException {
    TextEncoder lPalm = new TextEncoder(null, new Object());
    lPalm.setDecodedData(ByteUtils.toBytes(pPath));
    lPalm.setFormat(3);
    lPalm.setMode(2);
    String lByteCode = ByteUtils.toText(lPalm.getEncodedData());
    StringBuffer buff = new StringBuffer();
    // Rewrites the encoded text one character at a time: '*' becomes %2a, a %20 sequence turns
    // back into a space, and a final '.' becomes %2E. For example, "a%20b*" gives "a b%2a". A %20
    // that ends the text is left as it is.
    for (int lIdx = 0; lIdx < lByteCode.length(); lIdx++) {
      char lChar = lByteCode.charAt(lIdx);
      if (lChar == '*') {
        buff.append("%2a");
      } else if (lIdx < lByteCode.length() - 3 && lChar == '%' && 
        lByteCode.charAt(lIdx + 1) == '2' && 
        lByteCode.charAt(lIdx + 2) == '0') {
        buff.append(' ');
        // Skips the '2' and '0' already handled along with the '%'.
        lIdx += 2;
      } else if (lIdx == lByteCode.length() - 1 && lChar == '.') {
        buff.append("%2E");
      } else {
        buff.append(lChar);
      } 
    } 
    return buff.toString();
  }
  
  @Override
  public void onCharacters(String pDefinition) {}
  
  @Override
  public void onComment(String pDefinition) {}
  
  @Override
  public void onEndElement(String pDefinition, String pName, String pReason, boolean pValue) {}
  
  @Override
  public void onEndPrefixMapping(String pDefinition) {}
  
  /**
   * Error code and text are forwarded to the delegate, and nothing happens without one.
   */
  @Override
  public void onError(int pDefinition, String pName) {
    if (this.delegate != null)
      this.delegate.onMessage(pDefinition, pName); 
  }
  
  @Override
  public void onEvalEntity(String pDefinition, String[] pName) {}
  
  @Override
  public void onIgnorableWhitespace(String pDefinition) {}
  
  @Override
  public void onMeta(String pDefinition) {}
  
  @Override
  public void onProcessingInstruction(String pDefinition) {}
  
  @Override
  public void onSpecialSection(String pDefinition, String pName) {}
  
  @Override
  public void onStartElement(String pDefinition, String pName, String pReason, boolean pValue) {}
  
  @Override
  public void onStartPrefixMapping(String pDefinition, String pName) {}
}
