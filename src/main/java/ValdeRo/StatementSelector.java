/*
 * Chooses the next handler in a handshake chain: SslHandshake first when the handshake is secure,
 * then HandshakeHandler, and no handler after that.
 */
package ValdeRo;

class StatementSelector extends AbstractQueryExecutor<SaslAuthHandshake> {

	private boolean selectAll;
	
	protected StatementSelector(SaslAuthHandshake handshake) {
		super(handshake);
		this.selectAll = handshake.isSecure();
	}

	@Override
	protected BufferedNodeWriter<SaslAuthHandshake> createHandler(BufferedNodeWriter<SaslAuthHandshake> connectoker) throws Exception {
	     // A null previous handler marks the start of the chain.
	     if(connectoker==null) {
	    	  if(selectAll) {
	    		  return new SslHandshake();
	    	  }else {
	    		  return new HandshakeHandler();
	    	  }
	     }else if(connectoker instanceof SslHandshake) {
	    	 return new HandshakeHandler();
	     }
		return null;
	}
	
}
