package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles COM_STMT_PREPARE: registers the statement (its '?' parameters, outside quotes and
 * comments of none) for the session's database and answers with COM_STMT_PREPARE_OK (the
 * statement id, no columns until it runs, the number of parameters), the parameters' definitions
 * and an EOF packet.
 */
final class ParseHandler extends CommandHandler {

	private final PreparedStatementRegistry statements;

	/**
	 * @param session    the session the commands come from
	 * @param context    the server settings for the session
	 * @param statements the statements the session prepared
	 */
	ParseHandler(ClientSession session, HandlerContext context, PreparedStatementRegistry statements) {
		super(session, context);
		this.statements = statements;
	}

	@Override
	public CommandResult execute(CommandPacket packet) throws Exception {
		session.log(2, session.getName(), packet.toString());
		String sql = packet.getText();
		List<ParsedStatement.Parameter> parameters = new ArrayList<ParsedStatement.Parameter>();
		char quote = 0;
		for (char c : sql.toCharArray()) {
			if (quote != 0) {
				quote = c == quote ? 0 : quote;
			} else if (c == '\'' || c == '"' || c == '`') {
				quote = c;
			} else if (c == '?') {
				parameters.add(new ParsedStatement.Parameter("?"));
			}
		}
		PreparedStatementInfo info = statements.createStatement(PacketEncoder.UTF8MB4, sql, new ParsedStatement(sql,
				parameters.toArray(new ParsedStatement.Parameter[0]), new ParsedStatement.Column[0]));
		HandlerContext.Database database = session.getState().database;
		info.name = database == null ? null : database.getName();
		info.outputs = info.parameters;
		info.values = new Object[info.parameters.length];

		int n = info.parameters.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] ok = {0, (byte) info.id, (byte) (info.id >> 8), (byte) (info.id >> 16), (byte) (info.id >> 24),
				0, 0, (byte) n, (byte) (n >> 8), 0, 0, 0};
		int sequence = 1;
		out.write(OkStatus.frame(ok, sequence++));
		for (ColumnDefinition parameter : info.parameters) {
			out.write(OkStatus.frame(parameter.toPayload(session.getCodec()), sequence++));
		}
		if (n > 0) {
			out.write(OkStatus.frame(PacketEncoder.EOF, sequence));
		}
		return new ByteArrayWriter(out.toByteArray(), session.getOutput());
	}
}
