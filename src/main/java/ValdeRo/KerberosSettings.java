package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The Kerberos settings of a connection: the user and the ways to authenticate it (password,
 * keytab, ticket cache), the realms and KDCs of the user and of the service, the service
 * principal name and the transport.
 */
class KerberosSettings
{
	/** The encryption types asked for when the settings give none. */
	static final String DEFAULT_ENCRYPTION_TYPES = "aes256-cts-hmac-sha1-96,aes128-cts-hmac-sha1-96,rc4-hmac";

	private String user;
	private String password;
	private String keytabFile;
	private String cacheFile;
	private String userRealm;
	private String serviceRealm;
	private String spn;
	private final List<String> userKdcs = new ArrayList<String>();
	private final List<String> serviceKdcs = new ArrayList<String>();
	private final ArrayList<IntermediateRealm> intermediateRealms = new ArrayList<IntermediateRealm>();
	private String encryptionTypes;
	private boolean useTcp;
	private boolean useKdcOptions;
	private int maxRetryCount;
	private int logLevel;

	/**
	 * Reads the settings: KerberosUser (else User), Password, KerberosRealm, KerberosKDC,
	 * KerberosSPN (else postgres/Server), KerberosServiceRealm, KerberosServiceKDC,
	 * KerberosKeytabFile, KerberosTicketCache, KerberosEncryptionTypes, KerberosUseTCP,
	 * KerberosIntermediateRealms (realm=host:port;...), Verbosity.
	 */
	public static KerberosSettings fromSettings(NormalizationOptions settings)
	{
		KerberosSettings k = new KerberosSettings();
		String user = StringUtils.defaultIfEmpty(settings.a("KerberosUser"), settings.a("User"));
		String realm = settings.a("KerberosRealm");
		if (user != null && user.indexOf('@') > 0) {
			if (StringUtils.isNullOrEmpty(realm)) {
				realm = user.substring(user.indexOf('@') + 1);
			}
		}
		// the principal: user@REALM
		k.user = user != null && user.indexOf('@') < 0 && !StringUtils.isNullOrEmpty(realm) ? user + "@" + realm.trim() : user;
		k.password = settings.a("Password");
		k.keytabFile = settings.a("KerberosKeytabFile");
		k.cacheFile = settings.a("KerberosTicketCache");
		k.userRealm = realm == null ? "" : realm.trim();
		k.serviceRealm = StringUtils.defaultIfEmpty(settings.a("KerberosServiceRealm"), k.userRealm).trim();
		String spn = settings.a("KerberosSPN");
		if (StringUtils.isNullOrEmpty(spn)) {
			spn = "postgres/" + StringUtils.defaultIfEmpty(settings.a("Server"), "localhost");
		}
		k.spn = spn.trim();
		addKdcs(k.userKdcs, settings.a("KerberosKDC"));
		addKdcs(k.serviceKdcs, settings.a("KerberosServiceKDC"));
		if (k.serviceKdcs.isEmpty()) {
			k.serviceKdcs.addAll(k.userKdcs);
		}
		String realms = settings.a("KerberosIntermediateRealms");
		if (!StringUtils.isNullOrEmpty(realms)) {
			for (String item : StringUtils.split(realms, true, ";")) {
				int eq = item.indexOf('=');
				if (eq <= 0) {
					continue;
				}
				String hostPort = item.substring(eq + 1).trim();
				int colon = hostPort.lastIndexOf(':');
				String host = colon > 0 ? hostPort.substring(0, colon) : hostPort;
				int port = colon > 0 ? StringUtils.parseInt(hostPort.substring(colon + 1), 88) : 88;
				k.intermediateRealms.add(new IntermediateRealm(item.substring(0, eq).trim(), host, port));
			}
		}
		k.encryptionTypes = settings.a("KerberosEncryptionTypes");
		k.useTcp = StringUtils.toBoolean(settings.a("KerberosUseTCP"), false);
		k.useKdcOptions = StringUtils.toBoolean(settings.a("KerberosForwardable"), false);
		k.maxRetryCount = StringUtils.parseInt(settings.a("KerberosMaxRetryCount"), 0);
		k.logLevel = StringUtils.parseInt(settings.a("Verbosity"), 1);
		return k;
	}

	private static void addKdcs(List<String> list, String value)
	{
		if (StringUtils.isNullOrEmpty(value)) {
			return;
		}
		for (String kdc : value.split("[;,]")) {
			if (kdc.trim().length() > 0) {
				list.add(kdc.trim());
			}
		}
	}

	/** Returns the user's principal (user@REALM when the realm is known). */
	public String getUser()
	{
		return user;
	}

	public String getPassword()
	{
		return password;
	}

	/** Returns the secret the user logs in with: the password (empty when none is set). */
	public String getCredential()
	{
		return password == null ? "" : password;
	}

	public String getKeytabFile()
	{
		return keytabFile;
	}

	public String getCacheFile()
	{
		return cacheFile;
	}

	public String getUserRealm()
	{
		return userRealm;
	}

	public String getServiceRealm()
	{
		return serviceRealm;
	}

	/** Returns the realm the service is known in (the service realm, else the user's). */
	public String getServiceName()
	{
		return StringUtils.isNullOrEmpty(serviceRealm) ? userRealm : serviceRealm;
	}

	public String getSpn()
	{
		return spn;
	}

	/** Returns the KDCs of the user's realm ("host" or "host:port"). */
	public List<String> getUserKdcs()
	{
		return userKdcs;
	}

	/** Returns the KDCs of the service's realm ("host" or "host:port"). */
	public List<String> getServiceKdcs()
	{
		return serviceKdcs;
	}

	public ArrayList<IntermediateRealm> getIntermediateRealms()
	{
		return intermediateRealms;
	}

	public String getEncryptionTypes()
	{
		return encryptionTypes;
	}

	public void setEncryptionTypes(String encryptionTypes)
	{
		this.encryptionTypes = encryptionTypes;
	}

	public String getDefaultEncryptionTypes()
	{
		return DEFAULT_ENCRYPTION_TYPES;
	}

	/** Tells whether the KDC is reached over TCP (else UDP first). */
	public boolean useTcp()
	{
		return useTcp;
	}

	/** Tells whether forwardable tickets are asked for. */
	public boolean useKdcOptions()
	{
		return useKdcOptions;
	}

	public int getMaxRetryCount()
	{
		return maxRetryCount;
	}

	public int getLogLevel()
	{
		return logLevel;
	}
}
