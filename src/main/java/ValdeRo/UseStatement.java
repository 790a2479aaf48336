/*
 * Parses a USE statement into the name that follows the keyword, and supports cloning through
 * copyFrom.
 */
package ValdeRo;

class UseStatement extends ColumnDefault {

	private String useName;

	public UseStatement(TokenStream ts, SqlTextVisitor escaper) throws Exception {
		super(escaper);

		// The USE keyword must come first; the text of the token after it becomes the name.
		ts.expect("USE");
		ParserSupport.prepare(this, ts);
		this.useName = ts.next().text;
	}

	/**
	 * Used by clone, which then fills the fields through copyFrom.
	 */
	private UseStatement() {
		super(null);
	}

	public String getUseName() {
		return useName;
	}

	@Override
	public void check(Visitor2 visitor) throws Exception {

	}

	@Override
	public Object clone() {
		UseStatement cloned = new UseStatement();
		cloned.copyFrom(this);
		return cloned;
	}

	@Override
	protected void copyFrom(ColumnDefault other) {
		// other must be a UseStatement, or the cast throws.
		super.copyFrom(other);
		UseStatement that = (UseStatement)other;
		this.useName=that.useName;
	}
	
}
