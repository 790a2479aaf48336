/*
 * Wraps a ParserCore behind a ParserListener: the core reports events to this object, which
 * forwards each one to the optional callback. Configuration, evaluate, matches and reset go
 * straight to the core, with Asn1Exception turned into ParserException. Entry and item accessors
 * read the core's lists by index.
 */
package ValdeRo;

public class ParserWrapper implements ParserListener
{
	private ParserCore core = null;

	private ParserCallback callback = null;

	public ParserWrapper()
	{
		this(null);
	}

	public ParserWrapper(ParserCallback callback)
	{
		this(callback, null);
	}

	public ParserWrapper(ParserCallback callback, Object state)
	{
		this.callback = callback;
		try {
			// The core receives this wrapper as its listener, and receives the given state, or the
			// wrapper itself when state is null.
			this.core = new ParserCore(this, (state == null) ? this : state);
			// parsing stays true while the defaults below are applied and is set to false
			// afterwards.
			this.core.parsing = true;
			this.core.setDebug(false);
			this.core.setCaseSensitive(true);
			this.core.setNamespace("");
			this.core.setPrefix("");
			this.core.setSuffix("");
			this.core.setDelimiter("");
			this.core.setQuoteNames(false);
			this.core.setTrimValues(true);
			this.core.setDefaultSchema("");
			this.core.setDefaultCatalog("");
			this.core.setEncoding("");
			this.core.setLocale("");
			this.core.setTimeZone("");
		} catch (Asn1Exception e) {
		}
		// An Asn1Exception during setup is ignored: the defaults after the failing call are not
		// applied, but parsing is still set to false here.
		this.core.parsing = false;
	}

	/**
	 * Unlike the constructor, the setters and operations rethrow core failures wrapped in
	 * ParserException, which is unchecked since no throws clause is declared.
	 */
	public void setCaseSensitive(boolean state)
	{
		try {
			this.core.setCaseSensitive(state);
		} catch (Asn1Exception e) {
			throw new ParserException(e);
		}
	}

	public void setNamespace(String namespace)
	{
		try {
			this.core.setNamespace(namespace);
		} catch (Asn1Exception e) {
			throw new ParserException(e);
		}
	}

	public int getEntryCount()
	{
		return this.core.getEntries().size();
	}

	public String getEntryName(int index)
	{
		// The index must be valid for the core's entry list, and each element is cast to
		// ParserEntry; the item accessors do the same with ParserItem.
		return ((ParserEntry)this.core.getEntries().get(index)).getName();
	}

	public String getEntryValue(int index)
	{
		return ((ParserEntry)this.core.getEntries().get(index)).getValue();
	}

	public int getItemCount()
	{
		return this.core.getItems().size();
	}

	public String getItemText(int index)
	{
		return ((ParserItem)this.core.getItems().get(index)).getText();
	}

	public String getOutput()
	{
		return this.core.getOutput();
	}

	public String evaluate(String input)
	{
		try {
			return this.core.evaluate(input);
		} catch (Asn1Exception e) {
			throw new ParserException(e);
		}
	}

	public void reset()
	{
		try {
			this.core.reset();
		} catch (Asn1Exception e) {
			throw new ParserException(e);
		}
	}

	public boolean matches(String input)
	{
		try {
			return this.core.matches(input);
		} catch (Asn1Exception e) {
			throw new ParserException(e);
		}
	}

	/**
	 * Each listener method forwards its arguments unchanged when a callback is set and drops the
	 * event when the callback is null.
	 */
	@Override
	public void onMessage(String message)
	{
		if (this.callback != null) {
			this.callback.onMessage(message);
		}
	}

	@Override
	public void onWarning(String message)
	{
		if (this.callback != null) {
			this.callback.onWarning(message);
		}
	}

	@Override
	public void onVariable(String message1, String namespace, String varName, boolean isError)
	{
		if (this.callback != null) {
			this.callback.onVariable(message1, namespace, varName, isError);
		}
	}

	@Override
	public void onComment(String message)
	{
		if (this.callback != null) {
			this.callback.onComment(message);
		}
	}

	@Override
	public void onStatus(int code, String message)
	{
		if (this.callback != null) {
			this.callback.onStatus(code, message);
		}
	}

	@Override
	public void onPath(String path, String[] details)
	{
		if (this.callback != null) {
			this.callback.onPath(path, details);
		}
	}

	@Override
	public void onName(String name)
	{
		if (this.callback != null) {
			this.callback.onName(name);
		}
	}

	@Override
	public void onObject(String obj)
	{
		if (this.callback != null) {
			this.callback.onObject(obj);
		}
	}

	@Override
	public void onDetail(String detail)
	{
		if (this.callback != null) {
			this.callback.onDetail(detail);
		}
	}

	@Override
	public void onPair(String name, String var2)
	{
		if (this.callback != null) {
			this.callback.onPair(name, var2);
		}
	}

	@Override
	public void onVariableEnd(String name, String var2, String var3, boolean flag)
	{
		if (this.callback != null) {
			this.callback.onVariableEnd(name, var2, var3, flag);
		}
	}

	@Override
	public void onAttribute(String name, String value)
	{
		if (this.callback != null) {
			this.callback.onAttribute(name, value);
		}
	}
}
