package ValdeRo;

/**
 * A token that stands for work a session holds open (a transaction, ...): its kind, its name,
 * its level, and the session it belongs to.
 */
abstract class SessionToken implements EdiNode {

	/** Returns the kind of the token (TX for a transaction). */
	public abstract String getTypeName();

	/** Returns the name of the token. */
	public abstract String getName();

	/** Returns the level of the token. */
	public abstract int getLevel();

	/** Returns the connection the token belongs to. */
	public abstract Session getConnection();

	/** Returns the session the token belongs to (by default its connection). */
	public Session getSession() {
		return getConnection();
	}
}
