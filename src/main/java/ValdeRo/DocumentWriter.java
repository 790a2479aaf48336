package ValdeRo;

/**
 * Where the validation of a document stands: the document, the segment being checked and its
 * number in the document, and the number of the element being checked in that segment. Errors
 * found there are recorded in a {@link RowSink} with these positions.
 */
class DocumentWriter {

	/** The error code of a faulty data element. */
	static final int ELEMENT_ERROR = 13;

	private final String documentName;
	private String segmentName = "";
	private int segmentNumber;
	private int elementNumber;

	public DocumentWriter(String documentName) {
		this.documentName = documentName == null ? "" : documentName;
	}

	/** Starts the check of the next segment of the document. */
	public void startSegment(String name) {
		segmentName = name == null ? "" : name;
		segmentNumber++;
		elementNumber = 0;
	}

	/** Starts the check of the next element of the current segment. */
	public void startElement() {
		elementNumber++;
	}

	public String getDocumentName() {
		return documentName;
	}

	public String getSegmentName() {
		return segmentName;
	}

	/**
	 * Returns the number (from 1) of the segment that holds the component at {@code position}:
	 * the segment being checked.
	 */
	public int getSegmentNumber(int position) {
		return segmentNumber;
	}

	/**
	 * Returns the number (from 1) of the element that holds the component at {@code position}:
	 * the element being checked.
	 */
	public int getElementNumber(int position) {
		return elementNumber;
	}

	/**
	 * Checks a simple value against its field: a required value must be there, and its length
	 * must lie between the field's minimum (its size) and maximum (its scale). Each fault is
	 * recorded with reason 1 (missing), 4 (too short) or 5 (too long).
	 *
	 * @param dbw where the check stands
	 * @param errors the errors found; null when they are not collected
	 * @param field the field of the value; null when the schema does not know it
	 * @param value the value
	 * @param position the component's position in its element, from 1
	 * @param repetition the repetition of the element the value stands in, from 0
	 */
	public static void writeField(DocumentWriter dbw, RowSink errors, FieldDescriptor field, String value, int position, int repetition) {
		if (errors == null || field == null) {
			return;
		}
		int len = value == null ? 0 : value.length();
		String text;
		String reason;
		if (len == 0) {
			if (field.isOptional()) {
				return;
			}
			text = "Element " + field.getName() + " is required, but it's missing.";
			reason = "1";
		} else if (len < field.getSize()) {
			text = "Element " + field.getName() + " is shorter than " + field.getSize() + " characters.";
			reason = "4";
		} else if (len > field.getScale()) {
			text = "Element " + field.getName() + " is longer than " + field.getScale() + " characters.";
			reason = "5";
		} else {
			return;
		}
		if (repetition > 0) {
			text += " (repetition " + repetition + ")";
		}
		errors.addSegment(ELEMENT_ERROR, text, dbw.getDocumentName(), dbw.getSegmentName(), "000", "8", reason,
				position, dbw.getSegmentNumber(position), dbw.getElementNumber(position));
	}
}
