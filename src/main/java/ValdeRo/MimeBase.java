package ValdeRo;

import java.io.InputStream;
import java.net.URLConnection;

/**
 * A part of a MIME message: its content (a stream), content type, file name, content id and
 * disposition.
 */
public class MimeBase implements Cloneable {

	/** The type of content whose name gives no known type. */
	public static final String DEFAULT_TYPE = "application/octet-stream";

	/** The file name of the content, or "". */
	protected String fileName = "";
	private String contentType = "";
	private String contentId = "";
	private String disposition = "";
	private InputStream inputStream = null;

	/**
	 * Sets the content type. A MIME type (such as "text/plain") is taken as it is; a file name
	 * gives the type of its extension where no type is set yet.
	 */
	public void setContentType(String typeOrName) {
		if (typeOrName == null) {
			return;
		}
		if (typeOrName.matches("(?i)(text|image|audio|video|application|multipart|message|font|model)/[-\\w.+]+(\\s*;.*)?")) {
			contentType = typeOrName;
		} else if (contentType.length() == 0) {
			String guessed = URLConnection.guessContentTypeFromName(typeOrName);
			contentType = guessed != null ? guessed : DEFAULT_TYPE;
		}
	}

	/**
	 * Sets the MIME type of the content, as it is.
	 */
	public void setMimeType(String mimeType) {
		contentType = mimeType == null ? "" : mimeType;
	}

	/**
	 * Returns the content type, or "" where none is set.
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * Sets the file name of the content.
	 */
	public void setFileName(String name) {
		fileName = name == null ? "" : name;
	}

	/**
	 * Returns the file name of the content.
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Returns the name of the content: its file name.
	 */
	public String getContentName() {
		return fileName;
	}

	/**
	 * Sets the content id (the Content-ID header, without angle brackets).
	 */
	public void setContentId(String id) {
		contentId = id == null ? "" : id;
	}

	/**
	 * Returns the content id.
	 */
	public String getContentId() {
		return contentId;
	}

	/**
	 * Sets the disposition, such as "attachment" or "inline".
	 */
	public void setDisposition(String value) {
		disposition = value == null ? "" : value;
	}

	/**
	 * Returns the disposition.
	 */
	public String getDisposition() {
		return disposition;
	}

	/**
	 * Sets the stream the content is read from.
	 */
	public void setInputStream(InputStream stream) {
		inputStream = stream;
	}

	/**
	 * Returns the stream the content is read from, or null.
	 */
	public InputStream getContentStream() {
		return inputStream;
	}
}
