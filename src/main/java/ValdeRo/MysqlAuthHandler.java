package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Represents an object which handles MySQL authentication.
 *
 */
final class MysqlAuthHandler
{
    /**
     * The scramble sent to the client.
     */
    private byte[] scramble;

    /**
     * The client handshake response.
     */
    private HandshakeResponse response = new HandshakeResponse();

    /**
     * The diagnostic notification hook.
     */
    private AuthListener authListener;

    /**
     * The handshake diagnostic logger.
     */
    private HandshakeLogger logger;

    /**
     * The client host.
     */
    private final String host;

    /**
     * The authentication configuration.
     */
    private final AuthConfig config;

    /**
     * The hostinfo provider.
     */
    private final TlsContext hostInfoProvider;
    
    /**
     * The state of the authentication job.
     */
    private AuthState state;
    
	/**
	 * The aborted state.
	 */
	private boolean aborted = false;
	
    /**
     * Initializes a new instance of the MysqlAuthHandler class.
     * @param host The client host.
     * @param config The authentication configuration.
     * @param hostInfoProvider The hostinfo provider.
     */
    public MysqlAuthHandler(String host, AuthConfig config, TlsContext hostInfoProvider)
    {
        this.host = host;
        this.config = config;
        this.hostInfoProvider = hostInfoProvider;
    }

    /**
     * Sets the handshake diagnostic logger.
     * @param logger The event log.
     */
    public void setLogger(HandshakeLogger logger)
    {
        this.logger = logger;
    }

    /**
     * Sets the notification hook for handling diagnostic events.
     * @param listener The diagnostic auth listener.
     */
    public void setAuthListener(AuthListener listener)
    {
        this.authListener = listener;
    }

    /**
     * Builds an authentication packet.
     * @param startSeq The starting sequence number.
     * @param maxPktSize The value written after the server version.
     * @param seedPart1 The first seed component.
     * @param seedPart2 The second seed component.
     * @param compression Flag for if compression is enabled.
     * @param supportsSsl Flag for if SSL is supported.
     * @return The binary encoded auth packet.
     */
    private static byte[] buildAuthPacket(byte startSeq, int maxPktSize, byte[] seedPart1, byte[] seedPart2, boolean compression, boolean supportsSsl) throws Exception
    {
        byte spacer = 0;
        PacketBuffer writer = new MysqlPacketBuffer();

        // Version 10
        writer.writeByte((byte) 10);


        PacketCodec.writeNullTerminated(writer, SessionVariables.SERVER_VERSION, MysqlCharset.DEFAULT);

        writer.writeInt(maxPktSize);

        writer.writeBytes(seedPart1);
        writer.writeByte(spacer);

        // Server capabilities
        int capabilities = 565768;
        
        if( compression )
        {
        	capabilities |= 0x2000;
        }
        
        if (supportsSsl)
        {
        	capabilities |= 0x800;
        }

        // Lower capability bits.
        writer.writeShort(capabilities & 0xffff);

        // Language code
        writer.writeByte((byte)33);

        // Status code
        writer.writeShort(2);
        
        // Upper capability bits.
        writer.writeShort(capabilities >>> 16 & 0xffff);
        
        writer.writeByte((byte) 21);
        
        // Reserved (0) bytes.
        writer.writeBytes(new byte[10]);

        // Seed part 2.
        writer.writeBytes(seedPart2);
        
        writer.writeByte(spacer);
        
        PacketCodec.writeNullTerminated(writer, "mysql_native_password", MysqlCharset.DEFAULT);
        return PacketCodec.finishPacket(writer, startSeq);
    }

    /**
     * Builds the handshake packet and stores the scramble it carries.
     *
     * @param sequenceId The starting sequence number.
     * @param maxPktSize The value written after the server version.
     * @param compression Flag for if compression is enabled.
     * @param authPlugins Flag for if SSL is supported.
     * @return The binary encoded auth packet.
     */
    public byte[] buildHandshakeResponse(int sequenceId, int maxPktSize, boolean compression, boolean authPlugins) throws Exception
    {
        byte[] seedPart1 = PacketCodec.generateSeedPart1();
        byte[] seedPart2 = PacketCodec.generateSeedPart2();

        ByteArrayOutputStream seedBuff = new ByteArrayOutputStream();
        seedBuff.write(seedPart1);
        seedBuff.write(seedPart2);
        this.scramble = seedBuff.toByteArray();

        byte[] output = buildAuthPacket((byte)sequenceId, maxPktSize, seedPart1, seedPart2, compression, authPlugins);
        this.state = AuthState.SentScramble;
        return output;
    }

