/*
 * Represents a parsed CHECKCACHE statement: a target table followed by optional AGAINST, WITH
 * REPAIR, SKIP DELETED/MODIFIED, START and END clauses. The token-stream constructor runs parse,
 * which reads these clauses in any order until the stream ends or a terminator comes; an unknown
 * clause word throws. START and END expressions pass through validateNode, which accepts only
 * typed literals that DateParser can parse, or functions whose arguments are parameters, literals,
 * functions or column names. The setters and clone build the same state directly without parsing.
 */
package ValdeRo;

public class CheckCacheStatement extends QueryNode {

	private boolean withRepair = false;
	private boolean hasAgainst = false;
	private boolean skipDeleted = false;
	private boolean skipModified = false;
	private Expression startPoint;
	private Expression endPoint;
	private TableName againstPoint;
	
	/**
	 * Builds a node directly from an already resolved table, with every option at its default
	 * (false or null).
	 */
	public CheckCacheStatement(final SqlEscaper escaper, final TableName target) {
		super(escaper);
		this.target = target;
		this.objectName = this.target.getName();
	}

	public void setStart(Expression e) {
		startPoint = e;
	}
	
	public void setEnd(Expression e) {
		endPoint = e;
	}
	
	public void setAgainstPoint(TableName against) {
		againstPoint = against;
	}
	
	public void setRepair(boolean v) {
		withRepair = v;
	}

	public void setSkipDeleted(boolean v) {
		skipDeleted = v;
	}

	public void setSkipModified(boolean v) {
		skipModified = v;
	}

	public CheckCacheStatement(final TokenStream ts, SqlEscaper escaper)
			throws Exception {
		super(escaper);
		parse(ts);
	}

	public boolean isRepair() {
		return withRepair;
	}

	public boolean isSkipDeleted() {
		return skipDeleted;
	}

	public boolean isSkipModified() {
		return skipModified;
	}

	public Expression getStart() {
		return startPoint;
	}

	public Expression getEnd() {
		return endPoint;
	}
	
	public TableName getAgainstPoint() {
		return againstPoint;
	}

	/**
	 * With an AGAINST source, the result is that source, or its parent when it is a partition;
	 * otherwise it is the CHECKCACHE table itself.
	 */
	public TableName getTarget(){
		if(againstPoint != null)
			return againstPoint.isPartition()? againstPoint.getParent():againstPoint;
		else
			return this.target;
	}

	/** Returns the table whose cache is checked (same as getTarget). */
	public TableName GetTarget() {
		return getTarget();
	}

	public String getKeyword() {
		return "CHECKCACHE ";
	}

	private void parse(final TokenStream ts) throws Exception {

		// CHECKCACHE
		ts.next();
		// Rebuilt from catalog, schema and name alone, so the stored target carries only those
		// three parts of the parsed name.
		final TableName target = StatementParser.parseTableName(ts);
		Token token = ts.peek();
		
		// normalize target position
		this.target = TableName.builder(target.getCatalog(), target.getSchema(), target.getName())
			.build();
		
		// A statement with no clauses is complete here; the do-while below would otherwise try to
		// match the terminator as a clause and throw.
		if(ts.isEnd() || token.equals(Token.TERMINATOR))
			return;
		// Each branch consumes its clause and peeks the next token before continue, which jumps to
		// the loop condition. A repeated clause overwrites the earlier value.
		do {
			if(token.is("AGAINST")){
				// AGAINST
				ts.next();

				hasAgainst = true;
				Token t_source = ts.peek();
				// A '?' marker makes the source a positional parameter registered in this node's
				// parameters; otherwise a table name is parsed and rebuilt like the target.
				if (t_source.equals(Token.PARAM_MARKER)) {
					// positional parameter
					final PositionParamNode p_param = StatementParser.parsePositionalParam(ts, this.parameters);
					
					this.againstPoint =  TableName.builder(p_param).build();
				} else {
					// object parameter
					final TableName against = StatementParser.parseTableName(ts);
					
					// normalize against position
					this.againstPoint = TableName.builder(against.getCatalog(), against.getSchema(), against.getName())
						.build();
				}
				
				token = ts.peek();

				continue;
			}else if(token.is("WITH")) {
				// WITH
				ts.next();

				// REPAIR
				ts.expect("REPAIR");
				
				withRepair = true;
				token = ts.peek();
				
				continue;
			}else if(token.is("SKIP")) {
				// SKIP
				ts.next();
				
				// The word after SKIP is consumed even when it is invalid, and the resulting error
				// reports its text.
				final Token opt = ts.next();
				
				if(opt.is("DELETED"))
					this.skipDeleted = true;
				else if(opt.is("MODIFIED"))
					this.skipModified = true;
				else
					throw ts.error("Invalid token: "+opt.text);
				
				token = ts.peek();
				
				continue;
			}else if(token.is("START")){
				// START
				ts.next();

				// start position : date literal or function
				final Expression e= StatementParser.parseExpression(ts, this);
				
				// Validation happens before assignment, so a rejected expression never becomes the
				// start point.
				validateNode(ts, e);
				startPoint = e;
				
				token = ts.peek();
				
				continue;
			}else if(token.is("END")){
				// END 
				ts.next();
				
				// end position : date literal or function
				final Expression e = StatementParser.parseExpression(ts, this);
				
				validateNode(ts, e);
				endPoint = e;
				
				token = ts.peek();
				
				continue;
			}
			
			throw ts.error("Invalid token: "+token.text);
			
		} while(!ts.isEnd() && !token.equals(Token.TERMINATOR));
	}

	private void validateNode(final TokenStream ts, Expression e) throws Exception{
		if(e instanceof TypedLiteral){
			// The literal only has to parse; the parsed date is discarded, and a parse failure
			// propagates from DateParser.
			DateParser.parse(e.getSource().getValue().toString());
		}else if(e instanceof FunctionNode){
			final FunctionNode fn = (FunctionNode)e;
			if(fn!=null)
				for(Expression ee : fn.getArguments()){
					// Only the argument types checked here are accepted. The error text comes from
					// the whole function expression, not from the rejected argument, or is empty
					// when it has no source.
					if(ee instanceof ParamNode || ee instanceof TypedLiteral || ee instanceof FunctionNode || ee instanceof ColumnName)
						continue;
					
					final String tok = e.hasSource()?e.getSource().getValue().toString():"";
					throw ts.error("Invalid token: "+tok);
				}
		}else{
			final String tok = e.hasSource()?e.getSource().getValue().toString():"";
			throw ts.error("Invalid token: "+tok);
		}
	}
	
	@Override
	public Object clone() {
		// Passes a null escaper. The copy shares the same Expression and TableName objects as this
		// node, because the setters store references directly.
		final CheckCacheStatement node = new CheckCacheStatement(null, this.target);
		node.setSkipDeleted(skipDeleted);
		node.setRepair(withRepair);
		node.setStart(startPoint);
		node.setEnd(endPoint);
		node.setAgainstPoint(againstPoint);
		node.setSkipModified(skipModified);
		node.copyFrom(this);

		return node;
	}
	

	@Override
	protected void copyFrom(final QueryNode copyObj) {
		// The cast means copyFrom accepts only another CheckCacheStatement; any other QueryNode
		// throws ClassCastException.
		final CheckCacheStatement node = (CheckCacheStatement) copyObj;
		
		super.copyFrom(copyObj);
	}
	
	@Override
	public void accept(Visitor2 visitor) throws Exception{
		
	}

}
