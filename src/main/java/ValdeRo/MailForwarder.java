package ValdeRo;

public class MailForwarder implements MailEvents {
	private MailObject m_obj = null;
	private MailListener m_listener = null;

	public MailForwarder() {
		this(null);
	}

	public MailForwarder(MailListener listener) {
		this(listener, null);
	}

	public MailForwarder(MailListener listener, Object parent) {
		m_listener = listener;
		try {
			m_obj = new MailObject(this, (parent == null ? this : parent));
			m_obj.initializing = true;
			m_obj.setActive(false);
			m_obj.setMode(0);
			m_obj.setSecure(false);
			m_obj.setServer("");
			m_obj.setMailbox("Inbox");
			m_obj.setUser("");
			m_obj.setPassword("");
			m_obj.setReadOnly(false);
			m_obj.setCertificate("");
			m_obj.setHashAlgorithm("SHA256");
			m_obj.setCertificatePassword("");
			m_obj.setPort(0);
			m_obj.setRetryCount(3);
			m_obj.setTimeout(60);
			m_obj.setProxy("");
		}

		catch (AsnException ex) {
		}

		m_obj.initializing = false;
	}

	public void addLine(String value) {
		try {
			m_obj.add(new MailEntry(value));
		} catch (AsnException ex) {
			throw new SqlConnectionException(ex);
		}
	}

	public void addEntry(int priority, String name, String address, String type) {
		try {
			m_obj.add(new MailEntry(priority, name, address, type));
		} catch (AsnException ex) {
			throw new SqlConnectionException(ex);
		}
	}

	public String getValue(String itemName) {
		try {
			return m_obj.getValue(itemName);
		} catch (AsnException ex) {
			throw new SqlConnectionException(ex);
		}
	}

	@Override
	public void onCommand(String command, int seqNum, String uid) {
		if (m_listener != null)
			m_listener.onCommand(command, seqNum, uid);
	}

	@Override
	public void onMessageCount(int seqNum) {
		if (m_listener != null)
			m_listener.onMessageCount(seqNum);
	}

	@Override
	public void onHeader(String name, String value) {
		if (m_listener != null)
			m_listener.onHeader(name, value);
	}

	@Override
	public void onConfirm(String str, boolean[] v) {
		if (m_listener != null)
			m_listener.onConfirm(str, v);
	}

	@Override
	public void onSignature(String payload, String sig, String alg) {
		if (m_listener != null)
			m_listener.onSignature(payload, sig, alg);
	}

	@Override
	public void onKeyPair(String priKey, String pubKey, String certificate) {
		if (m_listener != null)
			m_listener.onKeyPair(priKey, pubKey, certificate);
	}

	@Override
	public void onCertificateRequest(String name, String countryName, String state, String location, String address, long days) {
		if (m_listener != null)
			m_listener.onCertificateRequest(name, countryName, state, location, address, days);
	}

	@Override
	public void onCertificateInfo(String certificate, long index, String country, String state, String location, String sig, String altName, String validToDate, String validFromDate) {
		if (m_listener != null)
			m_listener.onCertificateInfo(certificate, index, country, state, location, sig, altName, validToDate, validFromDate);
	}

	@Override
	public void onData(int seqNum, String data) {
		if (m_listener != null)
			m_listener.onData(seqNum, data);
	}

	@Override
	public void onVerify(byte[] payload, String sig, String encryptionType, String certificate, boolean[] v1) {
		if (m_listener != null)
			m_listener.onVerify(payload, sig, encryptionType, certificate, v1);
	}

	@Override
	public void onError(String errorText) {
		if (m_listener != null)
			m_listener.onError(errorText);
	}

	@Override
	public void onMessage(int seqNum) {
		if (m_listener != null)
			m_listener.onMessage(seqNum);
	}

	@Override
	public void onBlocked(int mailBlockingLimit, long seqNum, int mailBlockingCounter, String errorText) {
		if (m_listener != null)
			m_listener.onBlocked(mailBlockingLimit, seqNum, mailBlockingCounter, errorText);
	}

} // MailForwarder
