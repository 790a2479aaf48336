package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The rest of the SQL layer: the function rules that the MySQL front end's ColumnRewriter
 * registers, the date literals of LiteralRegistry, a JDBC dialect writing its statement, and a
 * MySQL command packet answered by the front end.
 */
class SqlLayerTest {

	private static String write(QueryNode node) throws Exception {
		Query writer = Query.create();
		writer.write(node);
		return writer.getText();
	}

	private static AbstractTask task(ConnectionProperties settings, String sql) throws Exception {
		return new PostgresStatementFactory().createStatement(settings, 1, sql);
	}

	private static FunctionCall call(String name, String alias, Expression... arguments) {
		ColumnDefinitions<Expression> list = new ColumnDefinitions<Expression>();
		for (Expression a : arguments)
			list.add(a);
		return new FunctionCall(name, alias, list);
	}

	@Test
	void columnRewriterRunsItsFunctionRulesAndTheResultRuns() throws Exception {
		SelectStatement query = new SelectStatement(null);
		query.addTable(new TableName("f16_items"));
		ColumnDefinitions<Node> items = new ColumnDefinitions<Node>();
		items.add(call("IFNULL", "n", new ReferenceNode("name"), new TypedLiteral(DataType.STRING, "none")));
		items.add(call("ISNULL", null, new ReferenceNode("name")));
		items.add(call("UPPER", "u", new ReferenceNode("name")));
		query.setItems(items);
		ColumnRewriter rewriter = new ColumnRewriter("db");
		rewriter.rewrite(query, null, null);
		assertTrue(rewriter.getErrors().isEmpty(), rewriter.getErrors().toString());
		String sql = write(query);
		assertEquals("SELECT CASE WHEN name IS NOT NULL THEN name ELSE 'none' END AS n,"
				+ " CASE WHEN name IS NULL THEN 1 ELSE 0 END, UPPER(name) AS u FROM f16_items", sql);

		ConnectionProperties settings = TestServer.settings(System.getenv("PGPASSWORD"), "");
		task(settings, "CREATE TABLE f16_items (id int, name varchar(20))").execute(new ColumnList());
		try {
			task(settings, "INSERT INTO f16_items VALUES (1, 'a'), (2, NULL)").execute(new ColumnList());
			Connection2 rows = task(settings, sql + " ORDER BY 1").execute(new ColumnList());
			StringBuilder seen = new StringBuilder();
			while (rows.next())
				seen.append(rows.getValue(0, Types.VARCHAR)).append('/').append(rows.getValue(1, Types.INTEGER)).append(' ');
			assertEquals("a/0 none/1 ", seen.toString());
		} finally {
			task(settings, "DROP TABLE f16_items").execute(new ColumnList());
		}
	}

	@Test
	void ruleGroupsApplyOnlyTheRulesOfTheirKind() throws Exception {
		FunctionCall upper = call("UPPER", null, new ReferenceNode("name"));
		for (Rewriter group : FunctionRegistry.functions)
			assertFalse(group.matches(upper), group.getClass().getSimpleName());
		FunctionCall ifnull = call("IFNULL", null, new ReferenceNode("a"), new ReferenceNode("b"));
		assertTrue(new ConditionalFunctionRewriter().matches(ifnull));
		assertFalse(new DateFunctionRewriter().matches(ifnull));
		assertEquals("CASE", new ConditionalFunctionRewriter().rewrite(ifnull).getName());
	}

	@Test
	void dateLiteralsAreFoundByNameAndTakeTheirNumber() throws Exception {
		ConnectionProperties settings = ConnectionProperties.parse("Server=localhost;Database=d;User=u", null);
		DateLiteral literal = LiteralRegistry.findHandler(call("L_LAST_N_DAYS", null, new TypedLiteral(DataType.NUMBER, "3")), settings);
		assertEquals("LAST_N_DAYS", literal.getName());
		TimestampValue now = new TimestampValue();
		TimestampValue start = new TimestampValue(now.getYear(), now.getMonth(), now.getDay(), 0, 0, 0);
		TimestampValue end = new TimestampValue(now.getYear(), now.getMonth(), now.getDay(), 0, 0, 0);
		start.addDays(-3);
		DateRangeMacro range = (DateRangeMacro) literal;
		assertEquals(settings.getFormatter().format(start), range.startRange().getLiteral().getStringValue(""));
		assertEquals(settings.getFormatter().format(end), range.endRange().getLiteral().getStringValue(""));

		assertTrue(LiteralRegistry.findHandler(call("L_THIS_QUARTER", null), settings) instanceof ThisQuarterRange);
		assertThrows(SqlException.class,
				() -> LiteralRegistry.findHandler(call("L_LAST_N_DAYS", null, new TypedLiteral(DataType.NUMBER, "0")), settings));
		assertNull(LiteralRegistry.findHandler(call("L_NO_SUCH_DAY", null), settings));
		assertNull(LiteralRegistry.findHandler(call("TODAY", null), settings));
	}

