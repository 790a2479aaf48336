/*
 * Sends a close for the result's statement and consumes the reply. nextNode turns a CLOSE_COMPLETE
 * response into SkipResponse.INSTANCE and anything else into null. wrap gives an inner CLOSE
 * message a NoOpBatchReader instead of the default wrapping.
 */
package ValdeRo;

class CloseStatementWriter extends BufferedNodeWriter<PostgresCachedResult> {

	@Override
	protected AbstractEncodedWriter firstNode(PostgresCachedResult rdr) {
		return new CloseStatementEncoder(false, rdr.getStatement());
	}

	@Override
	protected AbstractEncodedWriter nextNode(PostgresCachedResult rdr, AbstractEncodedWriter msg, BackendMessage received) throws Exception {
		// skip
		return received.getKind().sameCode(ResponseKinds.CLOSE_COMPLETE) ? SkipResponse.INSTANCE : null;
	}

	@Override
	protected AbstractEncodedWriter wrap(PostgresCachedResult rdr, AbstractEncodedWriter inner) throws Exception {
		return inner.messageType().sameCode(MessageKinds.CLOSE) ? new NoOpBatchReader() : super.wrap(rdr, inner);
	}

	@Override
	public String toString() {
		return "Close statement";
	}

}
