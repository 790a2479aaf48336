/*
 * Builds the startup message as a list of byte parts. It adds user, database and client_encoding,
 * then optional idp_type and compression settings, then any runtime parameters. Each is written as
 * a key part followed by a value part, and the list ends with a terminator. A header part with the
 * protocol version is added last, and the method returns the sum of the bytes each part reports.
 */
package ValdeRo;

import java.util.List;

/**
 * \brief 시작 메시지 초기화 시 적용되는 상수를 전달
 */

class StartupMessage extends AbstractEncodedWriter {

	private int protocolVersion;
	
	public StartupMessage() {
		// The default constructor passes a fixed protocol version value, which is later written
		// into the header.
		this(0x30000);
	}
	
	protected StartupMessage(int protocolVersion) {
		this.protocolVersion = protocolVersion;
	}
	
	@Override
	public Message getMessageFormat() {
		return MessageTypes.STARTUP;
	}
	
	@Override
	protected int collectParts(List<byte[]> output, AbstractResult context) throws Exception {
		int totalBytes = 0;
		
		// -----------------------------------------------------------------------
		// \details var-length parameter: user-name + NULL
		totalBytes = totalBytes + writeParam("user"            , context.getConnectionSettings().getUser(), output); // user
		// -----------------------------------------------------------------------
		
		
		// -----------------------------------------------------------------------
		// \details var-length parameter: database-id + NULL (option)
		String database = context.getConnectionSettings().getDatabase();
		String schema = context.getConnectionSettings().getSchema();
		
		// When a schema is set, the database parameter becomes schema + "." + database, for
		// example "s" and "d" give "s.d".
		totalBytes = totalBytes + writeParam("database"        , StringUtils.isEmpty(schema)?database:(schema+"."+database), output); // DB ID
		// -----------------------------------------------------------------------
		
		// -----------------------------------------------------------------------
		// \details translation setup
		totalBytes = totalBytes + writeParam("client_encoding" , context.getConnectionSettings().getClientEncoding(), output); // client encoding
		// -----------------------------------------------------------------------
		
		if(ProviderSetup.loaded){
			final DriverProperties parameters  = context.getConnectionSettings().getDriverProperties();
			String sAuthSchem = parameters.getProperty("authscheme");
			// Either Azure AD scheme sends the same idp_type value.
			if(StringUtils.isEqual(sAuthSchem, "AzureAD") || StringUtils.isEqual(sAuthSchem, "AzureADPKCE")) {
				totalBytes = totalBytes + writeParam("idp_type"  , "AzureAD", output);
			}
			
			// LZ4 compression is requested only when the lz4compression driver property is true;
			// it defaults to false.
			boolean bLz4Compression = parameters.getBoolean("lz4compression", false);
			if(bLz4Compression)
				totalBytes = totalBytes + writeParam("_pq_.compression"  , "lz4", output);
		}
		
		// \details additional runtime parameters
		List<String[]> runtimeParams = context.getConnectionSettings().getRuntimeParameters();
		// Each runtime entry is read as a key at index 0 and a value at index 1, in list order.
		if(runtimeParams != null)
			for(String[] param : runtimeParams)
				totalBytes = totalBytes + writeParam(param[0], param[1], output);
		
		// The terminator closes the parameter list, so it must follow every parameter part.
		totalBytes = totalBytes + collectPart(output, terminator);
		
		// protocol version header
		totalBytes = totalBytes + addHeaderPart(output, toBytes(this.protocolVersion));
		
		return totalBytes;
	}
	
	/**
	 * A null or empty value drops the key as well and adds 0 bytes, so no pair is ever sent with
	 * an empty value.
	 */
	private int writeParam(String key, String value, List<byte[]> output) throws Exception{
		int totalBytes = 0;
		if(value!=null && !value.isEmpty()){
			totalBytes = totalBytes + collectPart(output, key);
			totalBytes = totalBytes + collectPart(output, value);
		}
		return totalBytes;
	}
}
