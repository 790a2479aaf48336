/*
 * Adapts a JsonParserEngine to a simpler API. It owns one engine and registers itself as that
 * engine's event listener, forwarding each parse event to an optional ServerMessageHandler3. Most
 * property and navigation methods delegate straight to the engine and rethrow its AsnException as
 * SqlConnectionException. Because these methods declare no checked exceptions, callers need no try
 * blocks. The constructor seeds the engine with default settings while the engine's initializing
 * flag is set.
 */
package ValdeRo;

public class JsonReader implements JsonEventListener {
  /**
   * Created in the constructor; close does nothing when this is null.
   */
  private JsonParserEngine reader = null;
  
  /**
   * May be null, and every event callback then drops the event.
   */
  private ServerMessageHandler3 handler = null;
  
  public JsonReader() {
    this(null);
  }
  
  public JsonReader(ServerMessageHandler3 pHandler) {
    this(pHandler, null);
  }
  
  public JsonReader(ServerMessageHandler3 pHandler, Object pOwner) {
    this.handler = pHandler;
    try {
      // This reader is the listener, and it also serves as the owner when no pOwner is given.
      this.reader = new JsonParserEngine(this, (pOwner == null) ? this : pOwner);
      // The initializing flag brackets the default settings below; a failing setter stops the
      // remaining defaults but is not reported.
      this.reader.initializing = true;
      this.reader.setOverwrite(false);
      this.reader.setFlag(true);
      this.reader.setName("");
      this.reader.setValue("");
      this.reader.setInputFile("");
      this.reader.setOutputFile("");
      this.reader.setValidate(false);
      this.reader.setBuildTree(true);
      this.reader.setElementPath("");
      this.reader.setType("");
      this.reader.setPrefix("");
      this.reader.setText("");
    } catch (AsnException lCgke) {
      // initial settings are best effort
    } 
    // Outside the try, so the flag is cleared whether or not every default was applied.
    this.reader.initializing = false;
  }
  
  /**
   * Can be replaced at any time; events that arrive afterwards go to the new handler.
   */
  public void setHandler(ServerMessageHandler3 pHandler) {
    this.handler = pHandler;
  }
  
  public void setFlag(boolean pValue) {
    try {
      this.reader.setFlag(pValue);
    } catch (AsnException lCgke) {
      throw new SqlConnectionException(lCgke);
    } 
  }
  
  public void setName(String pValue) {
    try {
      this.reader.setName(pValue);
    } catch (AsnException lCgke) {
      throw new SqlConnectionException(lCgke);
    } 
  }
  
  public void setValue(String pValue) {
    try {
      this.reader.setValue(pValue);
    } catch (AsnException lCgke) {
      throw new SqlConnectionException(lCgke);
    } 
  }
  
  /**
   * Reads the engine's attribute list on each call, so the count reflects the current parse
   * position.
   */
  public int getAttributeListSize() {
    return this.reader.getAttributes().size();
  }
  
  public int getAttributeType(int pIndex) {
    // Each list entry is cast to JsonAttribute; the same cast is used by the name and value
    // getters below.
    return ((JsonAttribute)this.reader.getAttributes().get(pIndex)).getType();
  }
  
  public String getAttributeName(int pIndex) {
    return ((JsonAttribute)this.reader.getAttributes().get(pIndex)).getName();
  }
  
  public String getAttributeValue(int pIndex) {
    return ((JsonAttribute)this.reader.getAttributes().get(pIndex)).getValue();
  }
  
  public String getCurrentName() {
    return this.reader.getCurrentName();
  }
  
  public int getAttributeCount(int pValueType) {
    try {
      return this.reader.getAttributeCount(pValueType);
    } catch (AsnException lCgke) {
      throw new SqlConnectionException(lCgke);
    } 
  }
  
  public String getAttributeLocal(int pIndex) {
    try {
      return this.reader.getAttributeLocal(pIndex);
    } catch (AsnException lCgke) {
      throw new SqlConnectionException(lCgke);
    } 
  }
  
  public int getCurrentValueType() {
    return this.reader.getCurrentValueType();
  }
  
