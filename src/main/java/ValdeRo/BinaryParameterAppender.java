/*
 * Appends one chunk of binary data to a single parameter value of a prepared statement, so one
 * value can be built from several command packets. The statement is found by the packet's
 * statement id, the packet's extra long picks the parameter index, and the payload is joined after
 * any bytes already stored there.
 */
package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class BinaryParameterAppender extends CommandHandler {
    private final PreparedStatementCache preparedStatements;

    public BinaryParameterAppender(DriverConnection connection, CancellationHandler cancellationHandler,
                                   PreparedStatementCache preparedStatements) {
        super(connection, cancellationHandler);
        this.preparedStatements = preparedStatements;
    }

    @Override
    public ServerResponse appendData(CommandPacket message)
            throws Exception {
        logger.log(2, this.session.getSessionId(), CommandPacket.nameOf(message.getCommandType()) + " " + message.getStatementId());

        PreparedStatementInfo statement = this.preparedStatements.get(message.getStatementId());

        if (statement == null) {
            throw ErrorFactory.create(new ErrorMessage(Messages.get("No prepared SQL statement.")));
        }

        int index = (int)message.getExtraLong();
        byte[] bytes = message.getPayload();
        // An index outside the outputs range, or a null payload, skips the append without an
        // error.
        if ((index > -1) && (index < statement.outputs.length) && (bytes != null)) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            try {
                // The stored value must be a byte array or null, otherwise the cast throws.
                byte[] stored = (byte[]) statement.values[index];
                if (stored != null)
                    stream.write(stored);
                stream.write(bytes);
                statement.values[index] = stream.toByteArray();
            } finally {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return new NullLimit();
    }
}
