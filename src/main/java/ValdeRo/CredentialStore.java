package ValdeRo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The credentials file (OAuthSettingsLocation) as a {@link TokenStore}: each key's text is a
 * property of the file, next to those that other writers keep there (as OAuthSettings does), and
 * the file's lock is a file beside it (the location and ".lock"), which one process or connection
 * holds at a time.
 */
public class CredentialStore implements TokenStore
{
	private final File file;
	private final File lock;

	/** Creates the store of a file (a leading %APPDATA% is the application data folder). */
	public CredentialStore(String location)
	{
		this.file = new File(OAuthSettings.resolveLocation(location));
		this.lock = new File(file.getPath() + ".lock");
	}

	/** Tells whether the file can keep the key: it is a file, or its folder is there or can be made. */
	@Override
	public boolean isValid(String key)
	{
		File folder = file.getAbsoluteFile().getParentFile();
		return file.exists() ? file.isFile() : folder == null || folder.isDirectory() || folder.mkdirs();
	}

	/** Reads the text of the key, or null when the file or the key is not there. */
	@Override
	public String readToken(String key) throws IOException
	{
		return load().getProperty(key);
	}

	/** Writes the text of the key into the file, keeping the other keys. */
	@Override
	public void writeToken(String key, String text) throws IOException
	{
		Properties values = load();
		values.setProperty(key, text);
		OutputStream out = new FileOutputStream(file);
		try
		{
			values.store(out, null);
		}
		finally
		{
			out.close();
		}
	}

	private Properties load() throws IOException
	{
		Properties values = new Properties();
		if (file.isFile())
		{
			InputStream in = new FileInputStream(file);
			try
			{
				values.load(in);
			}
			finally
			{
				in.close();
			}
		}
		return values;
	}

	/**
	 * Takes the lock of the file, trying every 50 ms.
	 *
	 * @param timeout the longest wait in milliseconds, 0 for no limit
	 * @throws SqlException (HYT00) when another holder keeps the lock longer
	 */
	@Override
	public void acquireLock(String key, int timeout) throws IOException
	{
		long end = System.currentTimeMillis() + timeout;
		while (!lock.createNewFile())
		{
			if (timeout > 0 && System.currentTimeMillis() >= end)
				throw new SqlException("HYT00", "Timed out waiting for the lock of the credentials file " + file + ".");
			StringUtils.waitOn(lock, 50, true);
		}
	}

	@Override
	public void releaseLock(String key)
	{
		lock.delete();
	}
}
