/*
 * Converts an ISO 8601 style duration such as PT1H30M into a compact form such as 1h30m, with M
 * meaning months before T, as in P2M becoming 2mon. Input that is shorter than two characters,
 * does not start with P, or holds any other character is returned unchanged.
 */
package ValdeRo;

public class IntervalParser {
	private static int firstLimit = 433;
	private static int secondLimit = 330;
	private static int thirdLimit = 318;
	/**
	 * Cleared and reused on each call, so concurrent calls on one instance share it.
	 */
	private StringBuilder buffer = new StringBuilder();
	public IntervalParser() {
	}
	public String toDuration(String value) throws Exception {
		if (StringUtils.isNullOrEmpty(value) || value.length() < 2)
			return value;
		if (value.charAt(0) != 80)
			return value;
		buffer.setLength(0);
		// set once the 'T' separator has been seen, so 'M' means minutes instead of months
		boolean inTimePart = false;
		boolean startNumber = false;
		for (int i=1; i<value.length(); i+=1) {
			char curr = value.charAt(i);
			switch (curr) {
			case 68:
				if (startNumber)
					buffer.append("d");
				break;
			case 72:
				if (startNumber)
					buffer.append("h");
				break;
			case 77:
				if (startNumber)
					buffer.append(inTimePart ? "m" : "mon");
				break;
			case 83:
				if (startNumber)
					buffer.append("s");
				break;
			case 84:
				inTimePart = true;
				break;
			case 89:
				if (startNumber)
					buffer.append("y");
				break;
			case 45:
			case 46:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
				startNumber = true;
				buffer.append(curr);
				break;
			// A zero is skipped until a nonzero digit, '-' or '.' starts a number, and so is a
			// unit letter; the flag never resets, so P10D gives 10d and P0D leaves the buffer
			// empty.
			case 48:
				if (startNumber)
					buffer.append(curr);
				break;
			default:
				return value;
			}
		}
		// An all-zero duration such as PT0S ends up here and becomes 0s.
		if (buffer.length() == 0)
			buffer.append("0s");
		return buffer.toString();
	}
}