    private byte[] completeAuthentication(byte sequenceId,
    		String passwordString, byte[] passBuff)
    {
        // Retrieve the metadata.
        if (this.config.userResolver != null)
        {
            BaseMetadata[] meta = new BaseMetadata[1];
            boolean[] authFailure = new boolean[1];
            this.config.userResolver.resolve(
                    host, response.username, null, authFailure, new StringBuilder(), meta, new HashMap<>());

            this.config.resolved = meta[0];
            this.config.userStore = hostInfoProvider.lookupHostInfo(host).getSettings();
        }
        
        if (verifyCredentials(response.username, passwordString, passBuff, this.scramble))
        {
        	logger.log(2, host, TextFormatter.format(
        		"User {0} connected from {1}:{2}.",
        		response.username,
        		hostInfoProvider.getAddress((Object) host),
        		"" + hostInfoProvider.getPort((Object) host)));

            if((response.capabilities & 0x200) == 0)
            {
                SqlError nack = SqlError.BAD_HANDSHAKE.withMessage("The protocol version must greater than 4.1.");
                return PacketCodec.errorPacket(PacketSequence.next(sequenceId), nack, MysqlCharset.DEFAULT);
            }

            state = AuthState.Authenticated;
            return PacketCodec.okPacket(PacketSequence.next(sequenceId), 0, 0, 0, "", false, MysqlCharset.DEFAULT);
        }
        else
        {
            String errmsg = TextFormatter.format("Access denied for user '{0}'@'{1}'. {2}",
                response.username, hostInfoProvider.getAddress((Object) host), "Invalid username or password." );

            logger.log(0, host, errmsg);
            hostInfoProvider.recordFailedHost(hostInfoProvider.getAddress((Object) host));
            
            AuthListener listener = this.authListener;
            if (listener != null)
            {
                listener.onAuthFailed("MySQL", response.username);
            }

            SqlError nak = SqlError.ACCESS_DENIED.withMessage( errmsg);
            return PacketCodec.errorPacket(PacketSequence.next(sequenceId), nak, MysqlCharset.DEFAULT);
        }
    }
    
    /**
     * Handles the authentication switch response.
     * @param buffer The response to handle.
     * @return The authentication response.
     */
    public byte[] handleAuthSwitch(byte[] buffer)
    {
        PacketReader reader = new MysqlPacketReader(buffer);
        byte sequenceId = 0;
        byte[] passBuff = null;

        try
        {
            int packetNum = reader.readInt();
            sequenceId = (byte)reader.readByte();
            passBuff = reader.readBytes(packetNum);
        }
        catch (IOException ex)
        {
            this.logger.log(0, host, "Invalid authentication switch request packet");
            String errorMessage = "Invalid authentication switch request packet";
            SqlError nak = SqlError.BAD_HANDSHAKE.withMessage( errorMessage );
            return PacketCodec.errorPacket(PacketSequence.next(sequenceId), nak, MysqlCharset.DEFAULT);
        }

        return  completeAuthentication( sequenceId, null, passBuff );
    }
    
