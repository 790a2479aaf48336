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

  public static String format(Literal token, Quoting quoting) {
    return Tokenizer.format(token, quoting);
  }
}
