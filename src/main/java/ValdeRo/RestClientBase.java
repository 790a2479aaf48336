package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Vector;

/**
 * The base of a REST client of a cloud service ({@link BoxApiClient}): it sends one HTTP request
 * at a time over {@link HttpURLConnection} (URL with query parameters, bearer authorization,
 * content type, other headers, a body), reports the transfer to {@link #onProgress(int, int, boolean[])},
 * reads a JSON response into {@link #jsonParser} (paths "/json/a/b") and hands an error status to
 * {@link #raiseError(ByteBufferStream)}. Settings go through {@link #applySetting(ConfigEntry)}
 * ("LogLevel" here). Events (messages, progress) go to the client it works for.
 */
abstract class RestClientBase extends PropertyComponent {

	/** The HTTP methods by the verb numbers {@link #transmit(int, boolean)} takes. */
	static final String[] VERBS = { "GET", "POST", "DELETE", "HEAD", "PATCH", "PUT" };

	/** The size of an upload's fragments; -1 sends a file in one request. */
	protected long fragmentSize = -1;
	/** Where the next fragment of an upload starts. */
	protected long uploadOffset = 0;
	/** The last JSON response (after {@link #initParser()}). */
	protected JsonParserEngine jsonParser = new JsonParserEngine(null, this);
	/** The query parameters of the next request ({@link KeyValueEntry}s). */
	protected final Vector queryParams = new Vector();
	/** Whether the connection stays open after a request (for the next one to the same host). */
	protected boolean keepAlive = false;
	/** Whether the component has been set up once ({@link #resetComponent()} has run). */
	protected boolean configured = false;

	private String contentType = "";
	private String authorization = "";
	private String otherHeaders = "";
	private String url = "";
	private byte[] body = new byte[0];
	private int requestMode = 0;
	private int logLevel = 1;
	private HttpURLConnection connection = null;
	private final ByteBufferStream response = new ByteBufferStream();

	public RestClientBase(Object client, Object logger) {
		super(client, logger);
	}

	public void setContentType(String value) {
		contentType = value == null ? "" : value;
	}

	public String getContentType() {
		return contentType;
	}

	/** 1: responses are JSON and read into {@link #jsonParser}; 0: they are kept as they come. */
	public void setRequestMode(int mode) {
		requestMode = mode;
	}

	/** Sets the bearer token the requests are authorized with ("" for none). */
	public void setAuthorization(String bearerToken) {
		authorization = bearerToken == null ? "" : bearerToken;
	}

	public String getAuthorization() {
		return authorization;
	}

	/** Sets the other headers of the next request ("Name: value" lines). */
	public void setOtherHeaders(String headers) {
		otherHeaders = headers == null ? "" : headers;
	}

	public void setUrl(String value) {
		url = value;
	}

	public void setBody(byte[] data, int offset, int length) {
		body = new byte[length];
		System.arraycopy(data, offset, body, 0, length);
	}

	/** Adds a query parameter to the next request. */
	public void addParam(String name, String value) {
		queryParams.add(new KeyValueEntry(name, value));
	}

	/** Splits {@code text} at each {@code separator}, adding the non-empty parts to {@code parts}. */
	protected void split(String text, String separator, StringList parts) {
		for (String part : text.split(java.util.regex.Pattern.quote(separator))) {
			if (part.length() > 0) {
				parts.add(part);
			}
		}
	}

	/** Returns the component to its first state. */
	public void resetComponent() {
		b();
		configured = true;
		contentType = "";
		authorization = "";
		requestMode = 0;
		fragmentSize = -1;
		uploadOffset = 0;
		keepAlive = false;
		disconnect();
		resetState();
	}

	@Override
	protected String a(ConfigEntry entry) throws Asn1Exception {
		return applySetting(entry);
	}

	/** Reads or sets a setting: LogLevel here, anything else is unknown. */
	protected String applySetting(ConfigEntry entry) throws AsnException {
		if (entry.nameEquals("LogLevel")) {
			if (entry.isGet()) {
				return "" + logLevel;
			}
			logLevel = entry.getInt();
			return "";
		}
		return super.a(entry);
	}

	/**
	 * Puts the digest ({@code algorithm}, or MD5 where {@code useMd5}) of all the data
	 * {@code digestState} has taken, {@code data} added last, in base64 into {@code out}; with
	 * {@code reset} the digest starts with {@code data}. A {@code name} adds it as that header.
	 */
	protected void addDigest(String algorithm, String name, ByteStreamBuffer data, ByteStreamBuffer digestState,
			boolean useMd5, boolean reset, ByteBufferStream out) {
		if (reset) {
			digestState.reset();
		}
		digestState.append(data.getBytes());
		MessageDigest md = DigestUtils.create(useMd5 ? "md5" : algorithm);
		out.set(ByteUtils.toBase64(md.digest(digestState.getBytes())));
		if (name.length() > 0) {
			otherHeaders += name + ": " + out.get() + "\r\n";
		}
	}

