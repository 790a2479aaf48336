package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The script tags (try, catch, throw, break, alias) as a visitor runs them, and the Atom feed
 * written from rows.
 */
class DocumentsAndScriptsTest {

	/** Runs script elements: one scope, and the calls an alias makes. */
	static class ScriptVisitor extends Visitor {
		final Scope scope = new Scope();
		final List<String> calls = new ArrayList<String>();
		final FeedItem header = new FeedItem();
		final FeedItem current = new FeedItem();
		final List<String> emitted = new ArrayList<String>();
		final java.util.Map<String, String> profile = new java.util.TreeMap<String, String>();
		ResultListener listener;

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

		/** The "rsbProfile" resource: get, update and delete the profile's properties. */
		@Override
		public void request(String resource, PropertyBag demand, ResultListener listener, PropertyBag offer, PropertyBag correlation) {
			assertEquals("rsbProfile", resource);
			for (Object key : demand.findKeys("profile:*")) {
				String name = ((String) key).substring("profile:".length());
				if ("delete".equals(demand.getValue("action"))) {
					profile.remove(name);
				} else {
					profile.put(name, demand.getValue((String) key));
				}
			}
			for (java.util.Map.Entry<String, String> e : profile.entrySet()) {
				offer.setProperty("profile:" + e.getKey(), e.getValue());
			}
			listener.loadProfiles(this, offer);
		}

		@Override
		public Visitor fork(ResultListener listener, Object input, Object output, Item rowTypeHint) {
			ScriptVisitor v = new ScriptVisitor();
			v.listener = listener;
			return v;
		}

		@Override
		public void executeSql(String sql, Item row, Object input, Object output, Object listener) {
			throw new SqlException("42000", "No database in this test.");
		}

		@Override
		public void executeSource(ResultSetSource source, Item row, Object input, Object output, Object listener) {
			throw new SqlException("42000", "No source in this test.");
		}

		@Override
		public FeedItem getHeader() {
			return header;
		}

		@Override
		public FeedItem getCurrentItem() {
			return current;
		}

