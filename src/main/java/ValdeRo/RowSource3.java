package ValdeRo;

/**
 * A script resource (an .rsd file, such as the script of a sys_ table) as the metadata cache
 * holds it: its text, read by SysMetadataConnection (and by ThrottledFetchIterator, whose pages
 * run it).
 */
public class RowSource3
{
	/** The text of the script, or null when the cache has only its name. */
	public final String content;

	public RowSource3(String content)
	{
		this.content = content;
	}
}
