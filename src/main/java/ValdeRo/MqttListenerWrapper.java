/*
 * Adapts protocol client events to an MqttEndpoint by forwarding each callback to a matching
 * delegate handler. Warnings also go to the base class before the delegate. The constructor sets
 * the client up as mqtt, mode 2 and disabled. While onConnectionStart runs the base start, the
 * inCallback flag blocks payload forwarding.
 */
package ValdeRo;

class MqttListenerWrapper extends ProtocolClient
{
	private MqttEndpoint delegate = null;
	
	private boolean inCallback = false;
	

	public MqttListenerWrapper(MqttEndpoint _delegate)
	{
		// The delegate must be non-null, because its context is read for the base constructor
		// before anything else runs.
		super(null, _delegate.context);

		delegate = _delegate;
		configure();
	}

	@Override
	public void onConnectionStart()
	{
		inCallback = true;

		try
		{
			super.onConnectionStart();
		}
		finally
		{
			// The reset is in finally, so a start that throws does not leave payloads suppressed
			// for good.
			inCallback = false;
		}
	}
	
	@Override
	public void onError(int code, String message)
	{
		delegate.handleError(code, message);
	}

	@Override
	public void onWarning(int code, String message)
	{
		super.onWarning(code, message);
		delegate.handleWarning(code, message);
	}

	@Override
	public void onInfo(int code, String message)
	{
		delegate.handleInfo(code, message);
	}

	@Override
	public void onClose()
	{
		delegate.handleClose();
	}

	@Override
	public void onTopicMessage(String topic)
	{
		delegate.handleTopicMessage(topic);
	}

	@Override
	protected void onPayload(int qos, byte[] data, boolean isdup, boolean isret)
	{
		// Payloads raised while the base connection start runs are not forwarded.
		if (!this.inCallback)
		{
			// Only the data and the duplicate flag reach the delegate; the qos and retained flag
			// are dropped.
			delegate.handlePayload(data, isdup);
		}
	}

	@Override
	public void onSubscribe(String cid, int qos, String topic, String message)
	{
		delegate.handleSubscribe(cid, qos, topic, message);
	}

	@Override
	public void onPublish(byte[] data, String cid, String topic, String contentType, boolean[] messageAttr)
	{
		delegate.handlePublish(data, cid, topic, contentType, messageAttr);
	}

	private void configure()
	{
		this.setProtocol("mqtt");
		this.setMode(2);
		this.setEnabled(false);
	}
}