		@Override
		public void emit(FeedItem item) {
			StringBuilder sb = new StringBuilder();
			for (String name : item.getColumnNames("*", false)) {
				sb.append(name).append('=').append(item.getValue(name)).append(';');
			}
			emitted.add(sb.toString());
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
	void atomFeedWrittenFromRowsReadsBackAsSavedFeed(@TempDir Path dir) throws Exception {
		Row first = new Row();
		first.putAttr("id", "1");
		first.putAttr("name", "a & <b>");
		first.putAttr("name@type", "string");
		Row second = new Row();
		second.putAttr("id", "2");
		second.putAttr("name", null);
		Path file = dir.resolve("saved.xml");
		try (Writer out = Files.newBufferedWriter(file)) {
			AtomXmlWriter writer = new AtomXmlWriter();
			writer.open(out, "feed", new SelectList());
			writer.writeEntry(new ScriptVisitor(), first);
			writer.writeEntry(new ScriptVisitor(), second);
			writer.close(new ScriptVisitor());
		}
		ScriptVisitor v = new ScriptVisitor();
		new SavedFeedLoader("rsbcache://local/disk/" + file).handleResult(v, true);
		assertEquals("http://www.w3.org/2005/Atom", v.header.getValue("xmlns"));
		assertEquals(List.of("id=1;name=a & <b>;", "id=2;name=null;"), v.emitted);
	}

	@Test
	void savedFeedsComeFromMemoryAndOtherUrlsAreRefused() {
		FeedItem header = new FeedItem();
		FeedItem row = new FeedItem();
		row.putAttr("k", "v");
		Visitor.savedFeeds.put("rsbcache://local/mem/f1", new Vector<Object>(List.of(header, row, row)));
		ScriptVisitor v = new ScriptVisitor();
		v.current.putAttr("stale", "x");
		new SavedFeedLoader("rsbcache://local/mem/f1").handleResult(v, true);
		assertEquals(List.of("k=v;", "k=v;"), v.emitted);
		SqlException missing = assertThrows(SqlException.class, () -> new SavedFeedLoader("rsbcache://local/mem/none").handleResult(v, true));
		assertTrue(missing.getMessage().contains("not one of the saved feeds"));
		assertThrows(SqlException.class, () -> new SavedFeedLoader("http://feeds/x").handleResult(v, true));
	}

	@Test
	void logItemWritesEntriesThroughTheScriptLogger() {
		List<String> records = new ArrayList<String>();
		java.util.logging.Logger target = java.util.logging.Logger.getLogger("ValdeRo.script");
		java.util.logging.Handler h = new java.util.logging.Handler() {
			@Override
			public void publish(java.util.logging.LogRecord r) {
				records.add(r.getLevel() + " " + r.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		target.addHandler(h);
		try {
			LogChannel log = new LogChannel(new ScriptVisitor());
			log.setAttr("Warning", "disk low");
			assertEquals("disk low", log.getAttr("warning", false));
			assertEquals(List.of("WARNING [script] disk low"), records);
			assertEquals(1, log.countAttr("warning", false));
			CredentialException e = assertThrows(CredentialException.class, () -> log.appendAttr("info", "x"));
			assertTrue(e.getMessage().contains("_log"));
			assertThrows(CredentialException.class, () -> log.getAttrAt("info", false, 2));
		} finally {
			target.removeHandler(h);
		}
	}

	@Test
	void responseReadIntoTheDocumentIsWalkedWithPaths() {
		AbstractXmlNode node = new AbstractXmlNode(null, null) {
		};
		node.receive("{\"items\":[{\"name\":\"a \\\"q\\\"\",\"n\":1},{\"name\":null}]}".getBytes(StandardCharsets.UTF_8));
		assertEquals("/json", node.config("XPath"));
		node.config("XPath=/json/items/[1]");
		assertEquals("2", node.config("XChildCount"));
		assertEquals("n", node.config("XChildName[1]"));
		assertEquals("a \"q\"", node.config("XChildXText[0]"));
		assertEquals("items", node.config("XParent"));
		assertEquals("{\"name\":\"a \\\"q\\\"\",\"n\":1}", node.config("XSubTree"));
		node.setChildPath("/json/items", 2, "/name");
		assertTrue(node.isTextNull());
		ByteBufferStream text = new ByteBufferStream();
		node.setPath("/json/items/[1]");
		assertTrue(node.readChildText("name", text));
		assertEquals("a \"q\"", text.a());
		assertFalse(node.readChildText("missing", text));
		assertThrows(AsnException.class, () -> node.config("XPath=/json/none"));
		assertThrows(Asn1Exception.class, () -> node.config("NoSuchSetting"));
	}

	@Test
	void profileStoreReadsWritesAndFiltersThroughTheSession() {
		ScriptVisitor v = new ScriptVisitor();
		ProfileStore store = new ProfileStore(v);
		store.setProperty("color", "red");
		store.setProperty("city", "Oslo");
		store.setProperty("name", "x");
		assertEquals("red", store.getProperty("color", true));
		assertEquals(List.of("city", "color"), sorted(store.listProperties("c*", true)));
		assertEquals(List.of("city"), sorted(((ProfileStore) store.subset("ci*", false)).listProperties(null, true)));
		store.setProperty("color", null);
		assertNull(store.getProperty("color", true));
	}

	@Test
	void dynamicItemReadsAndWritesItsSource() {
		java.util.Map<String, String> values = new java.util.LinkedHashMap<String, String>();
		values.put("host", "h1");
		values.put("port", "5432");
		DynamicItem item = new DynamicItem(new AttributeSource() {
			public String getName() {
				return "conn";
			}

			public String[] getAttributeNames() {
				return values.keySet().toArray(new String[0]);
			}

			public Vector getValues(String name) {
				return values.containsKey(name) ? new Vector<Object>(List.of(values.get(name))) : null;
			}

			public void setValue(String name, String value) {
				values.put(name, value);
			}
		});
		assertEquals("h1", item.getFirstAttrValue("host", false));
		assertEquals(List.of("host"), item.findAttrNames("h*", false));
		item.setAttr("port", "6000");
		assertEquals("6000", values.get("port"));
		assertThrows(CredentialException.class, () -> item.getAttrValue("host", false, 0));
		CredentialException e = assertThrows(CredentialException.class, () -> item.appendAttr("host", "h2"));
		assertTrue(e.getMessage().contains("conn"));
	}

	private static List<Object> sorted(Vector<?> v) {
		List<Object> l = new ArrayList<Object>(v);
		l.sort(null);
		return l;
	}

	@Test
	void pageProviderQueuesTheRowsOfACallRunOnAnotherThread() throws Exception {
		CallStatement call = v -> {
			for (int i = 1; i <= 3; i++) {
				Item row = new Item();
				row.putAttr("n", String.valueOf(i));
				((ScriptVisitor) v).listener.onRow(v, row);
			}
		};
		PageProvider pages = PageProvider.create(new CallContext(new ScriptVisitor()), call, null, null, null, false);
		List<String> got = new ArrayList<String>();
		while (pages.waitForRows(5000)) {
			got.add(((ItemRow) pages.fetchRow()).getItem().getFirstAttrValue("n", true));
		}
		assertEquals(List.of("1", "2", "3"), got);
		assertTrue(pages.isFinished());

		CallStatement failing = v -> {
			throw new CredentialException("app:fail", "no rows");
		};
		PageProvider broken = PageProvider.create(new CallContext(new ScriptVisitor()), failing, null, null, null, true);
		CredentialException e = assertThrows(CredentialException.class, broken::fetchRow);
		assertEquals("no rows", e.getMessage());
		assertThrows(CredentialException.class, () -> broken.setQueueSize(0));
	}

	@Test
	void atomFeedWritesOnlySelectedColumns() {
		Row row = new Row();
		row.putAttr("id", "7");
		row.putAttr("name", "x");
		StringWriter out = new StringWriter();
		AtomXmlWriter writer = new AtomXmlWriter();
		writer.open(out, "feed", new SelectList("name"));
		writer.writeEntry(new ScriptVisitor(), row);
		writer.close(new ScriptVisitor());
		assertTrue(out.toString().contains("<name>x</name>"));
		assertFalse(out.toString().contains("<id>"));
	}
}
