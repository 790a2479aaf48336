package ValdeRo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * The control connection of one client of an {@link FtpServer}: it answers the client's FTP
 * commands (RFC 959, with EPSV and SIZE), maps the remote paths into the user's home directory
 * and moves files and listings over passive or active data connections.
 */
class FtpConnection extends TcpConnection {

	/**
	 * The line end of replies.
	 */
	public String eol = "\r\n";

	private final FtpServer ftp;
	private UserAccount user;
	private String pendingUser;
	private String cwd = "/";
	private boolean binary;
	private ServerSocket passive;
	private InetSocketAddress active;
	private int inBufferSize = 65536;
	private int outBufferSize = 65536;
	private boolean requireReuseSession;

	public FtpConnection(FtpServer server, Socket socket, SecurityContext context, String connectionId) {
		super(server, socket, context, connectionId);
		this.ftp = server;
	}

	public UserAccount getUser() {
		return user;
	}

	public void setUser(UserAccount user) {
		this.user = user;
	}

	public void setInBufferSize(int size) {
		this.inBufferSize = size;
	}

	public void setOutBufferSize(int size) {
		this.outBufferSize = size;
	}

	/**
	 * Whether data connections must reuse the control connection's TLS session.
	 */
	public void setRequireReuseSession(boolean value) {
		this.requireReuseSession = value;
	}

	/**
	 * Sends a reply: "code text", or the text as it stands when code is -1.
	 */
	public void sendReply(int code, String text) {
		ftp.logResponse(getConnectionId(), code, text);
		send((code < 0 ? text : code + " " + text) + eol);
	}

	@Override
	public void disconnect() {
		closePassive();
		super.disconnect();
	}

	@Override
	protected void processLine(String line) throws IOException {
		int sp = line.indexOf(' ');
		String cmd = (sp < 0 ? line : line.substring(0, sp)).trim().toUpperCase(Locale.ROOT);
		String arg = sp < 0 ? "" : line.substring(sp + 1).trim();
		ftp.logEntry(getConnectionId(), 0, "PASS".equals(cmd) ? "PASS ****" : line, "Received");
		if (cmd.length() == 0) {
			return;
		}
		switch (cmd) {
		case "USER":
			user = null;
			pendingUser = arg;
			sendReply(331, "User name okay, need password.");
			return;
		case "PASS":
			if (pendingUser == null) {
				sendReply(503, "Login with USER first.");
			} else if (ftp.logon(this, pendingUser, arg)) {
				sendReply(230, "User logged in.");
			} else {
				sendReply(530, "Login incorrect.");
			}
			pendingUser = null;
			return;
		case "QUIT":
			sendReply(221, "Goodbye.");
			disconnect();
			return;
		case "NOOP":
			sendReply(200, "NOOP command successful.");
			return;
		case "SYST":
			sendReply(215, "UNIX Type: L8");
			return;
		default:
			break;
		}
		if (!isKnown(cmd)) {
			ftp.reportError(getConnectionId(), 500, "Unknown command " + cmd + ".");
			sendReply(500, "'" + cmd + "': command not understood.");
			return;
		}
		if (user == null) {
			sendReply(530, "Please log in with USER and PASS.");
			return;
		}
		runCommand(cmd, arg);
	}

	private static boolean isKnown(String cmd) {
		return Arrays.asList("TYPE", "MODE", "STRU", "PWD", "XPWD", "CWD", "CDUP", "PASV", "EPSV", "PORT", "LIST", "NLST",
				"RETR", "STOR", "SIZE", "DELE", "MKD", "RMD").contains(cmd);
	}

