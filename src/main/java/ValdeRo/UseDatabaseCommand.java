/*
 * Switches a session's current database to the name given in the command text. If the session
 * reports that database, its state points at the catalog entry and an OK packet saying "Database
 * Changed." is returned. Otherwise the failure is logged and error 1049 with SQLSTATE 42000 is
 * returned.
 */
package ValdeRo;

final class UseDatabaseCommand extends CommandHandler
{


    public UseDatabaseCommand(ClientConnection aConn, ServerContext aDb)
    {
        super(aConn, aDb);
    }


    /**
     * Creates the handler for the commands of a session.
     */
    public UseDatabaseCommand(ClientSession aConn, ServerContext aDb)
    {
        super(aConn, aDb);
    }


    @Override
    public CommandResult handle(CommandPacket p_x3tables) throws Exception
    {
        logger.log(2, session.getName(), CommandPacket.nameOf(p_x3tables.getCommandType()) + " " + p_x3tables.getText());

        if (session.hasDatabase(p_x3tables.getText()))
        {
            // The catalog is searched with the same text the session check accepted.
            session.getState().database = session.getServer().catalog.find(p_x3tables.getText());

            return new OkPacketWriter(session, new OkStatus(0, 0, 0, Messages.get("Database Changed.")), false);
        }
        else
        {
            String rules = Messages.format("Unknown database '{0}'.", new Object[] {p_x3tables.getText()});

            logger.log(0, session.getName(), rules);

            return new ErrorResult(session, new SqlError(1049, "42000", rules));
        }
    }

}
