package ValdeRo;

import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

/**
 * FTP server component. It accepts client connections, validates logons against the configured
 * user accounts and forwards the server events to the attached {@link FtpServerListener}.
 */
public class FtpServer extends TcpServerBase {
	//members
	private String lineTerminator;
	private String serverVersion;
	private String welcomeMessage;
	private String defaultHomeDir;
	private String defaultRemoteRootDir;
	private boolean allowOverwrite;
	private boolean allowCompression;
	private boolean allowActiveMode;
	private int dataInBufferSize;
	private int dataOutBufferSize;
	private String portRange;
	private int passivePort;
	private Vector userAccounts;
	private String passiveModeAddress;
	private int fileTimeAge;
	private int idleTimeout;
	private boolean requireReuseSession;
	private FtpServerListener listener = null;
	//end members

	/**
	 * Creates a new instance of FtpServer.
	 */
	public FtpServer(Object listener, Object container) {
		super(listener, container);
		this.lineTerminator = "\r\n";
		this.serverVersion = "";
		this.welcomeMessage = "IPWorks FTP Server 2024";
		this.defaultHomeDir = "";
		this.defaultRemoteRootDir = "/";
		this.allowOverwrite = true;
		this.allowCompression = true;
		this.allowActiveMode = true;
		this.dataInBufferSize = 1024 * 1024;
		this.dataOutBufferSize = 256 * 1024;
		this.portRange = "";
		this.passivePort = -1;
		this.userAccounts = new Vector();
		this.passiveModeAddress = "";
		this.fileTimeAge = 30;
		this.idleTimeout = 0;
		this.requireReuseSession = true;

		if (listener instanceof FtpServerListener) {
			this.listener = (FtpServerListener)listener;
		}

		super.setLocalPort(21);
		serverType = 2;
	}

	/**
	 * The welcome message sent to the client. This property can accept LF as well as CRLF line endings.
	 * 
	 * The default value is &quot;IPWorks FTP Server 2024&quot;.
	 */
	public String getWelcomeMessage() {
		return welcomeMessage;
	}
	/**
	 * The default remote root directory assigned to users that have none of their own.
	 * 
	 * The default value is &quot;/&quot;.
	 */
	public String getDefaultRemoteRootDir() {
		return defaultRemoteRootDir;
	}
	/**
	 * Whether clients are allowed to overwrite existing files.
	 * 
	 * The default value is True.
	 */
	public boolean isAllowOverwrite() {
		return allowOverwrite;
	}
	/**
	 * Whether the server allows compressed data transfers.
	 * 
	 * The default value is True.
	 */
	public boolean isAllowCompression() {
		return allowCompression;
	}
	/**
	 * Whether the use of the &quot;active&quot; (PORT) method is allowed.
	 * 
	 * The default value is True.
	 */
	public boolean isAllowActiveMode() {
		return allowActiveMode;
	}
	/**
	 * Ports or port ranges used for passive mode data connections.
	 * 
	 * The default value is "".
	 * 
	 * @see #setPortRange
	 */
	public String getPortRange() {
		return this.portRange;
	}
	/**
	 * Returns the next port from the passive mode port range.
	 */
	public int getPassivePort() {
		this.passivePort = nextPortInRange(this.portRange, this.passivePort);
		return this.passivePort;
	}
	/**
	 * The address sent to clients for passive mode data connections.
	 * 
	 * The default value is an empty string.
	 */
	public String getPassiveModeAddress() {
		return this.passiveModeAddress;
	}

	/**
	 * Seconds of inactivity after which {@link #closeIdleConnections()} disconnects a client.
	 * 
	 * Setting IdleTimeout to 0 disables the check.
	 * 
	 * The default value is 0.
	 */
	@Override
	public int getIdleTimeout() {
		return this.idleTimeout;
	}