	@Test
	void sapHanaDialectWritesTheQueryThatChecksATable() throws Exception {
		ConnectionProperties settings = TestServer.settings(System.getenv("PGPASSWORD"), "");
		List<String> written = new ArrayList<String>();
		SapHanaDialect hana = new SapHanaDialect(settings) {
			@Override
			public Connection2 execute(ConnectionContext context, ColumnList parameters, int mode) throws Exception {
				written.add(context.getQuery().getText());
				return super.execute(context, parameters, mode);
			}
		};
		assertEquals("SAPHana", hana.getName());
		task(settings, "CREATE TABLE f16_hana (id int)").execute(new ColumnList());
		try {
			hana.checkTable(new TableName(null, "public", "f16_hana"), false);
			assertEquals(1, written.size());
			assertEquals("SELECT * FROM public.f16_hana", written.get(0));
			hana.checkTable(new TableName(null, "public", "f16_no_such_table"), false);
			assertEquals(1, written.size());
		} finally {
			task(settings, "DROP TABLE f16_hana").execute(new ColumnList());
		}
	}

	private static byte[] commandPacket(int command, String text) {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		byte[] data = new byte[6 + body.length];
		int size = body.length + 1;
		data[0] = (byte) (size >> 24);
		data[1] = (byte) (size >> 16);
		data[2] = (byte) (size >> 8);
		data[3] = (byte) size;
		data[5] = (byte) command;
		System.arraycopy(body, 0, data, 6, body.length);
		return data;
	}

	@Test
	void mysqlInitDbPacketIsAnsweredWithAnOkOrAnError() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Socket socket = new Socket() {
			@Override
			public OutputStream getOutputStream() {
				return out;
			}

			@Override
			public SocketAddress getRemoteSocketAddress() {
				return null;
			}
		};
		ServerContext server = new ServerContext("sales");
		ClientConnection client = new ClientConnection(1, socket, server, StandardCharsets.UTF_8, null);
		UseDatabaseCommand use = new UseDatabaseCommand(client, server);

		CommandResult ok = use.dispatch(CommandPacket.parse(commandPacket(0x02, "sales"), StandardCharsets.UTF_8));
		ok.writeBlock();
		byte[] answer = out.toByteArray();
		assertEquals(1, answer[3]);
		assertEquals(0x00, answer[4]);
		assertTrue(new String(answer, StandardCharsets.UTF_8).endsWith("Database Changed."));
		assertSame(server.catalog.find("sales"), client.getState().database);