	/** Sends a fragment of an upload (PUT with its Content-Range) and moves {@link #uploadOffset}. */
	protected void uploadFragment(ByteStreamBuffer data, long totalBytes) {
		setOtherHeaders("Content-Range: bytes " + uploadOffset + "-" + (uploadOffset + data.size() - 1) + "/" + totalBytes + "\r\n");
		makeRequest(url, 5, data.getBytes(), data.size(), true);
		uploadOffset += data.size();
	}

	/** Sends a request to {@code target} with a body. */
	protected void makeRequest(String target, int verb, byte[] data, int length, boolean logged) {
		setUrl(target);
		setBody(data, 0, length < 0 ? data.length : length);
		transmit(verb, logged);
	}

	/**
	 * Sends the request ({@link #VERBS}) and reads the response; an error status goes to
	 * {@link #raiseError(ByteBufferStream)}.
	 *
	 * @param logged whether the request was logged already (else it is, at LogLevel 2)
	 */
	protected void transmit(int verb, boolean logged) {
		String method = VERBS[verb];
		if (!logged && logLevel >= 2) {
			onMessage(2, method + " " + url);
		}
		boolean[] terminate = { false };
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method.equals("PATCH") ? "POST" : method);
			if (method.equals("PATCH")) {
				connection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
			}
			if (authorization.length() > 0) {
				connection.setRequestProperty("Authorization", authorization.indexOf(' ') > 0 ? authorization : "Bearer " + authorization);
			}
			for (String line : otherHeaders.split("\r?\n")) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					connection.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
				}
			}
			if (body.length > 0 || method.equals("POST") || method.equals("PUT")) {
				if (contentType.length() > 0) {
					connection.setRequestProperty("Content-Type", contentType);
				}
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
				onProgress(1, body.length, terminate);
				if (terminate[0]) {
					throw new AsnException(606, "The transfer was stopped.");
				}
			}
			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			if (in != null) {
				byte[] chunk = new byte[8192];
				for (int n; (n = in.read(chunk)) > 0 && !terminate[0];) {
					data.write(chunk, 0, n);
					onProgress(2, n, terminate);
				}
				in.close();
			}
			if (terminate[0]) {
				throw new AsnException(606, "The transfer was stopped.");
			}
			response.clear();
			response.append(data.toByteArray());
			if (status >= 400) {
				raiseError(response);
			}
			receive(data.toByteArray());
		} catch (IOException e) {
			throw new AsnException(600, "The request to " + url + " failed: " + e.getMessage());
		}
	}

	/** Reads a response body: into {@link #jsonParser} where responses are JSON. */
	@Override
	protected void b(ByteBufferStream data) {
		if (requestMode == 1 && data.length() > 0) {
			initParser();
			jsonParser.setInput(data.get());
			jsonParser.parse();
		}
	}

	/** Closes the connection. */
	public void disconnect() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	/** Forgets the raw body of the last response (what was read from it stays). */
	protected void clearResponse() {
		response.clear();
	}

	/** Forgets what was set for the last request: its headers, query parameters and body. */
	protected void resetState() {
		otherHeaders = "";
		queryParams.clear();
		body = new byte[0];
	}

	/** Refuses a response with an error status. */
	protected void raiseError(ByteBufferStream error) {
		throw new AsnException(600, "Server Error: " + error.get());
	}

	/** Starts a new JSON response. */
	protected void initParser() {
		jsonParser = new JsonParserEngine(null, this);
	}

	/** The value at the JSON parser's current path. */
	protected String getXPathValue() {
		return jsonParser.getTextValue();
	}

	/** Whether the JSON response has {@code path}; where it has, the parser moves there. */
	protected boolean hasXPath(String path) {
		if (!jsonParser.hasAttribute(path)) {
			return false;
		}
		jsonParser.setXPath(path);
		return true;
	}

	/** A log message, passed to the client where it takes them. */
	public void onMessage(int level, String message) {
		if (parent instanceof ProgressListener && parent != this && level <= logLevel) {
			((ProgressListener) parent).onMessage(level, message);
		}
	}

	/** Progress in blocks, passed to the client where it takes it. */
	public void onProgress(long transferredBlocks, int totalBlocks) {
		if (parent instanceof ProgressListener && parent != this) {
			((ProgressListener) parent).onProgress(transferredBlocks, totalBlocks);
		}
	}

	/** The progress of a transfer (see {@link ProgressListener#onProgress(int, int, boolean[])}). */
	public abstract void onProgress(int status, int bytesDelta, boolean[] terminate);
}
