/*
 * Drives a bulk run as a chain of steps, then renders value lists into SQL text. createStep asks
 * the request for its next query text and turns it into an execute step, or issues one finish step
 * once the request has none left. Both processStep, when the current step is not yet done, and
 * processMessage, on a ready-for-query message, reach createStep, so the finished flag is state
 * they share. The static helpers quote values through the connection and turn ColumnEntry values
 * into numbered $n placeholders registered in a ParameterBinder.
 */
package ValdeRo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class BulkQueryTask extends RunQueryAction<BulkQueryRequest> {
	/**
	 * Set when nextQuery returns null, after which createStep returns null, so at most one
	 * FinishStep is issued per task.
	 */
	private boolean finished;


	private QueryStep createStep(BulkQueryRequest action) throws Exception {
		if (this.finished)
			return null;
		// Each call consumes one query from the request, so only a real request for a new step may
		// reach this line.
		String parameters = action.nextQuery();
		if (parameters != null)
			return new QueryExecuteStep(parameters);
		else {
			this.finished = true;
		}
		return new FinishStep();
	}


	@Override
	protected AbstractEncodedWriter processStep(BulkQueryRequest action, AbstractEncodedWriter step) throws Exception {
		// A DONE step ends the chain with null without consulting the request, so no query is
		// consumed.
		if (step.getState().is(StepState.DONE)) {
			return null;
		}
		return createStep(action);
	}

	@Override
	protected AbstractEncodedWriter processMessage(BulkQueryRequest action, AbstractEncodedWriter step, BackendMessage msg) throws Exception {
		if (msg.getType().is(MessageTag.READY_FOR_QUERY)) {
			return createStep(action);
		}
		// Any other message type is left to the superclass.
		return super.processMessage(action, step, msg);
	}

	@Override
	public String toString() {
		return "Run bulk query";
	}

	public static class ParameterBinder {
		private List<ColumnEntry> parameters = new ArrayList<ColumnEntry>();

		/**
		 * Returns the 1-based position of the new entry: the first column added gives 1, which the
		 * caller writes as "$1".
		 */
		public int addParameter(ColumnEntry column) {
			this.parameters.add(column);
			return parameters.size();
		}

		public List<ColumnEntry> getParameters() {
			return parameters;
		}
	}

	public static StringBuilder appendValues(ParameterBinder parameterBinder, PgConnection2 connection,
			StringBuilder result, List<Object> values) throws Exception {			
		// SQL-literal defaults: a single quote is doubled, values are comma-separated, null is
		// written as the word null, and backslashes are doubled when ServerFeatures.loaded.
		return BulkQueryTask.appendValuesFull(parameterBinder, connection, result, values, "'", "''", ",", null, false, "null");
	}
	
	public static StringBuilder appendValuesDelimited(PgConnection2 connection, StringBuilder result,
				List<Object> values, String binaryHandling, String nullValue, String delimiter) throws Exception {
			// With escapePosixStyle true, backslashes are left as they are.
			return BulkQueryTask.appendValuesFull(null, connection, result, values, "'", "''", delimiter, binaryHandling, true, nullValue);
	}

	
	public static StringBuilder appendValuesFull(ParameterBinder parameterBinder, PgConnection2 connection,
				StringBuilder result, List<Object> values, String quote, String replacement,
				String delimiter, String binaryHandling, boolean escapePosixStyle, String nullValue) throws Exception {
		boolean any = false;
		boolean stripOutNulls = connection.isStripOutNulls();
		for (Object value : values) {
			// The delimiter goes before every value but the first, so three values give two
			// delimiters.
			if (any)
				result.append(delimiter);
			any = true;
			if (value instanceof ColumnEntry) {
				int parameterNumber = parameterBinder.addParameter((ColumnEntry)value);
				result.append("$").append(parameterNumber);
				continue;
			} else if (value == null) {
				result.append(nullValue);
				continue;
			} else if (value instanceof InputStream || value instanceof byte[]) {
				// Streams and byte arrays skip the quote replacement; quoteValue appends them to
				// result itself.
				connection.quoteValue(value, result);
				continue;
			} else {
				String s = connection.quoteValueWithType(value, null, binaryHandling).replace(quote, replacement);
				if (ServerFeatures.loaded && !escapePosixStyle) {
					s = s.replace("\\", "\\\\");
				}
				// Only text types are wrapped in the quote string, with NUL characters removed
				// when the connection strips them; other values go in bare.
				if (PgConnection2.isTextType(value))
					result.append(quote).append(stripOutNulls ? s.replace("\0", "") : s).append(quote);
				else
					result.append(s);
			}
		}
		return result;
	}
}
