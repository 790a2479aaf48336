package ValdeRo;

/**
 * A message an {@link EndpointSession} sends: its text, or a part with flags, content type,
 * file name and content.
 */
class SessionMessage extends RequestOption {

	public SessionMessage(String text) {
		super(text);
	}

	public SessionMessage(int flags, String contentType, String fileName, String content) {
		super(flags, contentType, content, fileName);
	}
}
