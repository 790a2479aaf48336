/*
 * Wraps a PairTuple and relays protocol events to an optional ProtocolListener. The constructor
 * builds the tuple with a zero code, an empty name and value, and the tuple disabled. resolveValue
 * passes strings to the tuple for evaluation. Every event callback forwards its arguments
 * unchanged, and only when a listener is set.
 */
package ValdeRo;

public class ListenerForwarder implements ListenerEvents {
	/**
	 * Created in the constructor and used afterwards only by resolveValue.
	 */
	private PairTuple client = null;
	/**
	 * May be null, in which case every event is dropped.
	 */
	private ProtocolListener listener = null;

	/**
	 * Chains to the three-argument constructor with a null listener and a null core.
	 */
	public ListenerForwarder() {
		this((ProtocolListener)null);	
	}

	public ListenerForwarder(ProtocolListener listener) {
		this(listener, null);	
	}

	public ListenerForwarder(ProtocolListener listener, Object core) {
		this.listener = listener;
		try {
			// A null core is replaced by this object before it reaches the tuple.
			client = new PairTuple(this, (core == null ? this : core));
			client.initializing = true;
			client.setEnabled(false);
			client.setCode(0);
			client.setName("");
			client.setValue("");
		} catch(Asn1Exception E) {
		}
		// Reset even when a default setter above threw, since the Asn1Exception is swallowed.
		client.initializing = false;
	}

	public String resolveValue(String additionalParameters) {
		// An Asn1Exception from the tuple surfaces as the unchecked SqlConnectionException.
		try {
			return client.evaluate(additionalParameters);
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}

	@Override
	public void onResponse(String completionToken, String additionalData, int responseTime, String detail) {
		// Like every callback here, this is a no-op without a listener.
		if (this.listener != null) {
			this.listener.onResponse(completionToken, additionalData, responseTime, detail);
		}
	}

	@Override
	public void onResult(String subsystemConnectionId, String additionalParameters, String detail) {
		if (this.listener != null) {
			this.listener.onResult(subsystemConnectionId, additionalParameters, detail);
		}
	}

	@Override
	public void onComplete() {
		if (this.listener != null) {
			this.listener.onComplete();
		}
	}

	@Override
	public void onRequest(String subsystemConnectionId, String additionalData, int responseTime, String detail) {
		if (this.listener != null) {
			this.listener.onRequest(subsystemConnectionId, additionalData, responseTime, detail);
		}
	}

	@Override
	public void onError(int processId, String resultToken) {
		if (this.listener != null) {
			this.listener.onError(processId, resultToken);
		}
	}

	@Override
	public void onMessage(String subsystemConnectionId, String completionToken) {
		if (this.listener != null) {
			this.listener.onMessage(subsystemConnectionId, completionToken);
		}
	}

	@Override
	public void onRecord(String subsystemConnectionId, String CompletionToken, String extra, String details) {
		if (this.listener != null) {
			this.listener.onRecord(subsystemConnectionId, CompletionToken, extra, details);
		}
	}

	@Override
	public void onDefinition(String serverResponseId, String serverResponseCode, String additionalData) {
		if (this.listener != null) {
			this.listener.onDefinition(serverResponseId, serverResponseCode, additionalData);
		}
	}

	@Override
	public void onNotification(String serverResponseId, String serverResponseCode, String additionalData) {
		if (this.listener != null) {
			this.listener.onNotification(serverResponseId, serverResponseCode, additionalData);
		}
	}

	@Override
	public void onStatus(String subsystemConnectionId) {
		if (this.listener != null) {
			this.listener.onStatus(subsystemConnectionId);
		}
	}

	@Override
	public void onEntry(String columnName, String CompletionToken, String extra, String details) {
		if (this.listener != null) {
			this.listener.onEntry(columnName, CompletionToken, extra, details);
		}
	}

	@Override
	public void onCell(int resultToken, String command, int columnCount, String columnName, String offset, String cellValue,
			String additionalParameters, int length) {
		if (this.listener != null) {
			// All eight arguments are forwarded in the same order, with no checks or conversion.
			this.listener.onCell(resultToken, command, columnCount, columnName, offset, cellValue, additionalParameters, length);
		}
	}
}
