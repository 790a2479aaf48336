/*
 * Picks a reply for each incoming command packet by its type code: code 0x1B gets a PayloadWriter
 * around an empty ForwardedMessage, seven listed codes get an OK reply, and any other code gets a
 * client error naming that code.
 */
package ValdeRo;

final class ProtocolCommandDispatcher extends ProtocolDispatcherBase
{
    public ProtocolCommandDispatcher(ClientSession session, HandlerContext settings) {
        super(session, settings);
    }

    @Override
    public CommandResult createHandler(CommandPacket packet) throws Exception {
        // The command name is logged before dispatch, so unsupported commands are logged too.
        connection.logMessage(2, session.getCluster(), CommandPacket.nameOf(packet.getCommandType()));

        if ( 0x1B == packet.getCommandType() ) {
            return new PayloadWriter(new ForwardedMessage(0, 0), session);
        }

        if ( 0x0E == packet.getCommandType() ||
            0x00 == packet.getCommandType() ||
            0x0B == packet.getCommandType() ||
            0x0F == packet.getCommandType() ||
            0x10 == packet.getCommandType() ||
            0x14 == packet.getCommandType() ||
            0x1F == packet.getCommandType() ) {
            return new OkPacketWriter(session, settings, false);
        }

        SqlError error = SqlError.clientError.withMessage(MessageFormatter.format("The command '{0}' is not supported.", packet.getCommandType()));
        return new ErrorResult(session, error);
    }
}