    /**
     * Handles the handshake response.
     * @param buffer The response to handle.
     * @return The authentication response.
     */
    public byte[] handleHandshake(byte[] buffer, SessionVariables vars, TlsCallback hook)
    {
        PacketReader reader = new MysqlPacketReader(buffer);
        byte sequenceId = 0;
        String passwordString = null;
        byte[] passBuff = null;

        try
        {
            // Parse the packet into a handshake response.
            reader.readInt();
            sequenceId = (byte)reader.readByte();
            response.capabilities = reader.readUnsignedInt();

            // Sanity check, if we got a truncated packet, but requested SSL,
            // then abort the connection and prepare for an SSL handshake.
            if( !reader.hasMore() && (response.capabilities & 0x800) > 0)
            {
                hook.onAbort();
                aborted = true;
                return null; 
            }
            
            int maximumPacketSize = vars.getInt( SessionVariables.MAX_ALLOWED_PACKET, PacketCodec.DEFAULT_PACKET_SIZE);
            int packetSize = reader.readUnsignedInt();
            this.logger.log(2, this.host, TextFormatter.format( "The client max packet size is {0}.", packetSize));
            
            packetSize = Math.min( Math.max( 0, packetSize ), maximumPacketSize );
            vars.setVariable(SessionVariables.MAX_ALLOWED_PACKET, "" + packetSize);

            // Retrieve the character set and set the variables.
            int charsetIndex = reader.readByte();

            MysqlCharset charset = MysqlCharset.fromIndex(charsetIndex);
            if (charset == null)
            {
                String errmsg = TextFormatter.format("The Charset {0} is not supported", charsetIndex);
                logger.log(0, this.host, errmsg );
                SqlError nak = SqlError.BAD_HANDSHAKE.withMessage( errmsg );
                return PacketCodec.errorPacket(PacketSequence.next(sequenceId), nak, MysqlCharset.DEFAULT);
            }
            
            vars.setVariable( SessionVariables.CHARACTER_SET_CLIENT, charset.getMysqlName() );
            vars.setVariable( SessionVariables.CHARACTER_SET_RESULTS, charset.getMysqlName() );

            // Reserved bytes
            reader.readBytes(23);

            // Sanity check, if we got a truncated packet, but requested SSL,
            // then abort the connection and prepare for an SSL handshake.
            if( !reader.hasMore() && (response.capabilities & 0x800) > 0)
            {
                hook.onAbort();
                aborted = true;
                return null; 
            }
            
            // Retrieve the username
            response.username = PacketCodec.readString( reader, charset.getJavaName(), charset.getCharset());
            
            // Retrieve the password bytes.
            passBuff = reader.readBytes((int)PacketCodec.readLengthEncodedInt(reader));

            // DB may not come with handshake responses.
            if( (response.capabilities & 8) > 0 )
            {
                response.database = PacketCodec.readString(reader, charset.getJavaName(), charset.getCharset());
            }
            
            response.authPlugin = PacketCodec.readString(reader, charset.getJavaName(), charset.getCharset());
            
            // Switch unsupported plugins to mysql_native_password.
            if(PacketCodec.isUnsupportedPlugin( response.authPlugin ))
            {
            	state = AuthState.AuthSwitch;
                response.authPlugin = "mysql_native_password";
                return PacketCodec.authSwitchRequest(PacketSequence.next(sequenceId), scramble, "mysql_native_password");
            }
            else if (passBuff != null && response.authPlugin != null && StringUtils.isEqual("mysql_clear_password", response.authPlugin))
            {
                passwordString = PacketCodec.readString( reader, charset.getJavaName(), charset.getCharset());
            }
        }
        catch (Exception ex)
        {
            String errorSummary = ExceptionFormatter.format(ex);
            this.logger.log(0, this.host, TextFormatter.format("Invalid handshake authentication packet, {0}.", new Object[]{errorSummary} ));
            String errorMessage = TextFormatter.format("Invalid handshake authentication packet, {0}.", new Object[]{ ExceptionSummary.summarize(ex)} );
            SqlError nak = SqlError.BAD_HANDSHAKE.withMessage( errorMessage );
            return PacketCodec.errorPacket(PacketSequence.next(sequenceId), nak, MysqlCharset.DEFAULT);
        }

        return completeAuthentication(sequenceId, passwordString, passBuff );
    }

    /**
     * The state of the authentication job.
     */
    public AuthState getState()
    {
		return state;
	}
    
	/**
	 * The aborted state.
	 */
	public boolean isAborted()
	{
		return aborted;
	}

    /**
     * Returns the desired default database.
     */
    public String getDatabase()
    {
        return response.database;
    }

    /**
     * Returns the desired username.
     */
    public String getUsername()
    {
        return response.username;
    }

    /**
     * Verifies the credentials for the specified client.
     * @param username The username of the user attempting to connect.
     * @param passwordString The password of the user attempting to connect.
     * @param passBuff The encrypted password of the user attempting to connect.
     * @param scramble The seed scramble used to seed passBuff.
     * @return True if the credentials are valid; otherwise, false.
     */
    private boolean verifyCredentials(String username, String passwordString, byte[] passBuff, byte[] scramble)
    {
    	boolean authenticated = false;
    	
        UserStore userStore = this.config.userStore;
        UserInfo userInfo = userStore != null ? userStore.findUser(username) : null;

        if (null == userInfo)
        {
            return authenticated;
        }

        try
        {
            NativePasswordVerifier verifier = new NativePasswordVerifier(passBuff, scramble,
                    userInfo.getPasswordHash(), AuthConfig.DEFAULT_HASH);

            // A clear password (mysql_clear_password) is checked against the kept SHA1(SHA1(password))
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance(AuthConfig.DEFAULT_HASH);
            authenticated = passwordString != null
                    ? java.security.MessageDigest.isEqual(digest.digest(digest.digest(passwordString.getBytes(java.nio.charset.StandardCharsets.UTF_8))), userInfo.getPasswordHash())
                    : verifier.verify();
        }
        catch (Exception e)
        {
            authenticated = false;
            String errorSummary =ExceptionSummary.summarize(e);
            this.logger.log(0, this.host, TextFormatter.format("Access denied for user '{0}'@'{1}'. {2}",
                            username, hostInfoProvider.getAddress((Object) host), errorSummary));
        }

        return authenticated;
    }

    /**
     * The successful response from the client.
     */
    class HandshakeResponse
    {
        /**
         * The response capabilities.
         */
        public int capabilities;

        /**
         * The desired username.
         */
        public String username;

        /**
         * The desired authentication plugin.
         */
        public String authPlugin;

        /**
         * The desired database, may be empty.
         */
        public String database;

    }
}