	/**
	 * Sets the welcome message sent to the client.
	 */
	public void setWelcomeMessage(String value) {
		this.welcomeMessage = value;
	}
	/**
	 * Sets whether clients are allowed to overwrite existing files.
	 */
	public void setAllowOverwrite(boolean value) {
		this.allowOverwrite = value;
	}
	/**
	 * Sets whether the server allows compressed data transfers.
	 */
	public void setAllowCompression(boolean value) {
		this.allowCompression = value;
	}
	/**
	 * Sets whether the use of the &quot;active&quot; (PORT) method is allowed.
	 */
	public void setAllowActiveMode(boolean value) {
		this.allowActiveMode = value;
	}
	/**
	 * Sets the ports or port ranges used for passive mode data connections.
	 * 
	 * @see #getPortRange
	 */
	public void setPortRange(String value) {
		this.portRange = value;
	}
	/**
	 * Sets the address sent to clients for passive mode data connections.
	 */
	public void setPassiveModeAddress(String value) {
		this.passiveModeAddress = value;
	}
	/**
	 * Sets the number of seconds of inactivity after which a client is disconnected.
	 */
	@Override
	public void setIdleTimeout(int value) {
		this.idleTimeout = value;
	}
	/**
	 * Returns the version of the FTP server.
	 */
	public String getServerVersion() {
		return serverVersion;
	}

	/**
	 * Value of the IncludeFiletimeAge setting.
	 * 
	 * The default value is 30.
	 */
	public int getFileTimeAge() {
		return fileTimeAge;
	}
	/**
	 * Sets the value of the IncludeFiletimeAge setting.
	 */
	public void setFileTimeAge(int value) {
		this.fileTimeAge = value;
	}
	 
	/**
	 * Sets the default timeout; negative values are rejected.
	 */
	@Override
	public void setDefaultTimeout(int value) {
		if (value < 0) {
			throw new AsnException((int) 202, "DefaultTimeout must be a positive value.");
		} else {
			super.setDefaultTimeout(value);
		}
	}
	 
	/**
	 * Terminates the connection for a specified client.
	 * 
	 * @param connectionId Id of an active connection.
	 */
	public void disconnect(String connectionId) {
		FtpConnection connection = this.findConnection(connectionId);
		if (connection == null) {
			throw new AsnException((int) 202, "The FTP connection \"" + connectionId + "\" does not exist.");
		}
		connection.disconnect();

	}
	 
	/**
	 * Closes idle connections.
	 * 
	 * A connection is idle when it has had no activity for longer than {@link FtpServer#getIdleTimeout IdleTimeout} seconds.
	 * Nothing is closed when IdleTimeout is 0.
	 */
	@Override
	public void closeIdleConnections() throws AsnException {
		if (this.idleTimeout > 0) {
			Cursor list = NetUtils.keysOf((Hashtable) this.connections.clone());
			long currTime = System.currentTimeMillis();
			long timeout = this.idleTimeout*1000;
			Vector closeList = new Vector();
			while (list.hasNext()) {
				String key = list.next().toString();
				FtpConnection curr = (FtpConnection) findConnection(key);
				if (curr == null) {
					continue;
				}
				long timeActive = currTime - curr.getLastActivity();
				if (timeActive > timeout) {
					closeList.add(key);
				}
			}
			for (int i = 0; i < closeList.size(); i++) {
				String connectionId = (String) closeList.get(i);
				logInfo(connectionId, "The FTP connection '" + connectionId + "' has been idle for '" + idleTimeout + "' seconds and will be disconnected.");
				disconnect(connectionId);
			}
		}

		super.closeIdleConnections();

	}

 
	/**
	 * Validates the logon of a client.
	 * 
	 * The user name is looked up in the user accounts; a known user is accepted when the password matches.
	 * The access event is always fired and may change the outcome and the directories of the session.
	 */
	public boolean logon(FtpConnection connection, String userName, String password) {
		boolean[] accept = new boolean[] {false};

		//we look for user in UserAccounts
		Object pUser = null;
		UserAccount user = this.findAccount(userName);
		UserAccount session = null;
		if (user != null) {
			session = (UserAccount) user.copy();
			if (user.getPassword().equals(password)) {
				accept[0] = true;
			}
		} else {
			session = new UserAccount(userName, password, defaultHomeDir, "", 65535);

		}
		if (StringUtils.isEmpty(session.getHomeDir())) {
			session.setHomeDir(defaultHomeDir);
		}
		if (StringUtils.isEmpty(session.getRemoteRootDir())) {
			session.setRemoteRootDir(defaultRemoteRootDir);
		}
		session.setServer(this);
		connection.setUser(session);
		String[] homeDir = new String[] {session.getHomeDir()};
		String[] accessPath = new String[] {session.getAccessPath()};
		//always fire the event
		this.notifyAccess(connection.getConnectionId(), connection.getRemoteHost(), connection.getRemotePort(), userName, password, homeDir, accessPath, accept);
		if (accept[0]) {
			if (!StringUtils.isEmpty(homeDir[0])) {
				session.setHomeDir(homeDir[0]);
			}
			if (!StringUtils.isEmpty(accessPath[0])) {
				session.setAccessPath(accessPath[0]);
			}
			this.logInfo(connection.getConnectionId(), "Set the root directory to \"" + session.getHomeDir() + "\".");
			this.logInfo(connection.getConnectionId(), "User " + session.getUserName() + " logged on from IP address " + connection.getRemoteIp() + ".");
		} else {
			connection.setUser((UserAccount) null);
		}
		return accept[0];
	}
	 