  /**
   * Maps the engine's numeric value type to a name, e.g. 3 gives NUMBER and 0 gives OBJECT.
   */
  public String getTypeName() {
    try {
      int lType = getCurrentValueType();
      switch (lType) {
        case 5:
          return "NULL";
        case 4:
          return "BOOL";
        case 3:
          return "NUMBER";
        case 2:
          return "STRING";
        case 1:
          return "ARRAY";
        case 0:
          return "OBJECT";
      } 
      // Any number outside 0 to 5 raises AsnException, which the catch below turns into
      // SqlConnectionException.
      throw new AsnException("The Enum value '" + lType + "' is invalid.");
    } catch (AsnException lCgke) {
      throw new SqlConnectionException(lCgke);
    } 
  }
  
  public void setType(String pType) {
    try {
      this.reader.setType(pType);
    } catch (AsnException lCgke) {
      throw new SqlConnectionException(lCgke);
    } 
  }
  
  public String getTextValue() {
    return this.reader.getTextValue();
  }
  
  public String getLocalName() {
    return this.reader.getLocalName();
  }
  
  public void setPrefix(String pValue) {
    try {
      this.reader.setPrefix(pValue);
    } catch (AsnException lCgke) {
      throw new SqlConnectionException(lCgke);
    } 
  }
  
  public String getNamespace() {
    return this.reader.getNamespace();
  }
  
  public String getPrefix() {
    return this.reader.getPrefix();
  }
  
  /**
   * Passes the slice of pChars starting at pStart and running for pLength characters to the
   * engine.
   */
  public void writeChars(char[] pChars, int pStart, int pLength) {
    try {
      this.reader.writeChars(pChars, pStart, pLength);
    } catch (AsnException lCgke) {
      throw new SqlConnectionException(lCgke);
    } 
  }
  
  public String lookupNamespace(String pPrefix) {
    try {
      return this.reader.lookupNamespace(pPrefix);
    } catch (AsnException lCgke) {
      throw new SqlConnectionException(lCgke);
    } 
  }
  
  public int getDepth() {
    try {
      return this.reader.getDepth();
    } catch (AsnException lCgke) {
      throw new SqlConnectionException(lCgke);
    } 
  }
  
  public boolean hasAttribute(String pName) {
    try {
      return this.reader.hasAttribute(pName);
    } catch (AsnException lCgke) {
      throw new SqlConnectionException(lCgke);
    } 
  }
  
  public void readStart() {
    try {
      this.reader.readStart();
    } catch (AsnException lCgke) {
      throw new SqlConnectionException(lCgke);
    } 
  }
  
  public void endObject() {
    try {
      this.reader.endObject();
    } catch (AsnException lCgke) {
      throw new SqlConnectionException(lCgke);
    } 
  }
  
  public boolean isEmptyElement(String pData) {
    try {
      return this.reader.isEmptyElement(pData);
    } catch (AsnException lCgke) {
      throw new SqlConnectionException(lCgke);
    } 
  }
  
  /**
   * Skips the engine call when no engine exists; otherwise an engine failure surfaces as
   * SqlConnectionException.
   */
  public void close() {
    try {
      if (this.reader != null)
        this.reader.close(); 
    } catch (AsnException lCgke) {
      throw new SqlConnectionException(lCgke);
    } 
  }
  
  /**
   * Each event callback below forwards its arguments unchanged to the handler when one is set.
   */
  @Override
  public void onCharacters(String pPrefix) {
    if (this.handler != null)
      this.handler.onCharacters(pPrefix); 
  }
  
  @Override
  public void onEndDocument() {
    if (this.handler != null)
      this.handler.onEndDocument(); 
  }
  
  @Override
  public void onEndElement(String pPrefix) {
    if (this.handler != null)
      this.handler.onEndElement(pPrefix); 
  }
  
  /**
   * The error code and text are passed through as received from the engine.
   */
  @Override
  public void onError(int pPrefix, String pName) {
    if (this.handler != null)
      this.handler.onError(pPrefix, pName); 
  }
  
  @Override
  public void onIgnorableWhitespace(String pPrefix) {
    if (this.handler != null)
      this.handler.onIgnorableWhitespace(pPrefix); 
  }
  
  @Override
  public void onJson(String pPrefix) {
    if (this.handler != null)
      this.handler.onJson(pPrefix); 
  }
  
  @Override
  public void onStartDocument() {
    if (this.handler != null)
      this.handler.onStartDocument(); 
  }
  
  @Override
  public void onStartElement(String pPrefix) {
    if (this.handler != null)
      this.handler.onStartElement(pPrefix); 
  }
}
