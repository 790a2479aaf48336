package ValdeRo;

public final class TokenStream implements TokenSource {
  private final Tokenizer t;

  public TokenStream(String inputStr) {
    this.t = new Tokenizer(inputStr);
  }

  public TokenStream(String name, QuoteStyle quoting) {
    this.t = new Tokenizer(name, quoting);
  }

  public boolean hasNext() {
    return t.hasNext();
  }

  public Token next() throws Exception {
    return t.next(); // can throw
  }

  public Token[] nextN(int n) throws Exception {
    return t.nextN(n); // can throw
  }

  public Token peek() throws Exception {
    return t.peek(); // can throw
  }

  public Token peekAhead() throws Exception {
    return t.peekAhead(); // can throw
  }

  public Exception createError(String message) throws Exception {
    return t.createError(message); // can throw
  }

  public void setInput(String input) throws Exception {
    t.setInput(input);
  }

  public void setTarget(String name) throws Exception {
    t.setTarget(name);
  }

  public int getPosition() throws Exception {
    return t.getPosition();
  }

  public int getLine() throws Exception {
    return t.getLine();
  }

  public void setLimit(int limit) {
    t.setLimit(limit);
  }

  public Token current() {
    return t.current();
  }

  public String getCurrentText() {
    return t.getCurrentText();
  }

  public String getSourceName() {
    return t.getSourceName();
  }

  public void reset() throws Exception {
    t.reset();
  }


  /** Reads the next token, which must be the given keyword or symbol; else throws the error. */
  public Token expect(String word) throws Exception {
    return t.expect(word);
  }

  /** Reads the next token if it is the given keyword or symbol; tells whether it was. */
  public boolean consume(String word) throws Exception {
    return t.consume(word);
  }

  /** Reads the next token (as next). */
  public Token advance() throws Exception {
    return t.next();
  }

  /** Reads a name, qualified or not; the token's text is the name as written. */
  public Token nextName() throws Exception {
    return t.nextName();
  }

  /** Tells whether the next token ends the text or the statement. */
  public boolean isEnd() throws Exception {
    return t.isEnd();
  }

  /** Creates the error of a text that can not be parsed, saying where (as createError). */
  public SqlException error(String message) {
    return t.createError(message);
  }

  /** Returns the offset where the stream stands, to come back to with reset(int). */
  public int mark() {
    return t.getPosition();
  }

  /** Returns the offset where the stream stands (as getPosition). */
  public int position() {
    return t.getPosition();
  }

  /** Comes back to an offset that mark() or position() returned. */
  public void reset(int mark) throws Exception {
    t.setPosition(mark);
  }

  /** Moves to an offset of the text: the next token is the first one that starts there or after. */
  public void setPosition(int offset) throws Exception {
    t.setPosition(offset);
  }

  /** Returns the text. */
  public String getSql() {
    return t.getSql();
  }

  public static String format(Literal token, Quoting quoting) {
    return Tokenizer.format(token, quoting);
  }
}