	/**
	 * Creates a new client connection on the server and initializes it.
	 */
	@Override
	protected TcpConnection createConnection(Socket socket, String connectionId) {
		 FtpConnection newCon = new FtpConnection(this, socket, securityContext, connectionId);
		 newCon.setSslOptions(getSslOptions());
		 newCon.eol = this.lineTerminator;
		 newCon.setRemoteHost(NetUtils.remoteAddress(socket));
		 newCon.setRemotePort(NetUtils.remotePort(socket));
		 newCon.setLocalPort(getLocalPort());
		 newCon.setInBufferSize(this.dataInBufferSize);
		 newCon.setOutBufferSize(this.dataOutBufferSize);
		 newCon.setTimeout(getConnectionTimeout());
		 newCon.setSocketOptions(getSocketOptions());
		 newCon.setConnectionId(connectionId);
		 newCon.setSettings(this.settings);
		 newCon.setRequireReuseSession(this.requireReuseSession);
		 return newCon;
	}
	 
	/**
	 * Handle a connect request
	 * 
	 */
	@Override
	protected void onConnectEvent(String connectionId, int statusCode, boolean[] accept) {
		notifyRawEvent(connectionId, statusCode, accept);

	}
	 
	/**
	 * Sends the welcome message to a newly connected client.
	 * 
	 */
	@Override
	protected void sendWelcome(String connectionId, int errorCode, String description) {
		FtpConnection conn = findConnection(connectionId);
		this.notifyStart(conn.getConnectionId());
		if (errorCode == 0 && !conn.isClosing()) {
			if (this.welcomeMessage.contains("\r") || this.welcomeMessage.contains("\n")) {
				// multi-line reply: every line but the last is prefixed with "220-"
				String[] sMsg = BytesUtil.splitString(this.welcomeMessage.replace("\r\n", "\n").replace('\r', '\n'), "\n", false, true);
				String buf = "";
				for (int i = 0; i < sMsg.length - 1; i++) {
					buf += "220-" + sMsg[i] + this.lineTerminator;
				}
				buf += "220 " + sMsg[sMsg.length - 1];
				conn.sendReply(-1, buf);

			} else {
				conn.sendReply(220, this.welcomeMessage);

			}

		}

	}
	 
	/**
	 * Logs that the connection has been terminated and fires the end event.
	 * 
	 */
	@Override
	protected void logDisconnect(String connectionId, int statusCode, String description) {
		FtpConnection conn = findConnection(connectionId);
		String logline = "TCP client disconnected. IP address ";
		if (conn.getUser() != null) {
			logline = "User " + conn.getUser().getUserName() + " logged off. IP address ";
		}
		logInfo(conn.getConnectionId(), logline + conn.getRemoteIp() + ".");
		notifyEnd(conn.getConnectionId());

	}
	 
