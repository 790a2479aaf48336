package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of an HTTP request that the driver makes (for example to a credentials
 * endpoint): its URL, the value of its Authorization header, its timeout, whether HTTP error
 * statuses are left to the caller, whether the response is JSON, the fields of the response
 * whose values are masked in the log, and the paths of the JSON response that hold an error.
 */
public class HttpRequestConfig
{
	private String url;
	private String authorization;
	private int timeout;
	private boolean ignoreHttpErrors;
	private boolean jsonResponse;
	private final List<String> maskedFields = new ArrayList<String>();
	private final List<String> errorPaths = new ArrayList<String>();

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	/** Returns the value of the Authorization header, or null to send none. */
	public String getAuthorization()
	{
		return authorization;
	}

	public void setAuthorization(String authorization)
	{
		this.authorization = authorization;
	}

	/** Returns the timeout of the request in seconds; 0 waits without limit. */
	public int getTimeout()
	{
		return timeout;
	}

	public void setTimeout(int seconds)
	{
		this.timeout = Math.max(0, seconds);
	}

	/** Tells whether an HTTP error status is returned to the caller instead of failing the request. */
	public boolean isIgnoreHttpErrors()
	{
		return ignoreHttpErrors;
	}

	public void setIgnoreHttpErrors(boolean ignoreHttpErrors)
	{
		this.ignoreHttpErrors = ignoreHttpErrors;
	}

	/** Tells whether the response is read as JSON. */
	public boolean isJsonResponse()
	{
		return jsonResponse;
	}

	public void setJsonResponse(boolean jsonResponse)
	{
		this.jsonResponse = jsonResponse;
	}

	/** Returns the names of the fields whose values are masked in the log (a live list). */
	public List<String> getMaskedFields()
	{
		return maskedFields;
	}

	/** Returns the paths of the JSON response (such as "/json/Message") that hold an error. */
	public List<String> getErrorPaths()
	{
		return errorPaths;
	}

	/** Adds a path of the JSON response that holds an error. */
	public void addErrorPath(String path)
	{
		if (path != null && !errorPaths.contains(path))
		{
			errorPaths.add(path);
		}
	}
}
