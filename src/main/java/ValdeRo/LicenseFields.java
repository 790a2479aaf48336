package ValdeRo;

/**
 * The options of the licence command line ({@code java -jar cdata.jdbc.postgresql.jar --license
 * --name ... --email ... --key ...}) that LicenseActivator reads, and the reading of the command
 * line into them.
 */
public final class LicenseFields
{
	/** Asks for the licence activation. */
	public static final String LICENSE = "license";
	/** The name of the licensee. */
	public static final String NAME = "name";
	/** The email address of the licensee. */
	public static final String EMAIL = "email";
	/** The product key. */
	public static final String PRODUCT_KEY = "key";
	/** Asks for a trial licence. */
	public static final String TRIAL = "trial";

	private LicenseFields()
	{
	}

	/**
	 * Reads a command line into the options that it gives: each option (--name, or -name) with
	 * the words that follow it as its values.
	 *
	 * @throws IllegalArgumentException for an option that the command line does not know, or a
	 *         value that follows no option
	 */
	public static AliasRegistry readCommandLine(String[] args)
	{
		NameRegistry known = new NameRegistry()
				.addEntry(new CommandOption(LICENSE, "Activates the licence of the driver."))
				.addEntry(new CommandOption(NAME, "The name of the licensee."))
				.addEntry(new CommandOption(EMAIL, "The email address of the licensee."))
				.addEntry(new CommandOption(PRODUCT_KEY, "The product key."))
				.addEntry(new CommandOption(TRIAL, "Asks for a trial licence."));
		AliasRegistry given = new AliasRegistry();
		CommandOption current = null;
		for (String arg : args)
		{
			if (arg.startsWith("-"))
			{
				CommandOption option = known.findByName(arg);
				if (option == null)
				{
					throw new IllegalArgumentException("Unknown option: " + arg);
				}
				current = new CommandOption(option.getName(), option.getDescription());
				given.addEntry(current);
			}
			else if (current == null)
			{
				throw new IllegalArgumentException("A value that follows no option: " + arg);
			}
			else
			{
				current.addValue(arg);
			}
		}
		return given;
	}
}
