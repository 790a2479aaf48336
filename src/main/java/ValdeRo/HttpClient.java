package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Sends one HTTP request as an {@link HttpRequestConfig} describes it (URL, Authorization
 * header, time-out, JSON or not) and fills an {@link HttpResponse} with the answer. An answer
 * with an error status (400 and above) fails unless the configuration ignores HTTP errors: the
 * caller then reads the error from the body.
 */
public class HttpClient
{
	private final HttpRequestConfig config;
	private HttpResponse response;
	private String contentType;
	private byte[] body;
	private HttpURLConnection connection;

	/** Creates a client for the request. */
	public HttpClient(HttpRequestConfig config)
	{
		this.config = config;
	}

	/** Sets the response that {@link #execute(String)} fills. */
	public void setResponse(HttpResponse response)
	{
		this.response = response;
	}

	/** Returns the response (a new one when none was set). */
	public HttpResponse getResponse()
	{
		if (response == null)
		{
			response = new HttpResponse();
		}
		return response;
	}

	/** Sets the body of a POST or PUT and its content type. */
	public void setBody(String contentType, String text)
	{
		this.contentType = contentType;
		this.body = text == null ? null : StringUtils.getBytes(text, "UTF-8");
	}

	/**
	 * Sends the request with the method (GET, POST ...) and reads the response.
	 *
	 * @throws SqlException (08001) when the URL is missing or bad, the server cannot be reached,
	 *         or the status is an error that is not ignored
	 */
	public void execute(String method) throws SqlException
	{
		String url = config.getUrl();
		if (StringUtils.isNullOrEmpty(url))
		{
			throw new SqlException("08001", "The HTTP request has no URL.");
		}
		HttpResponse res = getResponse();
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method == null ? "GET" : method.toUpperCase());
			int timeout = config.getTimeout() * 1000;
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setInstanceFollowRedirects(true);
			if (!StringUtils.isNullOrEmpty(config.getAuthorization()))
			{
				connection.setRequestProperty("Authorization", config.getAuthorization());
			}
			if (config.isJsonResponse())
			{
				connection.setRequestProperty("Accept", "application/json");
			}
			if (body != null)
			{
				connection.setDoOutput(true);
				if (contentType != null)
				{
					connection.setRequestProperty("Content-Type", contentType);
				}
				OutputStream out = connection.getOutputStream();
				try
				{
					out.write(body);
				}
				finally
				{
					out.close();
				}
			}
			int status = connection.getResponseCode();
			res.setStatus(status, connection.getResponseMessage());
			for (Map.Entry<String, List<String>> h : connection.getHeaderFields().entrySet())
			{
				if (h.getKey() != null && !h.getValue().isEmpty())
				{
					res.setHeader(h.getKey(), h.getValue().get(0));
				}
			}
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			res.setBody(in == null ? null : readAll(in));
			if (status >= 400 && !config.isIgnoreHttpErrors())
			{
				throw new SqlException("08001", "HTTP error " + status + " from " + hostOf(url) + ": "
						+ (res.getBody() == null ? res.getStatusText() : res.getBody()));
			}
		}
		catch (IOException e)
		{
			throw new SqlException("08001", "The HTTP request to " + hostOf(url) + " failed: " + e.getMessage(), e);
		}
	}

	/** Releases the connection of the request. */
	public void close()
	{
		if (connection != null)
		{
			connection.disconnect();
			connection = null;
		}
	}

	private static String readAll(InputStream in) throws IOException
	{
		try
		{
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) > 0)
			{
				buf.write(chunk, 0, n);
			}
			return new String(buf.toByteArray(), "UTF-8");
		}
		finally
		{
			in.close();
		}
	}

	/** The scheme and host of a URL, for messages (its query may hold secrets). */
	private static String hostOf(String url)
	{
		int q = url.indexOf('?');
		return q < 0 ? url : url.substring(0, q);
	}
}
