/*
 * Pairs a path with detail strings; count records details.length at construction, so a null array
 * throws.
 */
package ValdeRo;

class StringArrayHolder
{
	public String path = "";
	public int count = 0;
	public String[] details = new String[0];

	StringArrayHolder(String path, String[] details)
	{
		this.path = path;
		this.count = details.length;
		this.details = details;
	}
}
