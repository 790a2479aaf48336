/*
 * Parses an error response body into fields keyed by one character, builds a readable message and
 * an SQL state from them, logs every field, and adds the message and state to the result unless
 * the error is suppressed. getErrorFields and isProcessInterrupts report what parseBody found.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.List;

class ErrorResponseHandler extends BackendMessage {
	private String[] errorFields;

	/**
	 * Updated only when an R field appears, so it keeps its earlier value when a body has none;
	 * the last R field wins.
	 */
	private boolean processInterrupts; // Handle "ProcessInterrupts" message from server.

	/**
	 * Checks whether the given SQL state is 57014.
	 *
	 * @param state The state to check
	 * @return True if the state is 57014.
	 */
	private static boolean isCancelState(String state) {
		return state != null && state.equals("57014");
	}

	@Override
	public Message messageType() {
		return MessageTypes.ERROR_RESPONSE;
	}

	@Override
	protected byte[] parseBody(final byte[] bodyBuffer, final AbstractResult by) throws Exception {
		List<String[]> fields = new ArrayList<String[]>();
		int pos = 0;

		// Each field is a one-character key followed by its value; stopping one byte short means
		// the final byte is never read as a key.
		while (pos < bodyBuffer.length - 1) {
			String key = readString(bodyBuffer, pos, 1);
			++pos;
			int nextPos = findStringEnd(bodyBuffer, pos - 1);
			String value = readString(bodyBuffer, pos, nextPos - pos - 1);

			pos = nextPos;

			String[] extraFields = { key, value };
			fields.add(extraFields);
		}

		boolean needProcessInterrupts = false;
		StringBuilder formatted = new StringBuilder("Server error");
		StringBuilder unformatted = new StringBuilder("Wire error message:\n");

		// Now add in the elements we got from the server.
		String state = "HY000";

		for (String[] field : fields) {
			String k = field[0];
			// C, P and D match case-sensitively, while M, H, W and R match either case; fields
			// C=57014 and M=canceled give "Server error [SQL state: 57014]: canceled".
			if (k.equals("C")) {
				formatted.append(" [SQL state: ").append(field[1]).append("]");
				state = field[1];
			} else if (k.equalsIgnoreCase("M")) {
				formatted.append(": ").append(field[1]);
			} else if (k.equals("P")) {
				formatted.append(" (Character ").append(field[1]).append(")");
			} else if (k.equals("D")) {
				formatted.append(" Details: ").append(field[1]);
			} else if (k.equalsIgnoreCase("H")) {
				formatted.append(". Server's hint: ").append(field[1]);
			} else if (k.equalsIgnoreCase("W")) {
				formatted.append("\n\n").append(field[1]);
			} else if (k.equalsIgnoreCase("R")) {
				needProcessInterrupts = field[1].equalsIgnoreCase("ProcessInterrupts");

				processInterrupts = needProcessInterrupts;
			}

			// Every field, known key or not, goes into the logged text.
			unformatted.append(k).append(" : ").append(field[1]).append("\n");
		}
		errorFields = new String[]{formatted.toString(), state};

		MessageHandlerFactory.log(4, by.getEncoding(), unformatted.toString());

		// The error is dropped only when all three hold: an R field asked for process interrupts,
		// the result is suspended, and the state is not 57014.
		if (!needProcessInterrupts || !by.isSuspended() || isCancelState(state)) {
			by.addError(errorFields);
		}

		return bodyBuffer;
	}

	public String[] getErrorFields() {
		return errorFields;
	}

	public boolean isProcessInterrupts() {
		return processInterrupts;
	}
}
