/*
 * Drives a startup exchange as a chain of writers: firstNode picks the opening message, and
 * nextNode maps each backend reply to the next writer. Authentication requests choose a writer per
 * method, key data is stored on the context, and parameter status replies are added to the
 * context's parameter list. firstNode must run before nextNode, because it sets parameters and
 * typed.
 */
package ValdeRo;

import java.util.List;

class HandshakeHandler extends BufferedNodeWriter<SaslAuthHandshake>
{
	private int processId;
	private int secretKey;
	private List<String[]> parameters;
	private boolean typed;

	@Override
	protected AbstractEncodedWriter firstNode(SaslAuthHandshake ctx)
	{
		this.parameters = ctx.getParameters();
		this.typed = (ctx instanceof TypedHandshake);
		// A TypedHandshake context opens with its own request code and data; any other context
		// opens with a startup message.
		return this.typed ? new TypedWriter(((TypedHandshake)ctx).getRequestCode(), ((TypedHandshake)ctx).getRequestData()) : new StartupMessage();
	}

	@Override
	protected AbstractEncodedWriter nextNode(SaslAuthHandshake ctx, AbstractEncodedWriter task, BackendMessage nextMessage) throws Exception
	{
		// An authentication reply that reports success, SASL final or GSS continue falls through
		// to the closing return.
		if (nextMessage.getType().is(MessageCategory.AUTHENTICATION)) {
			if (!((RecordHeaderParser)nextMessage).isOk()) {
				RecordHeaderParser auth = (RecordHeaderParser)nextMessage;
				if (auth.isCleartext()) {
					return new ZeroWriter();
				}
				if (auth.isMd5()) {
					return new Md5Writer(auth.getData());
				}
				if (auth.isSspi()) {
					return new SspiWriter(auth.getData());
				}
				if (auth.requiresEmptyResponse()) {
					return NullWriter.INSTANCE;
				}
				if (auth.isSasl()) {
					return new SaslWriter(auth.getData());
				}
				if (auth.isSaslContinue()) {
					return new SaslContinueWriter(auth.getData());
				}
				if (auth.isSaslFinal()) {
					// The final SASL data is stored on the context, and no new writer is produced
					// for it.
					ctx.setAuthData(auth.getData());
				} else {
					if (auth.isGss()) {
						return new GssWriter(auth.getData());
					}
					if (!auth.isGssContinue()) {
						if (auth.isSecure()) {
							return new SecureWriter();
						}
						throw ErrorFactory.create(new ErrorBuilder(ErrorCategory.TCP, 65539, "Unsupported authorization method"));
					}
				}
			}
		} else if (nextMessage.getType().is(MessageCategory.BACKEND_KEY_DATA)) {
			this.processId = ((ParamStatus)nextMessage).getProcessId();
			this.secretKey = ((ParamStatus)nextMessage).getSecretKey();
			ctx.setProcessId(this.processId);
			ctx.setSecretKey(this.secretKey);
		} else if (nextMessage.getType().is(MessageCategory.PARAMETER_STATUS)) {
			String key = ((ParamValue)nextMessage).getName();
			String val = ((ParamValue)nextMessage).getValue();
			// A timezone parameter, in any letter case, is stored under the key servertimezone.
			if (StringUtils.equalsIgnoreCase(key, "timezone")) {
				key = "servertimezone";
			}
			this.parameters.add(new String[] { key, val });
		} else if (nextMessage.getType().is(MessageCategory.NO_DATA) || nextMessage.getType().is(MessageCategory.READY_FOR_QUERY)) {
			return null;
		}
		// Every other reply yields null for typed handshakes and the shared NullWriter for untyped
		// ones.
		return this.typed ? null : NullWriter.INSTANCE;
	}

	@Override
	public String toString()
	{
		return "Handshake";
	}
}