	@Override
	protected String configure(ConfigEntry entry) throws AsnException {
		if (entry.nameEquals("DefaultDIInBufferSize")) {
			if (entry.isValueless()) {
				return this.dataInBufferSize + "";
			} else {
				this.dataInBufferSize = entry.getInt();
			}
		}
		else if (entry.nameEquals("DefaultDIOutBufferSize")) {
			if (entry.isValueless()) {
				return this.dataOutBufferSize + "";
			} else {
				this.dataOutBufferSize = entry.getInt();
			}
		}
		else if (entry.nameEquals("DefaultRemoteRootDir")) {
			if (entry.isValueless()) {
				return this.getDefaultRemoteRootDir();
			} else {
				this.defaultRemoteRootDir = entry.getValue();
			}
		}
		else if (entry.nameEquals("RemoteRootDir")) {
			FtpConnection conn = findConnection(entry.getIndexText());
			if (conn != null && conn.getUser() != null) {
				if (entry.isValueless()) {
					return conn.getUser().getRemoteRootDir();
				} else {
					conn.getUser().setRemoteRootDir(entry.getValue());
				}

			}

		}
		else if (entry.nameEquals("AllowActiveMode")) {
			if (entry.isValueless()) {
				return this.isAllowActiveMode() ? "True" : "False";
			} else {
				this.setAllowActiveMode(entry.getBoolean());
			}
		}
		else if (entry.nameEquals("AllowOverwrite")) {
			if (entry.isValueless()) {
				return this.isAllowOverwrite() ? "True" : "False";
			} else {
				this.setAllowOverwrite(entry.getBoolean());
			}
		}
		else if (entry.nameEquals("AllowCompression")) {
			if (entry.isValueless()) {
				return this.isAllowCompression() ? "True" : "False";
			} else {
				this.setAllowCompression(entry.getBoolean());
			}
		}
		else if (entry.nameEquals("WelcomeMessage")) {
			if (entry.isValueless()) {
				return this.getWelcomeMessage();
			} else {
				this.setWelcomeMessage(entry.getValue());
			}
		}
		else if (entry.nameEquals("ConnectionBacklog")) {
			if (entry.isValueless()) {
				return this.getConnectionBacklog() + "";
			} else {
				((SocketServer) this).setConnectionBacklog(entry.getInt());
			}
		}
		else if (entry.nameEquals("DefaultConnectionTimeout")) {
			if (entry.isValueless()) {
				return this.getConnectionTimeout() + "";
			} else {
				this.setConnectionTimeout(entry.getInt());
			}
		}
		else if (entry.nameEquals("IncludeFiletimeAge")) {
			if (entry.isValueless()) {
				return this.getFileTimeAge() + "";
			} else {
				this.setFileTimeAge(entry.getInt());
			}
		}
		else if (entry.nameEquals("DIPortRange") || entry.nameEquals("PassiveModePortRange")) {
			if (entry.isValueless()) {
				return this.getPortRange();
			} else {
				this.setPortRange(entry.getValue());
			}
		} else if (entry.nameEquals("PassiveModeAddress")) {
			if (entry.isValueless()) {
				return this.getPassiveModeAddress();

			} else {
				this.setPassiveModeAddress(entry.getValue());
			}
		} else if (entry.nameEquals("RequireReusePISSLSessionInDI")) {
			if (entry.isValueless()) {
				return this.requireReuseSession + "";
			} else {
				this.requireReuseSession = entry.getBoolean();
			}
		} else {
			return super.configure(entry);

		}
		return "";
	}
	/*
	 * Helper method which finds connection given connection id
	 */
	private FtpConnection findConnection(String connectionId) {
		return (FtpConnection) getConnection(connectionId);
	}
	 
	/**
	 * Returns the user account with the given user name, or null if none matches.
	 * 
	 * @param user Name of an FTP user.
	 */
	public UserAccount findAccount(String user) {
		UserAccount ua;
		for (int i = 0; i < userAccounts.size(); i++)
		{
			ua = (UserAccount) userAccounts.get(i);

			if (ua.getUserName().equals(user))
			{
				return ua;
			}
		}
		return null;

	}
	/*
	 * Fire logging method if level 1 is enabled
	 */
	private void logInfo(String connectionId, String msg) {
		int logLevel = getLogLevel();
		if (logLevel >= 1) {
			logEntry(connectionId, 1, msg, "Info");
		}
	}

	@Override
	protected void reportError(String connectionId, int statusCode, String description) {
		if (this.listener != null) {
			this.listener.reportError(connectionId, statusCode, description);
		}

	}
	
	public void logEntry(String connectionId, int statusCode, String description, String direction) {
		if (this.listener != null) {
			this.listener.logEntry(connectionId, statusCode, description, direction);
		}

	}
	
	public void logResponse(String connectionId, int responseType, String responseText) {
		if (this.listener != null) {
			this.listener.logResponse(connectionId, responseType, responseText);
		}

	}
	
	public void notifyFile(String connectionId, String remoteFile, String localFile, String[] options) {
		if (this.listener != null) {
			this.listener.notifyFile(connectionId, remoteFile, localFile, options);
		}

	}
	
	public void notifyFileTransfer(String connectionId, String remoteFile, String localFile, boolean upload, int[] bytesTransferred, String[] options) {
		if (this.listener != null) {
			this.listener.notifyFileTransfer(connectionId, remoteFile, localFile, upload, bytesTransferred, options);
		}

	}
	
