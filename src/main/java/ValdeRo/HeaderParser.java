package ValdeRo;

import java.util.Vector;

/**
 * Reads headers. {@link #parse(Vector, String)} splits header text ("Name: value" lines, folded
 * lines joined) into entries. An instance reads the header of a compressed stream from its first
 * bytes, as they come ({@link #parse(byte[], int, int)}): this base class stands for a stream
 * without a header, complete at once; the gzip and zlib parsers read theirs.
 */
class HeaderParser {

	/** Whether the header has been read whole. */
	protected boolean complete = true;

	/**
	 * Whether the header has been read whole.
	 */
	public boolean isComplete() {
		return complete;
	}

	/**
	 * Reads the header from {@code data} between {@code offset} and {@code end}.
	 *
	 * @return the position after the header where it ended in the data; {@code end} where it goes on
	 */
	public int parse(byte[] data, int offset, int end) {
		return offset;
	}

	/**
	 * Adds the headers of {@code text} to {@code headers}, each a {@link TaggedEntry} of its name
	 * and value; a line starting with a blank continues the one before.
	 */
	public static void parse(Vector headers, String text) {
		String[] lines = text.replace("\r\n", "\n").split("\n");
		String name = null;
		StringBuilder value = new StringBuilder();
		for (String line : lines) {
			if (line.length() > 0 && (line.charAt(0) == ' ' || line.charAt(0) == '\t') && name != null) {
				value.append(' ').append(line.trim());
				continue;
			}
			if (name != null) {
				headers.add(new TaggedEntry(name, value.toString()));
				name = null;
			}
			int colon = line.indexOf(':');
			if (colon > 0) {
				name = line.substring(0, colon).trim();
				value.setLength(0);
				value.append(line.substring(colon + 1).trim());
			}
		}
		if (name != null) {
			headers.add(new TaggedEntry(name, value.toString()));
		}
	}
}
