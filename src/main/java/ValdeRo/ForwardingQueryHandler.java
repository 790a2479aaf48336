/*
 * Handles every command packet the same way: it logs the packet's command name at level 2 and
 * returns a new KeyedBlockWriter for the connection, with the flag set to false.
 */
package ValdeRo;

final class ForwardingQueryHandler extends QueryHandler {
    public ForwardingQueryHandler(Connector connector, HandlerOptions options) {
        super(connector, options);
    }

    @Override
    public QueryResult handle(CommandPacket packet) throws Exception {
        logger.log(2, connection.getLogCategory(),
            CommandPacket.nameOf(packet.getCommandType()));

        return new KeyedBlockWriter(connection, options, false);
    }
}
