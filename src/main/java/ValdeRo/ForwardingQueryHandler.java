/*
 * Handles a command packet by logging its command name and answering with an OK packet, without
 * further processing.
 */
package ValdeRo;

final class ForwardingQueryHandler extends CommandHandler {
    public ForwardingQueryHandler(ClientSession connector, HandlerContext options) {
        super(connector, options);
    }

    @Override
    public CommandResult handle(CommandPacket packet) throws Exception {
        logger.log(2, connection.getLogCategory(),
            CommandPacket.nameOf(packet.getCommandType()));

        return new OkPacketWriter(connection, options, false);
    }
}
