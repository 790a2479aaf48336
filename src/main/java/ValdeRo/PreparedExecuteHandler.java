package ValdeRo;

import java.nio.charset.Charset;

/**
 * This class handles execution of a pre-prepared statement.
 */
final class PreparedExecuteHandler extends CommandHandler {

    private final PreparedStatementRegistry statements;

    /**
     * Creates a new prepared-statement execution handler.
     * 
     * @param session Session that holds this request open.
     * @param context Context options for the handler.
     * @param statements A map of prepared statements registered for the connection.
     */
    public PreparedExecuteHandler(ClientSession session, HandlerContext context,
            PreparedStatementRegistry statements) {
        super(session, context);

        this.statements = statements;
    }

    @Override
    public CommandResult execute(CommandPacket command) throws Exception {
        session.log(2, context.getLogSource(), CommandPacket.nameOf(command.getCommandType()) + " " + command.getStatementId());

        long preparedStatementId = command.getStatementId();
        byte[] parameterPayloadBytes = command.getPayload();

        PreparedStatementInfo currentStatement = this.statements.get(preparedStatementId);
        if (currentStatement == null) {
            throw ErrorFactory.create(
                    new ErrorMessage(Messages.get("No prepared SQL statement."))
                    );
        }
        PacketReader packetReader = new PacketReader(parameterPayloadBytes);

        int parameterCount = currentStatement.outputs.length;
        Charset charset = context.getCharset();
        int maxLength = context.getMaxLength();

        // Read parameter types.
        int[] parameterTypes = new int[parameterCount];
        Object[] parameters = new Object[parameterCount];

        packetReader.readInt();  // Skipped.
        packetReader.readByte();  // Skipped.

        if (parameterCount > 0) {
            // Read null bitmap.
            byte[] nullBitmap = packetReader.readBytes((parameterCount + 7) / 8);

            // Parameter types are only present when this flag is 1.
            if (packetReader.readInt() == 1) {
                for (int paramNum = 0; paramNum < parameterCount; paramNum++) {
                    parameterTypes[paramNum] = packetReader.readShort() & 32767;
                }
            }

            // Read back the raw parameter data.
            for (int paramNum = 0; paramNum < parameterCount; paramNum++) {
                boolean isNull = (nullBitmap[paramNum / 8] & (1 << (paramNum % 8))) > 0;

                // Parameters that already hold long data are filled in below.
                if (currentStatement.values[paramNum] != null) {
                    continue;
                }
                parameters[paramNum] = isNull ? null : BinaryValueReader.read(parameterTypes[paramNum], packetReader, charset);
            }
        }

        // Merge long data.
        for (int paramNum = 0; paramNum < parameterCount; paramNum++) {
            byte[] longData = (byte[]) currentStatement.values[paramNum];
            if (longData != null) {
                switch (parameterTypes[paramNum]) {
                case 15:
                case 253:
                case 254:
                    Object core = parameters[paramNum];
                    StringBuilder strBuilder = new StringBuilder();
                    if (core != null) {
                        strBuilder.append((String) core);
                    }
                   
                    strBuilder.append(LongDataDecoder.decode(longData, maxLength));
                    parameters[paramNum] = strBuilder.toString();
                    break;
                default:
                    parameters[paramNum] = longData;
                    break;
                }
            }
        }

        // Collect the parameters into a column list.
        ColumnList columns = new ColumnList();
        for (int paramNum = 0; paramNum < parameterCount; paramNum++) {
            columns.add(new ColumnEntry("" + (paramNum + 1), parameters[paramNum]));
        }


        Connection2 resultConnection = getDatabase(currentStatement.name).execute(currentStatement.statement, columns);

        // For an update, only a total update count is sent back.
        if (!currentStatement.statement.returnsResultSet()) {
            return new OkPacketWriter(session,
                    new OkStatus(resultConnection.getUpdateCount(), 0, 0, ""), false);
        }

        // Build the result set headers and writer; the result is closed on failure.
        try {
            ColumnInfo[] headers = ColumnHeaderBuilder.build(resultConnection, context);
            ResultSetHolder results = new ResultSetHolder(currentStatement.name, headers, resultConnection);
            results.setLoaded(true);

            return new ResultSetWriterTask(session, session, results, false);
        } catch (Exception ex) {
            if (resultConnection != null) {
                try {
                    resultConnection.close();
                } catch (Exception closeEx) {}
            }
            throw ex;
        }
    }
}
