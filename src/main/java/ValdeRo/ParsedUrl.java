package ValdeRo;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * The host and port of a URL (port -1 when it names none).
 */
class ParsedUrl {

	private final URI uri;

	public ParsedUrl(String url) throws URISyntaxException {
		this.uri = new URI(url.trim());
		if (uri.getHost() == null) {
			throw new URISyntaxException(url, "The URL names no host");
		}
	}

	public String getHost() {
		return uri.getHost();
	}

	public int getPort() {
		return uri.getPort();
	}
}
