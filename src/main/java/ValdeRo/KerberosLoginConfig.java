/*
 * Builds a Kerberos ticket by configuring a KerberosClient through "Name=Value" strings. Settings
 * are read lazily into a KerberosSettings object. getConfigBytes then writes the client
 * configuration and applies the entries queued by addConfig. It logs in against user and service
 * KDC pairs until one pair succeeds, then returns the ticket bytes. The client and the credentials
 * object are shared across these steps, so a transport switch or a filled-in encryption type list
 * stays in effect for later attempts. Notices from the client arrive through the NoticeSink
 * methods and go to the logger when one is present.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KerberosLoginConfig implements NoticeSink
{
	private Logger2 logger;
	/**
	 * The single client that every configuration, login and ticket call goes through; process and
	 * getConfigEntry reach it directly.
	 */
	private KerberosClient config;
	private ArrayList<String> extraConfig;
	/**
	 * Filled on first use by loadCredentials and kept afterwards.
	 */
	private KerberosSettings credentials = null;
	private NormalizationOptions settings;

	public KerberosLoginConfig( NormalizationOptions credentials )
	{
		config = new KerberosClient();
		settings = credentials;
		logger = credentials.getMetaData();
	}

	public byte[] getConfigBytes() throws Exception
	{
		// loadCredentials must run first, because writeConfig and buildTicket both read the
		// credentials it sets.
		loadCredentials();
		writeConfig();
		return buildTicket();
	}

	public KerberosSettings getCredentials() throws Exception
	{
		loadCredentials();
		return credentials;
	}

	public String getConfigEntry( String key )
	{
		return config.config( key );
	}

	@Override
	public void onNotice( int level, String message )
	{
		if( logger != null )
		{
			// The client's level goes into the message text, while the entry itself is logged at
			// level 0.
			logger.log( 0, LogCategory.AUTHENTICATION, "Error code: " + level + "Error message: " + message );
		}
	}

	@Override
	public void onNoticeDetail( int level, String message, String detail )
	{
		if( logger != null )
		{
			logger.log( level, LogCategory.AUTHENTICATION, message );
		}
	}

	@Override
	public void onWarning( int level, String message )
	{
		if( logger != null )
		{
			// Warnings are logged at level 3 whatever level the client reports.
			logger.log( 3, LogCategory.AUTHENTICATION, message );
		}
	}

	private KerberosSettings loadCredentials() throws Exception
	{
		if( credentials == null )
		{
			// With no settings the credentials stay null, and the next call tries again.
			if( settings != null )
			{
				credentials = KerberosSettings.fromSettings( settings );
			}
		}

		return credentials;
	}

	private void writeConfig() throws Exception
	{
		config.setListener( this );
		StringBuilder msg = new StringBuilder();

		// A log level of 3 or above also turns on packet logging in the client.
		if( credentials.getLogLevel() >= 3 )
		{
			config.config( "LogLevel=" + 3 );
			config.config( "LogKerberosPackets=true" );
		}

		msg.append( "KerberosUser: " + credentials.getUser() + ", " + "Kerberos AuthType: " );

		String keyTabFile = credentials.getKeytabFile();
		String credFile = credentials.getCacheFile();

		// Credential source priority: a cache file that exists, then a keytab file that exists,
		// then the password.
		if( StringUtils.isEmpty( credFile ) || !StringUtils.fileExists( credFile ) )
		{
			if( StringUtils.isEmpty( keyTabFile ) || !StringUtils.fileExists( keyTabFile ) )
			{
				config.setCredential( credentials.getPassword() );
				msg.append( "Password" + ", " );
			}
			else
			{
				config.config( "KerberosKeytabFile=" + keyTabFile );
				msg.append( "Keytab File [" + keyTabFile + "], " );
			}
		}
		else
		{
			config.config( "CredentialsCacheFile=" + credFile );
			msg.append( "Credentials Cache File [" + credFile + "], " );
		}

		String userRealm = credentials.getUserRealm();
		String serviceRealm = credentials.getServiceRealm();
		String spn = credentials.getSpn();

		// a bare SPN gets the service realm, or the user realm when none is set
		if( spn.indexOf( '@' ) < 0 )
		{
			if( !StringUtils.isEmpty( serviceRealm ) )
			{
				spn += "@" + serviceRealm;
				config.config( "TGSRealm=" + serviceRealm );
			}
			else
			{
				spn = spn + "@" + userRealm;
			}
		}

		msg.append( "KerberosServiceSPN: " + spn + ", " );

		// The realm is logged but cut off before setSpn, so HTTP/db with service realm R is logged
		// as HTTP/db@R and passed on as HTTP/db. An '@' at position 0 is not cut.
		if( spn.indexOf( '@' ) > 0 )
		{
			spn = spn.substring( 0, spn.indexOf( '@' ) );
		}

		config.setSpn( spn );
		config.setUser( credentials.getUser() );
		config.setCredential( credentials.getCredential() );

		if( credentials.getMaxRetryCount() > 0 )
		{
			config.config( "MaxAuthRetryCount=" + credentials.getMaxRetryCount() );
		}

		if( credentials.useTcp() )
		{
			config.config( "USETCP=True" );
		}
		else
		{
			config.config( "USETCP=False" );
		}

		config.config( "DetectThreadInterrupt=true" );

		if( credentials.useKdcOptions() )
		{
			config.config( "KDCOptions=0x40000000" );
		}

		// An empty encryption type list is replaced by the defaults and stored back into
		// credentials, so later reads see the defaults.
		if( StringUtils.isEmpty( credentials.getEncryptionTypes() ) )
		{
			credentials.setEncryptionTypes( credentials.getDefaultEncryptionTypes() );
		}

		config.config( "KerberosEncryptionTypes=" + credentials.getEncryptionTypes() );
		msg.append( "Kerberos encryption types: " + credentials.getEncryptionTypes() );
		if( logger != null )
		{
			logger.log( 2, LogCategory.AUTHENTICATION, msg.toString() );
		}

		ArrayList<IntermediateRealm> array = credentials.getIntermediateRealms();

		// After the count, each intermediate realm is written as indexed realm, host and port
		// entries.
		if( array != null && array.size() > 0 )
		{
			config.config( "IntermediateTGSCount=" + array.size() );

			for( int i = 0; i < array.size(); i++ )
			{
				IntermediateRealm kdc = ( IntermediateRealm )array.get( i );

				config.config( "IntermediateTGSRealms[" + i + "]=" + kdc.realm );
				config.config( "IntermediateTGSKDCHosts[" + i + "]=" + kdc.host );
				config.config( "IntermediateTGSKDCPorts[" + i + "]=" + kdc.port );

				if( logger != null )
				{
					logger.log( 3, LogCategory.AUTHENTICATION, "Config intermediate realm {0}, Host: {1}:{2}.",
							kdc.realm, kdc.host, StringUtils.toText( kdc.port ) );
				}
			}
		}
	}

	/**
	 * Adds a setting of the Kerberos client ("Name=Value") that is applied when the ticket is
	 * built, such as the GSS checksum of the token.
	 */
	public void addConfig( String entry )
	{
		if( extraConfig == null )
		{
			extraConfig = new ArrayList<String>();
		}
		extraConfig.add( entry );
	}

	/**
	 * Runs a command of the Kerberos client or reads one of its values: "Name=Value" sets or
	 * runs (ParseAPRep=..., GSSCalcChecksum=...), "Name" reads (Base64SubKey, APEType,
	 * ApReqSequenceNumber ...).
	 *
	 * @return the result of the command or the value read
	 */
	public String process( String entry ) throws Exception
	{
		return config.config( entry );
	}

	private void log( String message, int code )
	{
		if( logger != null )
		{
			logger.log( code, LogCategory.AUTHENTICATION, message );
		}
	}

	private byte[] buildTicket() throws Exception
	{
		// Queued entries reach the client after the settings from writeConfig and before any
		// login.
		if( extraConfig != null && !extraConfig.isEmpty() )
		{
			Iterator<String> iterator = extraConfig.iterator();
			while( iterator.hasNext() )
			{
				config.config( iterator.next() );
			}
		}

		List userKdcList = credentials.getUserKdcs();
		List serviceKdcList = credentials.getServiceKdcs();

		if( logger != null )
		{
			logger.log( 3, LogCategory.AUTHENTICATION, "User's KDC List: {0}.",
					StringUtils.join( ";", ( List )userKdcList ) );
			logger.log( 3, LogCategory.AUTHENTICATION, "Service's KDC List: {0}.",
					StringUtils.join( ";", ( List )serviceKdcList ) );
		}

		Exception exception = null;
		boolean found = false;
		// With one realm, each user KDC serves as both KDCs. Otherwise every user KDC is paired
		// with every service KDC in list order. The first pair whose login succeeds ends the
		// search.
		if( StringUtils.isSameText( credentials.getUserRealm(), credentials.getServiceRealm() ) )
		{
			Iterator userKdcIterator = userKdcList.iterator();
			while( userKdcIterator.hasNext() )
			{
				String userKdc = ( String )userKdcIterator.next();
				exception = tryKdc( userKdc, userKdc );
				if( exception == null )
				{
					break;
				}
			}
		}
		else
		{
			Iterator userKdcIterator = userKdcList.iterator();
			while( userKdcIterator.hasNext() )
			{
				String userKdc = ( String )userKdcIterator.next();
				Iterator serviceKdcIterator = serviceKdcList.iterator();

				while( serviceKdcIterator.hasNext() )
				{
					String serviceKdc = ( String )serviceKdcIterator.next();
					exception = tryKdc( userKdc, serviceKdc );
					if( exception == null )
					{
						found = true;
						break;
					}
				}

				if( found )
				{
					break;
				}
			}
		}

		// Only the exception from the last pair tried is reported, wrapped together with its
		// message.
		if( exception != null )
		{
			throw ErrorFactory.wrap( exception, new ErrorMessage.Builder()
					.detail( "Kerberos authentication failed : {0}",
							new Object[] { StringUtils.getMessage( exception ) } )
					.build() );
		}

		try
		{
			byte expectedSpn[] = config.getTicket();

			return expectedSpn;
		}
		catch( SqlConnectionException sqlException )
		{
			// A failure to fetch the ticket is reported to Diagnostics and gives a null result
			// instead of an exception.
			Diagnostics.report( sqlException );
			return null;
		}
	}

	/**
	 * Returns null when a login succeeds; otherwise returns the exception from the last attempt.
	 */
	private Exception tryKdc( String userKdc, String serviceKdc ) throws Exception
	{
		Exception exception = null;
		boolean success = false;

		if( !success )
		{
			configureRealm( userKdc );
			configureService( serviceKdc );
		}

		// At most two login calls are made. A failed first call always leads to a second one,
		// whatever the error.
		int retryCount = 2;

		while( retryCount > 0 )
		{
			try
			{
				retryCount--;
				config.login();
				exception = null;
				break;
			}
			catch( Exception e )
			{
				Diagnostics.trace( e );
				exception = e;
				if( logger != null )
				{
					logger.log( 3, LogCategory.AUTHENTICATION, "Received Exception: " + StringUtils.getMessage( e ) );
				}

				if( e instanceof SqlConnectionException )
				{
					String errorDetails = StringUtils.getMessage( e );
					SqlConnectionException sqlException = ( SqlConnectionException )e;
					int errorCode = sqlException.getCode();

					// retry once over the other transport
					if( credentials.useTcp() )
					{
						// On TCP, every error code except 952 switches the client to UDP. On UDP,
						// a reply-too-big message switches it to TCP. The test reads the transport
						// configured in credentials, not the client's current setting.
						if( errorCode != 952 )
						{
							config.config( "USETCP=False" );
							continue;
						}
					}
					else if( StringUtils.contains( errorDetails, "KRB_ERR_REP_TOO_BIG", true ) ||
							StringUtils.contains( errorDetails, "KRB_ERR_RESPONSE_TOO_BIG", true ) )
					{
						config.config( "USETCP=True" );
						continue;
					}

					boolean isNetworkError = !credentials.useTcp() && errorCode == 201 && errorDetails.startsWith( "Timeout" );
					boolean isIntermediateKdcError = credentials.useTcp() && errorCode == 700 &&
							errorDetails.startsWith( "System error" ) && errorDetails.endsWith( config.getCredential() );
				}
			}
		}

		return exception;
	}

	/**
	 * Reads "host:port", with parseInt given 88 as its fallback, and a non-positive port also
	 * becomes 88. So "kdc1:750" gives port 750 and "kdc1" gives 88. A value that does not split
	 * into exactly two parts is used whole as the host.
	 */
	private void configureRealm( String realmInfo ) throws Exception
	{
		int port = 0;
		String[] parts = StringUtils.split( realmInfo, true, ":" );

		if( parts.length == 2 )
		{
			realmInfo = parts[0].trim();
			port = StringUtils.parseInt( parts[1].trim(), 88 );
		}

		if( port <= 0 )
		{
			port = 88;
		}

		config.setKdcHost( realmInfo );
		config.setKdcPort( port );

		log( "Using KDC for User Realm " + credentials.getUserRealm() + ": " + realmInfo, 2 );
	}

	/**
	 * Uses the same host and port rules as configureRealm, but sets the result through the
	 * TGSKDCHost and TGSKDCPort entries.
	 */
	private void configureService( String realmInfo ) throws Exception
	{
		int port = 0;
		String[] parts = StringUtils.split( realmInfo, true, ":" );

		if( parts.length == 2 )
		{
			realmInfo = parts[0].trim();
			port = StringUtils.parseInt( parts[1].trim(), 88 );
		}

		if( port <= 0 )
		{
			port = 88;
		}

		config.config( "TGSKDCHost=" + realmInfo );
		config.config( "TGSKDCPort=" + port );

		log( "Using KDC for Service Realm " + credentials.getServiceRealm() + ": " + realmInfo, 2 );
	}
}
