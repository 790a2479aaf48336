package ValdeRo;

/**
 * A user of the FTP server: name, password, the local directory the user's files are in (home
 * directory), the remote directory that stands for it, an access path and the permissions.
 */
class UserAccount implements Cloneable {

	private final String userName;
	private final String password;
	private String homeDir;
	private String remoteRootDir;
	private String accessPath = "";
	private final int permissions;
	private FtpServer server;

	public UserAccount(String userName, String password, String homeDir, String remoteRootDir, int permissions) {
		this.userName = userName;
		this.password = password;
		this.homeDir = homeDir;
		this.remoteRootDir = remoteRootDir;
		this.permissions = permissions;
	}

	/**
	 * Returns a copy, to be the account of one session.
	 */
	public UserAccount copy() {
		UserAccount u = new UserAccount(userName, password, homeDir, remoteRootDir, permissions);
		u.accessPath = accessPath;
		u.server = server;
		return u;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getHomeDir() {
		return homeDir;
	}

	public void setHomeDir(String homeDir) {
		this.homeDir = homeDir;
	}

	public String getRemoteRootDir() {
		return remoteRootDir;
	}

	public void setRemoteRootDir(String remoteRootDir) {
		this.remoteRootDir = remoteRootDir;
	}

	public String getAccessPath() {
		return accessPath;
	}

	public void setAccessPath(String accessPath) {
		this.accessPath = accessPath;
	}

	public int getPermissions() {
		return permissions;
	}

	public FtpServer getServer() {
		return server;
	}

	public void setServer(FtpServer server) {
		this.server = server;
	}
}
