/*
 * Wraps a CloudStorageClient as a settings object and relays the client's events to an optional
 * listener. The constructor builds the client with default values, and the setters then pass
 * single values through to the client, its proxy or its auth object. Every setter, plus
 * getBucketName and encodeValue, turns an Asn1Exception from the client into an unchecked
 * SqlConnectionException, so callers need not declare it. The string forms of the enum setters map
 * names to integer codes, ignoring case, and pass them on to the matching code setter. Every event
 * callback forwards only when a listener is set.
 */
package ValdeRo;

/**
 *	Client communication settings
 */
public class ClientSettings implements DriverBase {
	/**
	 * Created in the constructor; every setter and getter goes through it.
	 */
	private CloudStorageClient client = null;
	/**
	 * May stay null, in which case every event is dropped.
	 */
	private ClientSettingsListener listener = null;

	/**
	 * Chains down to the three-argument constructor with a null listener and a null core.
	 */
	public ClientSettings() {
		this((ClientSettingsListener)null);	
	}

	public ClientSettings(ClientSettingsListener listener) {
		this(listener, null);	
	}

	/**
	 * When core is null, this object is handed to the client in its place, so the client always
	 * gets a non-null core argument.
	 */
	public ClientSettings(ClientSettingsListener listener, Object core) {
		this.listener = listener;
		try {
			client = new CloudStorageClient(this, (core == null ? this : core));
			// The initializing flag is true only while the defaults below are applied.
			client.initializing = true;
			client.setEnabled(false);
			client.setProxyHost("");
			client.setLocalPort(0);
			client.setDomain("");
			client.setRetryCount(0);
			client.setMaxKeys(0);
			client.setStartByte(0);
			client.setLocalHost("");
			client.setUseSsl(false);
			client.setRegion("us-east-1");
			client.setEndpoint("");
			client.setConnectionCount(0);
			// Defaults: client disabled, empty host, domain and endpoint strings, zero counts and
			// ports, SSL off, a fixed region, and a timeout of 60.
			client.setTimeout(60);
		} catch(Asn1Exception E) {
		}
		// Runs even when a default setter above threw, because the Asn1Exception is caught and
		// ignored, so the client never stays in its initializing state.
		client.initializing = false;
	}

