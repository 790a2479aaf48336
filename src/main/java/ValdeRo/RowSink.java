package ValdeRo;

import java.util.Vector;

/**
 * Collects the errors a document's validation finds, one entry per faulty element.
 */
class RowSink {

	private final Vector<String[]> entries = new Vector<String[]>();

	/**
	 * Records an error: its code and text, the document and segment, the error's class and
	 * severity, the reason, and the line, segment and component where it stands.
	 */
	public void addSegment(int code, String text, String document, String segment, String errorClass, String severity, String reason, int line, int segmentIndex, int component) {
		entries.add(new String[] { String.valueOf(code), text, document, segment, errorClass, severity, reason,
				String.valueOf(line), String.valueOf(segmentIndex), String.valueOf(component) });
	}

	public int size() {
		return entries.size();
	}

	public String[] get(int index) {
		return entries.get(index);
	}
}
