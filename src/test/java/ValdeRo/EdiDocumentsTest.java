package ValdeRo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * EDI documents: a segment read by its dialect into data components of its schema, written
 * back, checked, and malformed input refused.
 */
class EdiDocumentsTest {

	private static final String MSH = "MSH|^~\\&|SendApp|SendFac|RecApp|RecFac|20240101120000||ADT^A01|MSG00001|P|2.5";

	/** Reads the MSH header and loads element {@code index} into a data component of its schema. */
	private static DataComponent element(Hl7Parser parser, Hl7Segment msh, int index) {
		DataComponent element = new DataComponent();
		element.init(parser.lookupType("MSH").getElement(index));
		Hl7Field field = msh.getField(index);
		for (int i = 0; i < field.getComponentCount(); i++) {
			element.setComponentValue(i, field.getComponent(i));
		}
		return element;
	}

	@Test
	void ediSegmentIsReadIntoTheComponentsOfItsSchema() {
		Hl7Parser parser = new Hl7Parser();
		Hl7Segment msh = parser.readValue(new InputContext(), MSH);
		DataComponent type = element(parser, msh, 8);
		assertEquals("MSH.9", type.getName());
		assertEquals(2, type.getComponentCount());
		assertEquals("ADT", type.getComponentValue(0));
		assertEquals("A01", type.getComponentValue(1));
		type.setUseDescription(true);
		assertEquals("Message Type", type.getDisplayName());
		assertEquals("Trigger Event", type.getComponent(1).getDisplayName());

		StringBuilder out = new StringBuilder();
		type.write(parser.getConfig(), false, out);
		assertEquals("ADT^A01", out.toString());
	}

	@Test
	void malformedEdiSegmentIsRefusedWithTheReadersError() {
		Hl7Parser parser = new Hl7Parser();
		Hl7Segment msh = parser.readValue(new InputContext(), MSH);
		DataComponent controlId = new DataComponent();
		controlId.init(parser.lookupType("MSH").getElement(9), msh.getFieldValue(9));
		DataComponent part = new DataComponent();
		part.setValue("X");
		AsnException simple = assertThrows(AsnException.class, () -> controlId.addComponent(part));
		assertEquals(1099, simple.getErrorCode());
		assertTrue(simple.getMessage().contains("is simple"));

		DataComponent version = element(parser, msh, 11);
		assertThrows(AsnException.class, () -> version.setComponentValue(1, "x"));
		assertThrows(AsnException.class, () -> version.getComponentValue(1));
	}

	@Test
	void validationRecordsMissingAndOverlongComponents() {
		Hl7Parser parser = new Hl7Parser();
		SegmentDefinition def = parser.lookupType("MSH");
		DocumentWriter dbw = new DocumentWriter("ADT_A01");
		dbw.startSegment("MSH");
		for (int i = 0; i < 9; i++) {
			dbw.startElement();
		}
		RowSink errors = new RowSink();

		DataComponent type = new DataComponent();
		type.init(def.getElement(8));
		type.setComponentValue(0, "ADTX");
		type.validate(dbw, 9, errors);
		assertEquals(2, errors.size());
		assertEquals("5", errors.get(0)[6]);
		String[] missing = errors.get(1);
		assertEquals("13", missing[0]);
		assertTrue(missing[1].contains("Sub component MSG.2 is required"));
		assertEquals("ADT_A01", missing[2]);
		assertEquals("MSH", missing[3]);
		assertEquals("1", missing[6]);
		assertEquals("1", missing[8]);
		assertEquals("9", missing[9]);
	}

	@Test
	void ediNodeFactoryBuildsTheNodesOfAContextAndRefusesAnUnknownType() {
		EdiNodeFactory factory = new EdiNodeFactory();
		EdiContext group = new EdiContext("GS", "Functional group");
		NodeList<Node> document = (NodeList<Node>) factory.createNode(0);
		IndexItem item = (IndexItem) factory.createContextNode(3, group);
		document.append(item);
		assertEquals(1, document.size());
		assertEquals("IX", item.getKind());
		assertEquals("GS", document.getFirst().getName());
		assertEquals("Functional group", ((StatementWrapper) factory.createContextNode(1, group)).getLabel());
		assertEquals("GS", ((TransactionToken) factory.createContextNode(5, group)).getSession().getName());
		assertEquals("BEG*00", factory.createTextNode(2, "BEG*00").getName());
		AsnException e = assertThrows(AsnException.class, () -> factory.createNode(7));
		assertEquals(1099, e.getErrorCode());
	}
}