	/**
	 * Set proxy host
	 */
	public void setProxyHost(String rhs) {
		try {
			// Like every setter here, an Asn1Exception from the client surfaces as
			// SqlConnectionException.
			client.setProxyHost(rhs);
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}
	
	/**
	 * Set proxy domain
	 */
	public void setDomain(String rhs) {
		try {
			client.setDomain(rhs);
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}
	
	/**
	 * Set proxy type as a code
	 */
	public void setProxyTypeCode(int rhs) {
		try {
			// Sets the type on the client's proxy object, not on the client itself.
			client.getProxy().setType(rhs);
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}

	/**
	 * Set proxy type as a string
	 */
	public void setProxyType(String rhs) {
		try {
			// A null name is rejected, as is any name outside NONE, TUNNEL, SOCKS4, SOCKS5 and
			// SOCKS4A, which map to codes 0, 1, 2, 3 and 10. For example, "socks4a" matches
			// case-insensitively and yields 10.
			if (rhs == null) throw new Asn1Exception("The Enum string value can't be null.");
			if (rhs.equalsIgnoreCase("NONE")) {
				this.setProxyTypeCode(0);
			}
			else if (rhs.equalsIgnoreCase("TUNNEL")) {
				this.setProxyTypeCode(1);
			}
			else if (rhs.equalsIgnoreCase("SOCKS4")) {
				this.setProxyTypeCode(2);
			}
			else if (rhs.equalsIgnoreCase("SOCKS5")) {
				this.setProxyTypeCode(3);
			}
			else if (rhs.equalsIgnoreCase("SOCKS4A")) {
				this.setProxyTypeCode(10);
			}
			else throw new Asn1Exception("The Enum string value '" + rhs + "' is invalid.");
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}
	
	/**
	 * Set proxy username
	 */
	public void setProxyUsername(String rhs) {
		try {
			client.getProxy().setUser(rhs);
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}
	
	/**
	 * Set proxy password
	 */
	public void setProxyPassword(String rhs) {
		try {
			client.getProxy().setPassword(rhs);
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}
	
	/**
	 * Set proxy port
	 */
	public void setProxyPort(int rhs) {
		try {
			client.getProxy().setPort(rhs);
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}

	/**
	 * Workstation name
	 */
	public void setProxyWorkstation(String rhs) {
		try {
			client.getProxy().setWorkstation(rhs);
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}

	/**
	 * Payload
	 */
	public byte[] getPayload() {
		// Returns whatever array the client holds, without the copy that setPayload makes.
		return client.getPayload();
	}
	
	/**
	 * Payload
	 */
	public void setPayload(byte[] rhs) {
		try {
			// The array is cloned, so later changes to the caller's array do not reach the stored
			// payload; null is passed on as null.
			client.setPayload(rhs == null ? null : (byte[])((byte[])rhs).clone());
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}

	/**
	 * Use Secure Sockets Layer
	 */
	public void setUseSsl(boolean rhs) {
		try {
			client.setUseSsl(rhs);
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}
	
	/**
	 * Authentication type as a code
	 */
	public void setAuthTypeCode(int rhs) {
		try {
			client.getAuth().setType(rhs);
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}

	/**
	 * Authentication type
	 */
	public void setAuthType(String rhs) {
		try {
			// Maps BASIC, DIGEST, PROPRIETARY, NONE, NTLM and NEGOTIATE to codes 0 through 5 in
			// that order; null or any other name throws.
			if (rhs == null) throw new Asn1Exception("The Enum string value can't be null.");
			if (rhs.equalsIgnoreCase("BASIC")) {
				this.setAuthTypeCode(0);
			}
			else if (rhs.equalsIgnoreCase("DIGEST")) {
				this.setAuthTypeCode(1);
			}
			else if (rhs.equalsIgnoreCase("PROPRIETARY")) {
				this.setAuthTypeCode(2);
			}
			else if (rhs.equalsIgnoreCase("NONE")) {
				this.setAuthTypeCode(3);
			}
			else if (rhs.equalsIgnoreCase("NTLM")) {
				this.setAuthTypeCode(4);
			}
			else if (rhs.equalsIgnoreCase("NEGOTIATE")) {
				this.setAuthTypeCode(5);
			}
			else throw new Asn1Exception("The Enum string value '" + rhs + "' is invalid.");
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}

	/**
	 * Send credentials preemptively
	 */
	public void setAuthPreemptive(boolean rhs) {
		try {
			client.getAuth().setPreemptive(rhs);
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}
	
	/**
	 * Username
	 */
	public void setAuthUsername(String rhs) {
		try {
			client.getAuth().setUser(rhs);
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}

	/**
	 * Auth level
	 */
	public void setAuthLevel(int rhs) {
		try {
			client.getAuth().setLevel(rhs);
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}

	/**
	 * Password
	 */
	public void setAuthPassword(String rhs) {
		try {
			client.getAuth().setPassword(rhs);
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}
	
	/**
	 * Authentication mode as a code
	 */
	public void setAuthModeCode(int rhs) {
		try {
			client.getAuth().setMode(rhs);
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}

	/**
	 * Authentication mode
	 */
	public void setAuthMode(String rhs) {
		try {
			// Maps AUTOMATIC, ALWAYS, NEVER and TUNNEL to codes 0 through 3; null or any other
			// name throws.
			if (rhs == null) throw new Asn1Exception("The Enum string value can't be null.");
			if (rhs.equalsIgnoreCase("AUTOMATIC")) {
				this.setAuthModeCode(0);
			}
			else if (rhs.equalsIgnoreCase("ALWAYS")) {
				this.setAuthModeCode(1);
			}
			else if (rhs.equalsIgnoreCase("NEVER")) {
				this.setAuthModeCode(2);
			}
			else if (rhs.equalsIgnoreCase("TUNNEL")) {
				this.setAuthModeCode(3);
			}
			else throw new Asn1Exception("The Enum string value '" + rhs + "' is invalid.");
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}

	/**
	 * Domain
	 */
	public void setAuthDomain(String rhs) {
		try {
			client.getAuth().setDomain(rhs);
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}
	
	/**
	 * Region
	 */
	public void setRegion(String rhs) {
		try {
			client.setRegion(rhs);
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}

	/**
	 * Endpoint
	 */
	public void setEndpoint(String rhs) {
		try {
			client.setEndpoint(rhs);
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}
	
	/**
	 * Cloud storage provider as a code
	 */
	public void setProviderCode(int rhs) {
		try {
			client.setProvider(rhs);
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}

	/**
	 * Cloud storage provider
	 */
	public void setProvider(String rhs) {
		try {
			// Thirteen named providers map in order to codes 0 through 12, and CUSTOM maps to 255;
			// null or an unmatched name throws.
			if (rhs == null) throw new Asn1Exception("The Enum string value can't be null.");
			if (rhs.equalsIgnoreCase("AMAZON_S3")) {
				this.setProviderCode(0);
			}
			else if (rhs.equalsIgnoreCase("DIGITAL_OCEAN")) {
				this.setProviderCode(1);
			}
			else if (rhs.equalsIgnoreCase("GOOGLE_STORAGE")) {
				this.setProviderCode(2);
			}
			else if (rhs.equalsIgnoreCase("WASABI")) {
				this.setProviderCode(3);
			}
			else if (rhs.equalsIgnoreCase("BACKBLAZE_B2")) {
				this.setProviderCode(4);
			}
			else if (rhs.equalsIgnoreCase("HUAWEI")) {
				this.setProviderCode(5);
			}
			else if (rhs.equalsIgnoreCase("ALIBABA")) {
				this.setProviderCode(6);
			}
			else if (rhs.equalsIgnoreCase("IBM")) {
				this.setProviderCode(7);
			}
			else if (rhs.equalsIgnoreCase("ORACLE")) {
				this.setProviderCode(8);
			}
			else if (rhs.equalsIgnoreCase("LINODE")) {
				this.setProviderCode(9);
			}
			else if (rhs.equalsIgnoreCase("CLOUDFLARE_R2")) {
				this.setProviderCode(10);
			}
			else if (rhs.equalsIgnoreCase("SEAGATE_LYVE_CLOUD")) {
				this.setProviderCode(11);
			}
			else if (rhs.equalsIgnoreCase("OORT_DSS")) {
				this.setProviderCode(12);
			}
			else if (rhs.equalsIgnoreCase("CUSTOM")) {
				this.setProviderCode(255);
			}
			else throw new Asn1Exception("The Enum string value '" + rhs + "' is invalid.");
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}

	public void setPathPrefix(String rhs) {
		try {
			// The prefix goes to the client as a RequestOption built from the single string rather
			// than through a setter.
			client.addOption(new RequestOption(rhs));
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}

	public void setQueryOption(int index, String name, String value, String desc) {
		try {
			// Index, name, value and description are wrapped in one RequestOption and handed to
			// addOption.
			client.addOption(new RequestOption(index, name, value, desc));
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}
	
	public void setConnectionCount(int rhs) {
		try {
			client.setConnectionCount(rhs);
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}
	
	public void setTimeoutSeconds(int rhs) {
		try {
			// The value is passed to the client's setTimeout unchanged.
			client.setTimeout(rhs);
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}

	public String encodeValue(String rhs) {
		try {
			// Returns the client's evaluation of the string; failures surface as
			// SqlConnectionException.
			return client.evaluate(rhs);
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}

	/**
	 * Bucket
	 */
	public void setBucket(String rhs) {
		try {
			client.setBucket(rhs);
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}
	
	/**
	 * Bucket name
	 */
	public String getBucketName() {
		try {
			// Even this getter can fail in the client, so it carries the same exception
			// conversion.
			return client.getBucketName();
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}
	
	/**
	 * Folder
	 */
	public void setFolder(String rhs) {
		try {
			client.setFolder(rhs);
		} catch(Asn1Exception E) {
			throw new SqlConnectionException(E);
		}
	}

	@Override
	public void onRefresh(int milliseconds) {
		// Like every callback below, this is a silent no-op when no listener was supplied.
		if (this.listener != null) {
			this.listener.onRefresh(milliseconds);
		}
	}

	@Override
	public void onNextChunk(int limit, String uri) {
		if (this.listener != null) {
			this.listener.onNextChunk(limit, uri);
		}
	}

	/**
	 * @param exclude Set to override the item inclusion
	 */
	@Override
	public void onFilter(int index, int level, boolean[] exclude) {
		// The exclude array is passed by reference, so a listener that writes into it changes what
		// the caller reads back.
		if (this.listener != null) {
			this.listener.onFilter(index, level, exclude);
		}
	}

	@Override
	public void onLogLine(String path, String line) {
		if (this.listener != null) {
			this.listener.onLogLine(path, line);
		}
	}

	@Override
	public void onSection(int index, String key, String value) {
		if (this.listener != null) {
			this.listener.onSection(index, key, value);
		}
	}

	@Override
	public void onListItem(int index, String name, String date, long size, String owner, String tag, String details) {
		if (this.listener != null) {
			this.listener.onListItem(index, name, date, size, owner, tag, details);
		}
	}

	@Override
	public void onDirectoryLine(int index, long id, long length, int date) {
		if (this.listener != null) {
			this.listener.onDirectoryLine(index, id, length, date);
		}
	}

	@Override
	public void onEntry(byte[] data, String key, String value, String extra, boolean[] file) {
		// The file array is forwarded by reference, so writes by the listener reach the caller.
		if (this.listener != null) {
			this.listener.onEntry(data, key, value, extra, file);
		}
	}

	@Override
	public void onEventLog(String value) {
		if (this.listener != null) {
			this.listener.onEventLog(value);
		}
	}

	@Override
	public void onBeforeBlock(int num) {
		if (this.listener != null) {
			this.listener.onBeforeBlock(num);
		}
	}

	@Override
	public void onBlock(int num, long size, int bytes, byte[] data) {
		// The data buffer is forwarded as-is, together with the block number, size and byte count.
		if (this.listener != null) {
			this.listener.onBlock(num, size, bytes, data);
		}
	}
}