	private void runCommand(String cmd, String arg) throws IOException {
		switch (cmd) {
		case "TYPE":
			if (arg.startsWith("A") || arg.startsWith("I")) {
				binary = arg.startsWith("I");
				sendReply(200, "Type set to " + arg.charAt(0) + ".");
			} else {
				sendReply(504, "Type " + arg + " not implemented.");
			}
			return;
		case "MODE":
		case "STRU":
			sendReply("S".equalsIgnoreCase(arg) || "F".equalsIgnoreCase(arg) ? 200 : 504, cmd + " " + arg + ".");
			return;
		case "PWD":
		case "XPWD":
			sendReply(257, "\"" + cwd + "\" is the current directory.");
			return;
		case "CWD":
		case "CDUP": {
			String path = resolve("CDUP".equals(cmd) ? ".." : arg);
			if (local(path).isDirectory()) {
				cwd = path;
				ftp.notifyDirChange(getConnectionId(), path, true, new String[] { cwd }, new int[1], new String[1]);
				sendReply(250, "Directory changed to " + cwd + ".");
			} else {
				sendReply(550, arg + ": No such directory.");
			}
			return;
		}
		case "PASV":
		case "EPSV":
			openPassive("EPSV".equals(cmd));
			return;
		case "PORT":
			if (!ftp.isAllowActiveMode()) {
				sendReply(502, "Active mode is not allowed.");
				return;
			}
			String[] p = arg.split(",");
			if (p.length != 6) {
				sendReply(501, "Syntax error in PORT.");
				return;
			}
			closePassive();
			active = new InetSocketAddress(p[0] + "." + p[1] + "." + p[2] + "." + p[3], Integer.parseInt(p[4].trim()) * 256 + Integer.parseInt(p[5].trim()));
			sendReply(200, "PORT command successful.");
			return;
		case "LIST":
		case "NLST":
			list(arg.startsWith("-") ? "" : arg, "LIST".equals(cmd));
			return;
		case "RETR":
			retrieve(arg);
			return;
		case "STOR":
			store(arg);
			return;
		case "SIZE": {
			File f = local(resolve(arg));
			if (f.isFile()) {
				sendReply(213, String.valueOf(f.length()));
			} else {
				sendReply(550, arg + ": No such file.");
			}
			return;
		}
		case "DELE": {
			String path = resolve(arg);
			boolean ok = local(path).isFile() && local(path).delete();
			ftp.notifyFileDelete(getConnectionId(), path, ok, new int[1], new String[1]);
			sendReply(ok ? 250 : 550, ok ? "DELE command successful." : arg + ": cannot delete.");
			return;
		}
		case "MKD": {
			String path = resolve(arg);
			boolean ok = local(path).mkdir();
			ftp.notifyDirCreate(getConnectionId(), path, cwd, ok, new int[1], new String[1]);
			sendReply(ok ? 257 : 550, ok ? "\"" + path + "\" directory created." : arg + ": cannot create.");
			return;
		}
		default: {
			String path = resolve(arg);
			boolean ok = local(path).isDirectory() && local(path).delete();
			sendReply(ok ? 250 : 550, ok ? "RMD command successful." : arg + ": cannot remove.");
		}
		}
	}

	/**
	 * Makes a remote path absolute and plain: relative to the current directory, "." and ".."
	 * taken out, never above the root.
	 */
	String resolve(String path) {
		String full = path.startsWith("/") ? path : cwd + "/" + path;
		java.util.ArrayDeque<String> parts = new java.util.ArrayDeque<String>();
		for (String s : full.split("/")) {
			if (s.length() == 0 || ".".equals(s)) {
				continue;
			}
			if ("..".equals(s)) {
				parts.pollLast();
			} else {
				parts.addLast(s);
			}
		}
		return "/" + String.join("/", parts);
	}

	private File local(String remotePath) {
		return new File(user.getHomeDir(), remotePath.substring(1));
	}

