package ValdeRo;

public class DelegatingHandler implements HandlerEvents {
	private HandlerObject m_obj = null;
	private HandlerListener m_listener = null;

	public DelegatingHandler() {
		this(null);
	}

	public DelegatingHandler(HandlerListener listener) {
		this(listener, null);
	}

	public DelegatingHandler(HandlerListener listener, Object parent) {
		m_listener = listener;
		try {
			m_obj = new HandlerObject(this, (parent == null ? this : parent));
			m_obj.initializing = true;
			m_obj.setActive(false);

		} catch (AsnException ex) {
		}

		m_obj.initializing = false;
	}

	public String getValue(String itemName) {
		try {
			return m_obj.getValue(itemName);
		} catch (AsnException ex) {
			throw new SqlConnectionException(ex);
		}
	}

	@Override
	public void onPosition(int line, String fileName) {
		if (m_listener != null)
			m_listener.onPosition(line, fileName);
	}

	@Override
	public void onMatch(String message, String location, String searchText, String[] values) {
		if (m_listener != null)
			m_listener.onMatch(message, location, searchText, values);
	}

	@Override
	public void onLine(String line) {
		if (m_listener != null)
			m_listener.onLine(line);
	}
}
