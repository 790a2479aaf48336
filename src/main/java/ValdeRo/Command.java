package ValdeRo;

/**
 * A command a client component executes: a command line, or a command with a code, its
 * argument and the user name and password it runs under.
 */
class Command extends RequestOption {

	/** The code of the command (1: PING); it is written first when the command is sent. */
	protected int code;

	/** A command given by its code alone (a subclass sets {@link #code}). */
	public Command() {
		this("");
	}

	public Command(String line) {
		super(line);
	}

	public Command(int code, String argument, String user, String password) {
		super(code, argument, user, password);
		this.code = code;
	}

	/**
	 * Writes the command: its code.
	 */
	public void writeTo(MessageWriter out) {
		out.writeCode(code);
	}
}
