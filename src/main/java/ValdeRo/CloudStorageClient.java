package ValdeRo;

import java.util.Vector;

/**
 * The engine of a cloud storage client ({@link ClientSettings}): its settings (bucket, folder,
 * region, endpoint, provider...), its proxy and authentication settings, the request options
 * and the payload.
 */
class CloudStorageClient extends ProtocolEngine {

	private final ProtocolEngine proxy;
	private final ProtocolEngine auth;
	private final Vector<RequestOption> options = new Vector<RequestOption>();
	private byte[] payload = new byte[0];

	public CloudStorageClient(Object events, Object owner) {
		super(events, owner);
		proxy = new ProtocolEngine(events, owner);
		auth = new ProtocolEngine(events, owner);
	}

	/** The proxy settings (type, user, password, port, workstation). */
	public ProtocolEngine getProxy() {
		return proxy;
	}

	/** The authentication settings (type, user, password, level, mode, domain). */
	public ProtocolEngine getAuth() {
		return auth;
	}

	/** Adds a request option (a path prefix, or an indexed query option). */
	public void addOption(RequestOption option) {
		options.add(option);
	}

	/** Sets or reads a setting; see {@link #config}. */
	public String evaluate(String setting) {
		return config(setting);
	}

	public byte[] getPayload() {
		return payload;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload == null ? new byte[0] : payload;
	}

	public String getBucketName() {
		return config("Bucket");
	}

	public void setBucket(String value) { set("Bucket", value); }

	public void setFolder(String value) { set("Folder", value); }

	public void setRegion(String value) { set("Region", value); }

	public void setEndpoint(String value) { set("Endpoint", value); }

	public void setUseSsl(boolean value) { set("UseSsl", value); }

	public void setProvider(int value) { set("Provider", value); }

	public void setConnectionCount(int value) { set("ConnectionCount", value); }

	public void setMaxKeys(int value) { set("MaxKeys", value); }
}
