package ValdeRo;

/**
 * STAND-IN for the licence check of the driver: it ALWAYS REFUSES. No licence can be installed
 * here and there is no key, so no licence is ever found valid: {@link #isValid(String)} and
 * {@link #verify} refuse, {@link #check} throws the licence error, {@link #getLicenseText()}
 * says that no licence is installed, {@link #getSerialNumber} gives no serial number and
 * {@link #verifyKey} refuses every product key. {@link LicenseActivator} extends it.
 */
class LicenseManager
{
	/** The code of the licence errors. */
	static final String LICENSE_ERROR = "License";

	/** The verification code of "no licence installed" (shown as the letter A + code). */
	static final int NO_LICENSE = 1;

	private static final String NO_LICENSE_TEXT = "No license is installed.";

	private static final LicenseInfo INFO = new LicenseInfo();

	protected LicenseManager()
	{
	}

	/** Builds the licence error. */
	private static SqlException noLicense()
	{
		return LicenseExceptions.create(LICENSE_ERROR, "Could not find a valid license for the driver: {0}",
				NO_LICENSE_TEXT);
	}

	/**
	 * Tells whether a licence key is valid: never, as no licence can be installed.
	 *
	 * @param key the key
	 * @return false
	 */
	public static boolean isValid(String key)
	{
		return false;
	}

	/**
	 * Checks the licence of a product for a class: there is none, so it throws the licence error.
	 *
	 * @param product the product code
	 * @param caller the class that asks
	 * @param runtimeKey the runtime key, or null
	 * @param hasKey whether the caller had a licence key
	 * @param result receives the verification code
	 * @throws SqlException always, the licence error
	 */
	public static void check(int product, Class<?> caller, String runtimeKey, boolean hasKey, int[] result)
	{
		setCode(result);
		throw noLicense();
	}

	/**
	 * Verifies the installed licence: there is none, so it refuses with the licence error.
	 *
	 * @param product the product code
	 * @param key the key, or null for the installed one
	 * @param code receives the verification code
	 * @param text receives the licence text
	 * @param quiet unused: the check always fails
	 * @param online unused: no licence service is called
	 * @param days receives the days left: 0
	 * @throws SqlException always, the licence error
	 */
	public static void verify(int product, Object key, int[] code, String[] text, boolean quiet, boolean online,
			int[] days)
	{
		setCode(code);
		if (text != null && text.length > 0)
		{
			text[0] = NO_LICENSE_TEXT;
		}
		if (days != null && days.length > 0)
		{
			days[0] = 0;
		}
		throw noLicense();
	}

	/** Reloads the installed licence: there is none to load. */
	public static void reload()
	{
		// no licence is ever installed: nothing to read
	}

	/** Returns the text of the installed licence: that no licence is installed. */
	public static String getLicenseText()
	{
		return NO_LICENSE_TEXT;
	}

	/**
	 * Returns the serial number of the installed licence: there is none, so no serial (null).
	 *
	 * @param trial receives false: no trial licence either
	 * @param expired receives false
	 * @param code receives the verification code
	 */
	public static String getSerialNumber(boolean[] trial, boolean[] expired, int[] code)
	{
		if (trial != null && trial.length > 0)
		{
			trial[0] = false;
		}
		if (expired != null && expired.length > 0)
		{
			expired[0] = false;
		}
		setCode(code);
		return null;
	}

	/** Returns the use counts of the driver (they stay local). */
	public static LicenseInfo getLicenseInfo()
	{
		return INFO;
	}

	/** Returns the id of this machine. */
	public static String getNodeId()
	{
		return DriverBase.getNodeId();
	}

	/**
	 * Masks the key of the product key check with bytes of the product code. The key format of
	 * the maker is not known here: the bytes stay as they are.
	 */
	protected static void applyKeyMask(byte[] key, byte first, byte second)
	{
	}

	/**
	 * Decodes a product key in place from an offset. The key format of the maker is not known
	 * here: the bytes stay as they are.
	 */
	protected static void decodeBytes(byte[] data, int offset)
	{
	}

	/**
	 * Checks a product key: no key is valid, as no licence can be installed.
	 *
	 * @return the verification code of "no licence" (never 0, the code of a valid key)
	 */
	protected static int verifyKey(byte[] productKey, byte[] extra, byte[] salt, byte[] key)
	{
		return NO_LICENSE;
	}

	private static void setCode(int[] code)
	{
		if (code != null && code.length > 0)
		{
			code[0] = NO_LICENSE;
		}
	}
}
