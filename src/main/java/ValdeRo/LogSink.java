package ValdeRo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A target that log entries are written to, shared by the loggers that name it (it counts
 * them). The kind of target comes from its path (see EventLogger.sinkTypeOf): 1 a file
 * (entries are appended), 2 the console, 3 ("SINKEVENT://name"), 4 ("JAVALOG://name") and 5
 * ("CUSTOM://name") the java.util.logging logger of that name. A subclass may write entries
 * elsewhere by overriding write(int, String), isReady() and appendPrefix(StringBuilder).
 * <p>
 * An entry is written when its level is at most {@link #level} (level -1 is always written).
 * The flags choose what starts a line: 1 the time, 2 the level; -1 (the default) both.
 */
public class LogSink
{
	/** Kind of a target that is a file. */
	public static final int FILE = 1;
	/** Kind of a target that is the console. */
	public static final int STDOUT = 2;
	/** Kind of a target that is the logger named after "SINKEVENT://". */
	public static final int EVENT = 3;
	/** Kind of a target that is the logger named after "JAVALOG://". */
	public static final int JAVALOG = 4;
	/** Kind of a target that is the logger named after "CUSTOM://". */
	public static final int CUSTOM = 5;

	/** The most detailed level written, from 0 (errors) to 5. */
	protected int level = 5;

	private final int kind;
	private String name;
	private String path;
	private int flags = -1;
	private int refCount;
	private boolean closed;
	private Writer out;
	private Logger logger;
	private final StringBuilder pending = new StringBuilder();

	/**
	 * Creates a target whose subclass writes the entries.
	 *
	 * @param name the name of the target
	 */
	public LogSink(String name)
	{
		this(name, null, 0);
	}

	/**
	 * Creates a target.
	 *
	 * @param name the name of the target
	 * @param path the file path, or the URI of the logger ("JAVALOG://name", ...)
	 * @param kind the kind of target (FILE, STDOUT, EVENT, JAVALOG or CUSTOM)
	 */
	public LogSink(String name, String path, int kind)
	{
		this.name = name;
		this.path = path;
		this.kind = kind;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Sets the path of the target: a file that is open is closed, the next entry opens the new
	 * one.
	 */
	public synchronized void setPath(String path)
	{
		closeWriter();
		this.logger = null;
		this.path = path;
	}

	/**
	 * Applies the options of the target ("Verbosity=3" sets the level written).
	 *
	 * @param options the options, names in lower case
	 */
	public void applyOptions(Map<String, String> options)
	{
		if (options == null)
		{
			return;
		}
		String verbosity = options.get("verbosity");
		if (verbosity != null)
		{
			level = StringUtils.toInt(verbosity, level);
		}
	}

	/** Sets the flags of the target (1 the time, 2 the level; -1 all). */
	public void setFlags(int flags)
	{
		this.flags = flags;
	}

	/** Counts one more logger that writes to the target. */
	public synchronized void addRef()
	{
		refCount++;
	}

	/** Counts one logger less that writes to the target, and returns how many are left. */
	public synchronized int release()
	{
		return --refCount;
	}

	/** Returns the number of loggers that write to the target. */
	public synchronized int getRefCount()
	{
		return refCount;
	}

	/** Tells whether entries can be written: the target is not closed and is ready. */
	public boolean isOpen()
	{
		return !closed && isReady();
	}

	/**
	 * Writes a line of text as it is.
	 */
	public void write(String text)
	{
		if (isOpen() && text != null)
		{
			emit(1, text);
		}
	}

	/**
	 * Writes a record (an event record or a structured entry) as its text.
	 */
	public void write(Object record)
	{
		if (isOpen() && record != null)
		{
			emit(1, record.toString());
		}
	}

	/**
	 * Writes an entry that ends its line.
	 *
	 * @param level the level of the entry
	 * @param message the text
	 */
	public void log(int level, String message)
	{
		log(level, message, null, true);
	}

	/**
	 * Writes an entry.
	 *
	 * @param level the level of the entry; -1 is always written
	 * @param message the text, with {0}, {1}... placeholders for the arguments
	 * @param arguments the arguments, or null
	 * @param endsLine true when the entry ends its line; false keeps the text to start the line
	 *        of the next entry
	 */
	public synchronized void log(int level, String message, String[] arguments, boolean endsLine)
	{
		if (message == null || !isOpen() || (level != -1 && level > this.level))
		{
			return;
		}
		String text = arguments == null ? message : StringUtils.format(message, arguments);
		if (pending.length() == 0)
		{
			StringBuilder sb = new StringBuilder();
			appendPrefix(sb);
			if ((flags & 2) != 0 && kind != 0)
			{
				sb.append('[').append(level).append("] ");
			}
			pending.append(sb);
		}
		pending.append(text);
		if (endsLine)
		{
			String line = pending.toString();
			pending.setLength(0);
			emit(level, line);
		}
	}

	/**
	 * Writes a line that was started and not ended, and flushes the file.
	 */
	public synchronized void flush()
	{
		if (pending.length() > 0)
		{
			String line = pending.toString();
			pending.setLength(0);
			emit(1, line);
		}
		if (out != null)
		{
			try
			{
				out.flush();
			}
			catch (IOException e)
			{
				closeWriter();
			}
		}
	}

	/**
	 * Flushes and closes the target; nothing is written to it afterwards.
	 */
	public synchronized void close()
	{
		flush();
		closeWriter();
		closed = true;
	}

	/**
	 * Writes a line to the target.
	 *
	 * @param level the level of the line
	 * @param output the line, without its line break
	 */
	protected void write(int level, String output)
	{
		switch (kind)
		{
			case FILE:
				writeFile(output);
				break;
			case STDOUT:
				System.out.println(output);
				break;
			case EVENT:
			case JAVALOG:
			case CUSTOM:
				Logger target = logger();
				if (target != null)
				{
					target.log(julLevel(level), output);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Tells whether the target can take entries: a file or logger target needs its path.
	 */
	protected boolean isReady()
	{
		switch (kind)
		{
			case STDOUT:
				return true;
			case FILE:
			case EVENT:
			case JAVALOG:
			case CUSTOM:
				return path != null && path.length() > 0;
			default:
				return false;
		}
	}

	/**
	 * Appends what starts a line: the time when the flags ask for it.
	 */
	protected void appendPrefix(StringBuilder sb)
	{
		if ((flags & 1) != 0)
		{
			sb.append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date())).append(' ');
		}
	}

	private synchronized void emit(int level, String line)
	{
		write(level, line);
	}

	private void writeFile(String line)
	{
		try
		{
			if (out == null)
			{
				out = new OutputStreamWriter(new FileOutputStream(path, true), StandardCharsets.UTF_8);
			}
			out.write(line);
			out.write(System.lineSeparator());
			out.flush();
		}
		catch (IOException e)
		{
			closeWriter();
		}
	}

	private Logger logger()
	{
		if (logger == null && path != null)
		{
			int scheme = path.indexOf("://");
			String loggerName = scheme < 0 ? path : path.substring(scheme + 3);
			logger = Logger.getLogger(loggerName.length() == 0 ? "CData" : loggerName);
		}
		return logger;
	}

	private void closeWriter()
	{
		if (out != null)
		{
			try
			{
				out.close();
			}
			catch (IOException ignored)
			{
				// the file is given up
			}
			out = null;
		}
	}

	private static Level julLevel(int level)
	{
		switch (level)
		{
			case -1:
			case 0:
				return Level.WARNING;
			case 1:
				return Level.INFO;
			case 2:
				return Level.CONFIG;
			case 3:
				return Level.FINE;
			case 4:
				return Level.FINER;
			default:
				return Level.FINEST;
		}
	}
}
