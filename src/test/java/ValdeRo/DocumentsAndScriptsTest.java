package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The script tags (try, catch, throw, break, alias) as a visitor runs them, and the Atom feed
 * written from rows.
 */
class DocumentsAndScriptsTest {

	/** Runs script elements: one scope, and the calls an alias makes. */
	static class ScriptVisitor implements Visitor {
		final Scope scope = new Scope();
		final List<String> calls = new ArrayList<String>();

		@Override
		public void visit(Visitable node) {
			node.execute(this);
		}

		@Override
		public Scope getScope() {
			return scope;
		}

		@Override
		public void call(String script, Scope scope, Object input, Object output, Object listener) {
			calls.add(script + ":" + scope.get("table") + ":" + scope.get("outer"));
		}
	}

	private static ElementNode element(ElementNode parent, String name, String... attributes) {
		ElementNode e = new ElementNode(parent, name);
		for (int i = 0; i < attributes.length; i += 2) {
			e.attributes.add(new Attribute(attributes[i], attributes[i + 1]));
		}
		return e;
	}

	private static TryElement tryThrowing(String catchCode) {
		ElementNode tryNode = element(null, "rsb:try");
		TryElement tryElement = new TryElement(tryNode);
		tryNode.setPayload(tryElement);
		ElementNode throwNode = element(tryNode, "rsb:throw", "code", "app:fail", "message", "boom", "details", "d1");
		throwNode.setPayload(new ThrowErrorTag(throwNode));
		ElementNode catchNode = element(tryNode, "rsb:catch", "code", catchCode);
		catchNode.setPayload(new CatchElement(catchNode));
		tryElement.addChild(catchNode);
		return tryElement;
	}

	@Test
	void tryWhoseBodyThrowsIsCaught() {
		ScriptVisitor v = new ScriptVisitor();
		tryThrowing("app:*").execute(v);
		assertEquals("app:fail", v.scope.get("_code"));
		assertEquals("boom", v.scope.get("_message"));
		assertEquals("d1", v.scope.get("_details"));
	}

	@Test
	void errorNoCatchMatchesGoesOn() {
		SchemaException e = assertThrows(SchemaException.class, () -> tryThrowing("other").execute(new ScriptVisitor()));
		assertEquals("app:fail", e.getErrorCode());
	}

	@Test
	void throwNeedsCodeAndBreakTakesNoAttributes() {
		assertThrows(SchemaException.class, () -> new ThrowErrorTag(element(null, "throw", "message", "m")));
		assertThrows(SchemaException.class, () -> new BreakElement(element(null, "break", "x", "1")));
		BreakElement stop = new BreakElement(element(null, "break"));
		assertThrows(CancelSignal.class, () -> stop.accept(new ScriptVisitor()));
	}

	@Test
	void aliasCallsItsTargetWithItsAttributesInANewScope() {
		ConfigRegistry.getAliases().put("my:list", "list.rsb");
		ScriptVisitor v = new ScriptVisitor();
		v.scope.set("outer", "o");
		new AliasTag(element(null, "my:list", "table", "users")).execute(v);
		assertEquals(List.of("list.rsb:users:o"), v.calls);
	}

	@Test
	void atomFeedWrittenFromRowsReadsBack() throws Exception {
		Row first = new Row();
		first.setValue("id", "1");
		first.setValue("name", "a & <b>");
		first.setValue("name@type", "string");
		Row second = new Row();
		second.setValue("id", "2");
		second.setValue("name", null);
		StringWriter out = new StringWriter();
		AtomXmlWriter writer = new AtomXmlWriter();
		writer.open(out, "feed", new SelectList());
		writer.writeEntry(new ScriptVisitor(), first);
		writer.writeEntry(new ScriptVisitor(), second);
		writer.close(new ScriptVisitor());

		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(out.toString().getBytes(StandardCharsets.UTF_8)));
		assertEquals("http://www.w3.org/2005/Atom", doc.getDocumentElement().getNamespaceURI());
		NodeList entries = doc.getElementsByTagName("element");
		assertEquals(2, entries.getLength());
		Element e1 = (Element) entries.item(0);
		assertEquals("a & <b>", e1.getElementsByTagName("name").item(0).getTextContent());
		assertEquals(2, e1.getChildNodes().getLength() - countText(e1));
		Element name2 = (Element) ((Element) entries.item(1)).getElementsByTagName("name").item(0);
		assertEquals("true", name2.getAttributeNS(writer.getMetadataNamespace(), "null"));
	}

	@Test
	void atomFeedWritesOnlySelectedColumns() {
		Row row = new Row();
		row.setValue("id", "7");
		row.setValue("name", "x");
		StringWriter out = new StringWriter();
		AtomXmlWriter writer = new AtomXmlWriter();
		writer.open(out, "feed", new SelectList("name"));
		writer.writeEntry(new ScriptVisitor(), row);
		writer.close(new ScriptVisitor());
		assertTrue(out.toString().contains("<name>x</name>"));
		assertFalse(out.toString().contains("<id>"));
	}

	private static int countText(Element e) {
		int n = 0;
		for (int i = 0; i < e.getChildNodes().getLength(); i++) {
			n += e.getChildNodes().item(i).getNodeType() == org.w3c.dom.Node.TEXT_NODE ? 1 : 0;
		}
		return n;
	}
}
