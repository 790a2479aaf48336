package ValdeRo;

/**
 * A command a client component executes: a command line, or a command with a code, its
 * argument and the user name and password it runs under.
 */
class Command extends RequestOption {

	public Command(String line) {
		super(line);
	}

	public Command(int code, String argument, String user, String password) {
		super(code, argument, user, password);
	}
}
