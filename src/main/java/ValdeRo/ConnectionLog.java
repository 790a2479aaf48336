package ValdeRo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The log of a connection, as its settings ask: {@code Logfile} names the file the entries are
 * appended to ({@code STDOUT} for the console; no logging when it is empty), {@code Verbosity}
 * the most detailed level written (1 to 5) and {@code LogModules} the modules (log categories)
 * written, separated by ';' (all when it is empty).
 */
public class ConnectionLog implements Logger2, ConnectionLogger
{
	private final String logfile;
	private final int verbosity;
	private final String[] modules;

	/**
	 * Creates the log.
	 *
	 * @param logfile the path of the log file, "STDOUT", or null or empty for no log
	 * @param verbosity the most detailed level written, from 1 (errors and the essentials) to 5
	 * @param logModules the modules written, separated by ';', or null or empty for all
	 */
	public ConnectionLog(String logfile, int verbosity, String logModules)
	{
		this.logfile = logfile == null ? "" : logfile.trim();
		this.verbosity = verbosity;
		this.modules = PropertyInfo.splitList(logModules == null ? "" : logModules.replace(';', ','));
	}

	@Override
	public void log(int level, LogCategory category, String message, Object... args)
	{
		if (isEnabledFor(level, category))
		{
			write(level, category, MessageFormatter.format(message, args));
		}
	}

	@Override
	public void logThrowable(int level, LogCategory category, Throwable t)
	{
		if (isEnabledFor(level, category))
		{
			StringWriter trace = new StringWriter();
			t.printStackTrace(new PrintWriter(trace));
			write(level, category, trace.toString().trim());
		}
	}

	@Override
	public void logBytes(int level, LogCategory category, byte[] data, int start, int len)
	{
		if (isEnabledFor(level, category))
		{
			StringBuilder sb = new StringBuilder(len * 3);
			for (int i = start; i < start + len; i++)
			{
				if (i > start)
				{
					sb.append((i - start) % 16 == 0 ? "\n" : " ");
				}
				sb.append(Character.forDigit((data[i] >> 4) & 0xF, 16)).append(Character.forDigit(data[i] & 0xF, 16));
			}
			write(level, category, sb.toString());
		}
	}

	@Override
	public boolean isEnabledFor(int level, LogCategory category)
	{
		if (logfile.length() == 0 || level > verbosity)
		{
			return false;
		}
		if (modules.length == 0 || category == null)
		{
			return true;
		}
		for (String module : modules)
		{
			if (module.equalsIgnoreCase(category.getName()))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public int getLevel()
	{
		return verbosity;
	}

	/** Returns the target of the log: the Logfile path ("" for no log). */
	@Override
	public String getLogTarget()
	{
		return logfile;
	}

	/** The log of a connection always hides the passwords and secrets that it is given. */
	@Override
	public boolean isMaskSensitive()
	{
		return true;
	}

	/**
	 * Writes an entry of the authentication code (module Auth) as it is, the name of the part
	 * that logs it in brackets before the text.
	 */
	@Override
	public void log(int level, String message, String prefix)
	{
		if (message != null && isEnabledFor(level, LogCategory.AUTH))
		{
			write(level, LogCategory.AUTH, "[" + prefix + "] " + message);
		}
	}

	/** Appends an entry: the time, the level, the module and the text. */
	private synchronized void write(int level, LogCategory category, String text)
	{
		String line = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()) + "\t" + level + "\t"
				+ (category == null ? "" : category.getName()) + "\t" + text + System.lineSeparator();
		if ("STDOUT".equalsIgnoreCase(logfile))
		{
			System.out.print(line);
			System.out.flush();
			return;
		}
		try (Writer out = new OutputStreamWriter(new FileOutputStream(logfile, true), StandardCharsets.UTF_8))
		{
			out.write(line);
		}
		catch (IOException ex)
		{
			// The log cannot stop the work of the connection; the entry is lost.
		}
	}
}
