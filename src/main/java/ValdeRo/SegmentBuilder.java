package ValdeRo;

/**
 * Builds an HL7 segment from its line: the segment name, then the fields the field separator
 * divides, each split into components by the component separator.
 */
class SegmentBuilder {

	private CsvFormat format = new CsvFormat();
	private SegmentDefinition definition;
	private ParseListener listener;
	private Hl7Segment segment;
	private boolean building;

	public void setListener(ParseListener listener) {
		this.listener = listener;
	}

	public void setFormat(CsvFormat format) {
		this.format = format;
	}

	public void setDefinition(SegmentDefinition def) {
		this.definition = def;
	}

	/**
	 * Starts a new segment.
	 */
	public void start() {
		segment = null;
		building = true;
	}

	/**
	 * Splits the segment's line into the segment's name and fields.
	 */
	public void parse(InputContext ds, String line) throws Asn1Exception {
		if (!building) {
			throw new Asn1Exception(1101, "No segment was started.");
		}
		char sep = format.getDelimiterChar();
		int end = line.indexOf(sep);
		String name = end < 0 ? line : line.substring(0, end);
		if (name.length() == 0) {
			throw new Asn1Exception(1102, "Invalid segment: Missing segment name.");
		}
		segment = new Hl7Segment(name, format.getEscapeChar());
		segment.setDefinition(definition);
		while (end >= 0) {
			int next = line.indexOf(sep, end + 1);
			segment.addField(next < 0 ? line.substring(end + 1) : line.substring(end + 1, next));
			end = next;
		}
		if (ds != null) {
			ds.nextSegment();
		}
	}

	/**
	 * Completes the segment and tells the listener.
	 */
	public void finish() throws Asn1Exception {
		if (segment == null) {
			throw new Asn1Exception(1101, "No segment was parsed.");
		}
		building = false;
		if (listener != null) {
			listener.segmentParsed(segment);
		}
	}

	public Hl7Segment getSegment() {
		return segment;
	}

	public void reset() {
		segment = null;
		definition = null;
		building = false;
	}
}
