package ValdeRo;

/**
 * Told of each segment a {@link SegmentBuilder} completes.
 */
interface ParseListener {

	void segmentParsed(Hl7Segment segment);
}