	public void notifyFileRead(String connectionId, String remoteFile, boolean upload, int[] bytesTransferred, String[] option) {
		if (this.listener != null) {
			this.listener.notifyFileRead(connectionId, remoteFile, upload, bytesTransferred, option);
		}

	}
	
	public void notifyFileWrite(String connectionId, String remoteFile, String localFile, boolean done, String[] entry, String[] exit, int[] fileTime, String[] options) {
		if (this.listener != null) {
			this.listener.notifyFileWrite(connectionId, remoteFile, localFile, done, entry, exit, fileTime, options);
		}

	}
	
	public void notifyFileDelete(String connectionId, String remoteFile, boolean success, int[] fileTime, String[] options) {
		if (this.listener != null) {
			this.listener.notifyFileDelete(connectionId, remoteFile, success, fileTime, options);
		}

	}
	
	public void notifyFileRename(String connectionId, String remoteFile, boolean toRemote, int[] fileTime, String[] options) {
		if (this.listener != null) {
			this.listener.notifyFileRename(connectionId, remoteFile, toRemote, fileTime, options);
		}

	}
	
	public void notifyFileStat(String connectionId, String remoteFile, long fileSize, boolean isDirectory, String[] modifiedTime, int[] creationTime, String[] options) {
		if (this.listener != null) {
			this.listener.notifyFileStat(connectionId, remoteFile, fileSize, isDirectory, modifiedTime, creationTime, options);
		}

	}
	
	public void notifyDirList(String connectionId, String dir, boolean traverse, String[] options, int[] recordCount, String[] encryptionType) {
		if (this.listener != null) {
			this.listener.notifyDirList(connectionId, dir, traverse, options, recordCount, encryptionType);
		}

	}
	
	public void notifyDirChange(String connectionId, String oldDir, boolean newDir, String[] currDir, int[] serverChallenge, String[] clientChallenge) {
		if (this.listener != null) {
			this.listener.notifyDirChange(connectionId, oldDir, newDir, currDir, serverChallenge, clientChallenge);
		}

	}
	
	public void notifyDirCreate(String connectionId, String newDir, String currDir, boolean traverse, int[] bytesTransferred, String[] options) {
		if (this.listener != null) {
			this.listener.notifyDirCreate(connectionId, newDir, currDir, traverse, bytesTransferred, options);
		}

	}
	
	public void notifyFileUpload(String connectionId, String key, long length, boolean isDirectory, boolean hasFinalData, boolean isEOF, String[] modifiedTime, int[] creationTime, String[] options) {
		if (this.listener != null) {
			this.listener.notifyFileUpload(connectionId, key, length, isDirectory, hasFinalData, isEOF, modifiedTime, creationTime, options);
		}

	}
	
	public void notifyAccess(String connectionId, String remoteHost, int remotePort, String userName, String password, String[] homeDir, String[] accessPath, boolean[] accept) {
		if (this.listener != null) {
			this.listener.notifyAccess(connectionId, remoteHost, remotePort, userName, password, homeDir, accessPath, accept);
		}

	}
	
	public void notifyStart(String connectionId) {
		if (this.listener != null) {
			this.listener.notifyStart(connectionId);
		}

	}
	
	public void notifyEnd(String connectionId) {
		if (this.listener != null) {
			this.listener.notifyEnd(connectionId);
		}

	}
	
	public void notifyRawEvent(String connectionId, int statusCode, boolean[] accept) {
		if (this.listener != null) {
			this.listener.notifyRawEvent(connectionId, statusCode, accept);
		}

	}
	
	public void notifyCode(String connectionId, String text, int errorCode) {
		if (this.listener != null) {
			this.listener.notifyCode(connectionId, text, errorCode);
		}

	}
	
	public void notifyData(String connectionId, String remoteFile, int errorCode, long fileSize, byte[] file) {
		if (this.listener != null) {
			this.listener.notifyData(connectionId, remoteFile, errorCode, fileSize, file);
		}

	}
	
	public void notifyStatus(String connectionId, String remoteFile, int offset, int body, String fileAttributes) {
		if (this.listener != null) {
			this.listener.notifyStatus(connectionId, remoteFile, offset, body, fileAttributes);
		}

	}

	public void handleNames(String[] rawNames) {
	}

}
