package ValdeRo;

/**
 * Receives what a run of a query or of a protocol exchange gives back as it comes: its rows,
 * and the status, raw data and notices of the server. Each callback does nothing by default,
 * so a listener overrides those it wants.
 */
public interface ResultListener
{
	/**
	 * A row was produced.
	 *
	 * @param visitor the run that produced it
	 * @param row the row
	 * @throws CredentialException when the listener rejects the row (the run stops)
	 */
	default void onRow(Visitor visitor, Item row) throws CredentialException
	{
	}

	/**
	 * The reply of a request came (see {@link Visitor#request}): the offer holds it.
	 *
	 * @param visitor the run that sent the request
	 * @param offer what the reply offers
	 * @throws SqlException when the listener rejects the reply
	 */
	default void loadProfiles(Visitor visitor, PropertyBag offer) throws SqlException
	{
	}

	/**
	 * The server reported a status.
	 *
	 * @param status the status code
	 * @param name the name it refers to (a procedure, a database)
	 */
	default void onStatus(int status, String name)
	{
	}

	/**
	 * Raw data came in.
	 *
	 * @param data the bytes
	 */
	default void onData(byte[] data)
	{
	}

	/**
	 * The server sent a notice or a message.
	 *
	 * @param number the number of the message
	 * @param database the database it refers to
	 * @param line the line of the statement it refers to
	 * @param message the text
	 * @param procedure the procedure it refers to
	 * @param state the SQL state
	 * @param severity its severity
	 */
	default void onNotice(int number, String database, int line, String message, String procedure, String state,
			int severity)
	{
	}
}
