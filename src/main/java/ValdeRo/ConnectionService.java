package ValdeRo;

/**
 * What a connection offers the SQL functions evaluated on its rows: its log.
 */
public interface ConnectionService {

	/** Returns the log of the connection. */
	Logger2 getLogger();
}