		out.reset();
		use.dispatch(CommandPacket.parse(commandPacket(0x02, "nowhere"), StandardCharsets.UTF_8)).writeBlock();
		byte[] error = out.toByteArray();
		assertEquals(0xFF, error[4] & 0xFF);
		assertEquals(1049, (error[5] & 0xFF) | (error[6] & 0xFF) << 8);
	}

	private static byte[] answer(MessageDispatcher server, ByteArrayOutputStream out, int command, String text) throws Exception {
		out.reset();
		server.dispatch(CommandPacket.parse(commandPacket(command, text), StandardCharsets.UTF_8)).writeBlock();
		return out.toByteArray();
	}

	@Test
	void messageDispatcherAnswersAQueryWithTheServersRowsAndPingsAndOptionsItself() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ServerContext server = new ServerContext();
		server.catalog.add("pg", TestServer.settings(System.getenv("PGPASSWORD"), ""));
		MessageDispatcher dispatcher = new MessageDispatcher(new ClientSession(1, "c1", server, StandardCharsets.UTF_8, out::write, null), server);

		assertThrows(SqlException.class, () -> answer(dispatcher, out, 0x03, "SELECT 1"));
		assertEquals(0x00, answer(dispatcher, out, 0x02, "pg")[4]);
		answer(dispatcher, out, 0x03, "CREATE TABLE f16_front (n int)");
		try {
			assertArrayEquals(new byte[] {7, 0, 0, 1, 0, 2, 0, 2, 0, 0, 0}, answer(dispatcher, out, 0x03, "INSERT INTO f16_front VALUES (6), (7)"));
			byte[] rows = answer(dispatcher, out, 0x03, "SELECT n * 7 AS n, NULL AS z FROM f16_front WHERE n = 6");
			assertEquals(2, rows[4]);
			String text = new String(rows, StandardCharsets.ISO_8859_1);
			assertTrue(text.contains("\3def\0\0\0\1n\1n"), text);
			assertTrue(text.contains("\4\0\0\5\2" + "42\u00FB\5\0\0\6\u00FE"), text);
		} finally {
			answer(dispatcher, out, 0x03, "DROP TABLE f16_front");
		}
		assertArrayEquals(new byte[] {7, 0, 0, 1, 0, 0, 0, 2, 0, 0, 0}, answer(dispatcher, out, 0x0E, ""));
		assertArrayEquals(new byte[] {5, 0, 0, 1, (byte) 0xFE, 0, 0, 0, 0}, answer(dispatcher, out, 0x1B, "\0\0\0\0"));
		byte[] error = answer(dispatcher, out, 0x09, "");
		assertEquals(2001, (error[5] & 0xFF) | (error[6] & 0xFF) << 8);
		assertTrue(new String(error, StandardCharsets.UTF_8).endsWith("The command '9' is not supported."));
	}

	@Test
	void preparedStatementRunsWithItsBinaryParameterAndLongData() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ServerContext server = new ServerContext();
		server.catalog.add("pg", TestServer.settings(System.getenv("PGPASSWORD"), ""));
		MessageDispatcher dispatcher = new MessageDispatcher(new ClientSession(1, "c1", server, StandardCharsets.UTF_8, out::write, null), server);
		answer(dispatcher, out, 0x02, "pg");

		byte[] ok = answer(dispatcher, out, 0x16, "SELECT CAST(? AS int) * 2 AS d, ? || '?' AS t");
		assertEquals(1, ok[5]);
		assertEquals(2, ok[11]);
		String prepared = new String(ok, StandardCharsets.ISO_8859_1);
		assertTrue(prepared.endsWith("\5\0\0\4\u00FE\0\0\2\0"), prepared);

		assertEquals(0, answer(dispatcher, out, 0x18, "\1\0\0\0\1xy").length);
		String execute = "\1\0\0\0\0\0\0\0\0\0\1\0\10\0\17\25\0\0\0\0\0\0\0";
		byte[] rows = answer(dispatcher, out, 0x17, execute);
		assertTrue(new String(rows, StandardCharsets.ISO_8859_1).contains("\2" + "42\3xy?"), new String(rows, StandardCharsets.ISO_8859_1));
		server.maxLength = 1;
		assertThrows(SqlException.class, () -> answer(dispatcher, out, 0x17, execute));
		assertEquals(0x00, answer(dispatcher, out, 0x1A, "\1")[4]);
		assertEquals(0, answer(dispatcher, out, 0x19, "\1").length);
		assertEquals(0xFF, answer(dispatcher, out, 0x1A, "\1")[4] & 0xFF);
	}

	@Test
	void longDataGoesToTheParameterThePacketNames() throws Exception {
		PreparedStatementCache cache = new PreparedStatementCache();
		PreparedStatementInfo info = new PreparedStatementInfo(1, "SELECT ?, ?");
		info.parameters = new ColumnDefinition[2];
		cache.put(info);
		DriverConnection session = new DriverConnection(1, "c1", new CancellationHandler(), StandardCharsets.UTF_8, 33, (d, o, n) -> { }, null);
		new BinaryParameterAppender(session, new CancellationHandler(), cache).appendData(CommandPacket.parse(
				new byte[] {0, 0, 0, 8, 0, 0x18, 1, 0, 0, 0, 0, 'a', 'b'}, StandardCharsets.UTF_8)); // statement 1, parameter 0
		assertEquals("ab", new String((byte[]) info.values[0], StandardCharsets.UTF_8));
		assertNull(info.values[1]);
	}

	@Test
	void mysqlLogonChecksTheNativePasswordAnswer() throws Exception {
		java.security.MessageDigest sha1 = java.security.MessageDigest.getInstance("SHA-1");
		byte[] hash = sha1.digest(sha1.digest("secret".getBytes(StandardCharsets.UTF_8)));
		for (String password : new String[] {"secret", "wrong", "clear"}) {
			AuthConfig config = new AuthConfig();
			config.userStore = name -> "joe".equals(name) ? () -> hash : null;
			List<String> failed = new ArrayList<>();
			MysqlAuthHandler handler = new MysqlAuthHandler("h1", config, new TlsContext() {
				public boolean contains(String id) { return true; }
				public Object lookup(String key) { return null; }
				public boolean accepts(String key) { return true; }
				public HostInfo lookupHostInfo(String host) { return null; }
				public String getAddress(Object id) { return "127.0.0.1"; }
				public int getPort(Object id) { return 3306; }
				public void recordFailedHost(String address) { failed.add(address); }
				public Object[] getSessionParams() { return null; }
				public byte[] getKeyMaterial() { return null; }
				public String getCipherSuites() { return ""; }
				public void onRecord(String id, byte[] data, int offset, int length) { }
				public void onWarning(String id, String message) { }
				public void onAlert(String id, int code, String message) { }
			});
			handler.setLogger((level, host, message) -> { });
			handler.setAuthListener((protocol, user) -> failed.add(protocol + ":" + user));
			byte[] greeting = handler.buildHandshakeResponse(0, 0, false, false);
			int seed = 4 + 1 + SessionVariables.SERVER_VERSION.length() + 1 + 4;
			ByteArrayOutputStream scramble = new ByteArrayOutputStream();
			scramble.write(greeting, seed, 8);
			scramble.write(greeting, seed + 27, 12);
			byte[] stage1 = sha1.digest(password.getBytes(StandardCharsets.UTF_8));
			sha1.update(scramble.toByteArray());
			byte[] token = sha1.digest(hash);
			for (int i = 0; i < token.length; i++) {
				token[i] ^= stage1[i];
			}
			ByteArrayOutputStream p = new ByteArrayOutputStream();
			p.write(new byte[] {0, 0, 0, 1, 0, 2, 8, 0, 0, 4, 0, 0, 33});
			p.write(new byte[23]);
			p.write("joe\0".getBytes(StandardCharsets.UTF_8));
			if (password.equals("clear")) { // mysql_clear_password: the password follows the plug-in's name
				p.write(0);
				p.write("mysql_clear_password\0secret\0".getBytes(StandardCharsets.UTF_8));
			} else {
				p.write(token.length);
				p.write(token);
				p.write("mysql_native_password\0".getBytes(StandardCharsets.UTF_8));
			}
			byte[] response = p.toByteArray();
			response[0] = (byte) (response.length - 4);
			SessionVariables vars = new SessionVariables();
			byte[] answer = handler.handleHandshake(response, vars, null);
			assertEquals(1024, vars.getInt("max_allowed_packet", 0));
			assertEquals(2, answer[3]);
			if (!password.equals("wrong")) {
				assertEquals(0x00, answer[4]);
				assertEquals(AuthState.Authenticated, handler.getState());
				assertTrue(failed.isEmpty());
			} else {
				assertEquals(0xFF, answer[4] & 0xFF);
				assertTrue(new String(answer, StandardCharsets.UTF_8).contains("Access denied for user 'joe'@'127.0.0.1'"));
				assertEquals(List.of("127.0.0.1", "MySQL:joe"), failed);
			}
		}
	}

	@Test
	void showStatementsListTheSessionCatalogWithTheirFilter() throws Exception {
		ConnectionProperties settings = TestServer.settings(System.getenv("PGPASSWORD"), "");
		new PostgresStatementFactory().createStatement(settings, 1, "CREATE TABLE IF NOT EXISTS isq_items (id int)").execute(new ColumnList());
		try {
			CatalogConnection catalog = new CatalogConnection(settings);
			InformationSchemaQuery show = new InformationSchemaQuery(new ServerContext("pg"), catalog, 0);
			show.setSession(catalog, "pg");
			show.setRequest(QueryText.parse("SHOW FULL TABLES LIKE 'isq_it%'", MysqlTextVisitor.getInstance()));
			ResultSetHolder tables = (ResultSetHolder) show.execute();
			assertEquals(1, tables.getRowCount());
			assertEquals("isq_items", tables.getStringValue(0, 0));
			assertEquals("BASE TABLE", tables.getStringValue(0, 1));
			assertEquals("Tables_in_pg", tables.getColumn(0).getLabel());
			show.setRequest(QueryText.parse("SHOW CHARACTER SET LIKE 'utf8%'", MysqlTextVisitor.getInstance()));
			ResultSetHolder charsets = (ResultSetHolder) show.execute();
			assertEquals(2, charsets.getRowCount());
			assertEquals("4", charsets.getStringValue(1, 3));
			show.setRequest(QueryText.parse("SHOW COLLATION WHERE Collation = 'binary' OR Charset = 'ascii'", MysqlTextVisitor.getInstance()));
			assertTrue(assertThrows(SqlException.class, show::execute).getMessage().contains("cannot filter"));
		} finally {
			new PostgresStatementFactory().createStatement(settings, 1, "DROP TABLE isq_items").execute(new ColumnList());
		}
	}
}
