package ValdeRo;

/**
 * A line or an addressee (priority, name, address, type) a {@link MailObject} is given.
 */
class MailEntry extends RequestOption {

	public MailEntry(String line) {
		super(line);
	}

	public MailEntry(int priority, String name, String address, String type) {
		super(priority, name, address, type);
	}
}
