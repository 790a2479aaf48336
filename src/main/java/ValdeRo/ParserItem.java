package ValdeRo;

/**
 * A part without a name that a {@link ParserCore} read.
 */
class ParserItem
{
	private final String text;

	ParserItem(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}
}
