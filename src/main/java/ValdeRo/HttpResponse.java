package ValdeRo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The response to a request of an {@link HttpClient}: its status, its headers and its body as
 * text.
 */
public class HttpResponse
{
	private int status;
	private String statusText;
	private String body;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	/** Returns the status code (200 ...), or 0 before the response came. */
	public int getStatus()
	{
		return status;
	}

	/** Returns the status text ("OK" ...), or null. */
	public String getStatusText()
	{
		return statusText;
	}

	/** Returns the body as text, or null when there was none. */
	public String getBody()
	{
		return body;
	}

	/** Returns a header of the response by its name in any case, or null. */
	public String getHeader(String name)
	{
		return name == null ? null : headers.get(name.toLowerCase());
	}

	void setStatus(int status, String statusText)
	{
		this.status = status;
		this.statusText = statusText;
	}

	void setBody(String body)
	{
		this.body = body;
	}

	void setHeader(String name, String value)
	{
		if (name != null)
		{
			headers.put(name.toLowerCase(), value);
		}
	}
}