	private void openPassive(boolean extended) throws IOException {
		closePassive();
		active = null;
		InetAddress addr = socket.getLocalAddress();
		passive = new ServerSocket();
		passive.bind(new InetSocketAddress(addr, ftp.getPassivePort()), 1);
		int port = passive.getLocalPort();
		if (extended) {
			sendReply(229, "Entering Extended Passive Mode (|||" + port + "|)");
			return;
		}
		String host = ftp.getPassiveModeAddress().length() > 0 ? ftp.getPassiveModeAddress() : addr.getHostAddress();
		sendReply(227, "Entering Passive Mode (" + host.replace('.', ',') + "," + (port >> 8) + "," + (port & 255) + ")");
	}

	private void closePassive() {
		if (passive != null) {
			try {
				passive.close();
			} catch (IOException e) {
				// closing
			}
			passive = null;
		}
	}

	private Socket openData() throws IOException {
		if (passive != null) {
			try {
				passive.setSoTimeout(Math.max(ftp.getConnectionTimeout(), 1) * 1000);
				return passive.accept();
			} finally {
				closePassive();
			}
		}
		if (active != null) {
			Socket s = new Socket();
			s.connect(active, Math.max(ftp.getConnectionTimeout(), 1) * 1000);
			active = null;
			return s;
		}
		return null;
	}

	private void transfer(byte[] data) throws IOException {
		sendReply(150, "Opening " + (binary ? "BINARY" : "ASCII") + " mode data connection.");
		Socket s = openData();
		if (s == null) {
			sendReply(425, "Use PORT or PASV first.");
			return;
		}
		try (OutputStream o = s.getOutputStream()) {
			o.write(data);
		} finally {
			s.close();
		}
		sendReply(226, "Transfer complete.");
	}

	private void list(String arg, boolean longForm) throws IOException {
		String path = resolve(arg);
		File dir = local(path);
		ftp.notifyDirList(getConnectionId(), path, longForm, new String[1], new int[1], new String[1]);
		File[] files = dir.isDirectory() ? dir.listFiles() : dir.isFile() ? new File[] { dir } : null;
		if (files == null) {
			sendReply(550, arg + ": No such file or directory.");
			return;
		}
		Arrays.sort(files);
		SimpleDateFormat fmt = new SimpleDateFormat("MMM dd HH:mm", Locale.US);
		StringBuilder sb = new StringBuilder();
		for (File f : files) {
			if (longForm) {
				sb.append(f.isDirectory() ? "drwxr-xr-x" : "-rw-r--r--").append(" 1 owner group ")
						.append(String.format("%12d ", f.length())).append(fmt.format(new Date(f.lastModified()))).append(' ');
			}
			sb.append(f.getName()).append("\r\n");
		}
		transfer(sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void retrieve(String arg) throws IOException {
		String path = resolve(arg);
		File f = local(path);
		if (!f.isFile()) {
			sendReply(550, arg + ": No such file.");
			return;
		}
		ftp.notifyFileRead(getConnectionId(), path, false, new int[1], new String[1]);
		byte[] data;
		try (InputStream in = new FileInputStream(f)) {
			data = in.readAllBytes();
		}
		transfer(data);
	}

	private void store(String arg) throws IOException {
		String path = resolve(arg);
		File f = local(path);
		if (f.exists() && !ftp.isAllowOverwrite()) {
			sendReply(550, arg + ": File exists.");
			return;
		}
		sendReply(150, "Ok to send data.");
		Socket s = openData();
		if (s == null) {
			sendReply(425, "Use PORT or PASV first.");
			return;
		}
		long n = 0;
		try (InputStream in = s.getInputStream(); OutputStream o = new FileOutputStream(f)) {
			byte[] buf = new byte[Math.max(1024, Math.min(inBufferSize, 1 << 20))];
			int r;
			while ((r = in.read(buf)) > 0) {
				o.write(buf, 0, r);
				n += r;
			}
		} finally {
			s.close();
		}
		ftp.notifyFileUpload(getConnectionId(), path, n, false, true, true, new String[1], new int[1], new String[1]);
		sendReply(226, "Transfer complete.");
	}
}
