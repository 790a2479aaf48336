package ValdeRo;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Hashtable;

/**
 * Makes the pages of an iterator's fetch: a {@link PageProvider} that runs a script or a
 * {@link ResultSetSource} on its own thread, in the call (its visitor) the iterator's query runs in.
 */
public class PageFactory
{
	private final CallContext call;

	/**
	 * @param call the call the pages run in
	 */
	public PageFactory(CallContext call)
	{
		this.call = call;
	}

	/**
	 * Reads a script resource: the file of the name, else the resource of the name on the class
	 * path; null when there is neither.
	 *
	 * @param name the path or resource name of the script (an .rsd file)
	 */
	public RowSource3 createRowSource(String name) throws SqlException
	{
		try
		{
			Path file = Paths.get(name);
			if (Files.isRegularFile(file))
			{
				return new RowSource3(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
			}
			try (InputStream in = PageFactory.class.getClassLoader().getResourceAsStream(name))
			{
				return in == null ? null : new RowSource3(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		catch (java.io.IOException | java.nio.file.InvalidPathException e)
		{
			throw ErrorBuilder.create(ErrorCategory.RSB, e, "Cannot read the script {0}.", name);
		}
	}

	/**
	 * Makes the pages that run a script's text.
	 *
	 * @param params the parameters of the query the pages fetch for
	 * @param script the script
	 * @param props the settings of the run (applied to the pages' visitor), or null
	 * @param listener hears each row as it comes, or null
	 */
	public PageProvider create(QueryParams params, RowSource3 script, Hashtable props, ResultListener listener) throws SqlException
	{
		return PageProvider.create(call, script.content, null, props, listener, false);
	}

	/**
	 * Makes the pages that read the rows of a source.
	 *
	 * @param params the parameters of the query the pages fetch for
	 * @param source the source
	 * @param props the settings of the run (applied to the pages' visitor), or null
	 * @param listener hears each row as it comes, or null
	 */
	public PageProvider create(QueryParams params, ResultSetSource source, Hashtable props, ResultListener listener) throws SqlException
	{
		return PageProvider.create(call, source, null, props, listener, false);
	}
}
