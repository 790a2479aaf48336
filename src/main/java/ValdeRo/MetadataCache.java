package ValdeRo;

import java.nio.charset.StandardCharsets;

/**
 * The metadata a connection keeps of the calls it resolved: a {@link ResultCache} keyed by the
 * SQL text of a function call, holding the metadata a rewrite step attached to the call (a
 * table-valued function's items, see {@link FunctionNode#getMetadata()}), so that a later call
 * of the same text finds it.
 */
public class MetadataCache extends ResultCache {

	private final long timeToLive;
	private String folder;

	/**
	 * Creates an empty cache.
	 *
	 * @param timeToLive how long a kept result stays valid, in milliseconds (0 or less: for ever)
	 */
	public MetadataCache(long timeToLive) {
		this.timeToLive = timeToLive;
	}

	/**
	 * Creates an empty cache whose scripts are read from a folder.
	 *
	 * @param folder the folder a script's name without a folder is read in (Location), or null
	 */
	public MetadataCache(long timeToLive, String folder) {
		this(timeToLive);
		this.folder = folder;
	}

	/**
	 * Returns the kept result of a call, or null when none is kept and the call carries no
	 * metadata. A call carrying metadata is kept when nothing valid is kept for its text yet, or
	 * always when refresh is set.
	 *
	 * @param function the call
	 * @param refresh whether the call's own metadata replaces a kept result
	 */
	public Result lookup(FunctionNode function, boolean refresh) {
		byte[] key = function.toSql().getBytes(StandardCharsets.UTF_8);
		CachedResult kept = refresh ? null : get(key);
		if (!(kept instanceof Result) && function.getMetadata() != null) {
			kept = new Result(key, function.getMetadata(), timeToLive);
			put(kept);
		}
		return kept instanceof Result ? (Result) kept : null;
	}

	/**
	 * Returns a script by its name or path: the text itself when given one, the file at the path
	 * (a name alone is in the cache's folder), else the driver's script store's script of that
	 * file name; null when there is none.
	 */
	public RowSource3 lookup(String script) throws SqlException {
		if (script == null)
			return null;
		if (script.trim().startsWith("<"))
			return new RowSource3(script);
		java.io.File file = new java.io.File(script);
		if (!file.isAbsolute() && folder != null)
			file = new java.io.File(folder, script);
		if (file.isFile()) {
			try {
				return new RowSource3(new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			} catch (java.io.IOException e) {
				throw new SqlException("58030", "Cannot read the script " + script + ": " + e.getMessage(), e);
			}
		}
		String text = ProcedureScriptRegistry.getDefault().getScript(file.getName());
		return text == null ? null : new RowSource3(text);
	}

	/** Returns what a script's information block (rsb:info) says of the table it stands for. */
	public TableEntry getTable(RowSource3 script) {
		return script == null || script.content == null ? null : new TableEntry(script.content);
	}

	/** Makes a run for an operation of the connection, with its inputs and the connection as its attribute. */
	public Query2 execute(java.util.Map<String, String> inputs, DatabaseConnection connection) {
		Query2 run = new Query2();
		run.setAttribute("connection", connection);
		if (inputs != null)
			for (java.util.Map.Entry<String, String> e : inputs.entrySet())
				run.setParameter(e.getKey(), e.getValue());
		return run;
	}
}
